// Stand-in for Google Play services: the availability check. The stand-in services (sign-in,
// billing, advertising id) are always here, so the answer is SUCCESS.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        Log.d("GooglePlayServicesUtil", "isGooglePlayServicesAvailable: SUCCESS");
        return ConnectionResult.SUCCESS;
    }

    /** No code that the stand-in gives is an error the user could fix. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
