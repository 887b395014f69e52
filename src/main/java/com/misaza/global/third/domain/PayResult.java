/*
 * Carries the outcome of a payment: an amount and currency, a data string, a status code, a
 * signature, two order identifiers and a map of extra values. Most setters return this so they can
 * be chained; setCurrency and putExtra return nothing.
 */
package com.misaza.global.third.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果
 */
public class PayResult {

    /**
     * Defaults to 0.0 until setAmount is called.
     */
    private double amount;

    private String currency;

    private String data;

    /**
     * Defaults to 0 until set; this class gives no meaning to any code.
     */
    private int status;

    private String signature;

    private String hgOrderNum;

    private String orderId;

    /**
     * getExtra() returns this same map, so entries added through that reference are kept here.
     */
    private final Map<String, Object> extra = new HashMap<>();

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getData() {
        return data;
    }

    /**
     * Returns null both for a missing key and for a key stored with null.
     */
    public Object getExtra(String key) {
        return extra.get(key);
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignature() {
        return signature;
    }

    public int getStatus() {
        return status;
    }

    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    public PayResult setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public PayResult setData(String data) {
        this.data = data;
        return this;
    }

    public PayResult setHgOrderNum(String hgOrderNum) {
        this.hgOrderNum = hgOrderNum;
        return this;
    }

    public PayResult setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PayResult setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public PayResult setStatus(int status) {
        this.status = status;
        return this;
    }

}
