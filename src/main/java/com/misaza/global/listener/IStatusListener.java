package com.misaza.global.listener;

/**
 * 用来接收sdk的状态
 */
public interface IStatusListener {

    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFailed(String error);
}
