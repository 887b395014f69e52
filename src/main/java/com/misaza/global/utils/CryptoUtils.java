/*
 * Builds a request signature from a uid and a service id. The uid is DES-encrypted under a key
 * made from the service id and a fixed salt. An upper-case MD5 hex digest is taken over the
 * ciphertext, the service id and the salt. The Base64 ciphertext and the digest are then joined
 * into one string.
 */
package com.misaza.global.utils;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtils {
    static String desAlgorithm = "DES";
    static String md5Algorithm = "MD5";
    /**
     * Mixed into both the DES key and the digest input; its second character, '/', separates the
     * two halves of the signature.
     */
    static String fixedSalt = "A/=B";

    private static final char[] lowerHexChars = "0123456789abcdefgh".toCharArray();
    private static final char[] upperHexChars = "0123456789ABCDEFGH".toCharArray();

    public static String toHex(byte[] value) {
        return toHexWithChars(value, upperHexChars);
    }

    public static String toHexWithChars(byte[] value, char[] hexChars) {
        final char[] buffer = new char[value.length + value.length];

        // Each byte fills two chars, high nibble first; for 0xAF (-81) the shift gives -6, masked
        // to 10 ('A'), and the low nibble gives 15 ('F').
        for (int i = 0, j = 0; i < value.length; i++, j += 2) {
            buffer[j] = hexChars[value[i] >> 4 & 0xF];
            buffer[j + 1] = hexChars[value[i] & 0xF];
        }

        return new String(buffer);
    }

    public static String md5Digest(byte[]... values) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(md5Algorithm);
            messageDigest.reset();

            for (byte[] bytes : values) {
                messageDigest.update(bytes);
            }

            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when MD5 is unavailable, so callers get an empty string instead of a
        // 32-character digest.
        return "";
    }

    public static byte[] desEncrypt(String value, String key) {
        try {
            // DESKeySpec reads only the first 8 key bytes; for service id "12" the key
            // "MD512A/=BDES" contributes "MD512A/=".
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(desAlgorithm);
            Cipher cipher = Cipher.getInstance(desAlgorithm);

            Key theKey = secretKeyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.ENCRYPT_MODE, theKey);

            byte[] buf = value.getBytes("utf-8");
            return cipher.doFinal(buf);
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, such as a key shorter than 8 bytes or a missing algorithm, yields null
            // rather than an exception.
            return null;
        }
    }

    public static String buildSign(String uid, String service_id) {
        byte[] encryptedText = desEncrypt(uid, md5Algorithm + service_id + fixedSalt + desAlgorithm);
        String md5Text = md5Digest(encryptedText, service_id.getBytes(), fixedSalt.getBytes());

        // Flag 3 is Base64.NO_PADDING plus Base64.NO_WRAP, giving one unpadded line; a literal
        // "==" is appended after the digest.
        return Base64.encodeToString(encryptedText, 3) + fixedSalt.charAt(1) + md5Text + "==";
    }
}
