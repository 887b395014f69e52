// Stand-in for Google sign-in: the client. Its sign-in intent (ACTION_SIGN_IN) has no activity to
// open here; it already carries the device's account in its extras, so whoever delivers the
// activity result (the host program, or a test) hands this intent back as the result's data.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Without an ANDROID_ID there is no account, and the intent carries none. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            GoogleSignInAccount.fromDevice(androidId, options).putInto(intent);
        }
        Log.d("GoogleSignInClient", "getSignInIntent " + intent.getExtras());
        return intent;
    }

    public Task<Void> signOut() {
        Log.d("GoogleSignInClient", "signOut");
        GoogleSignIn.setLastSignedInAccount(null);
        return Task.forResult(null);
    }
}
