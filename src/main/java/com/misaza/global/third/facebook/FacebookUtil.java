/*
 * Static helpers that share links, photos and videos to Facebook and report each outcome to an
 * FBShareListener as true or false. Every share first builds a callback, which lazily initializes
 * the SDK once from FB_APP_ID in the third-party config, creating the shared callbackManager and
 * logging out any current session. Photo and video shares use the share dialog when it can show
 * that content; otherwise they make sure an access token exists, logging in with publish
 * permissions if needed, before running the share. The host activity must forward its results to
 * onActivityResult so callbackManager can deliver dialog and login outcomes.
 */
package com.misaza.global.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.misaza.global.FBShareListener;
import com.misaza.global.global.Global;
import com.misaza.global.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FacebookUtil {
    final static boolean ENABLED = true;
    /**
     * Set only at the end of a successful init; it stays false when FB_APP_ID is missing, so each
     * later share tries init again.
     */
    private static boolean isInit = false;

    /**
     * Created in init and shared by every share dialog and the login manager; it stays null until
     * init succeeds.
     */
    private static CallbackManager callbackManager;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the pool keeps 5 core threads and may grow to 9, and idle extra threads
     * end after 1 second.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;
    /**
     * Threads beyond the core count start only after these 128 slots fill; when the pool is at its
     * maximum and the queue is full, the default policy rejects new tasks.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);
    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        // Built once when the class loads, then handed to the SDK in init as its executor.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE, TimeUnit.SECONDS,
                sPoolWorkQueue
        );
    }

    /**
     * 检测是否配置FB_APP_ID，有就开启facebook功能
     */
    public static boolean isEnabled() {
        // True whenever the config holds any non-null FB_APP_ID value.
        return Global.getInstance().getThirdConfig().get("FB_APP_ID") != null;
    }

    /**
     * 分享前不一定已初始化，所以要检测是否已初始化
     */
    private static void checkInit(Context activity) {
        if (isInit) {
            return;
        }
        // If FB_APP_ID is absent, init returns early and callbackManager remains null.
        init(activity, null);
    }

    private static FacebookCallback<Sharer.Result> callback(Context activity, FBShareListener listener) {
        // Runs first so that, when FB_APP_ID is set, callbackManager exists before callers
        // register the returned callback with it.
        checkInit(activity);
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("facebook linkShare success:" + result.toString());
                if (null != listener) {
                    // Success reports true; error and cancel both report false, so the listener
                    // cannot tell those two apart.
                    listener.onShareCallBack(true);
                }
            }

            @Override
            public void onError(FacebookException error) {
                Logger.d("facebook linkShare error:" + error.toString());
                if (null != listener) {
                    listener.onShareCallBack(false);
                }
            }

            @Override
            public void onCancel() {
                Logger.d("facebook linkShare cancel");
                if (null != listener) {
                    listener.onShareCallBack(false);
                }
            }
        };
    }

    private static void init(final Context activity, Bundle savedInstanceState) {
        if (isInit) {
            return;
        }
        // The config value is cast, so a non-String entry under FB_APP_ID throws
        // ClassCastException here.
        String appId = (String) Global.getInstance().getThirdConfig().get("FB_APP_ID");
        if (!isEnabled() || appId == null) {
            return;
        }
        // The executor and application id are set before sdkInitialize runs.
        FacebookSdk.setExecutor(THREAD_POOL_EXECUTOR);
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        Logger.d("appId :" + FacebookSdk.getApplicationId());

        callbackManager = CallbackManager.Factory.create();

        //清除已有登录状态，分享前的登录检测依赖getCurrentAccessToken
        LoginManager.getInstance().logOut();

        // Set last, so an exception from any SDK call above leaves the class uninitialized and the
        // next share retries init.
        isInit = true;
    }

    /**
     * facebook分享链接
     */
    public static void openFBShareLink(Activity activity, String url, String title, String imagePath, String desc,
                                       FBShareListener listener) {
        FacebookCallback<Sharer.Result> callback = callback(activity, listener);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(desc)
                .setContentUrl(Uri.parse(url))
                .setImageUrl(Uri.parse(imagePath))
                .build();
        // Unlike photo and video shares, no login check runs before the ShareApi fallback.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, callback);
            shareDialog.show(content);
        } else {
            ShareApi.share(content, callback);
        }
    }

    public static void openFBSharePhoto(final Activity activity, final Bitmap image, final FBShareListener listener) {
        final FacebookCallback callback = callback(activity, listener);
        // The share is wrapped so it can run at once or be deferred until a Facebook login
        // succeeds.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
                ShareDialog shareDialog = new ShareDialog(activity);
                shareDialog.registerCallback(callbackManager, callback);
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                // Checked again inside the runnable because, after a login, it runs later from the
                // login callback.
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    shareDialog.show(content);
                } else {
                    ShareApi.share(content, callback);
                }
            }
        };
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            //可用分享对话框时直接分享
            runnable.run();
        } else {
            //否则先检测登录
            checkShareNeedLogin(activity, runnable, listener);
        }
    }

    /**
     * 检测分享前的登陆
     */
    private static void checkShareNeedLogin(final Activity activity, final Runnable shareAction, final FBShareListener listener) {
        // Because init logs out, the first share in a process that reaches this point prompts a
        // login; after a successful login the token is reused.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (null == accessToken) {
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Only a successful login runs the deferred share; cancel and error report
                    // false and share nothing.
                    shareAction.run();
                }

                @Override
                public void onCancel() {
                    if (null != listener) {
                        listener.onShareCallBack(false);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (null != listener) {
                        listener.onShareCallBack(false);
                    }
                }
            });
            // Requests publish permissions with an empty list; the result arrives through
            // callbackManager once the activity forwards it to onActivityResult.
            loginManager.logInWithPublishPermissions(activity, new ArrayList<String>());
        } else {
            shareAction.run();
        }
    }

    public static void openFBShareVideo(
            final Activity activity,
            final Uri videoFileUri,
            final FBShareListener listener) {
        final FacebookCallback facebookCallback = callback(activity, listener);

        // Same pattern as the photo share: build the content, then prefer the dialog and fall back
        // to ShareApi.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ShareVideo video = new ShareVideo.Builder()
                        .setLocalUrl(videoFileUri)
                        .build();
                final ShareVideoContent content = new ShareVideoContent.Builder()
                        .setVideo(video)
                        .build();
                if (ShareDialog.canShow(ShareVideoContent.class)) {
                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(callbackManager, facebookCallback);
                    shareDialog.show(content);
                } else {
                    ShareApi.share(content, facebookCallback);
                }
            }
        };
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            //可用分享对话框时直接分享
            runnable.run();
        } else {
            //否则先检测登录
            checkShareNeedLogin(activity, runnable, listener);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // If init never succeeded, callbackManager is null; the resulting exception is caught
            // and printed, and that result is dropped.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
