/*
 * Contract for storing, reading back and clearing a third-party login result, and for asking
 * whether the session is still valid.
 */
package com.misaza.global.third.interfaces;

import com.misaza.global.third.domain.LoginResult;

/**
 * 第三方登录结果读写接口
 */
public interface LoginResultInterface {
    public void writeThirdLoginResult(LoginResult loginResult);
    public LoginResult readThirdLoginResult();
    public void clearThirdLoginResult();
    public boolean isSessionValid();
}
