/*
 * Loads a payment page in a WebView and watches its navigation for result addresses. setParams
 * reads the start URL, a success prefix, a failure prefix and the order number, amount and
 * currency. initContent sets up the clients and loads the page. A redirect that starts with the
 * success prefix counts as a paid order. One that starts with the failure prefix, or a page load
 * error, reports -2. Back steps through the page history and, at its start, shows a PayTipDialog
 * instead of leaving.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.misaza.global.R;
import com.misaza.global.global.Global;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.ui.dialog.PayTipDialog;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 重定向网页，用于支付，（mycard支付）
 */

public class PayWebLayout extends BaseLayout {
    private String hgOrderNum;
    private String currency;
    private String url;
    /**
     * URL prefix whose match means the payment succeeded; null turns the success check off.
     */
    private String guardUrl;
    /**
     * URL prefix whose match means the payment failed; null turns the failure check off.
     */
    private String failedUrl;
    private double amount;
    private WebView webView;
    private ProgressBar progressBar;

    public PayWebLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        url = (String) getParam("url");
        guardUrl = (String) getParam("url_guard");
        failedUrl = (String) getParam("url_failed");
        hgOrderNum = (String) getParam("hgOrderNum");
        // The value is unboxed from Double, so a missing "amount" throws NullPointerException.
        amount = (Double) getParam("amount");
        currency = (String) getParam("currency");
    }

    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            new PayTipDialog(activity).show();
        }
        // Always true, so back never closes this layout directly.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_layout_payweb;
    }

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    protected void initContent() {
        progressBar = findView(R.id.progressbar);
        webView = findView(R.id.webview);

        // 禁止竖向滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 禁止横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // The clients are set before loadUrl, so redirects and progress of the first page are
        // already seen.
        webView.setWebViewClient(new RedirectWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // 加载需要显示的网页
        webView.loadUrl(url);

        webView.getSettings().setSavePassword(false);
    }

    private void handlePaySuccess(Bundle values) {

        // For a tourist's first payment ("isPoint" still 0), it notices success, opens
        // PayEmptyLayout and sets both flags so this branch runs only once. notifyPaySuccess below
        // runs in every case, this one included.
        if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {
            if (ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0) {
                Global.getInstance().noticePaySuccess(hgOrderNum, amount, currency);
                 startLayout(PayEmptyLayout.class,true);
                ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
                ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
            }
        }
        notifyPaySuccess(hgOrderNum, amount, currency);
    }

    private void handlePayFailure(Bundle values, String err) {
        notifyPayResult(-2, err);
    }

    /**
     * 拦截页面跳转，识别支付结果地址。
     */
    private class RedirectWebViewClient extends WebViewClient {
        /**
         * Returning true stops the WebView from loading the address, and false lets the page load
         * go on. The match is by prefix, so a prefix P also matches P followed by a query or a
         * path.
         */
        private boolean handleRedirect(WebView view, String redirect) {
            Logger.d("Redirect URL: " + redirect);
            // 可以在这里判断是否遇到支付结果的回调, 并做相应的处理
            if (guardUrl != null && redirect.startsWith(guardUrl)) {
                Logger.d("交易成功：SUCCESS!");
                Bundle values = parseUrlParams(redirect);
                handlePaySuccess(values);
                return true;
            }

            if (failedUrl != null && redirect.startsWith(failedUrl)) {
                Logger.d("交易失败：Failed!");

                Bundle values = parseUrlParams(redirect);
                // The parsed bundle merges query and fragment values, so "error" may come from
                // either. A missing or empty value becomes "pay failed".
                String error = values.getString("error");
                if (StringUtils.isEmptyText(error)) {
                    error = "pay failed";
                }
                handlePayFailure(values, error);
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("onPageFinished");

            // Runs on every finished page, so the loading dialog closes once the first page
            // appears.
            dismissDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("onPageStarted url: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.d("onReceivedError");

            // The reported description becomes the failure message. A malformed failing URL only
            // yields an empty bundle.
            Bundle values = parseUrlParams(failingUrl);
            handlePayFailure(values, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.d("onReceivedSslError");
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("shouldOverrideUrlLoading url:" + url);
            // Uses the String overload, so each navigation it sees goes through the result-address
            // check.
            return handleRedirect(view, url);
        }
    }

    /**
     * 更新加载进度条
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar == null) {
                return;
            }

            // Progress is clamped to at least 20, so a reported 5 shows as 20. At 100 the bar is
            // hidden, and any lower value shows it again.
            if (newProgress < 20) {
                newProgress = 20;
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Splits on "&" and then on "=". Both parts are URL-decoded as UTF-8. A pair like "a=" splits
     * to one part and stores "a" with an empty value, while "a=b=c" has three parts and is
     * skipped. A repeated key keeps its last value, and null input gives an empty bundle.
     */
    public static Bundle parseQuery(String str) {
        Bundle bundle = new Bundle();
        if (str != null) {
            String[] arry = str.split("&");
            for (String s : arry) {
                String[] the_s = s.split("=");
                try {
                    if (the_s.length == 2) {
                        bundle.putString(
                                URLDecoder.decode(the_s[0], "UTF-8"),
                                URLDecoder.decode(the_s[1], "UTF-8"));
                    } else if (the_s.length == 1) {
                        bundle.putString(URLDecoder.decode(the_s[0], "UTF-8"),
                                "");
                    }
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return bundle;
    }

    /**
     * 从URL中抽取参数
     * <p>
     * Retrieve a collection of URL Parameters from the given URL.
     *
     * @param url - the url containing parameters
     * @return A collection of arguments
     */
    private static Bundle parseUrlParams(String url) {
        URL u = null;
        try {
            // Query values are read first and fragment values are added with putAll, so a fragment
            // key overrides the same key from the query. A malformed URL returns an empty bundle
            // rather than throwing.
            u = new URL(url);
            Bundle b = parseQuery(u.getQuery());
            b.putAll(parseQuery(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
        }
        return new Bundle();

    }
}
