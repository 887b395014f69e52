package com.misaza.global.listener;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * 用来接收google登录结果
 */
public interface IGoogleLoginListener {

    /**
     * google登录成功
     */
    void loginSuccess(GoogleSignInAccount acct);

    /**
     * google登录失败
     */
    void loginFailed(String error);
}
