package com.fennora.sdk.sen;

public interface OfferDownloadCallback {
}
