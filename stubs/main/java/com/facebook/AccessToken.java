// Stand-in for the Facebook SDK: a login's access token, and the current one.
package com.facebook;

import android.util.Log;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final long expiresAt;

    /**
     * Facebook's AccessToken constructor also takes app id and permissions, with expiry as a Date.
     */
    public AccessToken(String token, String userId, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        Log.d("AccessToken", "setCurrentAccessToken " + (accessToken == null ? null : accessToken.userId));
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
