/*
 * Logs in through SDKManager by ThirdChannel index and reads each Intent answer. The expected
 * statuses are 0 for success, 2 for a third account the server has not registered, and -2 for a
 * channel whose SDK is absent. An unregistered account becomes a user either through
 * registerAccount or through the positive button of showRegister's dialog, and later logins then
 * return the same uid. answer() settles, takes the first answer and clears the list, so every
 * login call is followed by one answer().
 */
package com.misaza.global.third;

import static com.misaza.global.OnResultListener.K_RESULT_UID;
import static com.misaza.global.OnResultListener.K_RESULT_USER_TYPE;
import static com.misaza.global.OnResultListener.K_STATUS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.misaza.global.SDKManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unityhost.UnityHost;

/** Login by channel index: guest, Google and Facebook through the server; a new third account registers first. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private final List<Intent> results = new ArrayList<>();
    private UnityHost host;

    @Before
    public void setUp() {
        host = UnityHost.start();
    }

    /** The first answer the listener got since the last one taken. */
    private Intent answer() {
        host.settle();
        // Fails with "no answer" instead of an index error when the listener was never called.
        assertFalse("no answer", results.isEmpty());
        Intent first = results.get(0);
        results.clear();
        return first;
    }

    @Test
    public void guestGoogleAndFacebookLoginsReachServerAndListener() {
        SDKManager.startLogin(host.activity(), ThirdChannel.TOURIST.getValueInt(), results::add);
        host.settle();
        host.call("tap accept_tv"); // a first run's agreement gate
        // The agreement gate had to be passed before the guest answer could arrive.
        Intent guest = answer();
        assertEquals(0, guest.getIntExtra(K_STATUS, -9));
        assertNotNull(guest.getStringExtra(K_RESULT_UID));

        // the server's check-reg does not know these accounts yet
        SDKManager.startLogin(host.activity(), ThirdChannel.GOOGLE.getValueInt(), results::add);
        // Status 2 comes back with no login. registerAccount then completes the Google account,
        // with its user type.
        assertEquals(2, answer().getIntExtra(K_STATUS, -9));
        SDKManager.registerAccount(host.activity(), results::add);
        Intent google = answer();
        assertEquals(0, google.getIntExtra(K_STATUS, -9));
        assertEquals(ThirdChannel.GOOGLE.getValueInt(), google.getIntExtra(K_RESULT_USER_TYPE, -9));
        // The registered Google account gets its own uid, not the guest's.
        assertNotEquals(guest.getStringExtra(K_RESULT_UID), google.getStringExtra(K_RESULT_UID));

        SDKManager.startLogin(host.activity(), ThirdChannel.FB.getValueInt(), results::add);
        // Facebook is still unknown to the server at this point, so it also answers 2.
        assertEquals(2, answer().getIntExtra(K_STATUS, -9));
    }

    @Test
    public void unknownThirdAccountAnswersState2UntilRegisteredAndLineTwitterFail() {
        SDKManager.switchAccount(host.activity(), ThirdChannel.FB.getValueInt(), results::add);
        Intent unregistered = answer();
        assertEquals(2, unregistered.getIntExtra(K_STATUS, -9));
        // No uid is given while the account is unregistered.
        assertNull(unregistered.getStringExtra(K_RESULT_UID));

        SDKManager.showRegister(host.activity(), results::add);
        // Clicked without a settle: showRegister's dialog is already the latest AlertDialog when
        // the call returns.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent registered = answer();
        assertEquals(0, registered.getIntExtra(K_STATUS, -9));
        assertEquals(ThirdChannel.FB.getValueInt(), registered.getIntExtra(K_RESULT_USER_TYPE, -9));

        SDKManager.switchAccount(host.activity(), ThirdChannel.FB.getValueInt(), results::add);
        Intent again = answer();
        assertEquals(0, again.getIntExtra(K_STATUS, -9));
        // Switching to the now registered account lands on the uid that registration produced.
        assertEquals(registered.getStringExtra(K_RESULT_UID), again.getStringExtra(K_RESULT_UID));

        // no LINE or Twitter SDK here: a failure, no crash
        SDKManager.lineLogin(host.activity(), results::add);
        host.settle();
        // On this path the LINE login reaches the agreement gate, so it must be accepted before
        // the -2 answer comes.
        host.call("tap accept_tv");
        assertEquals(-2, answer().getIntExtra(K_STATUS, -9));
        SDKManager.twitterLogin(host.activity(), results::add);
        assertEquals(-2, answer().getIntExtra(K_STATUS, -9));
    }

    @Test
    public void googleSignInEndedWithoutAnAccountAnswersAFailure() {
        // a device without a Google account: the sign-in screen comes back empty
        Settings.Secure.putString(host.activity().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        SDKManager.startLogin(host.activity(), ThirdChannel.GOOGLE.getValueInt(), results::add);
        host.settle();
        host.call("tap accept_tv");
        assertEquals(-2, answer().getIntExtra(K_STATUS, -9));
    }
}
