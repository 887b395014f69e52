/*
 * Stands in for the customer-service chat SDK's connection state (com.miraro.chatbot.core.mqtt.NetMQTT):
 * the network tags and check flags that ABLogoutCommentTypeUtil reads and sets.
 */
package com.miraro.chatbot.core.mqtt;

import java.util.ArrayList;
import java.util.List;

public class NetMQTT {
    public static boolean isAlreadySendChatTraceroute = false;
    public static boolean isAlreadySendChatPing = false;
    public static String networkPingChatTag;
    public static String networkCheckTypeMsg;
    private static List<String> networkTracerouteTagsList;
    private static List<String> networkPingTagsList;
    private static final List<String> initNetworkTagsList = new ArrayList<>();

    public static List<String> getNetworkTracerouteTagsList() {
        return networkTracerouteTagsList;
    }

    public static void setNetworkTracerouteTagsList(List<String> list) {
        networkTracerouteTagsList = list;
    }

    public static List<String> getNetworkPingTagsList() {
        return networkPingTagsList;
    }

    public static void setNetworkPingTagsList(List<String> list) {
        networkPingTagsList = list;
    }

    /** The tags of the chat's opening messages. */
    public static List<String> getInitNetworkTagsList() {
        return initNetworkTagsList;
    }
}
