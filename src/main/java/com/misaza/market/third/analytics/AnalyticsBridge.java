/*
 * Declares an analytics sink: two event overloads, one also carrying a value to sum, plus purchase
 * logging.
 */
package com.misaza.market.third.analytics;

import android.os.Bundle;

public interface AnalyticsBridge {
	 void sendEvent(String eventName, Bundle bundle);

	 void sendEvent(String eventName, Double valueToSum, Bundle bundle);

	 void logPurchase(String orderId, double amount, String currency);
}
