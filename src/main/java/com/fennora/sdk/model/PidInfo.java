package com.fennora.sdk.model;

/**
 * The "pidinfo" of an offer reply: whether the placement is over its frequency cap, and until when
 * (epoch milliseconds).
 */
public class PidInfo {
    public boolean isFrequency;
    public long expireTime;
}
