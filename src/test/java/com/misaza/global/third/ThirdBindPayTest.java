/*
 * Drives account binding and Google Play payment after a guest login, then queries the store's
 * goods. Every listener answer lands in results. answer() settles the host, takes the first Intent
 * and clears the list, so each call must be followed by answer() before the next. Extra answers
 * from one call are dropped. Every getIntExtra passes -9 as its default, so a missing status or
 * user type never matches an expected value. The pay test reads results directly because one
 * payment answers twice.
 */
package com.misaza.global.third;

import static com.misaza.global.OnResultListener.K_RESULT_BIND_STATE;
import static com.misaza.global.OnResultListener.K_RESULT_ORDER;
import static com.misaza.global.OnResultListener.K_RESULT_USER_TYPE;
import static com.misaza.global.OnResultListener.K_STATUS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.misaza.global.OrderInfo;
import com.misaza.global.SDKManager;
import com.misaza.global.bean.SkuDetailBean;
import com.misaza.global.listener.ISkuDetailsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unityhost.UnityHost;

/** A logged-in user binds Google and Facebook, pays through Google Play, and reads the store's goods. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindPayTest {
    /**
     * Shared by every listener in these tests, in arrival order.
     */
    private final List<Intent> results = new ArrayList<>();
    private UnityHost host;

    @Before
    public void setUp() {
        host = UnityHost.start();
    }

    /**
     * Binds and payments act on the logged-in user, so each of those tests calls this first. It
     * asserts status 0 so a failed login stops the test there.
     */
    private void loginGuest() {
        SDKManager.startLogin(host.activity(), ThirdChannel.TOURIST.getValueInt(), results::add);
        host.settle();
        host.call("tap accept_tv"); // a first run's agreement gate
        assertEquals(0, answer().getIntExtra(K_STATUS, -9));
    }

    /** The first answer the listener got since the last one taken. */
    private Intent answer() {
        host.settle();
        assertFalse("no answer", results.isEmpty());
        Intent first = results.get(0);
        // Clearing also drops any later answer, so a call answering twice loses all but its first
        // here.
        results.clear();
        return first;
    }

    @Test
    public void bindsReachServerAndBindStateShowsThem() throws Exception {
        loginGuest();
        SDKManager.bindGoogle(host.activity(), results::add);
        // The Google bind answer carries the Google channel index as its user type.
        assertEquals(ThirdChannel.GOOGLE.getValueInt(), answer().getIntExtra(K_RESULT_USER_TYPE, -9));
        SDKManager.bindFacebook(host.activity(), results::add);
        Intent facebook = answer();
        assertEquals(0, facebook.getIntExtra(K_STATUS, -9));
        assertEquals(ThirdChannel.FB.getValueInt(), facebook.getIntExtra(K_RESULT_USER_TYPE, -9));
        // no Twitter or LINE SDK here
        SDKManager.bindTwitter(host.activity(), results::add);
        // Channels whose SDK is absent answer status -2 rather than throwing.
        assertEquals(-2, answer().getIntExtra(K_STATUS, -9));
        SDKManager.bindLine(host.activity(), results::add);
        assertEquals(-2, answer().getIntExtra(K_STATUS, -9));

        SDKManager.getBindState(host.activity(), results::add);
        // The bind state arrives as a JSON string in one extra. Each channel has a 1 or 0 flag.
        JSONObject binds = new JSONObject(answer().getStringExtra(K_RESULT_BIND_STATE));
        assertEquals(1, binds.getInt("googleBind"));
        assertEquals(1, binds.getInt("fbBind"));
        assertEquals(UnityHost.ANDROID_ID, binds.getString("fbNickName")); // Facebook's user id as the open id
        // The failed Twitter and LINE binds leave their flags at 0.
        assertEquals(0, binds.getInt("twitterBind"));
        assertEquals(0, binds.getInt("lineBind"));
    }

    @Test
    public void googlePayIsUnpaidUntilPaidThenConsumedNotifiedAndReportedWithOrder() {
        loginGuest();
        OrderInfo info = new OrderInfo();
        info.setGoodsId("goods1");
        info.setRoleId("role7");
        info.setServerId("s1");
        SDKManager.startPay(host.activity(), info, results::add);
        // Without payNextPurchase, the purchase is not paid and the listener gets -1.
        assertEquals(-1, answer().getIntExtra(K_STATUS, -9));

        // Arms the next purchase to be paid, which turns the following startPay into a real
        // payment.
        BillingClient.payNextPurchase();
        SDKManager.startPay(host.activity(), info, results::add);
        // Settles without answer(), because answer() would keep the first of the two answers and
        // clear the second.
        host.settle();
        assertEquals(2, results.size());
        String order = results.get(0).getStringExtra(K_RESULT_ORDER);
        assertNotNull(order);
        assertEquals(1, results.get(0).getIntExtra(K_STATUS, -9)); // paid, sent to the server
        assertEquals(0, results.get(1).getIntExtra(K_STATUS, -9)); // the server took it
        // Both answers carry the same order id, linking the server's acceptance to the payment.
        assertEquals(order, results.get(1).getStringExtra(K_RESULT_ORDER));
    }

    @Test
    public void skuQueryReturnsBeansWithTheGamesGoodsIds() {
        List<String> found = new ArrayList<>();
        // onFailed also writes into found, so a failure shows up as a mismatch in the final
        // assertion instead of passing silently.
        SDKManager.getSkuDetailsList(host.activity(), Arrays.asList("goods1", "goods3"), new ISkuDetailsListener() {
            @Override
            public void onSuccess(List<SkuDetailBean> beans) {
                for (SkuDetailBean bean : beans) {
                    found.add(bean.getGameGoodsId() + " " + bean.getGoogleGoodsId() + " " + bean.getAmount());
                }
            }

            @Override
            public void onFailed(String msg) {
                found.add(msg);
            }
        });
        // The listener runs only once the host settles, so found is empty before this.
        host.settle();
        // Beans come back in the requested order, each pairing the game's id with its store id and
        // amount as printed.
        assertEquals(Arrays.asList("goods1 com.zenretro.idlelegends.gems60 990000",
                "goods3 com.zenretro.idlelegends.gems680 9990000"), found);
    }
}
