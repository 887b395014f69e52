/*
 * Carries one purchase order (goods, role, server, the game's own order id, a custom message and a
 * callback URL) as plain strings set through setters. Being Parcelable, it can travel inside an
 * Intent or Bundle: writeToParcel flattens the eight fields in a fixed order, and CREATOR rebuilds
 * the object through the Parcel constructor in that same order. Any field added later must go into
 * both methods at the same position, or every later field is read into the wrong slot.
 */
package com.misaza.global;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order: what is bought, for which role on which server.
 */
public class OrderInfo implements Parcelable {
    private String goodsId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String cpOrder;
    private String customMsg;
    private String callbackUrl;

    public OrderInfo() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes, from goodsId to callbackUrl; Parcel
     * strings may be null, so unset fields stay null after the trip.
     */
    protected OrderInfo(Parcel in) {
        goodsId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        cpOrder = in.readString();
        customMsg = in.readString();
        callbackUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format that the Parcel constructor depends on.
        dest.writeString(goodsId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(cpOrder);
        dest.writeString(customMsg);
        dest.writeString(callbackUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags.
        return 0;
    }

    /**
     * Android looks up this static field by name to recreate OrderInfo objects from a Parcel.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
