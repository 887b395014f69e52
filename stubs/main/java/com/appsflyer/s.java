package com.appsflyer;

import java.util.Map;

/** Stand-in for AppsFlyer's class com.appsflyer.s: only its callback interface c, which AppsFlyerLib$1 implements. */
class s {
    interface c {
        void ˊ(Map<String, String> attribution);

        void ˎ(String message);
    }
}
