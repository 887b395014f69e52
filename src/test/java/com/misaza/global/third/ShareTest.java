/*
 * Exercises the SDK's share entry points: Facebook link, photo and video shares each answer their
 * listener with true and write a "show" line to the ShareDialog log. LINE and Twitter shares first
 * show a storage prompt. Confirming that prompt requests the permission, and the test then feeds
 * the result back through SDKManager.onRequestPermissionsResult. confirmPrompt and
 * permissionResult must therefore alternate in that order. A denial is either retried once or sent
 * to a settings prompt, and a final denial makes later shares answer 0 without any prompt.
 */
package com.misaza.global.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unityhost.UnityHost;

/** Sharing: Facebook answers through FBShareListener; LINE and Twitter ask for storage and end softly. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The one permission the share paths ask for. Every simulated result pairs this single-entry
     * array with a single grant code.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Every value a share listener hands back, in arrival order. Tests compare the whole list, so
     * one extra or missing answer fails.
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * A 2x2 bitmap shared by every call. Its size is what the photo log line prints as
     * "SharePhoto{2x2}".
     */
    private final Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    private UnityHost host;
    private Activity activity;

    @Before
    public void setUp() {
        host = UnityHost.start();
        activity = host.activity();
        // the SDK keeps its preferences file in a static: a denial for good stays from an earlier test
        PreferenceUtil.putBoolean(activity, "notConfirmForever", false);
    }

    /** Taps the positive button of the prompt on top and returns the prompt's message. */
    private String confirmPrompt() {
        // Settling first lets the prompt queued by the previous call actually show, so
        // getLatestAlertDialog returns it rather than an older one.
        host.settle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click, while the dialog is still the one being shown.
        String message = shadowOf(prompt).getMessage().toString();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second settle runs whatever the click posted, such as the permission request or a
        // listener answer, before the caller asserts.
        host.settle();
        return message;
    }

    private void permissionResult(int requestCode, int result) {
        // Checks that the confirmed prompt really issued a request under the code this share path
        // owns, before answering under that code.
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Delivers the result the way an activity forwards onRequestPermissionsResult: one
        // permission, one grant code.
        SDKManager.onRequestPermissionsResult(activity, requestCode, STORAGE, new int[]{result});
    }

    @Test
    public void facebookSharePutsLinkTextAndImageInPlaceAndAnswersListener() {
        // All three Facebook calls are queued before a single settle, so the answers arrive
        // together as three trues.
        SDKManager.openFBShareLink(activity, "https://game.example/event", "Join me", "A new hero",
                "https://game.example/hero.png", answers::add);
        SDKManager.openFBSharePhoto(activity, picture, answers::add);
        SDKManager.openFBShareVideo(activity, Uri.parse("file:///sdcard/clip.mp4"), answers::add);
        host.settle();
        assertEquals(Arrays.asList(true, true, true), answers);
        StringBuilder shown = new StringBuilder();
        // Joins every ShareDialog log message so each indexOf can search all of them. The joined
        // text doubles as the failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareDialog")) {
            shown.append(item.msg).append('\n');
        }
        // The link content prints url, title, description and image in this order, and the whole
        // string must match.
        assertTrue(shown.toString(), shown.indexOf("show ShareLinkContent{url=https://game.example/event, title=Join me,"
                + " description=A new hero, image=https://game.example/hero.png}") >= 0);
        assertTrue(shown.toString(), shown.indexOf("SharePhoto{2x2}") >= 0);
        assertTrue(shown.toString(), shown.indexOf("file:///sdcard/clip.mp4") >= 0);
    }

    @Test
    public void lineAndTwitterShareAskForStorageAndEndSoftly() {
        SDKManager.lineShare(activity, picture, answers::add);
        assertEquals(activity.getString(R.string.hg_str_request_prompt), confirmPrompt());
        // Granting lets the LINE share go on and find LINE missing. That ends in a toast, and the
        // listener gets no answer, as the later list of only 0s shows.
        permissionResult(SDKManager.LINE_REQUEST_CODE, PackageManager.PERMISSION_GRANTED);
        host.settle();
        assertEquals(activity.getString(R.string.hg_str_share_not_install_line_prompt), ShadowToast.getTextOfLatestToast());

        // denied for good: the settings prompt, and the caller hears 0 once it is closed
        SDKManager.twitterShare(activity, picture, answers::add);
        // The first prompt is the same request prompt as for LINE, so its message is not
        // rechecked.
        confirmPrompt();
        // Without the rationale flag that the last test sets, a denial counts as final and leads
        // to the settings prompt.
        permissionResult(SDKManager.TWITTER_REQUEST_CODE, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.hg_str_share_permission_prompt), confirmPrompt());
        assertEquals(Arrays.asList(0), answers);

        // from then on no prompt: 0 at once
        SDKManager.lineShare(activity, picture, answers::add);
        // openTWShare takes no listener, so the list grows by one, from lineShare alone.
        SDKManager.openTWShare(activity, "text", picture);
        host.settle();
        assertEquals(Arrays.asList(0, 0), answers);
    }

    @Test
    public void aDenialWithRationaleIsAskedAgainOnceThenPointsToSettings() {
        // With the rationale flag set, the first denial leads to a retry prompt instead of the
        // settings prompt.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        SDKManager.twitterShare(activity, picture, answers::add);
        confirmPrompt();
        permissionResult(SDKManager.TWITTER_REQUEST_CODE, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.hg_str_retry_request_prompt), confirmPrompt());
        // The second denial is treated as final. Only one 0 reaches the listener, after the
        // settings prompt closes.
        permissionResult(SDKManager.TWITTER_REQUEST_CODE, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.hg_str_share_permission_prompt), confirmPrompt());
        assertEquals(Arrays.asList(0), answers);
    }
}
