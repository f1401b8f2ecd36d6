package com.camera.function.main.detect;

import android.graphics.PointF;

/**
 * Face landmark points and simple checks on them
 */
public final class FaceLandmarks {
    public PointF[][] landmarks = null; //facePoints
    public int faceCount = 0;

    /**
     * 0.0 marks "no sample yet"; the first face only stores its ratio and reports no change.
     */
    double lastRatio = 0.0;
    boolean changed = false;

    /**
     * Returns true when the ratio grew by more than 15% since the last call
     */
    public final boolean isChanged() {
        // Reset each call, so the result reflects only this call's comparison.
        changed = false;

        // Assumes landmarks[0] holds at least 47 points when faceCount is positive.
        if (faceCount > 0) {
            PointF[] pointFace = this.landmarks[0];
            // distance from the midpoint of points 36 and 39 to point 43
            double centerEye = Math.sqrt(
                    Math.pow((pointFace[36].x + pointFace[39].x) * 0.5 - pointFace[43].x, 2) +
                    Math.pow((pointFace[36].y + pointFace[39].y) * 0.5 - pointFace[43].y, 2));

            // distance between points 46 and 43
            double distRePoint = Math.sqrt(
                   Math.pow(pointFace[46].x - pointFace[43].x, 2) +
                   Math.pow(pointFace[46].y - pointFace[43].y, 2));

            // If points 46 and 43 coincide this is infinite or NaN; a NaN diff is never above
            // 0.15.
            double ratio = centerEye / distRePoint;

            if (lastRatio == 0.0) {
                lastRatio = ratio;
            } else {
                // Relative growth: a ratio of 1.0 going to 1.2 gives diff 0.2, which counts as
                // changed. Decreases never do.
                double diff = (ratio - lastRatio) / lastRatio;
                if (diff > 0.15) { // ratio大于0.15 返回true;
                    changed = true;
                }

                this.lastRatio = ratio;
            }
        }

        return changed;
    }

    public final boolean isMouthOpen() {
        // Throws if landmarks itself is null; only a null first face row is handled.
        return this.landmarks[0] == null ? false : distance(93,87) > distance(90, 84)  * 0.8;
    }

    /**
     * Distance between two points of the first face
     */
    private double distance(int index1, int index2) {
        return Math.sqrt(
            Math.pow(this.landmarks[0][index1].x - this.landmarks[0][index2].x, 2) +
            Math.pow(this.landmarks[0][index1].y - this.landmarks[0][index2].y, 2)
        );
    }

    public final boolean isEyeClosed() {
        boolean eyeClosed = false;

        if (this.landmarks[0] != null) {  // Determine if there is a face
            // ratio of the two point distances
            float ratio = (float)distance(93, 87) / (float)distance(90, 84);

            // Example: distances 4 and 10 give ratio 0.4, reported as closed.
            if (ratio > 0.3 && ratio < 0.5) {
                eyeClosed = true;
            }
        }

        return eyeClosed;
    }
}
