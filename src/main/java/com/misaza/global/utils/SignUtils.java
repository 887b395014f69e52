/*
 * Signs request parameters by sorting them by key into a key=value& string, appending a secret key
 * and hashing the result with MD5 to lower-case hex. signParams turns a flat list of alternating
 * keys and values into the map that buildSign takes. digest does the hashing for any algorithm.
 */
package com.misaza.global.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *      desc  : 签名工具类
 * </pre>
 */
public class SignUtils {
    public static String buildSign(String secretKey, Map<String, Object> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Removing from the copied list leaves the caller's map untouched, so a map that already
        // carries a sign can be signed again.
        keys.remove("sign");// 必须过滤!!!
        // Natural String order is case-sensitive, so "Z" sorts before "a".
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = String.valueOf(params.get(key));
            // Empty keys are skipped, and a null value prints as "null"; e.g. {b=2, a=1, sign=x}
            // with secret S hashes "a=1&b=2&S".
            if (key != null && key.length() > 0) {
                builder
                        .append(key)
                        .append("=")
                        .append(value)
                        .append('&');
            }
        }
        builder.append(secretKey);
        String value = builder.toString();

        return digest("MD5", value);
    }

    /**
     * 获取摘要信息
     *
     * @param algorithm 加密算法 {@link MessageDigest#getInstance(String)}
     */
    public static String digest(String algorithm, Object... values) {
        if (values == null) {
            return null;
        }
        try {
            MessageDigest md =
                    MessageDigest.getInstance(
                            algorithm == null || algorithm.length() == 0 ? "SHA-256" : algorithm);
            // Byte arrays are hashed as they are; strings and other objects are hashed as their
            // default-charset bytes; null elements are skipped.
            for (Object o : values) {
                if (o instanceof byte[]) {
                    md.update((byte[]) o);
                } else if (o instanceof String) {
                    md.update(((String) o).getBytes());
                } else if (o != null) {
                    md.update(String.valueOf(o).getBytes());
                }
            }
            byte[] digest = md.digest();
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public static String signParams(String secretKey, String... params) {
        Map<String, Object> map = new HashMap<>();
        // Each odd index holds a value and the index before it the key. A trailing key with no
        // value is dropped, as is any pair with a null side. E.g. ("a","1","b",null,"c") gives
        // {a=1}.
        for (int i = 1; i < params.length; i = i + 2) {
            if (params[i] == null) {
                continue;
            }
            if (params[i - 1] == null) {
                continue;
            }
            // A repeated key keeps its last value.
            map.put(params[i - 1], params[i]);
        }
        return buildSign(secretKey, map);
    }

    private static final char[] hexChars = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] value) {
        return toHexWithChars(value, hexChars);
    }

    private static String toHexWithChars(byte[] value, char[] hexChars) {
        final char[] buffer = new char[value.length + value.length];
        for (int i = 0, j = 0; i < value.length; i++, j += 2) {
            byte v = value[i];
            // Masking with 0xF0 before shifting keeps the index in 0..15 for negative bytes: 0xAF
            // gives 0xA0 >> 4 = 10, 'a'.
            buffer[j] = hexChars[(v & 0xF0) >> 4];
            buffer[j + 1] = hexChars[v & 0x0F];
        }
        return new String(buffer);
    }
}
