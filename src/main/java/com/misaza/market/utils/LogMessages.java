package com.misaza.market.utils;

public class LogMessages {

    /**
     * MkLogger logs each record as "TAG message"; the log file is the tag's own, so the leading tag
     * is dropped there.
     */
    public static String transform(String msg, String tag) {
        String prefix = tag + " ";
        // Only an exact "TAG " prefix is dropped: "RecordSDK x" with tag RecordSDK gives "x", and
        // other messages pass unchanged.
        if (msg.startsWith(prefix)) {
            return msg.substring(prefix.length());
        }
        return msg;
    }
}
