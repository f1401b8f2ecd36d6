/*
 * Everything here is static, so no instance is ever needed.
 */
package com.base.common.util;

import android.app.Activity;

/** The interstitial ad wrapper; it shows no ad. */
public final class InterstitialHelper {
    public static int shareOpenCount;
    public static boolean isShowing, isLoading;

    public static void show(Activity activity) {
    }
}
