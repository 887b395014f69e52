/*
 * Compact form of a Session for storage. Four fields are written to JSON under one-letter keys and
 * read back by the JSON constructor, and records sort newest first by timestamp. toSession
 * rebuilds a Session with auto-login switched on.
 */
package com.misaza.global.session;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionRecord implements Comparable<SessionRecord> {
  public String loginName;
  public String password;
  public int sdkUserId;
  /**
   * This is copied from Session.lastLoginTime, not from Session.timestamp.
   */
  public long timestamp;

  public SessionRecord(Session se) {
    super();
    loginName = se.loginName;
    password = se.password;
    timestamp = se.lastLoginTime;
    sdkUserId = se.sdkUserId;
  }

  public SessionRecord(JSONObject json) {
    super();

    // Missing keys give "" for strings and 0 for numbers.
    loginName = json.optString("a");
    password = json.optString("b");
    timestamp = json.optLong("c");
    sdkUserId = json.optInt("d");
  }

  @Override
  public int compareTo(SessionRecord other) {
    // A null other sorts after this record.
    if (other == null)
      return -1;

    // A larger timestamp compares as smaller, so Arrays.sort puts the latest login first. For
    // example, 200 against 100 gives -1.
    if (this.timestamp == other.timestamp)
      return 0;
    else if (this.timestamp > other.timestamp)
      return -1;
    else
      return 1;
  }

  public String getUpperLoginName() {
    if (loginName == null)
      return "";
    else
      return loginName.toUpperCase();
  }

  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("a", loginName);
    json.put("b", password);
    json.put("c", timestamp);
    json.put("d", sdkUserId);
    return json;
  }

  public Session toSession() {
    Session se = new Session();
    se.loginName = this.loginName;
    se.sdkUserId = this.sdkUserId;
    se.autoLogin = 1;
    se.lastLoginTime = this.timestamp;
    se.password = this.password;
    return se;
  }

  public String toJsonString() {
    try {
      return toJson().toString();
    } catch (Exception e) {
      e.printStackTrace();

      return "";
    }
  }
}
