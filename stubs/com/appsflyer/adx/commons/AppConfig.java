/*
 * Stand-in for the ad SDK's AppConfig (com.appsflyer.adx), which no registry serves. It keeps the
 * "remove ads" purchase flag, which answers unpaid: no purchase exists here.
 */
package com.appsflyer.adx.commons;

import android.content.Context;

public class AppConfig {
    private static AppConfig instance;

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public boolean isRemoveAds() {
        return false;
    }
}
