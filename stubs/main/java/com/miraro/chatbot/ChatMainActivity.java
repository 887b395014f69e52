/*
 * Stands in for the customer-service chat SDK's chat screen (com.miraro.chatbot.ChatMainActivity): takes a
 * network check result to send; there is no chat server here, so it is logged.
 */
package com.miraro.chatbot;

import android.app.Activity;
import android.util.Log;

public class ChatMainActivity extends Activity {
    public void doSendConversationNetworkPingMsg(String type, String content, String time, int showType) {
        Log.d("ChatMainActivity", "network check " + showType + " at " + time + ": " + content);
    }
}
