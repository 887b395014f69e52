/*
 * Holds the payment order a server returns: amount, currency, order number, the order page URL,
 * and callback URLs for success and failure.
 */
package com.misaza.global.domain;

import com.misaza.global.http.marker.Marker;

import org.json.JSONObject;

public class PayOrderInfo extends BaseResult implements Marker {
  private double amount;
  private String hgOrderNum;
  private String orderUrl, currency;
  private String callbackUrl;
  private String failedCallbackUrl;

  public String getCallbackUrl() {
    return callbackUrl;
  }

  public String getFailedCallbackUrl() {
    return failedCallbackUrl;
  }

  public String getOrderUrl() {
    return orderUrl;
  }

  public double getAmount() {
    return amount;
  }

  public String getCurrency() {
    return currency;
  }

  public String getHgOrderNum() {
    return hgOrderNum;
  }

  @Override
  public void parseJson(JSONObject jsonObj) {
    super.parseJson(jsonObj);

    jsonObj.optString("goodsId", "");
    amount = jsonObj.optDouble("amount", 0);
    hgOrderNum = jsonObj.optString("hgOrderNum", "");
    jsonObj.optString("goodsName", "");
    // An absent currency becomes an empty string here, not USD as in OrderResult.
    currency = jsonObj.optString("currency", "");
    orderUrl = jsonObj.optString("orderUrl", "");

    // These two default to null rather than "" when absent, so callers need to check for null
    // before using them.
    callbackUrl = jsonObj.optString("callbackUrl", null);
    failedCallbackUrl = jsonObj.optString("failedCallbackUrl", null);
  }

}
