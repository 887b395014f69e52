/*
 * Drives UnityPlayerActivity through the UnityHost harness. Each host.call sends one command the
 * game would send, or a tap or back on the UI on top, and returns a text trace of what that
 * showed. The tests then check the messages sent back to Unity, the last log lines of each
 * analytics tag and this test's rows in record.db. setUp clears the login result and help email,
 * so every test starts with the host's own start-up, which fetches the help info again. The tests
 * cover guest login, failed auto-login, the agreement gate, payment by store billing and by web
 * page, SKU lookup, analytics and role events.
 */
package com.zenretro.gplay.epicsummoner.idlelegends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.misaza.global.R;
import com.misaza.global.global.Global;
import com.misaza.global.utils.CommonUtils;
import com.zenlemex.recordsdk.RecordEvent;
import com.zenlemex.until.DatabaseManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;
import unityhost.UnityHost;

/** The game's calls on UnityPlayerActivity (jobs 1-9), from the start as the Unity host runs it. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * JUnit makes a new instance for every test, so this is the time the current test began;
     * events() uses it to keep only rows this test stored.
     */
    private final long since = System.currentTimeMillis();
    private UnityHost host;

    @Before
    public void setUp() {
        // a new process: no login, no help info from the server yet
        Global.getInstance().setLoginResult(null);
        Global.getInstance().setHelpEmail(null);
        host = UnityHost.start();
    }

    /** This test's events in record.db. */
    private List<JSONObject> events(String eventId) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        DatabaseManager db = DatabaseManager.getInstance();
        for (RecordEvent row : db.getQueryByWhere(RecordEvent.class, "eventId", new String[]{eventId})) {
            // Rows stamped before the test started are ignored, whatever earlier tests left in the
            // table.
            if (row.getTime() >= since) {
                events.add(new JSONObject(row.getParams()));
            }
        }
        return events;
    }

    /** What Unity got last, if it was this method's answer. */
    private String answer(String method) {
        List<String> messages = host.unityMessages();
        String last = messages.isEmpty() ? "" : messages.get(messages.size() - 1);
        assertTrue(last, last.startsWith("SdkCallBack " + method + " "));
        // The prefix is "SdkCallBack " (12 characters) plus the method name plus one space. For
        // "SdkCallBack onPayFailed {}", that is 11 + 13 = 24 characters, leaving "{}".
        return last.substring(method.length() + 13);
    }

    private static void assertLogged(String tag, String part) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        String log = items.isEmpty() ? "" : items.get(items.size() - 1).msg;
        assertTrue(tag + ": " + log, log.contains(part));
    }

    /**
     * Guest path through the gate: the login command shows the agreement dialog, accepting it
     * shows the login dialog, and the guest option logs in. Returns the data object of the
     * onLoginSuccess answer.
     */
    private JSONObject loginAsGuest() throws Exception {
        assertTrue(host.call("HeroSDKLogin").contains("[ProtocolsDialog]"));
        assertTrue(host.call("tap accept_tv").contains("[LoginDialog]"));
        host.call("tap txt_tourist");
        return new JSONObject(answer("onLoginSuccess")).getJSONObject("data");
    }

    @Test
    public void startInitsTheSdkRecordsOpenGameAndShowsUnity() throws Exception {
        assertEquals("support@sdk-server.example", Global.getInstance().getHelpEmail());
        assertEquals(1, events("20001").size());
        // The activity's own decor view on top means no dialog is left open after start-up.
        assertSame(host.activity().getWindow().getDecorView(), host.top());
        assertTrue(host.activity().mUnityPlayer.isShown());
    }

    @Test
    public void guestLoginPassesTheGateAndASecondLoginNeedsNoDialog() throws Exception {
        JSONObject user = loginAsGuest();
        assertFalse(user.getString("token").isEmpty());
        assertEquals("1", events("20003").get(0).getString("login_state"));
        assertNotNull(host.top().findViewById(R.id.btnSwitch));

        // A second login with a live session must show no dialog and answer with the same uid.
        String again = host.call("HeroSDKLogin");
        assertFalse(again, again.contains("Dialog]"));
        JSONObject user2 = new JSONObject(answer("onLoginSuccess")).getJSONObject("data");
        assertEquals(user.getString("uid"), user2.getString("uid"));
    }

    @Test
    public void autoLoginWithoutTheServerEndsInLoginFail() throws Exception {
        loginAsGuest();
        // the server is gone when the game logs in again
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // Resets the double-tap guard, or the second login could be ignored as too soon after the
        // first.
        CommonUtils.sLastClickLoginTimeStamp = 0L;
        String shown = host.call("HeroSDKLogin");
        // The loading text must be gone once the failure is reported.
        assertFalse(shown, shown.contains("Loading..."));
        List<String> messages = host.unityMessages();
        assertEquals("SdkCallBack onLoginFail", messages.get(messages.size() - 1).trim());
    }

    @Test
    public void backingOutOfTheGateRecordsState3() throws Exception {
        host.call("HeroSDKLogin");
        // Backing out of the agreement gate must store login_state 3 and send nothing to Unity.
        host.call("back");
        assertEquals("3", events("20003").get(0).getString("login_state"));
        assertTrue(host.unityMessages().isEmpty());
    }

    @Test
    public void payFailsUnpaidAndSucceedsPaidWithTheRevenueTracked() throws Exception {
        host.call("HeroSDKPay goods1 role7 note");
        // Paying before login answers onPayFailed with an empty object.
        assertEquals("{}", answer("onPayFailed"));
        loginAsGuest();
        CommonUtils.sLastClickPayTimeStamp = 0L; // the player waits out the double-tap guard

        host.call("HeroSDKPay goods1 role7 note");
        // Logged in but without payNextPurchase, the purchase does not go through, so pay still
        // fails.
        assertEquals("{}", answer("onPayFailed"));
        BillingClient.payNextPurchase();
        host.call("HeroSDKPay goods1 role7 note");
        // The successful order's id must reach the revenue log under the AppsFlyer tag.
        String order = new JSONObject(answer("onPaySuccess")).getJSONObject("data").getString("order_id");
        assertLogged("AppsFlyer", "af_content_id=" + order);
    }

    @Test
    public void goodsWithSeveralChannelsPayByMyCardOnItsWebPage() throws Exception {
        loginAsGuest();
        String list = host.call("HeroSDKPay goods2 role7 note");
        // Goods with several channels bring up a list of them instead of paying at once.
        assertTrue(list, list.contains("goods: 330 Gems") && list.contains("name: Google Pay") && list.contains("name: MyCard"));
        assertTrue(host.call("back").contains("[PayTipDialog]"));
        host.call("tap btnSure");
        assertTrue(host.call("tap name 2").contains("[PayListDialog]"));
        View row = ((GridView) host.top().findViewById(R.id.gridview)).getChildAt(2);
        assertTrue(host.call("tap name 3").contains("commit: MyCard點卡儲值  $ 4.99"));
        // the picked row keeps its name readable
        int background = ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
        assertNotEquals(background, ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
        // Committing the web channel opens the server's pay page for a new HG order. That page
        // redirects to the failure URL unless a paid web order was requested, so the game gets
        // onPayFailed.
        assertTrue(host.call("tap commit").contains("webview http://sdk-server.example/mycard/pay?order=HG"));
        assertEquals("{}", answer("onPayFailed"));

        // Makes the next web payment paid, so the same steps end in onPaySuccess. The answer must
        // carry the order number from the page URL.
        SdkServer.payNextWebOrder();
        host.call("HeroSDKPay goods2 role7 note");
        host.call("tap name 2");
        host.call("tap name 3");
        Matcher page = Pattern.compile("webview \\S+order=(\\w+)").matcher(host.call("tap commit"));
        assertTrue(page.find());
        assertEquals(page.group(1), new JSONObject(answer("onPaySuccess")).getJSONObject("data").getString("order_id"));
    }

    @Test
    public void channelsWithoutTheirSdksEndInPayFailed() throws Exception {
        loginAsGuest();
        // Channels 3 to 5 of goods3 must each end in onPayFailed and leave no dialog over the
        // activity.
        for (int channel = 3; channel <= 5; channel++) {
            host.call("HeroSDKPay goods3 role7 note");
            host.call("tap name " + channel);
            host.call("tap commit");
            assertEquals("{}", answer("onPayFailed"));
            assertSame(host.activity().getWindow().getDecorView(), host.top());
        }
    }

    @Test
    public void goodsWithoutChannelsEndInPayFailedWithTheLoadingClosed() throws Exception {
        loginAsGuest();
        host.call("HeroSDKPay nosuch role7 note");
        assertEquals("{}", answer("onPayFailed"));
        // The loading dialog shown while the channels were looked up must be closed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skuDetailsComeBackForTheGamesGoods() throws Exception {
        host.call("GetSkuDetailsList goods1,goods2");
        JSONArray list = new JSONArray(answer("onSkuDetailsList"));
        assertEquals(2, list.length());
        JSONObject sku = list.getJSONObject(1);
        assertEquals("goods2", sku.getString("gameGoodsId"));
        assertEquals("com.zenretro.idlelegends.gems330", sku.getString("googleGoodsId"));
        // The amount is 4990000, which is the 4.99 price times one million.
        assertEquals(4990000, sku.getLong("amount"));
        assertEquals("USD", sku.getString("currency"));
    }

    @Test
    public void analyticsCallsAndErrorsReachTheirLoggers() {
        host.call("facebookCommonArgLog stage_clear 3 1");
        // The two arguments arrive in the bundle as arg1 and arg2.
        assertLogged("FacebookAppEvents", "logEvent stage_clear Bundle[{arg1=3, arg2=1}]");
        host.call("firebaseLevelupLog 12");
        assertLogged("FirebaseAnalytics", "logEvent level_up Bundle[{level=12}]");
        host.call("ReportError attempt to index a nil value");
        // The error text is logged behind a "LuaException: " prefix.
        assertLogged("FirebaseCrashlytics", "LuaException: attempt to index a nil value");
    }

    @Test
    public void roleEventsAreStoredWithRoleAndServerIds() throws Exception {
        // The role and server ids come from the command's arguments, not from earlier setters.
        host.call("heroBdcRoleCreate r9 s3 1 5");
        host.call("heroBdcRoleLogin r9 s3 1 5");
        host.call("heroBdcUserInfo Hero 2 30 100 gold:5");
        for (String id : new String[]{"20006", "20007", "20008"}) {
            assertEquals("r9", events(id).get(0).getString("role_id"));
            assertEquals("s3", events(id).get(0).getString("server_id"));
        }
    }

    @Test
    public void urlsOpenAsViewIntentsAndTheImeiIsTheAndroidId() {
        String page = "startActivity VIEW https://example.com/news";
        assertTrue(host.call("OpenUrl https://example.com/news").contains(page));
        String store = "startActivity VIEW market://details?id=" + host.activity().getPackageName();
        assertTrue(host.call("goGoogleStore").contains(store));
        // getImei answers with the ANDROID_ID that the host set on the device.
        assertTrue(host.call("getImei").contains("getImei -> " + UnityHost.ANDROID_ID));
    }
}
