package com.camera.function.main.debug.app;

import android.content.Context;

import com.camera.function.main.ui.ToastHolder;

/**
 * Process-wide static holders; both start null and stay null until something assigns them, so
 * readers must check.
 */
public final class AppState {
    public static Context appContext = null;
    public static ToastHolder mainUi = null;
}
