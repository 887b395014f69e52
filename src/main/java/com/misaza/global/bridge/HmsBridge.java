/*
 * Gives reflective access to an optional module: loadThirdHmsClass returns ThirdHMS as a BaseThird
 * subclass, and initAGConnect finds ThirdHmsUtil through loadThirdHmsUtilClass and invokes its
 * initAGConnect with the given Context. Both loaders return null when their class is not packaged,
 * and initAGConnect then does nothing; reflection errors are printed and never rethrown.
 */
package com.misaza.global.bridge;

import android.content.Context;

import com.misaza.global.third.BaseThird;
import com.misaza.global.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HmsBridge {
    private static final String TAG = "hgsdk." + HmsBridge.class.getSimpleName();

    public static Class<? extends BaseThird> loadThirdHmsClass() {
        Class<?> thirdHmsClass = null;
        try {
            Logger.d(TAG, "getThirdHms");
            thirdHmsClass = Class.forName("com.misaza.global.third.hms.ThirdHMS");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdHms...return null");
            return null;
        } catch (Exception e) {
        }
        return (Class<? extends BaseThird>) thirdHmsClass;
    }

    /**
     * Looks the utility class up again on every call; a missing class, method or access right
     * never reaches the caller, so the caller cannot tell whether initialization ran.
     */
    public static void initAGConnect(Context context) {
        try {
            Class<?> thirdHmsUtilClass = loadThirdHmsUtilClass();
            if (thirdHmsUtilClass == null) return;

            Method method = thirdHmsUtilClass.getDeclaredMethod("initAGConnect", Context.class);
            method.invoke(thirdHmsUtilClass, context);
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
     * Returns null on ClassNotFoundException or any other Exception; Errors raised while
     * initializing the class still propagate.
     */
    public static Class<?> loadThirdHmsUtilClass() {
        Class<?> hmsUtilClass = null;
        try {
            Logger.d(TAG, "getThirdHmsUtil");
            hmsUtilClass = Class.forName("com.misaza.global.third.hms.ThirdHmsUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdHmsUtil...return null");
            return null;
        } catch (Exception e) {
        }
        return hmsUtilClass;
    }
}
