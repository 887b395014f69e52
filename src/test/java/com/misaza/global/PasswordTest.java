/*
 * Checks password handling through SDKManager on the host's activity, both as screenless calls and
 * through the set and modify screens. Each case starts from a guest login and measures the outcome
 * by the state a later suid login answers: -2 before a password exists or while it differs, 0 once
 * it matches. Setting a password needs a logged-in account.
 */
package com.misaza.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.listener.IStatusListener;
import com.misaza.global.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unityhost.UnityHost;

/** Passwords through SDKManager's calls on the game's activity, with and without screens. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private UnityHost host;
    private Activity activity;
    private final List<Intent> results = new ArrayList<>();

    @Before
    public void setUp() {
        host = UnityHost.start();
        activity = host.activity();
    }

    /** A guest login (through the agreement gate of a first run); returns its suid. */
    private String guestLogin() {
        SDKManager.startTouristLogin(activity, results::add);
        host.settle();
        host.call("tap accept_tv");
        return results.get(results.size() - 1).getStringExtra("uid");
    }

    /** The state a suid login with this password answers (after the login throttle has passed). */
    private int suidLogin(String suid, String password) {
        // Resets the 3.5 s throttle and clears results, so results.get(0) is this login's answer.
        CommonUtils.sLastClickLoginTimeStamp = 0L;
        results.clear();
        SDKManager.startLoginWithSuid(activity, suid, password, results::add);
        host.settle();
        return results.get(0).getIntExtra("state", -1);
    }

    @Test
    public void passwordNeedsALoginAndThenLogsTheAccountIn() {
        // After loginOut, setAccountPassword answers state -2 at once, without settle.
        // setPasswordWithUI then only shows the "Please log in first" toast and never reaches
        // AccountBindDialog.
        SDKManager.loginOut(activity);
        SDKManager.setAccountPassword(activity, "abcd1234", results::add);
        assertEquals(-2, results.get(0).getIntExtra("state", 0));
        SDKManager.setPasswordWithUI(activity);
        String shown = host.call("");
        assertTrue(shown.contains("toast Please log in first"));
        assertFalse(shown.contains("[AccountBindDialog]"));

        String suid = guestLogin();
        // A fresh guest has no password, so a suid login with one answers -2. After
        // setAccountPassword succeeds, the same login answers 0.
        assertEquals(-2, suidLogin(suid, "abcd1234"));
        SDKManager.setAccountPassword(activity, "abcd1234", results::add);
        host.settle();
        assertEquals(0, results.get(results.size() - 1).getIntExtra("state", -1));
        assertEquals(0, suidLogin(suid, "abcd1234"));
    }

    @Test
    public void screensSetAndModifyThePassword() {
        String suid = guestLogin();
        List<String> status = new ArrayList<>();
        // Records "ok" on success or the error text on failure, so the list holds every outcome in
        // order.
        SDKManager.setSuidPassword(activity, new IStatusListener() {
            @Override
            public void onSuccess() {
                status.add("ok");
            }

            @Override
            public void onFailed(String error) {
                status.add(error);
            }
        });
        host.settle();
        host.call("type et_psd abcdefgh");
        // "abcdefgh" has eight characters and is still rejected with this toast, so the rule goes
        // beyond length; "abcd1234" passes.
        assertTrue(host.call("tap btn_confirm").contains("toast Password: at least 8 characters"));
        host.call("type et_psd abcd1234");
        assertTrue(host.call("tap btn_confirm").contains("toast Password set"));
        // Only the accepted entry reaches the listener; the rejected one adds nothing.
        assertEquals(List.of("ok"), status);

        SDKManager.setPasswordWithUI(activity);
        host.settle();
        assertTrue(host.call("tap btn_modify_psd").contains("[ModifySuidPsd]"));
        host.call("type et_psd_first abcd12345");
        host.call("type et_psd_second abcd12346");
        // Mismatched fields change nothing: a login with abcd12345 still answers -2 until both
        // fields match.
        assertTrue(host.call("tap btn_modify_psd").contains("toast The two passwords do not match"));
        assertEquals(-2, suidLogin(suid, "abcd12345"));
        host.call("type et_psd_second abcd12345");
        assertTrue(host.call("tap btn_modify_psd").contains("toast Password changed"));
        assertEquals(0, suidLogin(suid, "abcd12345"));
    }
}
