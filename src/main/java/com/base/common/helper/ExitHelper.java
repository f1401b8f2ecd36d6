/*
 * Ends an activity with a fixed result code and a custom exit animation.
 */
package com.base.common.helper;

import android.app.Activity;

import com.galaxys.notecamera.ultrahd.R;

/** Leaves the editor without saving: result 17 tells the gallery viewer to stay open. */
public final class ExitHelper {
    public static void exit(Activity activity) {
        activity.setResult(17);
        activity.finish();
        // Called after finish() so this exit animation replaces the default one; 0 means no enter
        // animation.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
