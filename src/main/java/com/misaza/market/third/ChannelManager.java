/*
 * Keeps one AnalyticsBridge per ChannelType in a static map and routes every send and purchase
 * call to the bridge for the requested type. init fills the map with all available types, and a
 * type missing from the map is created on first use and then stored. Calls made while SdkState has
 * no context return without doing anything. ThirdUnified reads the same map through getChannels to
 * fan calls out to the other bridges.
 */
package com.misaza.market.third;

import android.content.Context;
import android.os.Bundle;

import com.misaza.market.MkConfig;
import com.misaza.market.state.SdkState;
import com.misaza.market.third.analytics.AnalyticsBridge;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ChannelManager {

    //保存所有渠道
    private static final Map<ChannelType, AnalyticsBridge> channels = new HashMap<>();

    //保持当前使用的渠道
    private static AnalyticsBridge current = null;

    /**
     * Returns a live view of the map's values, so bridges added later by lazy creation show up in
     * it.
     */
    protected static Collection<AnalyticsBridge> getChannels() {
        return channels != null ? channels.values() : null;
    }

    /**
     * 初始化所有的渠道
     */
    public static void init(Context context, MkConfig config) {
        // Clearing first makes a repeated init drop the bridges from the previous run.
        channels.clear();

        //1、获得所有枚举值（就是你所有渠道）
        ChannelType[] allChannels = ChannelType.values();
        for (int i = 0; i < allChannels.length; i++) {
            ChannelType type = allChannels[i];
            //2、当前类型存在打开（每个枚举值都有一个变量默认 true）
            if (type.isAvailable()) {
                //3、根据枚举类型创建一个 AnalyticsBridge 并且值保存到一个 map 里面
                AnalyticsBridge bridge = ChannelFactory.create(context, type, config.getThirdConfig());
                // The stored value is null when ChannelFactory fails, and that null entry is kept.
                channels.put(type, bridge);
            }
        }

    }

    /**
     * An existing key is used even when its value is null, so a channel whose creation failed at
     * init (for example FACEBOOK stored as null) is skipped rather than retried.
     */
    public static void logPurchase(ChannelType type, String orderId, double amount, String currency) {
        // Only MarketSDK.init sets SdkState's context, so purchases logged before init are
        // dropped.
        if (SdkState.getInstance().getContext() == null) {
            return;
        }

        if (channels.containsKey(type)) {
            // current is overwritten on every call and holds the last bridge used.
            current = channels.get(type);
            if (current != null) {
                current.logPurchase(orderId, amount, currency);
            }
        } else {
            // Lazy path for a type absent from the map; the result, null or not, is stored, so
            // creation is tried only once.
            current = ChannelFactory.create(SdkState.getInstance().getContext(), type, SdkState.getInstance().getConfig().getThirdConfig());
            if (current != null) {
                current.logPurchase(orderId, amount, currency);
            }
            channels.put(type, current);
        }
    }

    /**
     * Same context guard, lookup, lazy creation and null handling as logPurchase, for events with
     * a bundle.
     */
    public static void sendEvent(ChannelType type, String eventName, Bundle event) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }

        if (channels.containsKey(type)) {
            current = channels.get(type);
            if (current != null) {
                current.sendEvent(eventName, event);
            }
        } else {
            current = ChannelFactory.create(SdkState.getInstance().getContext(), type, SdkState.getInstance().getConfig().getThirdConfig());
            if (current != null) {
                current.sendEvent(eventName, event);
            }
            channels.put(type, current);
        }
    }

    /**
     * Same routing again, passing valueToSum and the bundle through to the bridge unchanged.
     */
    public static void sendEvent(ChannelType type, String eventName, Double valueToSum, Bundle parameters) {
        if (SdkState.getInstance().getContext() == null) {
            return;
        }

        if (channels.containsKey(type)) {
            current = channels.get(type);
            if (current != null) {
                current.sendEvent(eventName, valueToSum, parameters);
            }
        } else {
            current = ChannelFactory.create(SdkState.getInstance().getContext(), type, SdkState.getInstance().getConfig().getThirdConfig());
            if (current != null) {
                current.sendEvent(eventName, valueToSum, parameters);
            }
            channels.put(type, current);
        }
    }

}
