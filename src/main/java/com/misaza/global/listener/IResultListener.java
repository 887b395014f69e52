/*
 * Callback that delivers a game order ID string through onRet.
 */
package com.misaza.global.listener;

public interface IResultListener {
    void onRet(String gameOrderId);
}
