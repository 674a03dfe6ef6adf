package com.fennora.websdk.listener;

/**
 * Hears whether the H5 bundle is ready (downloaded, checked and extracted, or already cached).
 */
public interface InitListener {

    void onSuccess();

    void onFailure();
}
