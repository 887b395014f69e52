/*
 * Mutable, serializable record of one SDK user's login data, with public fields that callers read
 * and write directly; loginType starts at 0 and registered at false.
 */
package com.misaza.global.bean;

import java.io.Serializable;

public class SdkUser implements Serializable {
    public String loginName;
    public String password;
    public String newPassword;
    public String nickName;
    public String sessionToken;
    public String sdkUserId;
    public String avatarUrl;
    public int loginType = 0;//登录类型
    public boolean autoLogin;
    public boolean registered = false;
    public long lastLoginTime;
    public int bindStatus;
    /**
     * Prints only the id, login name and login type; both password fields always appear as *** so
     * their values never reach the output.
     */
    @Override
    public String toString() {
        return "SdkUser{" +
                "sdkUserId=" + sdkUserId +
                ", loginName='" + loginName + '\'' +
                ", password='***'" +
                ", newPassword='***'" +
                ", loginType=" + loginType +

                '}';
    }
}
