/*
 * A null-safe emptiness check: true for null or "", false for whitespace-only text such as " ".
 */
package com.misaza.market.utils;

public class Strings {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
