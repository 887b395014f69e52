/*
 * Stands in for the customer-service chat SDK's network check logger (com.miraro.chatbot.netping.NetworkPingLogger):
 * logs each line of a ping or traceroute.
 */
package com.miraro.chatbot.netping;

import android.util.Log;

public class NetworkPingLogger {
    public void log(String line) {
        Log.d("NetworkPing", line);
    }
}
