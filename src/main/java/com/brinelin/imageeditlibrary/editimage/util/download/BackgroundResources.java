/*
 * Describes three downloadable background packs through parallel arrays indexed 0, 1 and 2: the
 * pack's URL, the preference key written once it is unpacked, and its subfolder under
 * files/background. init makes the parent folder. The downloaded checks need both the stored flag
 * and a non-empty folder, so a pack whose files were removed counts as missing even while its key
 * is still true. The three arrays must keep the same length and order.
 */
package com.brinelin.imageeditlibrary.editimage.util.download;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The downloadable background packs (types one, three and four): where they come from, the key
 * recorded once one is unpacked, and the folder it is unpacked in.
 */
public final class BackgroundResources {
    /**
     * Index i here, in resourceKeys and in dirs all describe the same pack.
     */
    public static final String[] resourceUrls = {
            "https://files.example/android/background/type_one.zip",
            "https://files.example/android/background/type_three.zip",
            "https://files.example/android/background/type_four.zip"};
    public static final String[] resourceKeys = {"background_type_one", "background_type_three", "background_type_four"};
    private static final String[] dirs = {"type_one", "type_three", "type_four"};

    /** Makes the folder the packs are unpacked in. */
    public static void init(Context context) {
        // mkdirs does nothing when the folder already exists, so init can run on every start.
        new File(context.getFilesDir(), "background").mkdirs();
    }

    private static String dir(Context context, int i) {
        // For example, index 1 gives <filesDir>/background/type_three.
        return context.getFilesDir() + File.separator + "background" + File.separator + dirs[i];
    }

    private static boolean downloaded(Context context, int i) {
        File dir = new File(dir(context, i));
        // dir.list() returns null when the folder is missing or unreadable, so that case counts as
        // not downloaded instead of throwing.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(resourceKeys[i], false)
                && dir.list() != null && dir.list().length > 0;
    }

    public static boolean isTypeOneDownloaded(Context context) {
        return downloaded(context, 0);
    }

    public static boolean isTypeThreeDownloaded(Context context) {
        return downloaded(context, 1);
    }

    public static boolean isTypeFourDownloaded(Context context) {
        return downloaded(context, 2);
    }

    public static String getTypeOneDir(Context context) {
        return dir(context, 0);
    }

    public static String getTypeThreeDir(Context context) {
        return dir(context, 1);
    }

    public static String getTypeFourDir(Context context) {
        return dir(context, 2);
    }
}
