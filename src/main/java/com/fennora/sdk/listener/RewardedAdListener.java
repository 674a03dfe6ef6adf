package com.fennora.sdk.listener;

public interface RewardedAdListener {
}
