/*
 * Stands in for the customer-service chat SDK's entry class (com.miraro.chatbot.sdk.ELvaChatServiceSdk):
 * only what UnityPlayerActivity and ABLogoutCommentTypeUtil use.
 */
package com.miraro.chatbot.sdk;

import android.app.Activity;

public class ELvaChatServiceSdk {
    private static Activity hostActivity;

    /** Told by the host app which activity the chat screens return to. */
    public static void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    /** Told a network check's log; answers whether to offer sending it to customer service. */
    public interface OnNetworkPingCallback {
        boolean onNetworkPingResult(String log);
    }
}
