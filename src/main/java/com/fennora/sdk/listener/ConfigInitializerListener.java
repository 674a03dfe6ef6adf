package com.fennora.sdk.listener;

public interface ConfigInitializerListener {
}
