package com.misaza.market;

import java.util.HashMap;
import java.util.Map;

/**
 * The marketing SDK's configuration: the log and debug flags and the third-party extras (keys in
 * third.ThirdExtraKey).
 */
public class MkConfig {
    private boolean log;
    private boolean debug;
    private final Map<String, Object> thirdConfig;

    public MkConfig() {
        super();
        this.thirdConfig = new HashMap<>();
        // debug keeps Java's default of false.
        this.log = false;
    }

    public boolean isLog() {
        return this.log;
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Answers null both for an absent key and for a key stored with a null value.
     */
    public Object getThirdExtra(String key) {
        return this.thirdConfig.get(key);
    }

    public Map<String, Object> getThirdConfig() {
        // This is the live map, so changes made through it change this config.
        return this.thirdConfig;
    }

    public MkConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    /**
     * Returns the extras map, not this config, so it cannot be chained like setLog.
     */
    public Map<String, Object> putThirdExtra(String key, Object value) {
        this.thirdConfig.put(key, value);
        return this.thirdConfig;
    }

    /**
     * The copy gets its own extras map, so later changes to either config do not reach the other.
     */
    @Override
    public Object clone() {
        MkConfig copy = new MkConfig();
        copy.log = this.log;
        copy.debug = this.debug;
        copy.thirdConfig.putAll(this.thirdConfig);
        return copy;
    }
}
