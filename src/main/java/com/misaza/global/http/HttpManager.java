/*
 * Runs form requests on a background executor and delivers results back on the main thread.
 * doRequest hands a RequestTask to TaskExecutor; the task builds a POST whose parameters travel in
 * the URL, attaches headers gathered in the static pendingHeaders map and sends it through the
 * static RedirectingCall created by setConfig. The outcome is posted back as a ResponseTask or
 * NotFoundTask, which ends in onSuccess with a parsed model or onFailure with the HTTP status or
 * -1002, -1003 or -1004. setConfig must run before any request, since httpClient is created only
 * there.
 */
package com.misaza.global.http;

import android.content.Context;
import android.text.TextUtils;

import com.misaza.global.R;
import com.misaza.global.http.marker.Placeholder;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.NetworkUtil;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.utils.TaskExecutor;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class HttpManager {
    private HttpClientConfig config;
    private static volatile HttpManager instance;
    /**
     * One client shared by every request task; setRequest stores each request on it, so tasks
     * share this object's state.
     */
    protected static RedirectingCall httpClient;
    /**
     * Static headers for the next request, keyed by name with every added value kept in that
     * name's list.
     */
    static HashMap<String, List<String>> pendingHeaders;
    /**
     * Source that applyDefaultHeaders copies into pendingHeaders; while it is null, pendingHeaders
     * is left as it is.
     */
    private static HashMap<String, String> defaultHeaders;

    private HttpManager() {
    }

    /**
     * Appends a value under a name, creating the map and list on first use, so adding "X" twice
     * gives one key with two values. Any exception drops every pending header by nulling the map.
     */
    public static void addHeader(String name, String value) {
        try {
            List<String> values = null;
            if (pendingHeaders == null) {
                pendingHeaders = new HashMap<String, List<String>>();
            }
            if (pendingHeaders.containsKey(name)) {
                values = pendingHeaders.get(name);
            }
            if (values == null) {
                values = new ArrayList<String>();
            }
            values.add(value);

            pendingHeaders.put(name, values);
        } catch (Exception e) {
            pendingHeaders = null;
        }

    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads once published.
     */
    public static HttpManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (HttpManager.class) {
            if (instance == null) {
                instance = new HttpManager();
            }
        }
        return instance;
    }

    /**
     * Runs before each request. With no defaults it returns early and keeps whatever
     * pendingHeaders already holds; otherwise only entries whose name and value are both non-empty
     * are added back.
     */
    static void applyDefaultHeaders() {
        try {
            if (defaultHeaders == null) {
                return;
            }
            // each request starts again from the defaults
            pendingHeaders = null;
            Iterator<Map.Entry<String, String>> it = defaultHeaders.entrySet().iterator();
            if (it != null) {
                while (it.hasNext()) {
                    Map.Entry<String, String> header = it.next();
                    String name = header.getKey();
                    String value = header.getValue();
                    if (!TextUtils.isEmpty(name)
                            && !TextUtils.isEmpty(value)) {
                        addHeader(name, value);
                    }
                }
            }
        } catch (Exception e) {
            pendingHeaders = null;
        }
    }

    /**
     * Returns null at once; the outcome arrives later through the callback on the main thread, and
     * content becomes the query string.
     */
    public <T extends JsonModel> Placeholder doRequest(Context context, String url, String content, HttpCallback<T> callback) {

        TaskExecutor.getInstance().execute(new RequestTask(this, url, content, context, callback));

        return null;
    }


    public void setLogEnabled(Context context, boolean enabled) {
    }

    /**
     * Each call replaces the shared client with one using 12-second connect and read timeouts.
     */
    public synchronized void setConfig(HttpClientConfig config) {

        Context applicationContext = config.context.getApplicationContext();

        this.config = config;

        httpClient = new RedirectingCall.CallBuilder().setConnectTimeout(12 * 1000).setReadTimeout(12 * 1000).build();
    }

    /**
     * True once setConfig has run.
     */
    public boolean isInitialized() {
        return config != null;
    }

    static class RequestTask implements Runnable {

        final String url;
        final String params;
        final Context context;
        final HttpCallback callback;


        RequestTask(HttpManager http_manager, String url, String content, Context context, HttpCallback callback) {

            this.url = url;
            this.params = content;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            String url = this.url + "?" + this.params;
            // The timestamp is used only to tell log lines of different requests apart.
            String key = url + " [key:" + System.currentTimeMillis() + "]";
            Logger.d("hgsdk.HttpUtils", "doRequest[" + key + "]");
            FormBody.FormBuilder formBuilder = new FormBody.FormBuilder();
            // The form body is empty, so HttpConnector writes no body and the parameters reach the
            // server only through the URL.
            Request request = new Request.Builder().setUrl(url).setBody(formBuilder.build()).post().build();
            applyDefaultHeaders();

            // pendingHeaders is static, so this reads whatever the latest applyDefaultHeaders or
            // addHeader left in it.
            if (pendingHeaders != null && !pendingHeaders.isEmpty()) {
                HttpHeaders headers = new HttpHeaders.HeadersBuilder().addHeaders(pendingHeaders).build();
                request.setHeaders(headers);
            }
            try {

                // Blocking call on the executor thread; a 301 or 302 is followed once inside
                // RedirectingCall.
                HttpResponse response = HttpManager.httpClient.setRequest(request).execute();
                Logger.d("hgsdk.HttpUtils", "doRequest response:" + response.getBodyString());
                // Results are posted to the main thread so every callback runs there.
                CommonUtils.runOnMainThread(context, new ResponseTask(this, response));
            } catch (FileNotFoundException e) {
                // 404
                Logger.e("hgsdk.HttpUtils", "doRequest fileNotFoundException");
                CommonUtils.runOnMainThread(context, new NotFoundTask(this));
                e.printStackTrace();
            } catch (Exception e) {
                Logger.e("hgsdk.HttpUtils", "doRequest execute Exception:" + e.getMessage());
                e.printStackTrace();
                // no response: the callback hears it as one
                CommonUtils.runOnMainThread(context, new ResponseTask(this, null));
            }
        }

    }

    static class ResponseTask implements Runnable {

        final RequestTask requestTask;
        final HttpResponse response;

        ResponseTask(RequestTask requestTask, HttpResponse rsp) {

            this.requestTask = requestTask;

            response = rsp;
        }

        @Override
        public void run() {
            try {
                if (response != null) {
                    // Only HTTP 200 counts as success; the body is parsed into a fresh model from
                    // newModel, and onSuccess is always called with paused false.
                    if (response.isSuccessful()) {
                        Logger.d("hgsdk.HttpUtils", "doRequest success");
                        final JsonModel model = requestTask.callback.newModel();
                        model.parseJson(response.getBodyString());
                        requestTask.callback.onSuccess(model, false);
                    } else {
                        Logger.d("hgsdk.HttpUtils", "doRequest failed");
                        // Without a context no failure callback is made at all; only a log line is
                        // written.
                        if (requestTask.context != null) {
                            // A failed status is reported as -1002 when the device shows no
                            // connection, otherwise as the HTTP status, e.g. 500; both carry the
                            // localized connection-failure text, or null if that lookup throws.
                            boolean connectionState = NetworkUtil.isConnected(requestTask.context);
                            String errorMsg = null;
                            try {
                                errorMsg = requestTask.context.getString(ResUtils.id(requestTask.context, R.string.network_connection_fails));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (!connectionState) {
                                Logger.d("hgsdk.HttpUtils", "doRequest failed...network not connected");
                                requestTask.callback.onFailure(-1002, errorMsg);
                            } else {
                                Logger.d("hgsdk.HttpUtils", "doRequest failed code:" + response.getCode());
                                requestTask.callback.onFailure(response.getCode(), errorMsg);
                            }
                        } else {
                            Logger.e("hgsdk.HttpUtils", "doRequest failed...context is null error");
                        }

                    }
                } else {
                    Logger.d("hgsdk.HttpUtils", "doRequest failed...response is null error");
                    // A missing response, which means the request threw, reaches the callback as
                    // -1003 with empty text.
                    requestTask.callback.onFailure(-1003, "");
                }

            } catch (Exception e) {
                // Exceptions other than JSONException, including any thrown by the callback, are
                // only logged and produce no further callback.
                Logger.e("hgsdk.HttpUtils", "doRequest Exception:" + e.getMessage());
                e.printStackTrace();
                // an answer that does not parse is no usable response
                if (e instanceof JSONException) {
                    requestTask.callback.onFailure(-1003, "");
                }
            }
        }
    }

    static class NotFoundTask implements Runnable {

        final RequestTask requestTask;

        NotFoundTask(RequestTask requestTask) {

            this.requestTask = requestTask;
        }

        @Override
        public void run() {
            // A FileNotFoundException from the call reaches the callback as -1004.
            requestTask.callback.onFailure(-1004, "FileNotFoundException");
        }

    }

}
