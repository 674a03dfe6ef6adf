package com.fennora.sdk.events;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of the SDK's own usage statistics (the sync_data upload): name, time, the user it
 * belongs to, the client ip ("error" while unknown; replaced at upload) and its properties.
 */
public class ThinkingEventData {
    private final String eventName;
    private final long eventTime;
    private final String distinctId;
    private final String ip;
    private final JSONObject properties;

    public ThinkingEventData(String eventName, long eventTime, String distinctId, String ip, JSONObject properties) {
        this.eventName = eventName;
        this.eventTime = eventTime;
        this.distinctId = distinctId;
        this.ip = ip;
        this.properties = properties != null ? properties : new JSONObject();
    }

    public String getEventName() {
        return eventName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getIp() {
        return ip;
    }

    public JSONObject getProperties() {
        return properties;
    }

    /**
     * The event in the upload format: "#" fields for the event itself and its properties, which
     * also carry the ip.
     */
    public JSONObject toJsonObj() throws JSONException {
        JSONObject props = new JSONObject(properties.toString());
        props.put("ip", ip);
        JSONObject json = new JSONObject();
        json.put("#type", "track");
        json.put("#event_name", eventName);
        json.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(eventTime)));
        json.put("#distinct_id", distinctId);
        json.put("#ip", ip);
        json.put("properties", props);
        return json;
    }
}
