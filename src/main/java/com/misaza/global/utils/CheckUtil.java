/*
 * Throws IllegalStateException with "<paramName> is null" when the object is null.
 */
package com.misaza.global.utils;

public class CheckUtil {
    public static void checkNotNull(Object object, String paramName) {
        if (object == null) {
            throw new IllegalStateException(paramName + " is null");
        }
    }
}
