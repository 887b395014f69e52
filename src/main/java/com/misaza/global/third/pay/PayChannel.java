/*
 * Enumerates payment channels, each with a numeric code, a display name, an enabled flag and an
 * optional parent. Every MyCard billing sub-channel points to MY_CARD, so callers can treat them
 * as one family. fromCode maps a server-supplied code back to its constant.
 */
package com.misaza.global.third.pay;

/**
 * 支付接口
 */
public enum PayChannel {
    GOOGLE_PLAY(2, "Google Pay"),
    MY_CARD(-2, "MyCard"),
    HMS(11, "HMS Pay"),
    VIVO(12, "VIVO Pay"),
    ONE_STORE(13, "OneStore Pay"),

    //MyCard的子渠道
    MYCARDBILLING_ZH839(MY_CARD, 3, "中華支付行動電話帳單"),
    MYCARDBILLING_SNDH(MY_CARD, 4, "中華支付市內電話帳單"),
    MYCARDBILLING_TGD(MY_CARD, 5, "台灣大哥大電信"),
    MYCARDBILLING_YT(MY_CARD, 6, "亞太電信"),
    MYCARDBILLING_WB(MY_CARD, 7, "台灣之星"),
    MYCARDBILLING_YC(MY_CARD, 8, "遠傳電信"),
    MYCARDPOINT(MY_CARD, 9, "MyCard會員扣點"),
    MYCARDINGAME(MY_CARD, 10, "MyCard點卡儲值"),


    /**
     * __MAX__ is the disabled sentinel with code -1 and no name; fromCode returns it for unknown
     * codes instead of null.
     */
    __MAX__(false,-1, null);

    private final PayChannel parentChannel;
    private boolean enabled;
    private final int code;
    private final String name;

    private PayChannel(int code, String name) {
    	this(true, code, name);
    }

    private PayChannel(PayChannel parent, int code, String name) {
    	this(parent, true, code, name);
    }

    /**
     * @param parentChannel 父渠道
     * @param enabled 该支付渠道是否可用 , false 为不可用
     * @param code 渠道ID
     * @param name 渠道名称，描述
     */
    PayChannel(PayChannel parentChannel, boolean enabled, int code, String name) {
    	this.parentChannel = parentChannel;
    	this.enabled = enabled;
        this.code = code;
        this.name = name;
    }

    /**
     * @param enabled 该支付渠道是否可用 , false 为不可用
     * @param code 渠道ID
     * @param name 渠道名称，描述
     */
    PayChannel(boolean enabled, int code, String name) {
    	this(null, enabled, code, name);
    }

    public String getName() {
        return name;
    }

    public PayChannel getParentChannel() {
        return parentChannel;
    }

    public int getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static final PayChannel fromCode(int code) {
        for (PayChannel t : PayChannel.values()) {
            // Disabled constants are skipped, so __MAX__ is only ever reached through the fallback
            // below. For example, code 9 gives MYCARDPOINT, while code 99 falls through to
            // __MAX__.
            if (t.isEnabled() && t.getCode() == code) {
                return t;
            }
        }
        return __MAX__;
    }
}
