// Stand-in for Google sign-in: the signed-in account. The stand-in's one account is made from the
// device's ANDROID_ID and travels in the sign-in intent's extras (EXTRA_*), which come back as the
// activity result's data.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {

    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_EMAIL = "googleSignInAccount.email";
    public static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    public static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    private GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    /**
     * The account of this device: id = ANDROID_ID; the email if asked for; the id token if asked
     * for: an unsigned JWT whose claims are {"aud":client id,"sub":id,"email":..,"name":..}.
     */
    static GoogleSignInAccount fromDevice(String androidId, GoogleSignInOptions options) {
        String email = options.email ? androidId + "@example.com" : null;
        String displayName = "Player " + androidId;
        String idToken = null;
        if (options.idTokenClientId != null) {
            JSONObject claims = new JSONObject();
            try {
                claims.put("aud", options.idTokenClientId);
                claims.put("sub", androidId);
                claims.put("email", email);
                claims.put("name", displayName);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            idToken = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                    + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
        }
        return new GoogleSignInAccount(androidId, email, displayName, idToken);
    }

    /** The account carried by a sign-in result's data, or null when there is none. */
    static GoogleSignInAccount fromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN));
    }

    void putInto(Intent intent) {
        intent.putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_DISPLAY_NAME, displayName)
                .putExtra(EXTRA_ID_TOKEN, idToken);
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
