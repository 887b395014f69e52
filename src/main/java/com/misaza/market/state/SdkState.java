/*
 * Process-wide holder for the config, application context and Application that MarketSDK.init
 * stores. Channel code reads them back, and ChannelManager treats a null context as not yet
 * initialized and drops the call.
 */
package com.misaza.market.state;

import android.app.Application;
import android.content.Context;

import com.misaza.market.MkConfig;

public class SdkState {

    private static SdkState instance;
    private MkConfig config;
    private Context context;
    private Application application;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from creating two objects.
     */
    public static SdkState getInstance() {
        if (instance == null) {
            synchronized (SdkState.class) {
                if (instance == null) {
                    instance = new SdkState();
                }
            }
        }

        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setConfig(MkConfig config) {
        this.config = config;
    }

    public MkConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

}
