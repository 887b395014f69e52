/*
 * Walks one path from the agreement gate to the help dialog and back through a protocol screen.
 * Each link the SDK opens prints a "startActivity VIEW" line under the server address. The
 * agreement text's non-URL clickable spans are clicked directly so that each one runs through the
 * SDK's own handler. Pushing a ProtocolDialog on the help dialog's activity and closing it must
 * return to the help dialog.
 */
package com.misaza.global.ui;

import static com.misaza.global.ui.SdkScreensTest.shows;
import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.ProtocolDialog;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unityhost.UnityHost;

/** Help and agreements: the server's contacts, the agreement links, the protocol text. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAgreementsTest {
    /**
     * Prefix shared by every page the help and agreement links open.
     */
    private static final String SITE = "startActivity VIEW http://sdk-server.example/";

    @Test
    public void helpShowsTheServersContactsAndTheAgreementsOpen() throws Exception {
        UnityHost host = UnityHost.start();
        host.call("HeroSDKLogin");
        // The privacy link can be opened from the gate before accepting it.
        shows(host.call("tap personnel_agreement_tv"), SITE + "agreement/privacy.html");
        host.call("tap accept_tv");
        shows(host.call("tap txt_help"), "[HelpSupportDialog]", "txt_custom_phone: +1-555-0100",
                "txt_custom_email: support@sdk-server.example", "txt_fb_page: http://sdk-server.example/fans");
        shows(host.call("tap layout_fans"), SITE + "fans");

        TextView agreement = host.top().findViewById(R.id.txt_user_agreement);
        for (ClickableSpan link : ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)) {
            // URLSpans are skipped. Only the SDK's own clickable spans are clicked, and each must
            // open its agreement page.
            if (!(link instanceof URLSpan)) {
                link.onClick(agreement);
            }
        }
        // The three clicks print together, and all three pages must appear.
        shows(host.call(""), SITE + "agreement/user.html", SITE + "agreement/privacy.html", SITE + "agreement/rules.html");

        // The latest dialog is the help dialog, and its activity hosts the pushed protocol screen.
        BaseDialog help = (BaseDialog) ShadowDialog.getLatestDialog();
        DialogManager.show(help.getActivity(), ProtocolDialog.class, DialogManager.newParams().put("protocol_type", 0));
        shows(host.call(""), "[ProtocolDialog]");
        TextView text = host.top().findViewById(R.id.txt_protocol);
        assertEquals(AccountScreensTest.raw(host.activity(), R.raw.hg_sdk_protocol), text.getText().toString());
        // Closing the protocol screen pops back to the help dialog beneath it.
        shows(host.call("tap img_close"), "[HelpSupportDialog]");
    }
}
