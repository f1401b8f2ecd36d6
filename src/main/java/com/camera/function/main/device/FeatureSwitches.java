/*
 * Scans the device's codec list for an encoder of a given MIME type and reports the result as 1 or
 * 0.
 */
package com.camera.function.main.device;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Whether the device can encode a video with sound: 1 when it has an H.264 video encoder
 * (primary) and an AAC audio encoder (secondary), else 0.
 */
public final class FeatureSwitches {

    public static int getPrimaryFlag() {
        return hasEncoder("video/avc") ? 1 : 0;
    }

    public static int getSecondaryFlag() {
        return hasEncoder("audio/mp4a-latm") ? 1 : 0;
    }

    private static boolean hasEncoder(String mimeType) {
        // The list is built anew on each call; nothing is cached.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    // MIME types are compared without regard to case.
                    if (type.equalsIgnoreCase(mimeType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
