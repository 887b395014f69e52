/*
 * Sends signed HTTP requests through HttpManager and adapts its callbacks to the app's Callback
 * type. Each send initializes the client on first use, and sign then replaces the caller's
 * parameters with four signed fields. Those fields are the product code, an encoded payload of the
 * caller's parameters plus game, project and device values, a timestamp and a signature, joined
 * into a sorted query string. Cancellation is per Context: cancelRequests stamps the time, and
 * every callback built earlier drops its result.
 */
package com.misaza.global.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.misaza.global.domain.BaseResult;
import com.misaza.global.global.Global;
import com.misaza.global.http.Callback;
import com.misaza.global.http.HttpCallback;
import com.misaza.global.http.HttpClientConfig;
import com.misaza.global.http.HttpManager;
import com.misaza.global.http.RequestOptions;
import com.misaza.global.http.SettingsProxy;
import com.misaza.global.http.marker.Placeholder;
import com.misaza.global.widget.fancybuttons.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HttpUtil {
    public static final Map<String, String> commonParams = new HashMap();
    private static boolean initialized;
    /**
     * Weak keys let a Context be garbage collected without explicit removal from this map.
     */
    private static final Map<Context, Long> cancelTimes = new WeakHashMap<>();

    /**
     * Drops the answers to every request that this context sent before the call.
     */
    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (cancelTimes) {
            // nanoTime is compared with the sentAt captured in toCallback, so only callbacks
            // created at or before this instant are suppressed.
            cancelTimes.put(context, System.nanoTime());
        }
    }

    private static boolean isCancelled(Context context, long sentAt) {
        synchronized (cancelTimes) {
            Long cancelledAt = cancelTimes.get(context);
            return cancelledAt != null && cancelledAt >= sentAt;
        }
    }

    private static <T extends BaseResult> HttpCallback<BaseResult> toCallback(final Context context, final Callback<T> callback) {
        if (callback == null) {
            return null;
        }
        // The entity is created once per request, and newModel hands the same object to
        // HttpManager to fill. onSuccess then passes that same object on.
        final T object = callback.createEntity();
        CheckUtil.checkNotNull(object, "ResponseResultObject");
        final long sentAt = System.nanoTime();
        return new HttpCallback<BaseResult>() {

            @Override // com.misaza.global.http.HttpCallback
            public void onFailure(int code, String errorMessage) {
                if (isCancelled(context, sentAt)) {
                    return;
                }
                callback.onError(code, errorMessage);
            }

            @Override // com.misaza.global.http.HttpCallback
            public void onSuccess(BaseResult result, boolean fromCache) {
                if (isCancelled(context, sentAt)) {
                    return;
                }
                int retCode = result.getCode();
                try {
                    // Code 0 is success. -101 shows the server message as a toast and then falls
                    // through to the default failure path. Every other code goes to onError.
                    switch (retCode) {
                        case 0:
                            callback.onSuccess(object, fromCache);
                            return;
                        case -101:
                            CommonUtils.showToast(context, result.getMsg(), Toast.LENGTH_LONG);
                        default:
                            onFailure(retCode, result.getMsg());
                            return;
                    }
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                    // An exception thrown inside the caller's handler is reported and turned into
                    // a failure with code -1000.
                    onFailure(-1000, result.getMsg());
                }
            }

            @Override // com.misaza.global.http.HttpCallback
            public final BaseResult newModel() {
                return object;
            }
        };
    }

    private static <T extends BaseResult> Placeholder doRequest(int callbackTime, Context context, String url, Map<String, Object> params, Callback<T> callback, RequestOptions options, boolean appendParams, boolean appendUA) {
        ensureInit(context);
        // sign rewrites params in place, so the caller's map holds only the signed fields after
        // this call.
        String content = sign(params);
        SettingsProxy settings = new SettingsProxy();
        if (options != null) {
            settings.setLogEnabled(true);
            settings.setKeepAlive(options.isKeepAlive());
            settings.setAllowRetry(options.isAllowRetry());
            settings.setContent(options.getContent());
        } else {
            settings.setLogEnabled(false);
        }
        // Only the context, url, signed content and adapted callback reach HttpManager.
        return HttpManager.getInstance().doRequest(context, url, content, toCallback(context, callback));
    }

    private static <T extends BaseResult> Placeholder request(Context context, String url, Map<String, Object> params, Callback<T> callback, RequestOptions options, boolean appendParams, boolean appendUA) {
        return doRequest(1, context, url, params, callback, options, appendParams, appendUA);
    }

    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The returned query is built from the sorted keys, so the order is pcode, data, sign,
     * timestamp. No trailing '&' is kept.
     */
    private static String sign(Map<String, Object> params) {
        Map<String, Object> signParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String k = entry.getKey();
            if (k == null) {
                throw new NullPointerException("key == null");
            }
            signParams.put(k, entry.getValue());
        }
        Global global = Global.getInstance();
        signParams.put("gid", global.getGameId());
        signParams.put("projectId", global.getProjectId());
        signParams.putAll(commonParams);
        Logger.d("signParams:" + signParams.toString());
        params.clear();
        String data = "";
        try {
            data = ParamEncoder.encodeParams(signParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timestamp = timestamp();
        params.put("pcode", global.getProductCode());
        params.put("data", data);
        params.put("timestamp", timestamp);
        // The signature covers only pcode, data and timestamp, given as name/value pairs, under
        // the product key.
        params.put("sign", SignUtils.signParams(global.getProductKey(), new String[]{"pcode", global.getProductCode(), "data", data, "timestamp", timestamp}));
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key).toString();
            if (key != null && key.length() > 0) {
                builder.append(key).append("=").append(value).append('&');
            }
        }
        String query = builder.toString();
        // params always holds the four signed fields here, so the string is non-empty and the last
        // character is the trailing '&'.
        return query.substring(0, query.length() - 1);
    }

    private static void ensureInit(Context context) {
        // Runs init only once per process, and only when HttpManager is not already set up.
        if (!initialized && context != null && !HttpManager.getInstance().isInitialized()) {
            init(context);
        }
    }

    public static void send(Context context, String path, Map<String, Object> params, Callback callback) {
        send(context, path, params, callback, null);
    }

    public static void send(Context context, String path, Map<String, Object> params, Callback callback, RequestOptions options) {
        send(context, path, params, callback, options, false);
    }

    public static void send(Context context, String path, Map<String, Object> params, Callback callback, RequestOptions options, boolean cache) {
        request(context, path, params, callback, options, true, cache);
    }

    public static void setConfig(Context context, boolean enableLog) {
        HttpManager.getInstance().setLogEnabled(context, enableLog);
    }

    public static void init(Context context) {
        HttpClientConfig.Builder builder = new HttpClientConfig.Builder(context);
        HttpManager.getInstance().setConfig(builder.build());
        initialized = true;
        fillCommonParams(context);
    }

    /**
     * Device and app values merged into every signed payload. They are read once at init and not
     * refreshed afterwards.
     */
    private static void fillCommonParams(Context context) {
        commonParams.put("pk", DeviceUtil.getPackageName(context));
        commonParams.put("vc", String.valueOf(DeviceUtil.getVersionCode(context)));
        commonParams.put("vn", DeviceUtil.getVersionName(context));
        commonParams.put("svc", String.valueOf(422));
        commonParams.put("svn", "4.2.2");
        commonParams.put("plat", "0");
        commonParams.put("dn", DeviceUtil.getDeviceName(context));
        commonParams.put("imei", DeviceUtil.getImei(context));
        commonParams.put("imsi", DeviceUtil.getImsi(context));
        commonParams.put("lang", DeviceUtil.getLanguage(context));
        commonParams.put("ov", Build.VERSION.RELEASE);
        commonParams.put("osh", String.valueOf(DeviceUtil.getScreenHeight(context)));
        commonParams.put("osw", String.valueOf(DeviceUtil.getScreenWidth(context)));
        commonParams.put("nt", String.valueOf(NetworkUtil.getNetworkType(context)));
        commonParams.put("oriDev", "0");
    }
}
