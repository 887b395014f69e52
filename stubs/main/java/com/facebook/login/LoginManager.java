// Stand-in for the Facebook SDK's login: signs in one local account made from the device's
// ANDROID_ID (user id = ANDROID_ID; token = URL-safe Base64 of {"user_id","app_id","issued_at"}),
// sets the current AccessToken and Profile, and answers the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class LoginManager {

    private static final String TAG = "LoginManager";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        Log.d(TAG, "registerCallback");
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithReadPermissions " + permissions);
        logIn(activity);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithPublishPermissions " + permissions);
        logIn(activity);
    }

    public void logOut() {
        Log.d(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Activity activity) {
        final String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> current = callback;
                if (current == null) {
                    return;
                }
                if (androidId == null) {
                    current.onError(new FacebookException("No ANDROID_ID on this device"));
                    return;
                }
                long now = System.currentTimeMillis();
                JSONObject claims = new JSONObject();
                try {
                    claims.put("user_id", androidId);
                    claims.put("app_id", FacebookSdk.getApplicationId());
                    claims.put("issued_at", now);
                } catch (JSONException e) {
                    current.onError(new FacebookException(e.getMessage()));
                    return;
                }
                String token = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                AccessToken accessToken = new AccessToken(token, androidId, now + TOKEN_LIFETIME_MS);
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(new Profile(androidId, "Player " + androidId));
                Log.d(TAG, "logged in " + androidId);
                current.onSuccess(new LoginResult(accessToken));
            }
        });
    }
}
