// Stand-in for Google sign-in: makes the client, reads the sign-in result (the account carried in
// the result data's extras, see GoogleSignInAccount) and remembers the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    /** The status code of a sign-in that ended without an account (cancelled). */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.d("GoogleSignIn", "getClient");
        return new GoogleSignInClient(activity, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
        Log.d("GoogleSignIn", "getSignedInAccountFromIntent " + (account == null ? "no account" : account.getDisplayName()));
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in ended without an account"));
        }
        setLastSignedInAccount(account);
        return Task.forResult(account);
    }
}
