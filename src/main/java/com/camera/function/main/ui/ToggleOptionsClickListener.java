/*
 * Dismisses the exit toast and hint, then hands the tap to the activity's static toggleOptions
 * with this listener's owner. The options behavior itself stays in CameraPreviewActivity, and this
 * class only routes the tap there.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

final class ToggleOptionsClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    ToggleOptionsClickListener(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dismissExitToast();
        this.owner.hideHint();
        CameraPreviewActivity cameraPreviewActivity = this.owner;
        CameraPreviewActivity.toggleOptions(this.owner);
        if (PreferenceManager.getDefaultSharedPreferences(this.owner).getBoolean("new_user_statistics", true)) {
            CameraPreviewActivity cameraPreviewActivity2 = this.owner;
        }
    }
}
