package com.fennora.sdk;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameters sent with every request (token, advertising ids, user id, ...), shared by the
 * whole SDK. toJson gives a new object each time, so callers may add their own fields to it.
 */
public class SdkParams {
    private static final SdkParams instance = new SdkParams();

    private final Map<String, Object> params = new ConcurrentHashMap<>();

    private SdkParams() {
    }

    public static SdkParams getInstance() {
        return instance;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public void putAll(Map<String, Object> values) {
        params.putAll(values);
    }

    /** The value as text, or null when the key is not set. */
    public String get(String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public JSONObject toJson() {
        return new JSONObject(params);
    }
}
