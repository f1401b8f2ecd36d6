/*
 * Stand-in for the ad SDK's AppUtils (com.appsflyer.adx), which no registry serves. The app calls
 * it to place and show full-screen ads; here no ad is ever shown.
 */
package com.appsflyer.adx.custom.utils;

import android.app.Activity;

public class AppUtils {

    public static void showFullScreenAds(Activity activity) {
    }

    public static void showFullScreenAds(Activity activity, String position, int frequency) {
    }

    public static void registerAdPotision(Activity activity, String position) {
    }

    public static void firstTimeAd(Activity activity, String position) {
    }
}
