/*
 * Holds storage key names as public static, non-final strings; each key literal begins with the
 * same text as SdkPrefix.prefix, though none is built from it.
 */
package com.misaza.global.config;

public class SdkStorageKeys {

    public static final class SdkPrefix {
        public static String prefix = "hgsdk";
    }
    public static String loginKey = "hgsdkSuidLk";
    public static String savedUsername = "hgsdkSuidUn";
    public static String savedPassword = "hgsdkSuidPsd";
    public static String accountName = "hgsdkAccountName";
    public static String accountPassword = "hgsdkAccountPsd";

}
