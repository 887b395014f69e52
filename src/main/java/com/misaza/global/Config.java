/*
 * Holds SDK setup values, set through setters that each return the same Config so calls can be
 * chained, plus a free-form map of third-party extras. copyFrom lets one instance take over
 * another's identity and server settings while starting with logging off and an empty extras map.
 */
package com.misaza.global;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Config {
    private String cpUid;
    private String gameId;
    private boolean log;
    private String productCode;
    private String productKey;
    private String projectId;
    /**
     * Final and handed out directly by getThirdConfig and putThirdExtra, so changes made through
     * either reach this instance.
     */
    private final Map<String, Object> thirdConfig;
    private String[] urlServer;

    public Config() {
        super();
        this.thirdConfig = new HashMap();
        this.log = false;
    }

    protected void copyFrom(Config src) {
        // A null source or copying into itself does nothing. The url array is assigned by
        // reference, so both configs then share one array. Log is forced to false and the extras
        // are cleared rather than taken from src.
        if(src != null && this != src) {
            this.gameId = src.gameId;
            this.productCode = src.productCode;
            this.productKey = src.productKey;
            this.projectId = src.projectId;
            this.log = false;
            this.urlServer = src.urlServer;
            this.cpUid = src.cpUid;
            this.thirdConfig.clear();
        }
    }

    public String getCpUid() {
        return this.cpUid;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getProductKey() {
        return this.productKey;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public Map<String, Object> getThirdConfig() {
        return this.thirdConfig;
    }

    public String[] getUrlServer() {
        return this.urlServer;
    }

    public boolean isLog() {
        return this.log;
    }

    /**
     * Returns the extras map rather than the Config, so this call ends a setter chain. An existing
     * key is overwritten.
     */
    public Map<String, Object> putThirdExtra(String key, Object value) {
        this.thirdConfig.put(key, value);
        return this.thirdConfig;
    }

    public Config setCpUid(String cpUid) {
        this.cpUid = cpUid;
        return this;
    }

    public Config setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public Config setLog(boolean log) {
        this.log = log;
        return this;
    }

    public Config setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public Config setProductKey(String productKey) {
        this.productKey = productKey;
        return this;
    }

    public Config setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public Config setUrlServer(String[] urlServer) {
        this.urlServer = urlServer;
        return this;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array's contents, and prints "null" when no url array was
        // set.
        return "Config{gameId=\'" + this.gameId + '\'' + ", productCode=\'" + this.productCode + '\'' + ", productKey=\'" + this.productKey + '\'' + ", log=" + this.log + ", urlServer=" + Arrays.toString(this.urlServer) + ", cpUid=" + this.cpUid + ", thirdConfig=" + this.thirdConfig + '}';
    }
}
