/*
 * Drives SDKManager's login calls on the host's activity and checks the result Intents they
 * deliver. A guest login first creates the account; its suid then serves as the id for account,
 * SUID, quick and guest logins, with and without screens. Screen steps go through host.call
 * commands such as "tap" and "type". The shared CommonUtils.sLastClickLoginTimeStamp is zeroed
 * before a repeated login so the 3.5 s throttle does not swallow it.
 */
package com.misaza.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unityhost.UnityHost;

/** Account, SUID, quick and guest logins through SDKManager's calls on the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private UnityHost host;
    private Activity activity;
    /**
     * Every result Intent from the callbacks, in arrival order; last() reads the newest and
     * assertLoggedIn empties the list.
     */
    private final List<Intent> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test starts its own host from UnityHost.start() and keeps its activity for the
        // SDKManager calls.
        host = UnityHost.start();
        activity = host.activity();
    }

    /** A guest login without a screen (through the agreement gate of a first run). */
    private Intent guestLogin() {
        SDKManager.startTouristLogin(activity, results::add);
        host.settle();
        // Tapping accept_tv passes the agreement gate of a first run, after which the guest's
        // result is expected in results.
        host.call("tap accept_tv");
        return last();
    }

    private Intent last() {
        // Throws IndexOutOfBoundsException when no result has arrived, which fails the test right
        // there.
        return results.get(results.size() - 1);
    }

    /** Runs one screen's step after the 3.5 s login throttle has passed. */
    private String later(String line) {
        // Zeroing the shared timestamp makes the next login look older than the 3.5 s window.
        // Without it, a second confirm tap inside the window would be throttled.
        CommonUtils.sLastClickLoginTimeStamp = 0L;
        return host.call(line);
    }

    private void assertLoggedIn(String suid) {
        // State 0 is the success these tests expect; the -1 default makes a missing extra fail
        // rather than pass.
        assertEquals(0, last().getIntExtra("state", -1));
        assertEquals(suid, last().getStringExtra("uid"));
        assertFalse(last().getStringExtra("token").isEmpty());
        // Clearing here lets the next last() see only the following login's result.
        results.clear();
    }

    @Test
    public void accountAndSuidLoginWithAndWithoutScreens() {
        // The guest's suid is used below both as the suffix of the account name and as the suid
        // login id.
        String suid = guestLogin().getStringExtra("uid");
        // The password is set while the guest is logged in; that call's result is discarded.
        SDKManager.setAccountPassword(activity, "abcd1234", results::add);
        host.settle();
        results.clear();
        SDKManager.accountPasswordLogin(activity, results::add);
        host.settle();
        host.call("type et_account hero" + suid);
        // Confirming without a password only shows this toast.
        assertTrue(later("tap btn_account_confirm").contains("toast Please enter your password"));
        host.call("type et_account_psd wrong1234");
        later("tap btn_account_confirm");
        // A wrong password answers state -2 with msg "wrong password".
        assertEquals(-2, last().getIntExtra("state", 0));
        assertEquals("wrong password", last().getStringExtra("msg"));
        host.call("type et_account_psd abcd1234");
        later("tap btn_account_confirm");
        assertLoggedIn(suid);

        SDKManager.suidLogin(activity, results::add);
        host.settle();
        host.call("type et_id " + suid);
        host.call("type et_psd wrong1234");
        // The suid screen fails with the wrong password.
        later("tap btn_confirm");
        assertEquals("wrong password", last().getStringExtra("msg"));
        // switchAccountWithUI opens the same et_id/et_psd screen, which then logs in with the
        // right password.
        SDKManager.switchAccountWithUI(activity, results::add);
        host.settle();
        host.call("type et_id " + suid);
        host.call("type et_psd abcd1234");
        later("tap btn_confirm");
        assertLoggedIn(suid);

        // The screenless calls check their inputs first. An empty account or an empty password
        // only shows a toast, and even after settle no result Intent arrives.
        SDKManager.startLoginWithAccount(activity, "", "abcd1234", results::add);
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        // Reset between the two calls so the second is not throttled by the first.
        CommonUtils.sLastClickLoginTimeStamp = 0L;
        SDKManager.startLoginWithSuid(activity, suid, "", results::add);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        host.settle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void quickAndGuestLoginsKeepTheDevicesAccount() {
        String suid = guestLogin().getStringExtra("uid");
        assertLoggedIn(suid);
        // After the guest login, quickLogin logs the same suid in again without a screen.
        SDKManager.quickLogin(activity, results::add);
        host.settle();
        assertLoggedIn(suid);
        // after a suid login the last way is replayed with the saved suid and password
        SDKManager.setAccountPassword(activity, "abcd1234", results::add);
        host.settle();
        CommonUtils.sLastClickLoginTimeStamp = 0L;
        SDKManager.startLoginWithSuid(activity, suid, "abcd1234", results::add);
        host.settle();
        assertLoggedIn(suid);
        // without the guest's stored suid a guest login would make a new account
        SDKManager.clearData(activity);
        // Even after clearData, this login answers the original suid.
        SDKManager.startJpVLogin(activity, results::add);
        host.settle();
        assertLoggedIn(suid);
    }

    @Test
    public void anotherLoginKeepsTheStoredGuest() {
        // startLogin opens the login screen; after the agreement, txt_tourist logs in as the
        // guest.
        SDKManager.startLogin(activity, results::add);
        host.settle();
        host.call("tap accept_tv");
        host.call("tap txt_tourist");
        String guest = last().getStringExtra("uid");
        results.clear();
        SDKManager.switchAccount(activity);
        host.settle();
        // Choosing Google shows SaveAccountDialog, then RelationTipDialog, and closing that dialog
        // delivers the result.
        assertTrue(host.call("tap txt_google").contains("[SaveAccountDialog]"));
        assertTrue(host.call("tap txt_right").contains("[RelationTipDialog]"));
        host.call("tap img_close");
        // the guest, now a Google account
        assertEquals(2, last().getIntExtra("userType", 0));
        assertLoggedIn(guest);
    }
}
