/*
 * Keeps the running Application in a static field for getInstance and, at process start, seeds the
 * shared context and package name in AppState, so these are set only once onCreate has run.
 */
package com.base.common;

import android.annotation.SuppressLint;
import android.app.Application;

import com.camera.function.main.debug.app.AppState;

public class CommonApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static CommonApplication instance;

    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppState.appContext = this;
        AppState.packageName = getPackageName();
    }
}
