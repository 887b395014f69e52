/*
 * Holds one entry of the server's paylist and converts it to and from JSON. fromJson also resolves
 * payId into a PayChannel and fills channelName from it. isVisible delegates to PayUtil with the
 * current network type, and getRoot and getPayChannel are overridden by PayItemGroup.
 */
package com.misaza.global.third.pay;

import org.json.JSONException;
import org.json.JSONObject;

import com.misaza.global.http.marker.Marker;

/**
 * 支付数据
 */
public class PayItem implements Marker {
    public int payId;
    protected PayChannel channel;
    public String channelName; //支付通道名称
    public int propId; //道具
    public String propName;  //商品名称
    public String goodsId;	//商品id
    public Double price;	//价格
    public String currency; 

    public boolean showOnWifi; //网络类型为1时是否显示

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("payId", payId);
        json.put("propId", propId);
        json.put("propName", propName);
        json.put("goodsId", goodsId);
        json.put("price", price);
        json.put("currency", currency);
        json.put("showOnWifi",showOnWifi ? 1 : 0);
        return json;
    }

    //解析的json字段为paylist的一项
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }

        payId = json.optInt("payId", -1);
        // fromCode never returns null. An unknown or missing payId (-1) therefore gives __MAX__,
        // and the isEnabled check below cannot throw.
        channel = PayChannel.fromCode(payId);
        propId = json.optInt("propId", 0);
        propName = json.optString("propName", null);
        goodsId = json.optString("goodsId", null);
        // Double.MIN_VALUE serves as the absent marker, so a missing or non-numeric price becomes
        // null rather than a tiny positive number.
        price = json.optDouble("price", Double.MIN_VALUE);
        if (Double.MIN_VALUE == price) {
            price = null;
        }
        currency = json.optString("currency", null);
        showOnWifi = json.optInt("showOnWifi", 0) == 1;

    	// channelName is filled only while still null, and it stays null for a disabled channel
    	// such as __MAX__.
    	if (channelName == null) {
			if (channel.isEnabled()) {
				channelName = channel.getName();
			}
			
		}
    }

    public boolean isVisible(int networkType) {
    	return PayUtil.isPayTypeAvailable(networkType, this);
    }

    public PayItem getRoot() {
    	return this;
    }
	public String getTag() {
		return "paylist";
	}

    public PayChannel getPayChannel() {
        return channel;
    }

    @Override
    public String toString() {
        try {
            return getTag()+":\n"+toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return getTag();
        } catch (Exception e) {
            return getTag();
        }
    }
}
