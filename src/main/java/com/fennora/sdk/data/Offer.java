package com.fennora.sdk.data;

public class Offer {
}
