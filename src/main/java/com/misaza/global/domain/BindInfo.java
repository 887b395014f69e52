/*
 * Reads a user's third-party account bindings from a server reply. For each of four providers it
 * keeps a bind flag and a nickname, and it also keeps the user id and the reply as text. Absent
 * keys become 0 or an empty string.
 */
package com.misaza.global.domain;

import org.json.JSONObject;

public class BindInfo extends BaseResult {
  private String uid;
  private int fbBind, googleBind, lineBind, twitterBind;
  private String fbNickName, googleNickName, lineNickName, twitterNickName;

  public int getFbBind() {
    return fbBind;
  }

  public String getFbNickName() {
    return fbNickName;
  }

  public String getUid() {
    return uid;
  }

  public int getGoogleBind() {
    return googleBind;
  }

  public String getGoogleNickName() {
    return googleNickName;
  }

  public String getRawJson() {
    return rawJson;
  }

  public int getLineBind() {
    return lineBind;
  }

  public String getLineNickName() {
    return lineNickName;
  }

  public int getTwitterBind() {
    return twitterBind;
  }

  public String getTwitterNickName() {
    return twitterNickName;
  }

  /**
   * Only parseJson sets this, so it stays null until a reply is parsed.
   */
  private String rawJson;

  @Override
  public void parseJson(JSONObject jsonObj) {
    // The text is taken from the whole object before any field is parsed, so getRawJson also
    // carries code, msg and any keys this class ignores.
    rawJson = jsonObj.toString();
    super.parseJson(jsonObj);

    uid = jsonObj.optString("uid", "");
    fbBind = jsonObj.optInt("fbBind", 0);
    fbNickName = jsonObj.optString("fbNickName", "");
    googleBind = jsonObj.optInt("googleBind", 0);
    googleNickName = jsonObj.optString("googleNickName", "");
    twitterBind = jsonObj.optInt("twitterBind", 0);
    twitterNickName = jsonObj.optString("twitterNickName", "");
    lineBind = jsonObj.optInt("lineBind", 0);
    lineNickName = jsonObj.optString("lineNickName", "");
  }

}
