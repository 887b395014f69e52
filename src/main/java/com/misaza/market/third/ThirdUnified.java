/*
 * Fan-out channel for ChannelType.UNIFIED. It has no SDK of its own, and each call is repeated on
 * every bridge that ChannelManager holds. ChannelManager.init also stores this channel in that
 * map, so each loop skips ThirdUnified instances, which would otherwise call themselves without
 * end. Null entries left by failed channel creation are skipped as well.
 */
package com.misaza.market.third;

import android.content.Context;
import android.os.Bundle;

import com.misaza.market.third.analytics.AnalyticsBridge;

import java.util.Collection;
import java.util.Map;

public class ThirdUnified extends BaseChannel {

    public ThirdUnified(Context context) {
        super(context);
    }

    @Override
    void init(Map<String, Object> config) {

    }

    public ChannelType getChannel() {
        return ChannelType.UNIFIED;
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        // The order follows the HashMap's values view and is not fixed; a null or empty collection
        // means nothing is sent.
        Collection<AnalyticsBridge> channels = ChannelManager.getChannels();
        if (channels == null || channels.size() <= 0) {
            return;
        }

        for (AnalyticsBridge channel : channels) {
            if (channel == null || (channel instanceof ThirdUnified)) {
                continue;
            }
            // Calls the bridge directly rather than going through ChannelManager, so the map is
            // not changed while its values view is being iterated.
            channel.logPurchase(orderId, amount, currency);
        }
    }

    @Override
    public void sendEvent(String eventName, Bundle event) {
        Collection<AnalyticsBridge> channels = ChannelManager.getChannels();
        if (channels == null || channels.size() <= 0) {
            return;
        }

        for (AnalyticsBridge channel : channels) {
            if (channel == null || (channel instanceof ThirdUnified)) {
                continue;
            }
            // Each bridge receives the same event name and the same Bundle object.
            channel.sendEvent(eventName, event);
        }
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle parameters) {
        Collection<AnalyticsBridge> channels = ChannelManager.getChannels();
        if (channels == null || channels.size() <= 0) {
            return;
        }

        for (AnalyticsBridge channel : channels) {
            if (channel == null || (channel instanceof ThirdUnified)) {
                continue;
            }
            // Each bridge receives the same valueToSum and bundle.
            channel.sendEvent(eventName, valueToSum, parameters);
        }
    }

}
