/*
 * Static state shared by the whole process: rotate adds each committed turn to a running total mod
 * 360 and keeps the last one, and the two checks test for a quarter turn. Example: rotate(90)
 * twice gives degree 180, so hasOrientation is false while isQuarterTurn is true.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

/** The rotation committed in the editor: the net degrees and the last commit's degrees. */
public final class OrientationCache {
    private static int degree, lastDegree;

    public static void rotate(int degrees) {
        lastDegree = degrees;
        degree = (degree + degrees) % 360;
    }

    /** Whether the last rotation swapped width and height. */
    public static boolean isQuarterTurn() {
        return lastDegree % 180 != 0;
    }

    /** Whether the picture now stands turned by a quarter from the file. */
    public static boolean hasOrientation() {
        return degree % 180 != 0;
    }

    public static void clear() {
        degree = lastDegree = 0;
    }
}
