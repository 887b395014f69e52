/*
 * Drives the account screens from a guest login done before each test. host.call runs a command,
 * either an SDK call name, "tap <view id>", "type", "back" or "" to print without acting, and
 * returns printed text that shows() scans for substrings. The guest's suid is kept so the history,
 * the login answer and the user center can be matched against it. raw reads a raw resource as
 * UTF-8 text and is also used by HelpAndAgreementsTest.
 */
package com.misaza.global.ui;

import static com.misaza.global.ui.SdkScreensTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.bean.SdkUser;
import com.misaza.global.global.Global;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.DataCache;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unityhost.UnityHost;

/** Switching account, the user center and the login history, from the game's guest login. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private UnityHost host;
    private String guest;

    @Before
    public void logInAsGuest() {
        host = UnityHost.start();
        host.call("HeroSDKLogin");
        // The first run's agreement gate stands before the login choice.
        host.call("tap accept_tv");
        shows(host.call("tap txt_tourist"), "onLoginSuccess", "btnSwitch: Switch account");
        // Read after the guest login succeeds, so it is this test's guest.
        guest = Global.getInstance().getLoginResult().getSuid();
    }

    static String raw(Activity activity, int id) throws Exception {
        // try-with-resources closes the stream even when reading fails. readAllBytes takes the
        // whole resource.
        try (InputStream in = activity.getResources().openRawResource(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void switchAccountAndTheFloatWindowsSwitchAndPersonalCenter() {
        shows(host.call("tap btnSwitch"), "[LoginHistoryDialog]", "txtName: " + guest);
        // Logging in from the history brings back the same guest uid.
        shows(host.call("tap btnLogin"), "onLoginSuccess {\"data\":{\"uid\":\"" + guest + "\"");
        shows(host.call("tap btnPersonalCenter"), "[AlreadyRelatedDialog]", "txt_title: Welcome, guest");
        host.call("tap img_close");

        // Called without a listener, so only the printed screens show the result.
        SDKManager.switchAccount(host.activity());
        shows(host.call(""), "[LoginDialog]");
        shows(host.call("tap txt_google"), "[SaveAccountDialog]");
        // Leaving the save-account dialog completes the Google login, and the stored login result
        // then has user type 2.
        shows(host.call("back"), "onLoginSuccess", "btnPersonalCenter");
        assertEquals(2, Global.getInstance().getLoginResult().getUserType());
    }

    @Test
    public void userCenterShowsTheBindsBindsFromARowAndOpensThePasswordAndHeroIdScreens() throws Exception {
        // Before any bind, every channel row shows "Link".
        shows(host.call("tap btnPersonalCenter"), "txt_isRelation_google:   Link", "txt_isRelation_gamecenter:   Link");
        shows(host.call("tap layout_relate_google"), "[RelationTipDialog]");
        host.call("back");

        SDKManager.startBind(host.activity());
        // After the Google login, the user center shows Google as linked and the title uses the
        // hero id form of the guest's suid.
        shows(host.call(""), "[AlreadyRelatedDialog]", "txt_title: Welcome, ID: hero" + guest,
                "txt_isRelation_google: Linked", "txt_isRelation_fb:   Link");
        shows(host.call("tap layout_relate_suid"), "[AccountBindDialog]", "tv_suid: " + guest, "txt_bind_google: Linked");
        host.call("type et_psd abcd1234");
        // A valid password shows the toast and returns to the user center.
        shows(host.call("tap btn_confirm"), "toast Password set", "[AlreadyRelatedDialog]");
        shows(host.call("tap layout_heroid"), "[ProtocolDialog]");
        TextView text = host.top().findViewById(R.id.txt_protocol);
        // The protocol screen must show the raw resource's text exactly, character for character.
        assertEquals(raw(host.activity(), R.raw.hg_sdk_heroid), text.getText().toString());
    }

    @Test
    public void loginHistoryWithoutARegisteredUserStaysOpenOnLogin() {
        // as a failed auto-login leaves the history
        ArrayList<SdkUser> history = CommonUtils.getHistoryUserList(host.activity());
        // Marks the first history entry as not registered.
        history.get(0).registered = false;
        // Stored back under "loginSwitchAccount" before the history dialog opens, so that the
        // dialog reads the changed list.
        DataCache.getInstance(host.activity()).put("loginSwitchAccount", history);
        shows(host.call("tap btnSwitch"), "[LoginHistoryDialog]");
        String shown = host.call("tap btnLogin");
        // Logging in with an unregistered entry must print no error and must keep the history
        // dialog open.
        assertFalse(shown, shown.contains("error"));
        shows(shown, "[LoginHistoryDialog]");
    }

    @Test
    public void loginHistoryListsDeletesWithConfirmationAndAddsAnAccount() {
        SDKManager.switchAccount(host.activity());
        host.settle();
        host.call("tap txt_google");
        host.call("back");
        // The newest login, the Google player, heads the history.
        shows(host.call("tap btnSwitch"), "[LoginHistoryDialog]", "txtName: Player " + UnityHost.ANDROID_ID);
        shows(host.call("tap imgMore"), "txtName: " + guest, "Add account");
        shows(host.call("tap imgDel"), "[DeleteTipDialog]");
        host.call("tap btnSure");
        List<SdkUser> history = CommonUtils.getHistoryUserList(host.activity());
        // Deleting the guest leaves only the Google entry, with login type 2.
        assertEquals(1, history.size());
        assertEquals(2, history.get(0).loginType);
        shows(host.call("tap imgMore"), "Add account");
        host.call("back");
        // The two backs close the expanded list and the history dialog's menu before the
        // add-account button is tapped.
        host.call("back");
        shows(host.call("tap btnAddNewAccount"), "[LoginDialog]");
    }
}
