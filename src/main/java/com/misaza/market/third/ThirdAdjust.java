/*
 * Adjust channel. init starts the Adjust SDK with the app token from the third-party config,
 * choosing sandbox or production from the SDK config. Purchases become a revenue event under a
 * charge token taken from the config extras. Named events use the event name as the Adjust event
 * token, with the bundle entries as callback parameters. Activity resume and pause reach Adjust
 * through MarketSDK.LifecycleInit, not through this class.
 */
package com.misaza.market.third;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.misaza.market.MarketSDK;
import com.misaza.market.MkConfig;
import com.misaza.market.MkSDKConfig;
import com.misaza.market.state.SdkState;
import com.misaza.market.utils.MkLogger;
import com.misaza.market.utils.Strings;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ThirdAdjust extends BaseChannel {

    public ThirdAdjust(Context context) {
        super(context);
    }

    @Override
    void init(Map<String, Object> config) {

        Object token = null;
        if (config != null) {
            token = config.get(ThirdExtraKey.ADJ_APP_TOKEN);
        }

        // A missing or non-String token leaves appToken null, so init warns and returns without
        // calling Adjust.onCreate.
        String appToken = token != null && token instanceof String ? (String) token : null;
        if (Strings.isEmpty(appToken)) {
            MkLogger.warn("Not config adjust app token");
            return;
        }

        MkConfig thisConfig = MarketSDK.getConfig();
        // Sandbox is used when the config is null or in debug mode; production is used only for a
        // non-null, non-debug config.
        String environment = (thisConfig == null || thisConfig.isDebug()) ? AdjustConfig.ENVIRONMENT_SANDBOX :
                AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig adjustConfig = new AdjustConfig(getContext(), appToken, environment);
        // With LOG on, Adjust logs verbosely; with it off, Adjust logging is suppressed.
        adjustConfig.setLogLevel(MkSDKConfig.LOG ? LogLevel.VERBOSE : LogLevel.SUPRESS);
        Application app = SdkState.getInstance().getApplication();
        // Falls back to an empty process name when SdkState has no application yet.
        adjustConfig.setProcessName(app != null ? app.getPackageName() : "");
        adjustConfig.setSendInBackground(true);
        Adjust.onCreate(adjustConfig);

    }

    public ChannelType getChannel() {
        return ChannelType.ADJUST;
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {

        MkLogger.info("adjust logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);

        // String.valueOf turns a missing extra into the text "null", which then becomes the event
        // token.
        String chargeEventToken = String.valueOf(SdkState.getInstance().getConfig().getThirdExtra(ThirdExtraKey.ADJ_CHARGE_EVENT_TOKEN));

        AdjustEvent adjustEvent = new AdjustEvent(chargeEventToken);
        // Revenue carries the amount and currency as given; no range check happens here.
        adjustEvent.setRevenue(amount, currency);

        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void sendEvent(String eventName, Bundle event) {
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        // A null or empty bundle leaves keys null, and the event is sent with no callback
        // parameters.
        Set<String> keys = (event != null && event.size() > 0) ? event.keySet() : null;

        if (keys != null && keys.size() > 0) {
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object oneValue = event.get(key);
                // Each value is sent as its toString text and null as an empty string; for
                // example, an int 3 under "level" becomes level=3.
                adjustEvent.addCallbackParameter(key, oneValue != null ? oneValue.toString() : "");
            }
        }

        MkLogger.info("send adjust event: eventname=" + eventName + ", event=" + (event == null ? "null" : event.toString()));

        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle parameters) {

    }

}
