/*
 * Process-wide static state with no locking; the final list can be changed in place but never
 * replaced, and the folder name starts null.
 */
package com.image.singleselector.utils;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * The favourites in memory (read from the database at start, written back by the gallery and the
 * viewer when they stop) and the folder the gallery shows.
 */
public final class FavoriteStore {
    public static final ArrayList<Image> favorites = new ArrayList<>();
    public static String currentFolderName;
}
