/*
 * Routes share and init calls through reflection so the optional TweetComposerUtils and
 * ThirdTwitter classes can be absent at runtime. Every forwarding method loads TweetComposerUtils
 * through loadTweetComposerUtilsClass on each call, resolves the target by name and exact
 * parameter types, and invokes it with the class object as receiver, which Method.invoke ignores
 * only for static targets. A missing class makes the call a silent no-op and reflection failures
 * are printed, never rethrown, so callers cannot tell whether init, share or result forwarding
 * ran. loadThirdTwitterClass separately returns ThirdTwitter as a BaseThird subclass.
 */
package com.misaza.global.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.misaza.global.listener.IPermissionsPromptListener;
import com.misaza.global.third.BaseThird;
import com.misaza.global.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TwitterBridge {
    private static final String TAG = "hgsdk." + TwitterBridge.class.getSimpleName();

    public static Class<? extends BaseThird> loadThirdTwitterClass() {
        Class<?> thirdTwitterClass = null;
        try {
            Logger.d(TAG, "getThirdTwitter");
            thirdTwitterClass = Class.forName("com.misaza.global.third.tweet.ThirdTwitter");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdTwitter...return null");
            return null;
        } catch (Exception e) {
        }
        return (Class<? extends BaseThird>) thirdTwitterClass;
    }

    /**
     * Unlike FacebookBridge.forwardActivityResult, this also passes the Activity, so the target
     * must be declared as onActivityResult(Activity, int, int, Intent).
     */
    public static void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        try {
            Class<?> tweetComposerUtilsClass = loadTweetComposerUtilsClass();
            if (tweetComposerUtilsClass == null) return;

            Method method = tweetComposerUtilsClass.getDeclaredMethod("onActivityResult", Activity.class, int.class, int.class, Intent.class);
            method.invoke(tweetComposerUtilsClass, activity, requestCode, resultCode, intent);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches every Exception in one clause and logs its message with android.util.Log before
     * printing the trace. For a failure inside the target the caught exception is the
     * InvocationTargetException wrapper, whose own message is null, so the real cause appears only
     * in the stack trace.
     */
    public static void twitterShare(Activity activity, Bitmap bitmap, IPermissionsPromptListener listener) {
        try {
            Class<?> tweetComposerUtilsClass = loadTweetComposerUtilsClass();
            if (tweetComposerUtilsClass == null) return;

            Method method = tweetComposerUtilsClass.getDeclaredMethod("twitterShare", Activity.class, Bitmap.class, IPermissionsPromptListener.class);
            method.invoke(tweetComposerUtilsClass, activity, bitmap, listener);
        } catch (Exception e) {
            Log.d(TAG, "twitterShare...ex:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void shareTextImage(Activity activity, String text, Bitmap bitmap) {
        try {
            Class<?> tweetComposerUtilsClass = loadTweetComposerUtilsClass();
            if (tweetComposerUtilsClass == null) return;

            Method method = tweetComposerUtilsClass.getDeclaredMethod("shareTextImage", Activity.class, String.class, Bitmap.class);
            method.invoke(tweetComposerUtilsClass, activity, text, bitmap);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the consumer key and secret unchanged to the target's init; nothing in this class
     * calls it implicitly before the share methods, so the caller decides when it runs.
     */
    public static void initTwitter(Activity activity, String consumerKey, String consumerSecret) {
        try {
            Class<?> tweetComposerUtilsClass = loadTweetComposerUtilsClass();
            if (tweetComposerUtilsClass == null) return;

            Method method = tweetComposerUtilsClass.getDeclaredMethod("init", Activity.class, String.class, String.class);
            method.invoke(tweetComposerUtilsClass, activity, consumerKey, consumerSecret);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the class is missing or another Exception is thrown; Class.forName
     * initializes the class, so its static initializer runs on the first lookup.
     */
    public static Class<?> loadTweetComposerUtilsClass() {
        Class<?> tweetComposerUtilsClass = null;
        try {
            Logger.d(TAG, "getTweetComposerUtils");
            tweetComposerUtilsClass = Class.forName("com.misaza.global.third.tweet.TweetComposerUtils");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getTweetComposerUtils...return null");
            return null;
        } catch (Exception e) {
        }
        return tweetComposerUtilsClass;
    }

}
