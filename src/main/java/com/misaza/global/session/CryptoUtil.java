/*
 * Encrypts a string with DES and wraps the result as text. The text is the Base64 of the cipher
 * bytes, then the separator's second character, then an uppercase MD5 hex of cipher bytes plus key
 * plus separator, then "==". decryptString splits the text at that character, checks the hash and
 * only then decrypts. It builds its key string the same way encryptString does.
 */
package com.misaza.global.session;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {
  static public String decryptString(String encStr, String encryptKey) {
    // The split character is '/', which Base64 can also produce, so the last one is taken. The hex
    // hash and the trailing "==" never contain it.
    int splitPos = encStr.lastIndexOf(separator.charAt(1));
    // This returns null when there is no split point, when nothing comes before it, or when fewer
    // than two characters follow it, because the last two are the padding cut off below.
    if (splitPos <= 0 || splitPos >= encStr.length() - 2)
      return null;

    String md5Hash = encStr.substring(splitPos + 1, encStr.length() - 2);
    encStr = encStr.substring(0, splitPos);

    byte[] bs = Base64.decode(encStr, Base64.NO_PADDING | Base64.NO_WRAP);

    if (md5Hash.equals(md5Hex(bs, encryptKey.getBytes(), separator.getBytes()))) {
      return desDecrypt(bs, 0, bs.length, md5Algorithm + encryptKey + separator + desAlgorithm);
    }

    return null;
  }

  static String desAlgorithm = "DES";

  static public String desDecrypt(byte[] bins, int offset, int len, String decryptKey) {
    try {
      DESKeySpec desKeySpec = new DESKeySpec(decryptKey.getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
      Cipher cipher = Cipher.getInstance(desAlgorithm);

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec));

      bins = cipher.doFinal(bins, offset, len);

      // new String uses the platform default charset, which matches data.getBytes() in desEncrypt.
      return new String(bins);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  static String separator = "A/=B";

  static public byte[] desEncrypt(String data, String encryptKey) {
    try {
      // 实例化desKey对象
      DESKeySpec desKeySpec = new DESKeySpec(encryptKey.getBytes());

      // 实例化密匙工厂
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);

      // 生成密匙对象
      Key secretKey = keyFactory.generateSecret(desKeySpec);

      // 初始化加密工具
      Cipher cipher = Cipher.getInstance(desAlgorithm);

      cipher.init(Cipher.ENCRYPT_MODE, secretKey);

      return cipher.doFinal(data.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  static String md5Algorithm = "MD5";

  static public String md5Hex(byte[]... data) {
    try {
      MessageDigest md5 = MessageDigest.getInstance(md5Algorithm);

      md5.reset();

      for (byte[] item : data) {
        // 指定获得摘要数据源
        md5.update(item);
      }

      // 进行摘要操作，获得摘要数据
      return toHex(md5.digest());

    } catch (NoSuchAlgorithmException ex) {
      ex.printStackTrace();
      return "";
    }
  }

  static public String encryptString(String data, String encryptKey) {
    // The key string wraps encryptKey in fixed text, so it always has the 8 bytes DESKeySpec
    // needs. Only those first 8 bytes are used.
    byte[] bs = desEncrypt(data, md5Algorithm + encryptKey + separator + desAlgorithm);
    String md5Hash = md5Hex(bs, encryptKey.getBytes(), separator.getBytes());

    return Base64.encodeToString(bs, Base64.NO_PADDING | Base64.NO_WRAP) + separator.charAt(1) + md5Hash + "==";
  }

  public static String toHex(byte[] bs) {
    StringBuilder sb = new StringBuilder(bs.length * 2);

    for (byte b : bs) {
      int i = b & 255;

      // A byte below 16 gives one hex digit, so a 0 is added in front. For example, 0x0A becomes
      // 0a and then 0A after upper-casing, so every byte yields two characters.
      if ((i & 0xf0) == 0) {
        sb.append("0");
        i = (i & 0xf);
      }

      sb.append(Integer.toHexString(i));
    }

    return sb.toString().toUpperCase();
  }
}
