/*
 * Holds the outcome of a third-party login: the channel, user identifiers and contact details, an
 * access token with its expiry, and a map of extra values. ThirdFB builds one with its channel,
 * then sets the token, the open id and, when a profile exists, the username, and passes it to the
 * login listener. The token, channel, expiry and uid setters return this so calls can chain; the
 * other setters return nothing.
 */
package com.misaza.global.third.domain;

import com.misaza.global.domain.BaseResult;
import com.misaza.global.http.marker.Marker;
import com.misaza.global.third.ThirdChannel;

import java.util.HashMap;
import java.util.Map;

public class LoginResult extends BaseResult implements Marker {
    private String username;
    /**
     * Created once per object and never replaced; getExtra() returns this same map, so entries
     * changed through that reference change here too.
     */
    private final Map<String, Object> extra = new HashMap<>();
    private ThirdChannel channel;

    private String uid;
    private String phone;
    private String email;
    private String openId;

    private String accessToken;
    /**
     * Stays 0 unless set; this class fixes no unit for it.
     */
    private long expiresIn;

    public LoginResult() {
    }

    public LoginResult(ThirdChannel channel) {
        this.channel = channel;
    }

    /**
     * Leaves channel null; set it later with setChannel if the caller needs it.
     */
    public LoginResult(String uid, String accessToken, long expiresIn) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public ThirdChannel getChannel() {
        return channel;
    }

    public String getEmail() {
        return email;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object getExtra(String key) {
        return extra.get(key);
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * 第三方渠道自定义参数
     */
    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    public LoginResult setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public LoginResult setChannel(ThirdChannel channel) {
        this.channel = channel;
        return this;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public LoginResult setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public LoginResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
