/*
 * Stands in for the customer-service chat SDK's controller (com.miraro.chatbot.controller.ElvaServiceController):
 * the chat host that network checks ping, and the host app's ping callback (none registers one here).
 */
package com.miraro.chatbot.controller;

import com.miraro.chatbot.sdk.ELvaChatServiceSdk;

public class ElvaServiceController {
    private static final ElvaServiceController instance = new ElvaServiceController();
    private String networkPingIP;

    public static ElvaServiceController getInstance() {
        return instance;
    }

    /** The chat host, as "host", "host:port" or a URL; null until the chat server's setting is known. */
    public String getNetworkPingIP() {
        return networkPingIP;
    }

    public void setNetworkPingIP(String networkPingIP) {
        this.networkPingIP = networkPingIP;
    }

    public ELvaChatServiceSdk.OnNetworkPingCallback getOnNetworkPingCallback() {
        return null;
    }
}
