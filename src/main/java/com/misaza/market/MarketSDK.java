/*
 * Static entry point of the marketing SDK. init copies the caller's MkConfig and publishes it,
 * with the context and application, through SdkState. It then builds one analytics bridge per
 * available ChannelType through ChannelManager and hooks activity resume and pause into Adjust.
 * Each send method picks one ChannelType and hands the event to ChannelManager, which drops it
 * while SdkState has no context, so nothing is sent before init. trackRevenue reports one purchase
 * to several channels in turn, and the stored config is shared state that channel code reads back
 * through getConfig and SdkState.
 */
package com.misaza.market;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.misaza.market.state.SdkState;
import com.misaza.market.third.ChannelManager;
import com.misaza.market.third.ChannelType;
import com.misaza.market.third.ThirdExtraKey;
import com.misaza.market.utils.FbTrackConfig;
import com.misaza.market.utils.MkLogger;
import com.misaza.market.utils.Preconditions;

public class MarketSDK {

    /**
     * Starts as a default MkConfig so checkConfig and getConfig have an object before init runs;
     * init replaces it with a clone of the caller's config.
     */
    private static MkConfig config = new MkConfig();

    public static void init(Application application, MkConfig config) {
        Preconditions.requireNonNull(application, "application");
        Preconditions.requireNonNull(config, "config");

        Context context = application.getApplicationContext();
        // Set before the channels start, because the Adjust, AppsFlyer and Facebook channel inits
        // read MkSDKConfig.LOG to choose their log levels.
        MkSDKConfig.LOG = config.isLog();
        MkLogger.init(context);
        // Only warns when the AppsFlyer or Facebook key is missing; init carries on either way.
        checkConfig(config);

        // The config and SdkState must be filled before ChannelManager.init, because the channel
        // inits read MarketSDK.getConfig (Adjust environment) and SdkState.getApplication (Adjust,
        // AppsFlyer, Facebook).
        MarketSDK.config = (MkConfig) config.clone();
        SdkState.getInstance().setConfig(MarketSDK.config);
        SdkState.getInstance().setContext(context);
        SdkState.getInstance().setApplication(application);

        // Clears and rebuilds the channel map, so calling init again recreates every bridge.
        ChannelManager.init(context, MarketSDK.config);

        LifecycleInit(application);
    }

    /**
     * UNIFIED resolves to ThirdUnified, which repeats the event on every other bridge that
     * ChannelManager holds.
     */
    public static void sendUnifiedEvent(String eventName, Bundle event) {
        checkConfig(config);
        ChannelManager.sendEvent(ChannelType.UNIFIED, eventName, event);
    }

    public static void sendFacebookEvent(String eventName) {
        sendFacebookEvent(eventName, null, null);
    }

    public static void sendFacebookEvent(String eventName, double valueToSum) {
        sendFacebookEvent(eventName, valueToSum, null);
    }

    public static void sendFacebookEvent(String eventName, Bundle params) {
        sendFacebookEvent(eventName, null, params);
    }

    /**
     * The three shorter overloads land here with null for the missing value or bundle; a null
     * valueToSum makes the Facebook channel log the event without a value.
     */
    public static void sendFacebookEvent(String eventName, Double valueToSum, Bundle param) {
        checkConfig(config);
        ChannelManager.sendEvent(ChannelType.FACEBOOK, eventName, valueToSum, param);
    }

    public static void sendFirebaseEvent(String eventName, Bundle params) {
        checkConfig(config);
        ChannelManager.sendEvent(ChannelType.FIREBASE, eventName, params);
    }

    public static void sendAppsflyerEvent(String eventName, Bundle eventValue) {
        checkConfig(config);
        ChannelManager.sendEvent(ChannelType.APPSFLYER, eventName, eventValue);
    }

    public static void sendAdjustEvent(String eventName, Bundle event) {
        checkConfig(config);
        ChannelManager.sendEvent(ChannelType.ADJUST, eventName, event);
    }

    /**
     * All channels are called in a fixed order inside one try. An exception from one channel, for
     * example Currency.getInstance rejecting a code in the Facebook channel, skips the channels
     * after it but never reaches the caller.
     */
    public static void trackRevenue(String orderId, double amount, String currency) {
        try {
            ChannelManager.logPurchase(ChannelType.APPSFLYER, orderId, amount, currency);
            ChannelManager.logPurchase(ChannelType.ADJUST, orderId, amount, currency);
            // Facebook receives the purchase only when FbTrackConfig.isFbTrackPurchaseEvent
            // returns true.
            if (FbTrackConfig.isFbTrackPurchaseEvent()) {
                ChannelManager.logPurchase(ChannelType.FACEBOOK, orderId, amount, currency);
            }
            ChannelManager.logPurchase(ChannelType.FIREBASE, orderId, amount, currency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards every activity's resume and pause to Adjust.onResume and Adjust.onPause; the other
     * callbacks are empty, and each call registers one more callback object.
     */
    public static void LifecycleInit(Application application) {
        try {
            // registerActivityLifecycleCallbacks exists only from API 14 (ICE_CREAM_SANDWICH), so
            // older devices skip the hookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                application.registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                            }

                            @Override
                            public void onActivityStarted(Activity activity) {

                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                Adjust.onResume();
                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                                Adjust.onPause();
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {

                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the config it is given rather than the static field, so init can check the caller's
     * object before cloning it; a missing key produces a warning and nothing else.
     */
    private static void checkConfig(MkConfig config) {
        if (null == config.getThirdExtra(ThirdExtraKey.AF_DEV_KEY)) {
            MkLogger.warn("no config [AF_DEV_KEY] param");
        }

        if (null == config.getThirdExtra(ThirdExtraKey.FB_APP_ID)) {
            MkLogger.warn("no config [FB_APP_ID] param");
        }

    }

    /**
     * Returns the shared instance itself, the same object SdkState holds, so channel code that
     * reads the config later sees changes made through it.
     */
    public static MkConfig getConfig() {
        return config;
    }


    /**
     * 当前 SDK 版本元信息
     **/
    public static String getVersionDate() {
        return MkSDKConfig.VERSION_DATE;
    }

    public static String getVersionName() {
        return MkSDKConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return MkSDKConfig.VERSION_CODE;
    }

    /**
     * Formed as "v" + VERSION_NAME + "-" + VERSION_DATE.
     */
    public static String getVersionDesc() {
        return MkSDKConfig.VERSION_CONFIG_DESC;
    }

}
