package com.fennora.sdk.download;

import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a creative's URL into the name of its cached file: the MD5 of the URL in hex, followed by
 * the extension of the URL's last path segment (".mp4", ".zip", ...), so the name is short, safe
 * in a file:// URL, and keeps the type that the cache code checks.
 */
public class UrlEncoder {

    public static String encode(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        int dot = segment == null ? -1 : segment.lastIndexOf('.');
        String extension = dot < 0 ? "" : segment.substring(dot);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + extension;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
