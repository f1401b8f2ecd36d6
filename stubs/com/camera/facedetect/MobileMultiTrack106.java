/*
 * Stand-in for the 106-point multi-face tracker (a closed native library and model no registry
 * serves). It finds no face: every frame gives an empty result.
 */
package com.camera.facedetect;

import android.content.Context;

public class MobileMultiTrack106 {
    private boolean destroyed;

    public MobileMultiTrack106(Context context, int pointCount) {
    }

    /** With no face ever found, the limit changes nothing. */
    public void setMaxDetectableFaces(int maxFaces) {
    }

    /** The faces in a gray (format 0) image: none. Throws once destroyed. */
    public Mobile106[] track(byte[] image, int format, int width, int height, int stride, int orientation) {
        if (destroyed) {
            throw new IllegalStateException("tracker destroyed");
        }
        return new Mobile106[0];
    }

    public void destory() {
        destroyed = true;
    }
}
