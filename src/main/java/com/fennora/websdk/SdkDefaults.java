package com.fennora.websdk;

/**
 * Defaults of the H5 engine used when the server gives no value.
 */
public class SdkDefaults {
    /** Where the H5 bundle is fetched from when the server's update info has no url. */
    public static final String DEFAULT_URL = "http://cdn.adnet.example/sdk/template/ige.zip";
}
