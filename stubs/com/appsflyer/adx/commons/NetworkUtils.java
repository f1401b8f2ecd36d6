/*
 * Stand-in for the ad SDK's NetworkUtils (com.appsflyer.adx), which no registry serves: asks the
 * system whether a network is connected.
 */
package com.appsflyer.adx.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
