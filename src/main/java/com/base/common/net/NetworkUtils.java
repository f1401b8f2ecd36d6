/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, and
 * treats a missing service or no active network as disconnected.
 */
package com.base.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static boolean isNetworkUnavailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // True when there is no active network or when it is not yet connected.
        return info == null || !info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network counts, so this is false while mobile data is the active
        // network, even if Wi-Fi is also up.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active; the callers treat both
        // cases alike.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
