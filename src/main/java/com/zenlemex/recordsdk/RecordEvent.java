/*
 * Holds one event, filled once through the six-argument constructor and read back through getters.
 * There are no setters, so the no-arg constructor leaves every String field null and time at zero.
 */
package com.zenlemex.recordsdk;

/**
 * One recorded event as stored in record.db: its id, all its fields as JSON, and the common fields.
 */
public class RecordEvent {

    private String eventId;
    /**
     * All of the event's parameters as a single JSON object string; from RecordSDK this includes
     * the event_id entry that eventId also holds.
     */
    private String params;
    private String channel;
    private String appId;
    private String deviceId;
    /**
     * Milliseconds since the epoch, as passed in; RecordSDK supplies System.currentTimeMillis().
     */
    private long time;

    public RecordEvent() {
    }

    public RecordEvent(String eventId, String params, String channel, String appId, String deviceId, long time) {
        this.eventId = eventId;
        this.params = params;
        this.channel = channel;
        this.appId = appId;
        this.deviceId = deviceId;
        this.time = time;
    }

    public String getEventId() {
        return eventId;
    }

    public String getParams() {
        return params;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getTime() {
        return time;
    }
}
