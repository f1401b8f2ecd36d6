/*
 * Stand-in for the ad SDK's RateUtil (com.appsflyer.adx), which no registry serves. The SDK's own
 * rate prompt is not shown; the app's RateStarDialog is its rate dialog.
 */
package com.appsflyer.adx.custom.utils;

import android.app.Activity;

public class RateUtil {

    public static void show(Activity activity, int launches) {
    }
}
