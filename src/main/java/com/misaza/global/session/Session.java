/*
 * Serializable holder for one saved login: user id, name, password, auto-login flag and login
 * times, with toString listing every field. SessionRecord keeps only the name, password, id and
 * lastLoginTime.
 */
package com.misaza.global.session;

import java.io.Serializable;

public class Session implements Serializable, SessionMarker {
  public int sdkUserId;
  public String loginName;
  public String password;
  public int autoLogin;
  public String timestamp;
  public long lastLoginTime;
  public String newPassword;
  public int loginCount;

  @Override
  public String toString() {
    return "Session [sdkUserId=" + sdkUserId + ", loginName=" + loginName + ", password=" + password + ", autoLogin=" + autoLogin + ", timestamp=" + timestamp
        + ", lastLoginTime=" + lastLoginTime + ", newPassword=" + newPassword + ", loginCount=" + loginCount + "]";
  }
}
