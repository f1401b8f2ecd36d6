/*
 * Static helpers for screen and window sizes, tablet detection and a design-size scale factor,
 * plus three static fields that other classes read. displayMetrics stays null until initScreenSize
 * runs, because that is the only place in this class that assigns it.
 */
package com.camera.function.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen sizes and the process's baseline densities, which CameraApplication captures once and
 * FontScaleCallback keeps in step with the font scale.
 */
public class ScreenUtil {

    public static DisplayMetrics displayMetrics;
    public static float density;
    public static float scaledDensity;

    /**
     * Widths and heights come from the current resources, so they follow the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the window's visible frame, which shrinks when system bars or a keyboard show. */
    public static int getWindowHeight(Activity activity) {
        android.graphics.Rect frame = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    public static boolean isTablet(Context context) {
        // Returns true for the large and xlarge size buckets, because the masked size constants
        // increase with screen size.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The density that makes {@code designSize} dp fill {@code pixels}. */
    public static float scale(int pixels, float designSize) {
        // Example: 1080 pixels with a design size of 360 gives 3.0. A design size of 0 gives
        // infinity under float division.
        return pixels / designSize;
    }

    public static void initScreenSize(Activity activity) {
        // Stores the activity's display metrics in the static field so that later reads need no
        // context.
        displayMetrics = activity.getResources().getDisplayMetrics();
    }
}
