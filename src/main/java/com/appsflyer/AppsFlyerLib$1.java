package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements s.c {
    private AppsFlyerLib ˎ;
    private Map ˋ;
    private WeakReference ॱ;

    AppsFlyerLib$1(AppsFlyerLib l, Map m, WeakReference r) {
        super();
        this.ˎ = l;
        this.ˋ = m;
        this.ॱ = r;
    }

    @Override
    public final void ˊ(Map<String, String> map) {
        // Copies every incoming entry into the held map, so a key that is already there is
        // overwritten by the new value.
        for(String key : map.keySet()) {
            this.ˋ.put(key, map.get(key));
        }

        // The merged map is persisted before the static call below runs.
        this.ˋ(this.ˋ);
        AppsFlyerLib.access$44600(this.ˋ);
    }

    @Override
    public final void ˎ(String message) {
        if(AppsFlyerLib.ˏॱ != null) {
            this.ˋ(this.ˋ);
            AppsFlyerLib.ˏॱ.onAttributionFailure(message);
        }
    }

    private void ˋ(Map<String, String> map) {
        // The weak reference may have been cleared. In that case nothing is persisted, but the
        // callers still go on.
        if(this.ॱ.get() != null) {
            AppsFlyerLib.access$16900(((Context)this.ॱ.get()), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }
}
