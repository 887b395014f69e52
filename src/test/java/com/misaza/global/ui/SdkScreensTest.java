/*
 * Checks HgActivity and DialogManager. Started by SDKManager.startLogin, HgActivity shows the
 * agreement gate and then the login choice. A guest login or back on the gate answers the listener
 * and destroys the activity. The stack test pushes and replaces dialogs on a directly built
 * HgActivity. It checks that closing the last dialog finishes the activity unless another dialog
 * opens in the same turn. shows() is the substring check the other UI tests import.
 */
package com.misaza.global.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.misaza.global.HgActivity;
import com.misaza.global.SDKManager;
import com.misaza.global.global.Global;
import com.misaza.global.ui.dialog.DeleteTipDialog;
import com.misaza.global.ui.dialog.ProtocolDialog;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unityhost.UnityHost;

/** The SDK's screens: HgActivity opens the dialog of its "type", DialogManager keeps each activity's stack. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    private final List<Integer> states = new ArrayList<>();
    private UnityHost host;
    private Activity hgActivity;

    /**
     * Every part must appear in printed. The printed text becomes the failure message, so a
     * failing test shows the whole screen.
     */
    static void shows(String printed, String... parts) {
        for (String part : parts) {
            assertTrue(printed, printed.contains(part));
        }
    }

    /** Starts the login screen (HgActivity type 0) with a listener of our own; returns what it shows. */
    private String startLogin() {
        host = UnityHost.start();
        // The listener records each answer's "state" extra, with 9 as the default when it is
        // missing.
        SDKManager.startLogin(host.activity(), data -> states.add(data.getIntExtra("state", 9)));
        String shown = host.call("");
        // The SDK, not the test, starts HgActivity, so it is found through the dialog it shows.
        hgActivity = ((BaseDialog) ShadowDialog.getLatestDialog()).getActivity();
        return shown;
    }

    @Test
    public void loginTypeShowsTheAgreementGateThenTheLoginChoiceWhoseGuestButtonLogsIn() {
        shows(startLogin(), "[ProtocolsDialog]", "accept_tv: Accept");
        assertTrue(hgActivity instanceof HgActivity);
        shows(host.call("tap accept_tv"), "[LoginDialog]", "txt_google: Google", "txt_tourist: Guest login");
        host.call("tap txt_tourist");
        // Exactly one answer, 0, reaches the listener.
        assertEquals(List.of(0), states);
        assertEquals(0, Global.getInstance().getLoginResult().getUserType());
        assertTrue(hgActivity.isDestroyed());
    }

    @Test
    public void backOnTheAgreementGateReportsMinusOneAndClosesHgActivity() {
        startLogin();
        host.call("back");
        assertFalse(states.contains(0));
        // Back on the gate makes -1 the last state, with no success before it.
        assertEquals(-1, (int) states.get(states.size() - 1));
        assertTrue(hgActivity.isDestroyed());
    }

    private static BaseDialog top(Activity activity) {
        return (BaseDialog) DialogManager.getTopAnchor(activity);
    }

    @Test
    public void pushingAndReplacingKeepTheStackAndClosingTheLastFinishesTheActivity() {
        // Built directly with a "type" extra, so the test rather than the login flow fills the
        // dialog stack.
        Activity activity = Robolectric.buildActivity(HgActivity.class, new Intent().putExtra("type", 99)).setup().get();
        DialogManager.show(activity, DeleteTipDialog.class, DialogManager.newParams());
        BaseDialog first = top(activity);
        DialogManager.show(activity, ProtocolDialog.class, DialogManager.newParams());
        BaseDialog second = top(activity);
        assertNotSame(first, second);
        // The true flag replaces the top dialog: the second one hides, while the first one and the
        // new one show.
        DialogManager.show(activity, DeleteTipDialog.class, DialogManager.newParams(), true);
        BaseDialog third = top(activity);
        assertFalse(second.isShowing());
        assertTrue(first.isShowing() && third.isShowing());

        third.closeDialog();
        // Closing the replacing dialog makes the first one the top again.
        assertSame(first, top(activity));
        // the last one closes and the next opens in the same turn (as LoginHistoryDialog does): the activity stays
        first.closeDialog();
        DialogManager.show(activity, DeleteTipDialog.class, DialogManager.newParams());
        // Idling runs anything the close posted, so a finish would already have happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Back on the only dialog closes it, and with nothing left the activity finishes.
        top(activity).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
