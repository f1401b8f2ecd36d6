/*
 * Static fields shared across the app: set stores a size, swap exchanges width and height as a
 * quarter turn requires, and clear returns to no size.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

/** The picture's size in original-file pixels after a crop, for the save dialog; 0 when uncropped. */
public final class SizeCache {
    public static int width, height;

    public static void set(int w, int h) {
        width = w;
        height = h;
    }

    public static boolean hasSize() {
        // Both must be positive; a single zero counts as no size.
        return width > 0 && height > 0;
    }

    public static void swap() {
        int w = width;
        width = height;
        height = w;
    }

    public static void clear() {
        width = height = 0;
    }
}
