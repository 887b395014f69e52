// Stand-in for Google Play services' advertising id: an id derived from the device's ANDROID_ID
// (a name-based UUID built from its bytes), so it stays the same on one device.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            throw new IOException("No ANDROID_ID on this device");
        }
        String id = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        Log.d("AdvertisingIdClient", "getAdvertisingIdInfo " + id);
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
