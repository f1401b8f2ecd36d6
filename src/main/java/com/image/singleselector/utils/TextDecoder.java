/*
 * Static helpers with no state, so they can be called in any order from any screen; callers of
 * decode must cope with a null result.
 */
package com.image.singleselector.utils;

import android.app.Activity;

/**
 * For the strings the screens keep encoded: decode returns null for every input, and the
 * other methods do nothing.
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
