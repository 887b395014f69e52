/*
 * Stands in for the customer-service chat SDK's helpers (com.miraro.chatbot.utils.CommonUtils).
 */
package com.miraro.chatbot.utils;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** "a, b,c" -> [a, b, c] */
    public static List<String> getStrToList(String s) {
        List<String> list = new ArrayList<>();
        for (String item : s.split(",")) {
            list.add(item.trim());
        }
        return list;
    }
}
