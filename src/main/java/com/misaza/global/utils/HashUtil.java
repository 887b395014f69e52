/*
 * Computes MD5 digests of strings or byte arrays as 32-character lower-case hex. It returns an
 * empty string, instead of throwing, on null input or any failure.
 */
package com.misaza.global.utils;

import java.security.MessageDigest;

public final class HashUtil {
    // Used for hex translation
    private static final char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * MD5加码 生成32位md5码
     */
    public static String md5(String origin) {
        try {
            // getBytes() uses the platform default charset; a null origin ends in the catch and
            // yields "".
            return md5(origin.getBytes());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 对字节数组直接进行摘要
     */
    public static String md5(byte[] content) {
        if (content == null)
            return "";
        try {
            // Obtain a new message digest object.
            MessageDigest md = MessageDigest.getInstance("MD5");

            // Calculate the digest for the given bytes.
            md.update(content);
            byte[] digest = md.digest();

            char result[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = digest[i];
                // For negative bytes the mask keeps only the high nibble after the shift: 0xF0
                // (-16) gives 15, 'f'.
                result[k++] = hexDigits[byte0 >>> 4 & 0xf];
                result[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(result);
        } catch (Exception e) {
            return "";
        }
    }
}
