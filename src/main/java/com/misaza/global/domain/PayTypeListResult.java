/*
 * Reads the paytypeList array of a reply into PayItem objects, and each item fills itself through
 * fromJson.
 */
package com.misaza.global.domain;

import com.misaza.global.third.pay.PayItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTypeListResult extends BaseResult {

  public PayItem[] payTypes;

  @Override
  public void parseJson(JSONObject jsonObj) {
    super.parseJson(jsonObj);

    JSONArray array = jsonObj.optJSONArray("paytypeList");
    // An absent or empty list leaves payTypes null, never as a zero-length array.
    if (array == null || array.length() == 0) {
      payTypes = null;
    } else {
      this.payTypes = new PayItem[array.length()];
      for (int i = 0, n = array.length(); i < n; i++) {
        payTypes[i] = new PayItem();
        payTypes[i].fromJson(array.optJSONObject(i));
      }
    }
  }
}
