/*
 * Adds a status int to the common reply fields, and an absent status key reads as 0.
 */
package com.misaza.global.domain;

import org.json.JSONObject;

public class StatusResult extends BaseResult {
  private int status;

  public int getStatus() {
    return status;
  }

  @Override
  public void parseJson(JSONObject jsonObj) {
    super.parseJson(jsonObj);
    status = jsonObj.optInt("status");
  }

}
