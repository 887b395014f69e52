/*
 * Collects a Context and a header map through a builder into a configuration with final fields,
 * which HttpManager.setConfig stores.
 */
package com.misaza.global.http;

import android.content.Context;

import com.misaza.global.utils.ContextChecks;
import com.misaza.global.utils.StorageDirs;
import com.misaza.global.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class HttpClientConfig {

    final Map<String, String> headers = new HashMap<String, String>();

    final Context context;

    private HttpClientConfig(Builder builder) {

        context = builder.context;

        // Copies the entries, so later changes to the builder's map do not reach this config.
        headers.putAll(builder.headers);

    }

    public static class Builder {

        final Context context;

        final Map<String, String> headers = new HashMap<String, String>();

        int timeoutMs;

        String cacheDir;

        public Builder(Context _context) {
            context = ContextChecks.requireContext(_context, "mContext");
        }

        /**
         * Sets the timeout to 10 seconds on every build, and fills cacheDir from the storage base
         * directory plus a separator only while it is still empty.
         */
        private void applyDefaults() {
            timeoutMs = 10 * 1000;
            if (StringUtils.isEmptyText(cacheDir)) {
                cacheDir = StorageDirs.getBaseDir(context) + File.separator;
            }
        }

        public HttpClientConfig build() {
            applyDefaults();
            return new HttpClientConfig(this);
        }
    }

}
