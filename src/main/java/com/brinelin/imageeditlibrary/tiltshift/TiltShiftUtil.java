/*
 * Multiplies a view coordinate by the overlay bitmap's ratio to the view: 100 at ratio 2.5 gives
 * 250.
 */
package com.brinelin.imageeditlibrary.tiltshift;

public final class TiltShiftUtil {
    /** A view coordinate in the overlay bitmap's pixels, the bitmap being ratio times the view. */
    public static float scaleCoordinate(float value, float ratio) {
        return value * ratio;
    }
}
