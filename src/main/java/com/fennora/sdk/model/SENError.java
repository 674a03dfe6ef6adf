package com.fennora.sdk.model;

/**
 * An error handed to the game's listeners: a numeric code and a message.
 */
public class SENError {
    private int errorCode;
    private String errorMessage;

    public SENError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
