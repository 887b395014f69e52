/*
 * Callback for a third-party login outcome: success with a result, failure with error text, or
 * cancel, each naming the channel it came from.
 */
package com.misaza.global.third.interfaces;

import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;

/**
 * 登录监听
 */
public interface OnLoginListener {
    public void onLoginSucceed(ThirdChannel channel, LoginResult result);

    public void onLoginFailed(ThirdChannel channel, String error);

    public void onLoginCancel(ThirdChannel channel);

}
