/*
 * Stand-in for the 106-point face tracker's face result (a closed native library no registry
 * serves): the landmarks of one face.
 */
package com.camera.facedetect;

import android.graphics.PointF;

public class Mobile106 {
    private final PointF[] points;

    public Mobile106(PointF[] points) {
        this.points = points;
    }

    /** The 106 landmarks, in the pixels of the tracked image. */
    public PointF[] getPointsArray() {
        return points;
    }
}
