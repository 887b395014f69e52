/*
 * Stores, in a private preference file, the time the user accepted the protocols, and treats any
 * stored value as acceptance.
 */
package com.misaza.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储工具类
 */
public class PrefUtils {
    /**
     * 保存接受协议的时间
     */
    public static void saveProtocolTime(Context context, String protocolTime) {
        SharedPreferences sp = context.getSharedPreferences("protocols", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("protocolsTime", protocolTime);
        // commit writes to disk on the calling thread before returning; its success flag is
        // discarded.
        edit.commit();
    }

    /**
     * 是否接受过协议
     */
    public static boolean hasAcceptedProtocols(Context context) {
        SharedPreferences sp = context.getSharedPreferences("protocols", Context.MODE_PRIVATE);
        // Any stored string counts, whatever its content; only a missing key reads as not
        // accepted.
        return sp.getString("protocolsTime", null) != null;
    }
}
