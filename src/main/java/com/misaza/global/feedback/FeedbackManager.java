/*
 * Keeps retrying payment notifications that have not yet reached the server. Pending entries are
 * read from configuration under the "f.b." prefix, each decoded to a JSON string holding roleId,
 * serverId and a data object, the shape buildFeedbackJson produces. startFeedbackCheck schedules
 * runPendingFeedback every 30 minutes on a one-thread scheduler; each run sends every entry's data
 * object to the NOTIFY_ORDER endpoint. A successful response deletes that entry through the key
 * from buildOrderKey, while a failed one leaves it for the next run.
 */
package com.misaza.global.feedback;

import android.content.Context;

import com.misaza.global.OrderInfo;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.http.Callback;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.utils.CipherUtil;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.HashUtil;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {
    private static final String TAG = "com.misaza.global.g.a";

    /**
     * Created once by getInstance; the Context from the first call is kept and the Contexts passed
     * on later calls are ignored.
     */
    private static FeedbackManager instance;
    private Context context;

    /**
     * Static flag that makes later startFeedbackCheck calls return early once the task is
     * scheduled; with a single scheduler thread, runs never overlap.
     */
    private static boolean feedbackStarted = false;
    private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private FeedbackManager(Context context) {
        this.context = context;
    }

    public static FeedbackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the pending feedback JSON from the order info and the payment result.
     *
     * @param orderInfo  Order parameter information, such as serverId and roleId
     * @param payResult  Feedback data included in the payment process
     * @return the JSON string, or null if it could not be built
     */
    public static String buildFeedbackJson(OrderInfo orderInfo, PayResult payResult) {
        // Produces, for example,
        // {"serverId":…,"roleId":…,"data":{"status":…,"signature":…,…,"orderId":…}}; a null getter
        // result leaves its key out, since JSONObject.put with a null value removes the mapping.
        // orderInfo and payResult must not be null, because only JSONException is caught, and in
        // that case null is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("status", payResult.getStatus());
            dataObject.put("signature", payResult.getSignature());
            dataObject.put("data", payResult.getData());
            dataObject.put("amount", payResult.getAmount());
            dataObject.put("currency", payResult.getCurrency());
            dataObject.put("hgOrderNum", payResult.getHgOrderNum());
            dataObject.put("orderId", payResult.getOrderId());

            jsonObject.put("serverId", orderInfo.getServerId());
            jsonObject.put("roleId", orderInfo.getRoleId());
            jsonObject.put("data", dataObject);

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void processFeedback(String feedbackJson) throws JSONException, ClassNotFoundException {
        Logger.d(TAG, "feedback4Serial json:" + feedbackJson);

        JSONObject jsonObject = new JSONObject(feedbackJson);
        // optString with a null fallback yields null for a missing key, so an entry without roleId
        // or serverId is skipped and stays in storage for every later run.
        String roleId = jsonObject.optString("roleId", null);
        String serverId = jsonObject.optString("serverId", null);
        if (roleId == null || serverId == null) return;

        JSONObject dataObject = jsonObject.getJSONObject("data");
        final HashMap<String, Object> params = new HashMap<>();
        final HashMap<String, String> extras = new HashMap<>();
        // Each data value is converted with getString, so numbers such as amount are sent as
        // strings; params is the request body and extras only serves to find hgOrderNum for the
        // removal key.
        Iterator<String> keys = dataObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            extras.put(key, dataObject.getString(key));
            params.put(key, dataObject.getString(key));
        }

        HttpUtil.send(context, ApiConfig.ApiPath.NOTIFY_ORDER.getUrl(), params,
                new Callback<BaseResult>() {

                    @Override
                    public BaseResult createEntity() {
                        return new BaseResult();
                    }

                    @Override
                    public void onSuccess(BaseResult entity, boolean passThrough) {
                        Logger.d("", "tryFeedback NotifyOrder onSuccess code=" + entity.getCode() + ", msg=" + entity.getMsg());
                        // Removes the entry only when the key built from this hgOrderNum equals
                        // the key it was stored under; otherwise it is sent again every run.
                        // onError keeps the entry for the next run.
                        ConfigUtil.removeConfigFromSharedPreferences(context, buildOrderKey(extras.get("hgOrderNum")));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d("", "tryFeedback NotifyOrder onFailure code=" + code + ", err=" + msg);
                    }
                });
    }

    /**
     * The "f.b." prefix must match the one loadFeedbackConfig reads, or stored entries would never
     * be found or removed.
     */
    public static String buildOrderKey(String hgOrderNum) {
        return "f.b." + HashUtil.md5(hgOrderNum);
    }

    private HashMap<String, String> loadFeedbackConfig() {
        Map<String, ?> configs = ConfigUtil.getConfig(context, "f.b.");
        if (configs == null || configs.size() <= 0) {
            return null;
        }

        HashMap<String, String> map = new HashMap<>();
        for (String key : configs.keySet()) {
            Object value = configs.get(key);
            String encryptedValue = value == null ? null : value.toString();
            // Entries that are null or that CipherUtil.verifyAndDecode rejects are skipped rather
            // than failing the whole load; an empty result is reported as null.
            String newValue = encryptedValue == null
                    ? null
                    : CipherUtil.verifyAndDecode(encryptedValue, "f.b.fu");
            if (newValue == null) {
                continue;
            }
            map.put(key, newValue);
        }

        if (map.size() > 0) {
            return map;
        }

        return null;
    }

    private void runPendingFeedback() {
        Logger.d(TAG, "tryFeedback");
        HashMap<String, String> feedback = loadFeedbackConfig();
        if (feedback == null || feedback.size() < 1) {
            return;
        }

        for (String key : feedback.keySet()) {
            Logger.d("tryFeedback key:" + key);
            try {
                // A malformed entry throws JSONException, which is printed so the remaining
                // entries are still processed.
                processFeedback(feedback.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void startFeedbackCheck() {
        Logger.d(TAG, "checkFeedback");
        if (feedbackStarted) {
            Logger.d(TAG, "Task Already start");
            return;
        }

        feedbackStarted = true;
        // The first check runs immediately (initial delay 0), then every 1800 seconds; an
        // unchecked exception escaping runPendingFeedback would suppress all later runs of this
        // task.
        int feedbackInterval = 30 * 60;
        //the task is executed every half hour to check if there is a feedback that has not been completed
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runPendingFeedback();
            }
        }, 0, feedbackInterval, TimeUnit.SECONDS);
    }
}
