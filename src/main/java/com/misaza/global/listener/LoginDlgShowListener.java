/*
 * Callback that reports a login dialog's result as a Boolean flag.
 */
package com.misaza.global.listener;

/**
 * 登录对话框显示结果回调
 */
public interface LoginDlgShowListener {
    void onResult(Boolean loginSuccess);
}
