/*
 * Enumerates third-party login channels, each pairing a numeric code and a string tag with the
 * BaseThird class that implements it. The create lookups map a code, a class or a tag back to a
 * constant. getThirdClass decides whether a channel is usable by checking its support flag and,
 * when a check class name is set, that the class can be loaded. Several implementation classes
 * come from bridge loader calls made when the enum is first initialised.
 */
package com.misaza.global.third;

import com.misaza.global.bridge.FacebookBridge;
import com.misaza.global.bridge.HmsBridge;
import com.misaza.global.bridge.LineBridge;
import com.misaza.global.bridge.OneStoreBridge;
import com.misaza.global.bridge.TwitterBridge;
import com.misaza.global.bridge.VivoBridge;

public enum ThirdChannel {
    /**
     * 游客登录
     */
    TOURIST(0, "tourist", true, ThirdTourist.class, ""),
    /**
     * FB
     */
    FB(1, "facebook", true, FacebookBridge.loadThirdFbClass(), ""),
    /**
     * Google
     */
    GOOGLE(2, "google", true, ThirdGoogle.class, ""),
    /**
     * Twitter
     */
    TWITTER(5, "twitter", true, TwitterBridge.loadThirdTwitterClass(), ""),
    /**
     * 华为
     */
    HMS(6, "hms", true, HmsBridge.loadThirdHmsClass(), ""),
    /**
     * VIVO
     */
    VIVO(7, "vivo", true, VivoBridge.loadThirdVivoClass(), ""),
    /**
     * LINE
     */
    LINE(8, "line", true, LineBridge.loadThirdLineClass(), ""),
    /**
     * OneStore
     */
    ONE_STORE(9, "onestore", true, OneStoreBridge.loadThirdOneStoreClass(), "");

    public static final int ACCOUNT_PSD_LOGIN = 9;
    public static final int SUID_PSD_LOGIN = 6;

    /**
     * Class name that must be loadable for the channel to count as available; an empty value means
     * no check is made.
     */
    private final String checkClass;

    private final int valueInt;
    private final boolean isSupport;
    /**
     * Implementation class; for bridged channels it is whatever the bridge loader returned when
     * the enum was initialised.
     */
    private final Class<? extends BaseThird> thirdClass;
    private final String tag;

    ThirdChannel(int valueInt, String tag, boolean isSupport, Class<? extends BaseThird> third, String checkClass) {

        this.valueInt = valueInt;
        this.isSupport = isSupport;
        this.checkClass = checkClass;
        this.thirdClass = third;
        this.tag = tag;
    }


    /**
     * Linear search over values() that returns the first constant with this code, or null; codes
     * are not contiguous, so create(2) gives GOOGLE while create(3) gives null.
     */
    public static ThirdChannel create(int value) {

        for (ThirdChannel thirdChannel : values()) {

            if (thirdChannel.valueInt == value) {

                return thirdChannel;
            }
        }

        return null;
    }

    /**
     * Matches by class identity and returns null if no constant holds exactly this class.
     */
    public static ThirdChannel create(Class<? extends BaseThird> thirdClass) {

        for (ThirdChannel thirdChannel : values()) {

            if (thirdChannel.thirdClass == thirdClass) {

                return thirdChannel;
            }
        }

        return null;
    }

    /**
     * Case-sensitive tag match; a null or unknown tag returns null, since equals with a null
     * argument is false.
     */
    public static ThirdChannel create(String tag) {
        for (ThirdChannel thirdChannel : values()) {
            if (thirdChannel.tag.equals(tag)) {
                return thirdChannel;
            }
        }
        return null;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 获取第三方登录Class
     */
    public Class<? extends BaseThird> getThirdClass() {
        // 不在支持列表中，删除此第三方登录方式.
        if (!isSupport) return null;
        if (checkClass != null && checkClass.length() > 0) {
            //从支持列表中筛出不支持的第三方登录方式
            try {
                // Any failure to load checkClass, such as ClassNotFoundException, makes the
                // channel unavailable by returning null.
                Class.forName(checkClass);
            } catch (Exception e) {
                return null;
            }
        }
        return thirdClass;
    }

    public int getValueInt() {
        return valueInt;
    }

    /**
     * Derived from getThirdClass rather than from the isSupport field, so it is also false when
     * the class check fails or thirdClass is null.
     */
    public boolean isSupport() {
        return getThirdClass() != null;
    }
}
