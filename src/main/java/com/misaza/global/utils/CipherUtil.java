/*
 * Symmetric encryption and hashing helpers: AES/ECB encryption to Base64, DES encryption and
 * decryption, and an uppercase MD5 hex digest. encodeSigned and verifyAndDecode form a pair. The
 * first DES-encrypts text under the key "MD5" + key + separator + "DES", then appends '/', an MD5
 * of ciphertext, key and separator, and two '=' characters. The second recomputes that MD5 and
 * decrypts only on a match. Both sides read the same three static strings, so changing one
 * invalidates every token made before.
 */
package com.misaza.global.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
    static String md5Algorithm = "MD5";
    static String separator = "A/=B";
    static String desAlgorithm = "DES";

    /**
     * The key's bytes are used directly as the AES key, so they must be 16, 24 or 32 bytes long or
     * init throws. An empty key or any exception yields "" rather than null.
     */
    public static String encryptAes(String text, String aesKey) {
        byte[] ret = null;
        if (TextUtils.isEmpty(aesKey)) {
            Logger.e("hgsdk", "asek empty error");
            return "";
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            ret = cipher.doFinal(text.getBytes());
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return "";
        }
        return Base64.encodeToString(ret, Base64.NO_WRAP);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int v;
            // A byte below 0x10 would print as one hex digit, so a '0' is prepended: 0x0A gives
            // "0A". Negative bytes have high bits set, and & 255 maps them to 128..255, so -1
            // gives "FF".
            if ((b & 240) == 0) {
                sb.append("0");
                v = b & 15;
            } else {
                v = b & 255;
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Returns null on any failure, including a key shorter than the 8 bytes DESKeySpec needs, a
     * bad padding or a wrong key.
     */
    public static String decryptDes(byte[] src, int offset, int len, String key) {
        String result = null;
        try {
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
            Cipher cipher = Cipher.getInstance(desAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKey));
            byte[] plainTextBytes = cipher.doFinal(src, offset, len);
            result = new String(plainTextBytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * All arrays feed one digest in order, so md5(a, b) is the MD5 of a followed by b, giving 32
     * uppercase hex characters.
     */
    public static String md5(byte[]... strings) {
        try {
            MessageDigest md5 = MessageDigest.getInstance(md5Algorithm);
            md5.reset();
            for (byte[] text : strings) {
                md5.update(text);
            }
            byte[] hash = md5.digest();
            return toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Input layout: base64(DES data) + '/' + MD5 hex + two trailing chars
    public static String verifyAndDecode(String signature, String key) {
        // lastIndexOf is needed because the Base64 part may itself contain '/', while the hex
        // digest never does. The check demands at least one character before the slash and more
        // than two after it.
        int sep_index = signature.lastIndexOf(separator.charAt(1));
        if (sep_index > 0 && sep_index < signature.length() - 2) {
            String sig = signature.substring(sep_index + 1, signature.length() - 2);
            byte[] plainText = Base64.decode(signature.substring(0, sep_index), 3);
            String md5 = md5(plainText, key.getBytes(), separator.getBytes());
            if (sig.equals(md5)) {
                return decryptDes(plainText, 0, plainText.length, md5Algorithm + key + separator + desAlgorithm);
            }
            return null;
        }
        return null;
    }

    public static byte[] encryptDes(String dataSource, String key) {
        try {
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
            Cipher cipher = Cipher.getInstance(desAlgorithm);
            cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(desKey));
            return cipher.doFinal(dataSource.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The two trailing '=' are exactly what verifyAndDecode strips with length() - 2.
     */
    public static String encodeSigned(String text, String key) {
        byte[] encrypt = encryptDes(text, md5Algorithm + key + separator + desAlgorithm);
        String md5 = md5(encrypt, key.getBytes(), separator.getBytes());
        return Base64.encodeToString(encrypt, 3) + separator.charAt(1) + md5 + "==";
    }
}
