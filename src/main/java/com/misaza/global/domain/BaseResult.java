/*
 * Holds the reply code and message that all server results share. Subclasses call parseJson here
 * first and then read their own keys.
 */
package com.misaza.global.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用返回码和相信信息
 */
public class BaseResult extends JsonModel {
  private int code;
  private String msg;

  public JSONObject buildJson() throws JSONException {
    return null;
  }

  public int getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public String getShortName() {
    return null;
  }

  @Override
  public void parseJson(JSONObject jsonObj) {
    super.parseJson(jsonObj);
    // A missing key gives code 0 and an empty msg.
    code = jsonObj.optInt("code");
    msg = jsonObj.optString("msg");
  }

  public BaseResult setCode(int code) {
    this.code = code;
    return this;
  }

  public BaseResult setMsg(String msg) {
    this.msg = msg;
    return this;
  }

}
