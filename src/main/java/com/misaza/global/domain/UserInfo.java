/*
 * Holds a logged-in user taken from a server reply. parseJson fills the ids, access token, status,
 * user type and password status. Username, extra and the login result are set only through setters
 * or direct writes, since most fields are public.
 */
package com.misaza.global.domain;

import com.misaza.global.third.domain.LoginResult;

import org.json.JSONObject;

public class UserInfo extends BaseResult {
  public String suid;
  public String uid;
  public String username, accessToken;
  public int status;
  public int userType;
  public int pwdStatus;

  /**
   * This field is package-private, unlike the others, so code outside the package reaches it
   * through getLoginResult and setLoginResult.
   */
  LoginResult loginResult;

  public String extra;

  public int getUserType() {
    return userType;
  }

  public UserInfo setUserType(int userType) {
    this.userType = userType;
    return this;
  }

  public void setLoginResult(LoginResult loginResult) {
    this.loginResult = loginResult;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public int getPwdStatus() {
    return pwdStatus;
  }

  public void setPwdStatus(int pwdStatus) {
    this.pwdStatus = pwdStatus;
  }

  public int getStatus() {
    return status;
  }

  public LoginResult getLoginResult() {
    return loginResult;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getExtra() {
    return extra;
  }

  public String getSuid() {
    return suid;
  }

  public String getUid() {
    return uid;
  }

  public String getUsername() {
    return username;
  }

  @Override
  public void parseJson(JSONObject jsonObj) {
    super.parseJson(jsonObj);

    // Each key falls back to "" or 0, and the superclass call has already read code and msg.
    suid = jsonObj.optString("suid", "");
    uid = jsonObj.optString("uid", "");
    accessToken = jsonObj.optString("accessToken", "");
    status = jsonObj.optInt("status", 0);
    userType = jsonObj.optInt("userType", 0);
    pwdStatus = jsonObj.optInt("pwdStatus", 0);
  }

  public void setSuid(String suid) {
    this.suid = suid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setUsername(String username) {
    this.username = username;
  }

}
