/*
 * Holds SDK-wide constants: the log tag, the runtime log switch that MarketSDK.init sets and
 * channel code reads, the per-channel support flags fed into ChannelType, and the version metadata
 * that MarketSDK's version getters return.
 */
package com.misaza.market;

/**
 *
 * SDK 通用配置类
 */
public class MkSDKConfig {

    /**
     * SDK 日志 TAG 标志
     */
    public static final String SDK_TAG = "mksdk";

    // DEFAULT DEBUG OFF IN DEFAULT
    public static final boolean DEBUG = false;

    /**
     * log switch
     */
    public static boolean LOG = false;


    /**
     * Each SUPPORT_ flag is passed to the matching ChannelType constant as its enabled flag. A
     * false value makes getImplClass return null, so ChannelManager.init skips that channel and
     * ChannelFactory returns null for it.
     */
    public static final boolean SUPPORT_FACEBOOK = true;
    public static final boolean SUPPORT_FIREBASE = true;
    public static final boolean SUPPORT_APPSFLYER = true;
    public static final boolean SUPPORT_ADJUST = true;
    public static final boolean SUPPORT_UNIFIED = true;


    /** SDK 当前版本元信息 **/
    public static final String VERSION_DATE = "20201030";
    public static final String VERSION_NAME = "1.1.0";
    public static final int VERSION_CODE = 110;
    public static final String VERSION_CONFIG_DESC = "v" + VERSION_NAME + "-"+ VERSION_DATE;

}
