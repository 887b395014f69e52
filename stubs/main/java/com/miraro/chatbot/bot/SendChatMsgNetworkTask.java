/*
 * Stands in for the customer-service chat SDK's message sender (com.miraro.chatbot.bot.SendChatMsgNetworkTask):
 * there is no chat server here, so it only logs that nothing was sent.
 */
package com.miraro.chatbot.bot;

import android.util.Log;

public class SendChatMsgNetworkTask implements Runnable {
    @Override
    public void run() {
        Log.d("SendChatMsgNetworkTask", "no chat server: message not sent");
    }
}
