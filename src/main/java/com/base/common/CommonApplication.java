package com.base.common;

import android.annotation.SuppressLint;
import android.app.Application;

import com.base.common.util.AppState;

/**
 * Publishes the application object and package name through AppState when the process starts.
 */
public final class CommonApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static CommonApplication instance;

    /**
     * Returns null until onCreate() has run.
     */
    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        AppState.application = this;
        AppState.packageName = getPackageName();
    }
}
