/*
 * Serializes a parameter map to JSON, then encodes it as Base64 with flag value 11. When the text
 * is longer than 51 characters, four fixed pairs of positions are swapped, so only callers that
 * swap them back can read it.
 */
package com.misaza.global.utils;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ParamEncoder {
    public static String encodeParams(Map<String, Object> params) throws Exception {
        List<String> keys = new ArrayList<>(params.keySet());
        JSONObject json = new JSONObject();
        Collections.sort(keys);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String k = entry.getKey();
            if (k == null) {
                throw new NullPointerException("key == null");
            }
            json.put(k, entry.getValue());
        }
        String encode = Base64.encodeToString(json.toString().getBytes("UTF-8"), 11);
        // Length above 51 guarantees index 51, the highest swapped position, exists.
        if (encode.length() > 51) {
            // Scramble the encoded text by swapping fixed positions pairwise
            char[] chars = encode.toCharArray();
            swapChars(chars, 1, 33, 10, 42, 18, 50, 19, 51);
            encode = new String(chars);
        }
        return encode;
    }

    /**
     * Takes the indices as consecutive pairs, so (1,33,10,42) swaps chars 1↔33, then 10↔42. An odd
     * trailing index is ignored.
     */
    private static char[] swapChars(char[] chars, int... index) {
        int i = 1;
        while (i < index.length) {
            int idx1 = index[i - 1];
            int idx2 = index[i];
            char temp = chars[idx1];
            chars[idx1] = chars[idx2];
            chars[idx2] = temp;
            i += 2;
        }
        return chars;
    }
}
