/*
 * Per-request callback: newModel supplies the model a successful body is parsed into, then
 * onSuccess or onFailure reports the outcome.
 */
package com.misaza.global.http;

/**
 * Description ：网络请求回调
 */
public interface HttpCallback<T extends JsonModel> {

    void onSuccess(final T jo, boolean paused);

    void onFailure(int status_code, String content);

    T newModel();

}
