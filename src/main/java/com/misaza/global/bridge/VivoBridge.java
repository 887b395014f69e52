/*
 * Gives reflective access to an optional module: loadThirdVivoClass returns ThirdVivo as a
 * BaseThird subclass, and initVivoSdk forwards a Context and the halfScreenAppId string to the
 * initVivoSdk method of the utility class found by loadThirdVivoUtilClass. Classes are looked up
 * by name on each call, so the module may be absent; the loaders then return null and initVivoSdk
 * does nothing.
 */
package com.misaza.global.bridge;

import android.content.Context;

import com.misaza.global.third.BaseThird;
import com.misaza.global.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VivoBridge {

    private static final String TAG = "hgsdk." + VivoBridge.class.getSimpleName();

    public static Class<? extends BaseThird> loadThirdVivoClass() {
        Class<?> thirdVivoClass = null;
        try {
            Logger.d(TAG, "getThirdVivo");
            thirdVivoClass = Class.forName("com.misaza.global.third.vivo.ThirdVivo");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdVivo...return null");
            return null;
        } catch (Exception ex) {
        }
        return (Class<? extends BaseThird>) thirdVivoClass;
    }

    public static void initVivoSdk(Context context, String halfScreenAppId) {
        try {
            Logger.d(TAG, "initVivoSdk");
            Class<?> thirdVivoUtilClass = loadThirdVivoUtilClass();
            if (thirdVivoUtilClass == null) return;

            // Requires a method declared on the utility class itself with exactly (Context,
            // String); every reflection failure is printed and swallowed, so initialization
            // failures are invisible to the caller.
            Method method = thirdVivoUtilClass.getDeclaredMethod("initVivoSdk", Context.class, String.class);
            method.invoke(thirdVivoUtilClass, context, halfScreenAppId);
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

    public static Class<?> loadThirdVivoUtilClass() {
        Class<?> vivoUtilClass = null;
        try {
            Logger.d(TAG, "getThirdVivoUtil");
            vivoUtilClass = Class.forName("com.misaza.global.third.vivo.ThirdVivoUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdVivoUtil...return null");
            return null;
        } catch (Exception e) {
        }
        return vivoUtilClass;
    }
}
