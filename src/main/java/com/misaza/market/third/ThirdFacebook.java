/*
 * Facebook channel. init initializes the Facebook SDK from the app id if it is not running yet,
 * then activates app events and creates an AppEventsLogger. Purchases and events go through that
 * logger, which is created on demand if init left it null and the SDK has initialized since. While
 * the SDK is not initialized, both paths log a message and send nothing.
 */
package com.misaza.market.third;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.misaza.market.MkSDKConfig;
import com.misaza.market.state.SdkState;
import com.misaza.market.utils.MkLogger;
import com.misaza.market.utils.Strings;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class ThirdFacebook extends BaseChannel {

    /**
     * Null until the SDK is initialized; set in init or on first use.
     */
    private AppEventsLogger logger;

    public ThirdFacebook(Context context) {
        super(context);
    }

    @Override
    void init(Map<String, Object> config) {

        String appId = (String) config.get(ThirdExtraKey.FB_APP_ID);
        if (Strings.isEmpty(appId)) {
            MkLogger.warn("no config facebook appid");
        } else {
            // An SDK that is already initialized keeps its own app id; the configured id is
            // applied only on first initialization.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.setApplicationId(appId);
                FacebookSdk.sdkInitialize(getContext());
            }
        }

        // Checked again outside the else, so an SDK initialized elsewhere still gets app
        // activation and a logger even without a configured app id.
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.activateApp(SdkState.getInstance().getApplication());
            this.logger = AppEventsLogger.newLogger(context);

            if (MkSDKConfig.LOG) {
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
        }


    }

    public ChannelType getChannel() {
        return ChannelType.FACEBOOK;
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {

        String errMsg = null;
        // Zero or negative amounts and empty currency codes are rejected before any SDK call.
        if (amount <= 0) {
            errMsg = "amount cannot be null";
        } else if (TextUtils.isEmpty(currency)) {
            errMsg = "currency cannot be null";
        }

        if (errMsg != null) {
            MkLogger.info(errMsg);
            return;
        }

        MkLogger.info("logPurchase orderId:" + orderId + ",amount:" + amount + ",currency:" + currency);

        Bundle params = null;

        // The order id travels as an "orderId" bundle entry only when it is non-empty; otherwise
        // the overload without parameters is used.
        if (!TextUtils.isEmpty(orderId)) {
            params = new Bundle();
            params.putString("orderId", orderId);
        }

        if (FacebookSdk.isInitialized()) {

            if (this.logger == null) {
                this.logger = AppEventsLogger.newLogger(context);
            }

            if (params != null) {
                // new BigDecimal(double) keeps the exact binary value, so 0.1 is sent as
                // 0.1000000000000000055511151231257827021181583404541015625. Currency.getInstance
                // throws IllegalArgumentException for a code that is not an ISO 4217 currency.
                this.logger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency), params);
            } else {
                this.logger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency));
            }

        } else {
            MkLogger.info("facebook sdk not initialized");
        }
    }

    @Override
    public void sendEvent(String eventName, Bundle event) {
        // Delegates with a null value, so the other overload calls logEvent without valueToSum.
        this.sendEvent(eventName, null, event);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle parameters) {

        MkLogger.info("send facebook event: eventname=" + eventName + ", valueToSum=" + valueToSum
                + ", event=" + (parameters == null ? "null" : parameters.toString()));

        if (!FacebookSdk.isInitialized()) {
            MkLogger.warn("facebook sdk not initialized");
            return;
        }

        if (this.logger == null) {
            this.logger = AppEventsLogger.newLogger(context);
        }

        // A null valueToSum selects logEvent without a value; otherwise the value is unboxed and
        // sent with the event.
        if (valueToSum == null) {
            this.logger.logEvent(eventName, parameters);
        } else {
            this.logger.logEvent(eventName, valueToSum, parameters);
        }

    }


}
