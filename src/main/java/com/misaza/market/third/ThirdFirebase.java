/*
 * Firebase channel: init fetches the FirebaseAnalytics instance for the context, and sendEvent
 * logs the event name and its bundle through that instance.
 */
package com.misaza.market.third;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.misaza.market.utils.MkLogger;

import java.util.Map;

public class ThirdFirebase extends BaseChannel {

    private FirebaseAnalytics analytics;

    public ThirdFirebase(Context context) {
        super(context);
    }

    @Override
    void init(Map<String, Object> config) {
        this.analytics = FirebaseAnalytics.getInstance(getContext());
    }

    public ChannelType getChannel() {
        return ChannelType.FIREBASE;
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {

    }

    @Override
    public void sendEvent(String eventName, Bundle event) {

        MkLogger.info("send firebase event: eventname=" + eventName + ", event=" + (event == null ? "null" : event.toString()));

        // Fetches the instance here if init did not set it.
        if (this.analytics == null) {
            this.analytics = FirebaseAnalytics.getInstance(getContext());
        }

        this.analytics.logEvent(eventName, event);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle parameters) {

    }

}
