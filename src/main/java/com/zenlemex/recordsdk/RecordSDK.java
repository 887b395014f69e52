package com.zenlemex.recordsdk;

import android.app.Activity;
import android.util.Log;

import com.zenlemex.common.ConfigSDK;
import com.zenlemex.until.DatabaseManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * The event recorder: init() keeps the channel and app id and opens record.db; each event is stored
 * there with the channel, app id, device id and time. Events before init() are dropped.
 */
public class RecordSDK {

    private static final String TAG = "RecordSDK";
    private static final RecordSDK ourInstance = new RecordSDK();
    private String channel;
    private String appId;
    private String flag;
    private boolean initialized;

    private RecordSDK() {
    }

    public static RecordSDK getInstance() {
        return ourInstance;
    }

    /**
     * The channel and app id given here are copied into every event recorded after this call.
     */
    public void init(Activity activity, String channel, String appId, String flag) {
        this.channel = channel;
        this.appId = appId;
        this.flag = flag;
        // The device id must be readable before initialized turns true, because every event reads
        // it.
        ConfigSDK.instance().init(activity);
        DatabaseManager.init(activity.getApplicationContext());
        // Set last, so events are accepted only once both the device settings and the database are
        // ready.
        initialized = true;
    }

    public void toRecordAction(Map<String, String> params) {
        if (!initialized) {
            // Dropped events are not queued, and the whole params map is written to the log.
            Log.w(TAG, "not initialized, event dropped: " + params);
            return;
        }
        // A missing event_id gives a null id, and all params, event_id included, go into the JSON.
        RecordEvent event = new RecordEvent(params.get("event_id"), new JSONObject(params).toString(),
                channel, appId, ConfigSDK.instance().getDeviceId(), System.currentTimeMillis());
        DatabaseManager.getInstance().insert(event);
    }

    // Events are stored as they come, so there is nothing to hold or flush around these.
    public void onPause() {
    }

    public void onResume() {
    }

    public void onRequestPermissionsResult(int requestCode) {
    }
}
