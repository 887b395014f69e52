/*
 * Stands in for the customer-service chat SDK's screen holder (com.miraro.chatbot.view.ChatServiceActivity):
 * the chat screens are not in this app, so none is ever alive.
 */
package com.miraro.chatbot.view;

import android.app.Activity;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.op.ChatMainFragment;

public class ChatServiceActivity extends Activity {
    public static ChatMainActivity getChatActivity() {
        return null;
    }

    public static ChatMainFragment getChatFragment() {
        return null;
    }
}
