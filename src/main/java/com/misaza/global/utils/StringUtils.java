/*
 * Produces styled text whose links are clickable in a TextView. HTML is parsed, and each link gets
 * a click handler, a colour and an underline. setAgreementText uses this for the login agreement
 * notice, whose links are handed to DeviceUtil.openUrl. The remaining methods check text for being
 * empty, blank, or a mix of letters and digits.
 */
package com.misaza.global.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.global.Global;
import com.misaza.global.widget.fancybuttons.DeviceUtil;

public class StringUtils {

    /**
     * 文字中链接点击回调
     */
    public interface OnLinkClickListener {
        /**
         * Receives the clicked view and the URLSpan parsed from the HTML, whose getURL() gives the
         * href.
         */
        void onLinkClick(View widget, URLSpan span);
    }

    /**
     * 设置可点击的文字
     */
    public static CharSequence buildClickableText(final Context context, String html,
                                                  final OnLinkClickListener listener) {
        Spanned spanned = Html.fromHtml(html);
        // The builder is mutable, so new spans can be laid over the parsed URLSpans at their
        // positions.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        int start = 0;
        int end = spanned.length();

        URLSpan[] urls = builder.getSpans(start, end, URLSpan.class);
        for (final URLSpan span : urls) {
            // The new spans reuse each link's start, end and flags, so they cover exactly the same
            // text.
            int substart = builder.getSpanStart(span);
            int subend = builder.getSpanEnd(span);
            int subflags = builder.getSpanFlags(span);

            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // listener is called without a null check, so callers must pass one.
                    listener.onLinkClick(widget, span);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the colour is set here; the underline comes from the separate
                    // UnderlineSpan added next.
                    ds.setColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_font_color_9)));
                }
            }, substart, subend, subflags);

            UnderlineSpan underline = new UnderlineSpan();
            builder.setSpan(underline, substart, subend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public static void setAgreementText(final Activity activity, TextView tv) {
        String html = "";
        // With a rule agreement URL, three links are shown (user, privacy, rule); otherwise only
        // user and privacy.
        if(!TextUtils.isEmpty((Global.getInstance().getRuleAgrUrl()))){
            html = activity.getString(ResUtils.id(activity, R.string.hg_str_login_protocol_tip))
                    + " <a href=\"" + Global.getInstance().getUserAgrUrl() + "\">"
                    + activity.getString(ResUtils.id(activity, R.string.hg_str_user_agreement)) + "</a>"
                    + " <a href=\"" + Global.getInstance().getPrivacyAgrUrl() + "\">"
                    + activity.getString(ResUtils.id(activity, R.string.hg_str_personnel_agreement)) + "</a>"
                    + " <a href=\"" + Global.getInstance().getRuleAgrUrl() + "\">"
                    + activity.getString(ResUtils.id(activity, R.string.hg_str_rule_agreement))
                    + "</a> ";
        }else{
            html = activity.getString(ResUtils.id(activity, R.string.hg_str_login_protocol_tip))
                    + " <a href=\"" + Global.getInstance().getUserAgrUrl() + "\">"
                    + activity.getString(ResUtils.id(activity, R.string.hg_str_user_agreement)) + "</a>"
                    + " <a href=\"" + Global.getInstance().getPrivacyAgrUrl() + "\">"
                    + activity.getString(ResUtils.id(activity, R.string.hg_str_personnel_agreement))
                    + "</a> ";
        }

        CharSequence charSequence = buildClickableText(activity, html, new StringUtils.OnLinkClickListener() {
            @Override
            public void onLinkClick(View widget, URLSpan span) {
                DeviceUtil.openUrl(activity, span.getURL());
            }
        });
        tv.setText(charSequence);
        // LinkMovementMethod lets taps on the text reach the ClickableSpans; without it the links
        // do not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background otherwise drawn while a link is pressed.
        tv.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Unlike isEmptyText, text made only of spaces or control characters counts as blank, since
     * trim removes chars up to U+0020.
     */
    public static boolean isBlankText(String text) {
        if (text == null || text.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * pwd must not be null. "abc123" gives true; "abcdef" gives false for lacking a digit,
     * "abc12!" false through the pattern, and "" false.
     */
    public static boolean isAlphanumericMixed(String pwd) {
        boolean containsDigit = false;
        boolean containsAlpha = false;
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isDigit(pwd.charAt(i))) {
                containsDigit = true;
            } else if (Character.isLetter(pwd.charAt(i))) {
                containsAlpha = true;
            }
        }

        // isDigit and isLetter also accept non-ASCII characters, so this ASCII-only pattern is
        // what rejects, e.g., accented letters.
        boolean isRightFormat = pwd.matches("^[a-zA-Z0-9]+$");

        return containsDigit && containsAlpha && isRightFormat;
    }
}
