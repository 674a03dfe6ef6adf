package com.fennora.sdk.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One connect error of an ad page (the interrupt report): the body built by the caller and the
 * time it happened. Stored by DataBaseStorage until ErrorReporter has sent it.
 */
public class ErrorData {
    private final JSONObject data;
    private final long errorTime;

    public ErrorData(JSONObject data) {
        this(data, System.currentTimeMillis());
    }

    /** Rebuilds a stored error with the time it first happened. */
    ErrorData(JSONObject data, long errorTime) {
        this.data = data != null ? data : new JSONObject();
        this.errorTime = errorTime;
    }

    public JSONObject getData() {
        return data;
    }

    public long getErrorTime() {
        return errorTime;
    }

    /** The error as it is uploaded: its body with the time it happened as "error_time". */
    public JSONObject toJsonObj() throws JSONException {
        JSONObject json = new JSONObject(data.toString());
        json.put("error_time", errorTime);
        return json;
    }
}
