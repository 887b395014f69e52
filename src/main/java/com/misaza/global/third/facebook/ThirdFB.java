/*
 * Facebook login channel for the BaseThird framework. init reads FB_APP_ID from the given map,
 * starts the SDK, creates the callback manager and clears any current token. login registers a
 * callback, then starts a read-permission login for public_profile and email, logging out first if
 * a valid token remains. On success it builds the channel's LoginResult with the token, the user
 * id and the profile name, hands it to the listener and logs out. The activity must forward its
 * results through onActivityResult for the callback to fire.
 */
package com.misaza.global.third.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.utils.Logger;

import java.util.Arrays;
import java.util.Map;

public class ThirdFB extends BaseThird {

    private static final String TAG = "hgsdk.plugin." + ThirdFB.class.getSimpleName();

    /**
     * Stays null until init runs with a map; login treats null and empty alike and refuses early.
     */
    private String mAppId;
    /**
     * 处理登录请求回调
     */
    private CallbackManager mCallbackManager;

    public ThirdFB(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FB;
    }

    @Override
    public void init(Map<String, Object> data) {
        // A null map leaves the plugin uninitialized, and login then fails with the not-set
        // message.
        if (data != null) {
            mAppId = (String) data.get("FB_APP_ID");
            if (TextUtils.isEmpty(mAppId)) {
                Logger.e("未配置[FB_APP_ID]");
                return;
            }
            FacebookSdk.setApplicationId(mAppId);
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
            mCallbackManager = CallbackManager.Factory.create();
            // Clears any stored token so no earlier session carries over into this plugin's
            // logins.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Override
    public void login(final OnLoginListener loginListener) {
        Logger.d(TAG, "login");
        // Covers a skipped init, a null data map and an empty FB_APP_ID alike.
        if (TextUtils.isEmpty(mAppId)) {
            if (loginListener != null) {
                loginListener.onLoginFailed(ThirdChannel.FB, "Not set Facebook ApplicationId");
            }
            return;
        }
        // A fresh callback bound to this call's listener is registered on every call.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String accessToken = loginResult.getAccessToken().getToken();
                if (loginListener != null) {
                    Logger.d(TAG, "onSuccess AccessToken:" + accessToken);

                    com.misaza.global.third.domain.LoginResult result = new com.misaza.global.third.domain.LoginResult(getChannel());
                    result.setAccessToken(accessToken);
                    // The open id is the user id of the SDK's current access token.
                    result.setOpenId(AccessToken.getCurrentAccessToken().getUserId());
                    // The profile may not be loaded yet, in which case the username stays null.
                    Profile profile = Profile.getCurrentProfile();
                    if (profile != null) {
                        result.setUsername(profile.getName());
                    }
                    loginListener.onLoginSucceed(getChannel(), result);

                }
                // Logging out after every success, even with no listener, leaves no session, so
                // the next login prompts again.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onCancel() {
                // Unlike success and error, cancel does not log out.
                Logger.d(TAG, "onCancel");
                if (loginListener != null) {
                    loginListener.onLoginCancel(ThirdChannel.FB);
                }
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                Logger.d(TAG, "onError, e=" + e.getMessage());
                if (loginListener != null) {
                    loginListener.onLoginFailed(ThirdChannel.FB, e.getMessage());
                }

                LoginManager.getInstance().logOut();
            }
        });

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A valid token left from before is logged out first, so this login prompts too.
            if (accessToken == null || accessToken.isExpired()) {
                // Both branches ask for the same read permissions; the outcome reaches the
                // callback above through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
            }else{
                Logger.d(TAG,"Already logined logout!");
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
            }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skipped when init did not create the manager, so results that arrive before init are
        // ignored.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isSessionValid() {
        // Always returns false, whatever token the SDK holds.
        return false;
    }
}
