package com.fennora.sdk.model;

/**
 * The outcome of checking an init argument such as the app key: valid until an error is added.
 */
public class ValidationResult {
    private SENError error;

    public void addError(SENError error) {
        this.error = error;
    }

    public boolean isValid() {
        return error == null;
    }

    public SENError getError() {
        return error;
    }
}
