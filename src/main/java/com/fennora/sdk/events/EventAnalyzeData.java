package com.fennora.sdk.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event of the SDK: its name and numeric id, the body built by the caller and the
 * time it was created. Stored by DataBaseStorage until it is uploaded to the event report.
 */
public class EventAnalyzeData {
    private final String eventName;
    private final int eventId;
    private final JSONObject data;
    private final long eventTime;

    public EventAnalyzeData(String eventName, int eventId, JSONObject data) {
        this(eventName, eventId, data, System.currentTimeMillis());
    }

    /** Rebuilds a stored event with the time it was first created. */
    EventAnalyzeData(String eventName, int eventId, JSONObject data, long eventTime) {
        this.eventName = eventName;
        this.eventId = eventId;
        this.data = data != null ? data : new JSONObject();
        this.eventTime = eventTime;
    }

    public String getEventName() {
        return eventName;
    }

    public int getEventId() {
        return eventId;
    }

    public JSONObject getData() {
        return data;
    }

    public long getEventTime() {
        return eventTime;
    }

    /** The event as it is uploaded: name, id, creation time and the body under "data". */
    public JSONObject toJsonObj() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_name", eventName);
        json.put("event_id", eventId);
        json.put("event_time", eventTime);
        json.put("data", data);
        return json;
    }
}
