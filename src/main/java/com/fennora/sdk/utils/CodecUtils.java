package com.fennora.sdk.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Looks up the device's media codecs.
 */
public class CodecUtils {

    /**
     * True when the device has a decoder for H.264 ("video/avc") video.
     */
    public static boolean supportsH264() {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
