/*
 * Common base for every analytics channel. It keeps the context that ChannelFactory passes through
 * its reflective call to the public (Context) constructor. It also declares init, which the
 * factory calls once, right after construction, with the third-party config map.
 */
package com.misaza.market.third;

import android.content.Context;
import android.os.Handler;

import com.misaza.market.third.analytics.AnalyticsBridge;

import java.util.Map;

public abstract class BaseChannel implements AnalyticsBridge {

    protected Context context;

    public BaseChannel(Context context) {
        this.context = context;
        new Handler(context.getMainLooper());
    }

    protected Context getContext() {
        return context;
    }

    /**
     * to init the channel with the third party config
     */
    abstract void init(Map<String, Object> config);

}
