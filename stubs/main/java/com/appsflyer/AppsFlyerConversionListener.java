package com.appsflyer;

import java.util.Map;

/** Stand-in for AppsFlyer's conversion listener: told of attribution data and of failures. */
public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attribution);

    void onAttributionFailure(String message);
}
