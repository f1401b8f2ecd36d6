/*
 * Refreshes ScreenUtil.scaledDensity from the system display metrics on every configuration change
 * that reports a positive font scale; low-memory callbacks do nothing.
 */
package com.camera.function.main.util;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;

/** Keeps ScreenUtil's baseline scaled density in step with the user's font scale. */
public class FontScaleCallback implements ComponentCallbacks {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A null configuration or a font scale of zero or less leaves the stored value unchanged.
        if (newConfig != null && newConfig.fontScale > 0.0F) {
            ScreenUtil.scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        }
    }

    @Override
    public void onLowMemory() {
    }
}
