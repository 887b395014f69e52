/*
 * Covers logout, cleared data, device ids and small display settings through SDKManager on the
 * host's activity. A guest login stores its suid through ConfigUtil; loginOut and clearData are
 * then checked against the bind state and those stored values. The GAID answer is checked as an
 * encoded form of the advertising id, and as a single "" when there is no ANDROID_ID. The last
 * test sets a logo, a dialog listener and the guest button before startLogin and reads them back
 * off the login screen.
 */
package com.misaza.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.misaza.global.domain.ControlInfo;
import com.misaza.global.global.Global;
import com.misaza.global.utils.CipherUtil;
import com.misaza.global.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unityhost.UnityHost;

/** Logout, stored data, device ids and small settings through SDKManager's calls on the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class SdkSettingsTest {
    private UnityHost host;
    private Activity activity;
    private final List<Intent> results = new ArrayList<>();

    @Before
    public void setUp() {
        host = UnityHost.start();
        activity = host.activity();
    }

    @Test
    public void loginOutClearDataAndDeviceIds() throws Exception {
        SDKManager.startTouristLogin(activity, results::add);
        host.settle();
        host.call("tap accept_tv");
        // The guest's suid is what ConfigUtil stores as both the suid and the login suid for this
        // game id.
        String suid = results.get(0).getStringExtra("uid");
        String gameId = Global.getInstance().getGameId();
        assertEquals(suid, ConfigUtil.getSuid(activity, gameId));
        assertEquals(suid, ConfigUtil.getLoginSuid(activity, gameId));

        // After loginOut, getBindState answers -2; clearData then removes both stored suids.
        SDKManager.loginOut(activity);
        SDKManager.getBindState(activity, results::add);
        assertEquals(-2, results.get(results.size() - 1).getIntExtra("state", 0));
        SDKManager.clearData(activity);
        assertNull(ConfigUtil.getSuid(activity, gameId));
        assertNull(ConfigUtil.getLoginSuid(activity, gameId));

        // getDeviceID returns the ANDROID_ID the host sets up.
        assertEquals(UnityHost.ANDROID_ID, SDKManager.getDeviceID(activity));
        String[] gaid = new String[1];
        SDKManager.getGAID(activity, id -> gaid[0] = id);
        host.settle();
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // The id is not handed over as is: the answer differs from it and decodes back to it with
        // CipherUtil under the given key.
        assertNotEquals(advertisingId, gaid[0]);
        assertEquals(advertisingId, CipherUtil.verifyAndDecode(gaid[0], "YOUR_AES_KEY_HERE"));

        // without an ANDROID_ID there is no advertising id: one empty answer
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        List<String> answers = new ArrayList<>();
        SDKManager.getGAID(activity, answers::add);
        host.settle();
        // Collecting into a list checks that the callback fires exactly once, with "".
        assertEquals(List.of(""), answers);
    }

    @Test
    public void initAnswerWithoutItsHelpBlockKeepsTheLoginSwitches() throws Exception {
        ControlInfo info = new ControlInfo();
        // The JSON has a control block and no help block, and both login switches must still parse
        // to 1.
        info.parseJson(new JSONObject("{\"code\":0,\"control\":{\"twitter_login\":1,\"show_agr\":1}}"));
        assertEquals(1, info.getTwitterLogin());
        assertEquals(1, info.getShowAgr());
    }

    @Test
    public void smallSettingsReachTheLoginScreen() {
        // The description joins the two as v<name>-<date>.
        assertEquals("v" + SDKManager.getVersionName() + "-" + SDKManager.getVersionDate(), SDKManager.getVersionDesc());
        assertEquals("http://sdk-server.example/agreement/user.html", SDKManager.getUserAgreement());
        assertEquals("http://sdk-server.example/agreement/privacy.html", SDKManager.getPrivacyAgreement());
        assertEquals("http://sdk-server.example/agreement/rules.html", SDKManager.getGameManagementAgreement());

        List<Boolean> shown = new ArrayList<>();
        // The listener gets true when the login dialog shows, then false after the guest login,
        // giving [true, false].
        SDKManager.setLoginDlgShowListener(shown::add);
        SDKManager.setLogoWithName("hg_sdk_icon_google.png");
        // a bind once hid the guest button; the game shows it anyway
        ConfigUtil.writeConfig2SharedPreferences(activity, "hgIsShowTourist", 0);
        SDKManager.setShowTouristButton(true);
        SDKManager.startLogin(activity, results::add);
        host.settle();
        host.call("tap accept_tv");
        assertEquals(List.of(true), shown);
        ImageView logo = host.top().findViewById(R.id.img_logo);
        // The logo is given as a file name, and the screen shows the drawable of the same name
        // without ".png".
        assertEquals(R.drawable.hg_sdk_icon_google, shadowOf(logo.getDrawable()).getCreatedFromResId());
        host.call("tap txt_tourist");
        assertEquals(0, results.get(0).getIntExtra("state", -1));
        assertEquals(List.of(true, false), shown);
    }
}
