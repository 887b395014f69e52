package com.misaza.global.listener;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

/**
 * 用来接收google sdk的初始化状态
 */
public interface IGoogleInitListener {

    /**
     * google登录相关初始化完成
     */
    void initFinish(GoogleSignInAccount lastAccount, GoogleSignInClient client);
}
