/*
 * Static slot that one screen sets and another reads; it starts as an empty list, so a read before
 * any set gets no paths rather than null.
 */
package com.image.singleselector.entry;

import java.util.ArrayList;

/**
 * Hands the path list to the viewer. The viewer works on the same list object (it reverses,
 * removes and adds in place), so no copy is made.
 */
public final class ImageLoader {
    private static ArrayList<String> imagePaths = new ArrayList<>();

    public static void setImagePaths(ArrayList<String> paths) {
        imagePaths = paths;
    }

    public static ArrayList<String> getImagePaths() {
        return imagePaths;
    }
}
