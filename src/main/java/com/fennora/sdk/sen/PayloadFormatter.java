package com.fennora.sdk.sen;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The wire format of the SDK's request and response bodies: Base64 of the UTF-8 text, on one
 * line. Requests are encoded before they are sent; responses are decoded when they arrive.
 */
public class PayloadFormatter {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String payload) {
        return new String(Base64.decode(payload, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
