/*
 * Reports a completed purchase to a class looked up by name at runtime, so a report is made only
 * when that class is present. A lazily created singleton gives access. reportPurchase builds a
 * receipt id and invokes the class's purchaseSuccess method by reflection, logging a short reason
 * code when that fails.
 */
package com.misaza.global.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PaymentTracker {
    private static volatile PaymentTracker instance;

    private PaymentTracker() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static PaymentTracker getInstance() {
        if (instance == null) {
            synchronized (PaymentTracker.class) {
                if (instance == null) {
                    instance = new PaymentTracker();
                }
            }
        }
        return instance;
    }

    public Class<?> loadGlobalUtilsClass() {
        try {
            return Class.forName("com.misaza.market.utils.GlobalUtils");
        } catch (ClassNotFoundException e) {
            Log.d("hgsdk.MarketUtils", "getGlobalUtils...ex");
            // When the class is missing, reportPurchase receives null and returns without calling
            // anything.
            return null;
        }
    }

    /**
     * 支付上报
     * 在方法内部处理了调用失败异常，上层不需要再进行捕获处理
     */
    public void reportPurchase(String orderId, double price, String currency) {
        String reason = "purchaseSuccess...ex 03";
        try {
            Log.d("hgsdk.MarketUtils", "purchaseSuccess");
            // The receipt id is the order id, an underscore and the current time in milliseconds,
            // e.g. order "42" yields "42_" followed by that number.
            String receiptId = orderId + "_" + System.currentTimeMillis();

            if (loadGlobalUtilsClass() != null) {
                Method method = loadGlobalUtilsClass().getDeclaredMethod("purchaseSuccess", String.class, double.class, String.class);
                // The Class object is passed as receiver, which Method.invoke ignores for a static
                // method.
                method.invoke(loadGlobalUtilsClass(), receiptId, price, currency);
            }
            return;
        } catch (NoSuchMethodException e) {
            reason = "purchaseSuccess...ex 01";
        } catch (IllegalAccessException e) {
            reason = "purchaseSuccess...ex 02";
        } catch (InvocationTargetException e) {
        }
        // Reached only after a caught failure: 01 means no matching method, 02 denied access, and
        // the preset 03 an exception thrown inside purchaseSuccess.
        Log.d("hgsdk.MarketUtils", reason);
    }
}
