/*
 * Handles the two outcomes of an attribution callback by merging entries into a shared map and
 * saving it as JSON under "deeplinkAttribution". ˊ merges each incoming entry, saves, then passes
 * the map to AppsFlyerLib.access$44600. ˎ saves the map unchanged and forwards the message, but
 * only when AppsFlyerLib.ˏॱ is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements s.c {
    private AppsFlyerLib lib;
    private Map attribution;
    private WeakReference contextRef;

    AppsFlyerLib$1(AppsFlyerLib lib, Map attribution, WeakReference contextRef) {
        super();
        this.lib = lib;
        this.attribution = attribution;
        this.contextRef = contextRef;
    }

    @Override
    public final void ˊ(Map<String, String> map) {
        // An incoming key that already exists in the map overwrites the stored value.
        for(String key : map.keySet()) {
            this.attribution.put(key, map.get(key));
        }

        this.saveAttribution(this.attribution);
        AppsFlyerLib.access$44600(this.attribution);
    }

    @Override
    public final void ˎ(String message) {
        if(AppsFlyerLib.ˏॱ != null) {
            this.saveAttribution(this.attribution);
            AppsFlyerLib.ˏॱ.onAttributionFailure(message);
        }
    }

    private void saveAttribution(Map<String, String> map) {
        // Nothing is saved once the weakly held context has been collected, and no error is
        // raised.
        if(this.contextRef.get() != null) {
            AppsFlyerLib.access$16900(((Context)this.contextRef.get()), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }
}
