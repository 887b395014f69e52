/*
 * Robolectric tests for ABLogoutCommentTypeUtil. The first two tests feed getLogoutCommentType
 * small ChatMsg lists that vary only commentStatus, url2Flag and actionFlag. They pin which code
 * string each combination answers, with the three static logoutCommentType fields either at "0" or
 * set to a value. The network tests point the ping at a loopback port, with or without a listening
 * socket. They then check that a reachable host ends in the network_ping_ok toast and an
 * unreachable one ends in the network_ping dialog.
 */
package com.miraro.chatbot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Toast;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.model.ChatMsg;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ABLogoutCommentTypeUtilTest {

    /**
     * The three fields are static and outlive a test. Resetting them to "0" here stops a value set
     * in one test, such as url_submit = "8", from changing the next test's answers.
     */
    @Before
    public void setUp() {
        ABLogoutCommentTypeUtil.logoutCommentType_star = "0";
        ABLogoutCommentTypeUtil.logoutCommentType_url_click = "0";
        ABLogoutCommentTypeUtil.logoutCommentType_url_submit = "0";
    }

    /**
     * Sets just these four fields; everything else keeps ChatMsg's defaults.
     */
    private static ChatMsg msg(int commentStatus, int url2Flag, int actionFlag, String tagName) {
        ChatMsg msg = new ChatMsg();
        msg.setCommentStatus(commentStatus);
        msg.setUrl2Flag(url2Flag);
        msg.setActionFlag(actionFlag);
        msg.setTagName(tagName);
        return msg;
    }

    private static ArrayList<ChatMsg> list(ChatMsg... msgs) {
        ArrayList<ChatMsg> list = new ArrayList<>();
        for (ChatMsg m : msgs) {
            list.add(m);
        }
        return list;
    }

    @Test
    public void faqBranchRanksDislikeThenFormThenLike() {
        // With all three static fields at "0": statuses 2 then 3 give "2", 0 then 2 give "1", and
        // 1 then 0 give "5".
        assertEquals("2", ABLogoutCommentTypeUtil.getLogoutCommentType(list(msg(2, 0, 0, null), msg(3, 0, 0, null))));
        assertEquals("1", ABLogoutCommentTypeUtil.getLogoutCommentType(list(msg(0, 0, 0, null), msg(2, 0, 0, null))));
        assertEquals("5", ABLogoutCommentTypeUtil.getLogoutCommentType(list(msg(1, 0, 0, null), msg(0, 0, 0, null))));
        // Once url_submit is "8", statuses 2 then 0 answer "8", the field's own value.
        ABLogoutCommentTypeUtil.logoutCommentType_url_submit = "8";
        assertEquals("8", ABLogoutCommentTypeUtil.getLogoutCommentType(list(msg(2, 0, 0, null), msg(0, 0, 0, null))));
        // Likewise, with star at "3", statuses 3 then 0 answer "3".
        ABLogoutCommentTypeUtil.logoutCommentType_star = "3";
        assertEquals("3", ABLogoutCommentTypeUtil.getLogoutCommentType(list(msg(3, 0, 0, null), msg(0, 0, 0, null))));
    }

    @Test
    public void formBranchRanksClickThenFormThenAction() {
        // An actionFlag message followed by a url2Flag message gives "4"; the actionFlag message
        // next to a plain one gives "6".
        assertEquals("4", ABLogoutCommentTypeUtil.getLogoutCommentType(list(msg(0, 0, 1, null), msg(0, 1, 0, null))));
        assertEquals("6", ABLogoutCommentTypeUtil.getLogoutCommentType(list(msg(0, 0, 1, null), msg(0, 0, 0, null))));
        // A lone url2Flag message gives "0" while url_click is still "0".
        assertEquals("0", ABLogoutCommentTypeUtil.getLogoutCommentType(list(msg(0, 1, 0, null))));
        // With url_click at "7", a url2Flag message plus a plain one answers "7".
        ABLogoutCommentTypeUtil.logoutCommentType_url_click = "7";
        assertEquals("7", ABLogoutCommentTypeUtil.getLogoutCommentType(list(msg(0, 1, 0, null), msg(0, 0, 0, null))));
    }

    /** Pings the chat host at port; waits on the main looper until a toast or a dialog shows. */
    private Activity checkNetworkAt(int port) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ping target is an http URL on the loopback address, so each test decides whether
        // anything listens at that port.
        ElvaServiceController.getInstance().setNetworkPingIP("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
        // Parsed before the check starts, so startCheckNetwork runs with the ping setting
        // "network, lag" in place.
        ABLogoutCommentTypeUtil.parseNetworkCheckSetting("{\"ping\":\"network, lag\"}");
        ABLogoutCommentTypeUtil.startCheckNetwork(activity, list(msg(0, 0, 0, "hello"), msg(0, 0, 0, "Lag")));
        // Polls at most 250 times with 20 ms sleeps, roughly 5 s. Each round idles the main looper
        // so work posted back from the check can run, and the loop ends at the first toast or
        // dialog.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void goodPingShowsTheToast() throws Exception {
        // Port 0 asks the system for any free port. The socket stays open for the whole check, so
        // a connection to it succeeds.
        try (ServerSocket chatHost = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Activity activity = checkNetworkAt(chatHost.getLocalPort());
            Toast toast = ShadowToast.getLatestToast();
            assertNotNull(toast);
            // The expected text is looked up by resource name through ResUtils, so the test
            // follows whatever string the build defines.
            assertEquals(activity.getString(ResUtils.getId(activity, "string", "network_ping_ok")), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void badPingAsksWithTheDialog() throws Exception {
        int closedPort;
        // The socket is closed as soon as its free port is read, leaving a port where nothing
        // listens, so the ping fails.
        try (ServerSocket gone = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            closedPort = gone.getLocalPort();
        }
        Activity activity = checkNetworkAt(closedPort);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(ResUtils.getId(activity, "string", "network_ping")), shadowOf(dialog).getMessage().toString());
        assertNull(ShadowToast.getLatestToast());
        // Dismissing the dialog and idling the looper leaves no window open once the test ends.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
