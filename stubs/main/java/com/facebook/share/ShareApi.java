// Stand-in for the Facebook SDK's share without a dialog: posts as the logged-in user, so it
// answers an error when no one is logged in, else success with a new post id, on the main thread.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

public class ShareApi {

    public static void share(final ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        Log.d("ShareApi", "share " + content);
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null) {
                    callback.onError(new FacebookException("Not logged in"));
                } else {
                    callback.onSuccess(new Sharer.Result(accessToken.getUserId() + "_" + UUID.randomUUID()));
                }
            }
        });
    }
}
