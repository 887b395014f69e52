/*
 * Stands in for the customer-service chat SDK's chat fragment (com.miraro.chatbot.op.ChatMainFragment): takes
 * a network check result to send; there is no chat server here, so it is logged.
 */
package com.miraro.chatbot.op;

import android.app.Fragment;
import android.util.Log;

public class ChatMainFragment extends Fragment {
    public void doSendConversationNetworkPingMsg(String type, String content, String time, int showType) {
        Log.d("ChatMainFragment", "network check " + showType + " at " + time + ": " + content);
    }
}
