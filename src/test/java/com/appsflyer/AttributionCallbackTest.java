/*
 * Robolectric tests for AppsFlyerLib$1, built with a held attribution map and a weak reference to
 * the application. Each test registers a listener through AppsFlyerLib.init that records what
 * reaches it. It then drives the callback through its ˊ or ˎ method and reads the JSON stored
 * under deeplinkAttribution in the appsflyer preferences. The expected results show three things:
 * incoming values override held ones key by key, the merged map goes to onAppOpenAttribution, and
 * after a failure the held map is still stored.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppsFlyerLib$1: the attribution callback the SDK carries. */
@RunWith(RobolectricTestRunner.class)
public class AttributionCallbackTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Map<String, String> handedOn;
    private String failure;

    private AppsFlyerLib$1 callback(Map<String, String> held) {
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> attribution) {
                // Copied so the assertion sees the map exactly as it was when it was handed on.
                handedOn = new HashMap<>(attribution);
            }

            @Override
            public void onAttributionFailure(String message) {
                failure = message;
            }
        }, app);
        // init runs on the shared AppsFlyerLib instance in each test, so the listener it holds
        // writes into the current test's fields.
        return new AppsFlyerLib$1(AppsFlyerLib.getInstance(), held, new WeakReference<>(app));
    }

    private JSONObject stored() throws Exception {
        // Defaults to an empty JSON object, so an absent entry makes getString throw JSONException
        // and not a null-related failure.
        return new JSONObject(app.getSharedPreferences("appsflyer", Context.MODE_PRIVATE).getString("deeplinkAttribution", "{}"));
    }

    @Test
    public void attributionIsMergedStoredAndHandedOn() throws Exception {
        Map<String, String> held = new HashMap<>();
        held.put("media_source", "ads");
        held.put("campaign", "spring");
        // Worked case: the held map {media_source=ads, campaign=spring} meets the incoming
        // {campaign=summer}. The result keeps ads and takes summer.
        callback(held).ˊ(Collections.singletonMap("campaign", "summer"));

        Map<String, String> merged = new HashMap<>();
        merged.put("media_source", "ads");
        merged.put("campaign", "summer");
        assertEquals(merged, handedOn);
        assertEquals("summer", stored().getString("campaign"));
        assertEquals("ads", stored().getString("media_source"));
    }

    @Test
    public void failureReachesTheListener() throws Exception {
        callback(new HashMap<>(Collections.singletonMap("campaign", "spring"))).ˎ("timeout");

        assertEquals("timeout", failure);
        assertEquals("spring", stored().getString("campaign"));
    }
}
