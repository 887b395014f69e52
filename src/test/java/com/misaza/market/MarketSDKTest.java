/*
 * Checks that MarketSDK sends events and revenue on to every marketing channel, by reading the
 * last log line under each channel's tag. The last test goes through PaymentTracker, so a reported
 * purchase has to reach the same revenue path.
 */
package com.misaza.market;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.misaza.global.utils.PaymentTracker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The marketing SDK as EvolutionApplication starts it; each channel's stand-in logs what reaches it. */
@RunWith(RobolectricTestRunner.class)
public class MarketSDKTest {

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // Gives "" when nothing was logged, so a missing call fails the contains check with the
        // tag in the message instead of throwing.
        return items.isEmpty() ? "" : items.get(items.size() - 1).msg;
    }

    private static void assertLogged(String tag, String... parts) {
        String log = lastLog(tag);
        for (String part : parts) {
            assertTrue(tag + ": " + log, log.contains(part));
        }
    }

    @Test
    public void unifiedEventReachesEveryChannel() {
        Bundle event = new Bundle();
        event.putString("stage", "3-1");
        MarketSDK.sendUnifiedEvent("stage_clear", event);

        for (String tag : new String[]{"AppsFlyer", "Adjust", "FacebookAppEvents", "FirebaseAnalytics"}) {
            // Both the event name and the bundle value must appear in each channel's last line.
            assertLogged(tag, "stage_clear", "3-1");
        }
    }

    @Test
    public void revenueReachesAppsFlyerAdjustAndFacebook() {
        MarketSDK.trackRevenue("order-7", 2.5, "USD");

        assertLogged("AppsFlyer", "af_purchase", "af_content_id=order-7", "af_revenue=2.5", "af_currency=USD");
        // The Adjust event token is checked literally, as the code configures it.
        assertLogged("Adjust", "YOUR_ADJUST_CHARGE_EVENT_TOKEN", "revenue=2.5", "currency=USD");
        assertLogged("FacebookAppEvents", "logPurchase 2.5 USD", "orderId=order-7");
    }

    @Test
    public void paidOrderReportedToPaymentTrackerIsTracked() {
        PaymentTracker.getInstance().reportPurchase("order-8", 4.0, "EUR");

        // The content id must be the order id followed by an underscore and more, so the tracker
        // extends the order id before it reaches the channel.
        assertLogged("AppsFlyer", "af_content_id=order-8_", "af_revenue=4.0", "af_currency=EUR");
    }
}
