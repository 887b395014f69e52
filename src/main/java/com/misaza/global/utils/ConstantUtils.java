package com.misaza.global.utils;

import android.app.Activity;

import com.misaza.global.OnResultListener;

/**
 * Login state shared by the login entry points, the login dialog and the auto-login window.
 */
public class ConstantUtils {
    /**
     * These are static, so the activity and the listener stay referenced until overwritten.
     */
    public static Activity sLoginContext;
    public static OnResultListener sOnLoginListener;
    // 点击的登录按钮: 1 Facebook, 2 Google, 3 LINE, 4 Twitter, 5 游客, 6 账号
    public static int sClickedLoginType;
    public static boolean sIsAutoLogin;
}
