package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;

/** Stand-in for Facebook app events (com.facebook.appevents.AppEventsLogger): events and purchases are logged with their names and values. */
public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName() + " appId=" + FacebookSdk.getApplicationId());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log("logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log("logEvent " + eventName + " valueToSum=" + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        logPurchase(purchaseAmount, currency, null);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        log("logPurchase " + purchaseAmount.doubleValue() + " " + currency.getCurrencyCode() + " " + parameters);
    }

    private void log(String message) {
        Log.d(TAG, message + " app=" + packageName + " appId=" + FacebookSdk.getApplicationId());
    }
}
