/*
 * AppsFlyer channel. init starts AppsFlyer tracking with the dev key from the third-party config.
 * Purchases and named events go through AppsFlyerLib.trackEvent with this channel's context.
 * Purchases use the standard purchase event type with order id, revenue and currency; other events
 * pass their bundle entries as a parameter map.
 */
package com.misaza.market.third;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.misaza.market.MkSDKConfig;
import com.misaza.market.state.SdkState;
import com.misaza.market.utils.MkLogger;
import com.misaza.market.utils.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThirdAppsflyer extends BaseChannel {

    public ThirdAppsflyer(Context context) {
        super(context);
    }

    @Override
    void init(Map<String, Object> config) {
        // An empty or missing key returns before any AppsFlyer setting is applied, so this channel
        // never starts tracking.
        String devKey = (String) config.get(ThirdExtraKey.AF_DEV_KEY);
        if (Strings.isEmpty(devKey)) {
            MkLogger.warn("no config appsflyer devkey");
            return;
        }

        final AppsFlyerLib af = AppsFlyerLib.getInstance();
        Application app = SdkState.getInstance().getApplication();
        // IMEI and Android ID collection and a zero minimum gap between sessions are set before
        // init and startTracking run.
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(0);
        af.init(devKey, null, app);
        af.startTracking(app, devKey);
        MkLogger.info("appsflyer startTracking");

        // Debug logging is switched on only after tracking has started, and only when LOG is on.
        if (MkSDKConfig.LOG) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
    }

    public ChannelType getChannel() {
        return ChannelType.APPSFLYER;
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        MkLogger.info("appsflyer logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);
        Map<String, Object> params = new HashMap<>();
        // The order id goes under CONTENT_ID and the amount, boxed as a Double, under REVENUE; for
        // example, order A1 for 4.99 USD gives CONTENT_ID=A1, REVENUE=4.99, CURRENCY=USD.
        params.put(AFInAppEventParameterName.CONTENT_ID, orderId);
        params.put(AFInAppEventParameterName.REVENUE, amount);
        params.put(AFInAppEventParameterName.CURRENCY, currency);
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, params);
    }

    @Override
    public void sendEvent(String eventName, Bundle event) {
        MkLogger.info("send appsflyer event: eventname=" + eventName + ", event=" + (event == null ? "null" : event.toString()));
        Map<String, Object> parametersMap = new HashMap<>();
        // Copies every bundle entry into a map under the same key; a null bundle sends the event
        // with an empty map.
        if (event != null) {
            Iterator<String> keys = event.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                parametersMap.put(key, event.get(key));
            }
        }

        AppsFlyerLib.getInstance().trackEvent(context, eventName, parametersMap);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle parameters) {

    }

}
