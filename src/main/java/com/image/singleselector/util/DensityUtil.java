/*
 * Multiplies by the display density of the given context's resources, unrounded; at a density of
 * 3.0, 16 dp gives 48.0 px.
 */
package com.image.singleselector.util;

import android.content.Context;

/** Density-independent pixels to pixels, as float; dpToPx, dp2px and dip2px are one conversion. */
public final class DensityUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
