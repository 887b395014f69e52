/*
 * Gives reflective access to an optional module: loadThirdOneStoreClass returns ThirdOneStore as a
 * BaseThird subclass, and initOneStore passes a Context and license key to the utility class found
 * by loadThirdOneStoreUtilClass. Every lookup happens by name at call time, so the module can be
 * left out of the build. A null class makes initOneStore return without effect, and reflection
 * failures are only printed.
 */
package com.misaza.global.bridge;

import android.content.Context;

import com.misaza.global.third.BaseThird;
import com.misaza.global.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OneStoreBridge {
    private static final String TAG = "hgsdk." + OneStoreBridge.class.getSimpleName();

    public static Class<? extends BaseThird> loadThirdOneStoreClass() {
        Class<?> thirdOneStoreClass = null;
        try {
            Logger.d(TAG, "getThirdOneStore");
            thirdOneStoreClass = Class.forName("com.misaza.global.third.onestore.ThirdOneStore");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdOneStore...return null");
            return null;
        } catch (Exception e) {
        }
        return (Class<? extends BaseThird>) thirdOneStoreClass;
    }

    public static void initOneStore(Context context, String licenseKey) {
        try {
            Logger.d(TAG, "initOneStore");
            Class<?> thirdOneStoreUtilClass = loadThirdOneStoreUtilClass();
            if (thirdOneStoreUtilClass == null) return;

            // The target must be declared on the utility class itself with exactly (Context,
            // String); the license key is passed through unchecked, so a null key reaches the
            // target as is.
            Method method = thirdOneStoreUtilClass.getDeclaredMethod("initOneStore", Context.class, String.class);
            method.invoke(thirdOneStoreUtilClass, context, licenseKey);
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

    public static Class<?> loadThirdOneStoreUtilClass() {
        Class<?> oneStoreUtilClass = null;
        try {
            Logger.d(TAG, "getThirdOneStoreUtil");
            oneStoreUtilClass = Class.forName("com.misaza.global.third.onestore.ThirdOneStoreUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdOneStoreUtil...return null");
            return null;
        } catch (Exception e) {
        }
        return oneStoreUtilClass;
    }
}
