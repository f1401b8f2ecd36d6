/*
 * Writes timings to the debug log under one tag, prefixed with download or load; nothing is stored
 * or sent.
 */
package com.base.common.util;

import android.content.Context;
import android.util.Log;

/** Logs how long downloads and loads took. */
public final class PerformanceLogger {
    public static void logDownloadTime(Context context, long ms) {
        Log.d("PerformanceLogger", "download " + ms + " ms");
    }

    public static void logLoadTime(Context context, long ms) {
        Log.d("PerformanceLogger", "load " + ms + " ms");
    }
}
