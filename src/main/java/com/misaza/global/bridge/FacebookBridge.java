/*
 * Reaches the optional FacebookUtil and ThirdFB classes only through reflection, so this code
 * compiles and runs whether or not those classes are packaged. Each forwarding method reloads
 * FacebookUtil through loadFacebookClass on every call, finds the target by name and exact
 * parameter types, and invokes it with the class object as receiver. When the class is absent the
 * forwarding methods return silently, and reflection failures are printed and swallowed, so
 * callers never see an exception. loadThirdFbClass separately supplies ThirdFB typed as a
 * BaseThird subclass.
 */
package com.misaza.global.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.misaza.global.FBShareListener;
import com.misaza.global.third.BaseThird;
import com.misaza.global.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FacebookBridge {
    private static final String TAG = "hgsdk." + FacebookBridge.class.getSimpleName();

    /**
     * Class.forName also initializes the class, so its static initializer runs on the first
     * successful lookup. Returns null when the class is not packaged, and any other Exception
     * leaves the variable null, so null is returned then too; Errors such as a failing static
     * initializer are not caught and propagate.
     */
    public static Class<?> loadFacebookClass() {
        Class<?> facebookUtilClass = null;
        try {
            Logger.d(TAG, "getFacebookUtil");
            facebookUtilClass = Class.forName("com.misaza.global.third.facebook.FacebookUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getFacebookUtil...return null");
            return null;
        } catch (Exception e) {
        }
        return facebookUtilClass;
    }

    public static void forwardActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            Class<?> facebookUtilClass = loadFacebookClass();
            if (facebookUtilClass == null) return;

            // getDeclaredMethod matches only methods declared on that class itself and needs the
            // exact parameter types, so a changed signature there ends in NoSuchMethodException,
            // which is printed below. Method.invoke ignores the receiver when the target is
            // static; an instance target would throw IllegalArgumentException, caught by the last
            // clause.
            Method method = facebookUtilClass.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.invoke(facebookUtilClass, requestCode, resultCode, intent);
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

    public static void openSharePhoto(Activity activity, Bitmap bitmap, FBShareListener listener) {
        try {
            Class<?> facebookUtilClass = loadFacebookClass();
            if (facebookUtilClass == null) return;

            Method method = facebookUtilClass.getDeclaredMethod("openFBSharePhoto", Activity.class, Bitmap.class, FBShareListener.class);
            method.invoke(facebookUtilClass, activity, bitmap, listener);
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

    public static void openShareVideo(Activity activity, Uri uri, FBShareListener listener) {
        try {
            Class<?> facebookUtilClass = loadFacebookClass();
            if (facebookUtilClass == null) return;

            Method method = facebookUtilClass.getDeclaredMethod("openFBShareVideo", Activity.class, Uri.class, FBShareListener.class);
            method.invoke(facebookUtilClass, activity, uri, listener);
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

    public static void openShareLink(Activity activity, String title, String description, String url, String imageUrl, FBShareListener listener) {
        try {
            Class<?> facebookUtilClass = loadFacebookClass();
            if (facebookUtilClass == null) return;

            Method method = facebookUtilClass.getDeclaredMethod("openFBShareLink", Activity.class, String.class, String.class, String.class, String.class, FBShareListener.class);
            method.invoke(facebookUtilClass, activity, url, title, imageUrl, description, listener);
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
     * The cast is unchecked, so nothing here verifies that the class extends BaseThird, and a
     * mismatch would only surface where the class is used. Null means the class could not be
     * loaded.
     */
    public static Class<? extends BaseThird> loadThirdFbClass() {
        Class<?> thirdFbClass = null;
        try {
            Logger.d(TAG, "getThirdFB");
            thirdFbClass = Class.forName("com.misaza.global.third.facebook.ThirdFB");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdFB...return null");
            return null;
        } catch (Exception e) {
        }
        return (Class<? extends BaseThird>) thirdFbClass;
    }
}
