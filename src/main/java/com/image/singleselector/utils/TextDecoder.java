package com.image.singleselector.utils;

import android.app.Activity;

/**
 * Decodes the strings the screens keep encoded. The key is not part of this code, so nothing
 * decodes (decode gives null) and the hooks do nothing.
 */
public final class TextDecoder {

    public static String decode(String encoded) {
        return null;
    }

    public static void init(boolean knownPackage, Activity activity) {
    }

    public static void applyVariant(boolean cameraX, Activity activity) {
    }

    public static void attach(Activity activity) {
    }
}
