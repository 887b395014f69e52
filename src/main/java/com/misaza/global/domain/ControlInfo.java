/*
 * Parses the server's login and help settings. Login switches and display flags come from a nested
 * control object, while contact details and agreement links come from a sibling helpInfo object.
 * The three agreement links are also passed to the instance returned by Global.getInstance(), so
 * other code can read them there. Each flag is an int and an absent key means 0, except
 * showHelpDialog.
 */
package com.misaza.global.domain;

import com.misaza.global.global.Global;

import org.json.JSONObject;

public class ControlInfo extends BaseResult {
  private String tel;
  private String email;
  private String userAgrUrl;
  private String privacyAgrUrl;
  private String ruleAgrUrl;
  private String facebook;

  public int getExtLogin() {
    return extLogin;
  }

  public String getFacebook() {
    return facebook;
  }

  public int getFbLogin() {
    return fbLogin;
  }

  public int getGoogleLogin() {
    return googleLogin;
  }

  public int getLineLogin() {
    return lineLogin;
  }

  public String getPrivacyAgrUrl() {
    return privacyAgrUrl;
  }

  public int getQkLogin() {
    return qkLogin;
  }

  public String getEmail() {
    return email;
  }

  public String getRuleAgrUrl() {
    return ruleAgrUrl;
  }

  public int getShowHelpDialog() {
    return showHelpDialog;
  }
  
  public int getShowAgr() {
    return showAgr;
  }

  public int getShowRegisterTip() {
    return showRegisterTip;
  }

  public String getTel() {
    return tel;
  }

  public int getTwitterLogin() {
    return twitterLogin;
  }

  public int getUnameLogin() {
    return unameLogin;
  }

  public String getUserAgrUrl() {
    return userAgrUrl;
  }
  
  private int qkLogin, fbLogin, googleLogin, lineLogin, twitterLogin, unameLogin, extLogin, showRegisterTip=0, showHelpDialog, showAgr =0;
  
  @Override
  public void parseJson(JSONObject jsonObj) {
    super.parseJson(jsonObj);

    JSONObject control = jsonObj.optJSONObject("control");
    // Without a control object the method stops here. helpInfo is then not read, every string
    // field stays null, the flags keep their field values and Global is not updated.
    if (control == null)
      return;

    qkLogin = control.optInt("qk_login", 0);
    fbLogin = control.optInt("fb_login", 0);
    googleLogin = control.optInt("google_login", 0);

    
    // helpInfo is read from the top-level reply, not from control. When it is absent, an empty
    // object stands in, so each string becomes "" instead of null.
    JSONObject helpInfo = jsonObj.optJSONObject("helpInfo");
    if (helpInfo == null)
      helpInfo = new JSONObject();
    tel = helpInfo.optString("tel", ""); // 展示的客服
    email = helpInfo.optString("email", ""); // 展示的客服
    userAgrUrl = helpInfo.optString("userAgrUrl","");
    Global.getInstance().setUserAgrUrl(userAgrUrl);
    privacyAgrUrl = helpInfo.optString("privacyAgrUrl", "");
    Global.getInstance().setPrivacyAgrUrl(privacyAgrUrl);
    ruleAgrUrl = helpInfo.optString("ruleAgrUrl","");
    Global.getInstance().setRuleAgrUrl(ruleAgrUrl);
    facebook = helpInfo.optString("facebook", "");

    twitterLogin = control.optInt("twitter_login", 0);
    lineLogin = control.optInt("line_login", 0);
    
    unameLogin = control.optInt("uname_login", 0);

    extLogin = control.optInt("ext_login", 0);
    
    showRegisterTip = control.optInt("show_register_tip", 0);
    
    // This defaults to 1 when control lacks the key, but it stays 0 when control itself is
    // missing.
    showHelpDialog = control.optInt("show_help_dialog", 1);
    showAgr = control.optInt("show_agr", 0);
  }

}
