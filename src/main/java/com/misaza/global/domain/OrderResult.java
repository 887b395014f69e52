/*
 * Carries the order a server returns before payment: goods, amount, order number, signature, app
 * and notification fields, expiry and currency. parseJson fills every field from the reply, and
 * the setters let callers fill or change fields by hand. Only setCustomMsg returns the object for
 * chaining.
 */
package com.misaza.global.domain;

import com.misaza.global.http.marker.Marker;

import org.json.JSONObject;

public class OrderResult extends BaseResult implements Marker {  
  private String goodsId;
  /**
   * The value is read with optDouble, so an absent or non-numeric amount becomes 0.
   */
  private double amount;
  private String hgOrderNum;
  private String goodsName;
  private String goodsDesc;
  /**
   * This is exposed only through getP and has no setter, so parseJson is the only way it gets a
   * value.
   */
  private String payload;
  private String sign;
  private String appId;
  private String notifyUrl;
  private String suid;
  private String expireTime;  
  private String currency;
  private int subscribe;
  private String customMsg;
  
  public double getAmount() {
    return amount;
  }

  public String getAppId() {
    return appId;
  }

  public String getCurrency() {
    return currency;
  }  

  public String getCustomMsg() {
    return customMsg;
  }

  public String getExpireTime() {
    return expireTime;
  }

  public String getGoodsDesc() {
    return goodsDesc;
  }

  public String getGoodsId() {
    return goodsId;
  }

  public String getGoodsName() {
    return goodsName;
  }

  public String getHgOrderNum() {
    return hgOrderNum;
  }

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public String getP() {
    return payload;
  }

  public String getSign() {
    return sign;
  }  

  public int getSubscribe() {
    return subscribe;
  }  

  public String getSuid() {
    return suid;
  }  

  @Override
  public void parseJson(JSONObject jsonObj) {
    super.parseJson(jsonObj);

    goodsId = jsonObj.optString("goodsId", "");
    amount = jsonObj.optDouble("amount", 0);
    hgOrderNum = jsonObj.optString("hgOrderNum", "");
    goodsName = jsonObj.optString("goodsName", "");
    goodsDesc = jsonObj.optString("goodsDesc", "");
    // The reply key here is _p_, not payload. The key string is what has to match the server.
    payload = jsonObj.optString("_p_", "");
    customMsg = jsonObj.optString("customMsg", "");
    sign = jsonObj.optString("sign", "");
    appId = jsonObj.optString("appId", "");
    notifyUrl = jsonObj.optString("notifyUrl", "");
    suid = jsonObj.optString("suid", "");
    expireTime = jsonObj.optString("expireTime", "");
    // Unlike the other strings, currency defaults to USD rather than an empty string when absent.
    currency = jsonObj.optString("currency", "USD");
    // An absent subscribe flag reads as 0.
    subscribe = jsonObj.optInt("subscribe", 0);    
  }  

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }
  
  /**
   * This returns this so it can start a chain, as in new OrderResult().setCustomMsg(m).setCode(c).
   * setCode returns BaseResult, so setCustomMsg cannot follow setCode without a cast.
   */
  public OrderResult setCustomMsg(String customMsg) {
    this.customMsg = customMsg;
    return this;
  }  

  public void setExpireTime(String expireTime) {
    this.expireTime = expireTime;
  }

  public void setGoodsDesc(String goodsDesc) {
    this.goodsDesc = goodsDesc;
  }

  public void setGoodsId(String goodsId) {
    this.goodsId = goodsId;
  }

  public void setGoodsName(String goodsName) {
    this.goodsName = goodsName;
  }

  public void setHgOrderNum(String hgOrderNum) {
    this.hgOrderNum = hgOrderNum;
  }

  public void setNotifyUrl(String notifyUrl) {
    this.notifyUrl = notifyUrl;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }  

  public void setSubscribe(int subscribe) {
    this.subscribe = subscribe;
  }

  public void setSuid(String suid) {
    this.suid = suid;
  }  

}
