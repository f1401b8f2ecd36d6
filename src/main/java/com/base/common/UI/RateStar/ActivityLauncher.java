/*
 * Starts an activity and turns a missing handler into a false result, so callers can fall back to
 * another intent.
 */
package com.base.common.UI.RateStar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class ActivityLauncher {

    /**
     * Only ActivityNotFoundException is caught; any other exception from startActivity reaches the
     * caller.
     */
    static boolean tryStartActivity(Context context, Intent intent) {
        boolean result = false;
        try {
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e) {
            // Do nothing
        }
        return result;
    }
}
