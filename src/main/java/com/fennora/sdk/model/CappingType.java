package com.fennora.sdk.model;

/**
 * The period of a placement's show cap; value is how the config's "pid_unit" names it.
 */
public enum CappingType {
    PER_DAY("day"),
    PER_HOUR("hour");

    public final String value;

    CappingType(String value) {
        this.value = value;
    }
}
