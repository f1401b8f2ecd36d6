/*
 * Selects the big-eyes beauty option. It clears the smooth, flash and facelift flags, sets
 * bigEyesMode, refreshes the beauty buttons and moves the beauty pager to page 3.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

final class BeautyClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    BeautyClickListener(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // A click while bigEyesMode is already set does nothing, so the other flags and the pager
        // page stay as they are.
        if (!this.owner.bigEyesMode) {
            this.owner.smoothSelected = false;
            this.owner.isFlashEnabled = false;
            this.owner.faceliftMode = false;
            this.owner.bigEyesMode = true;
            this.owner.refreshBeautyButtons();
            this.owner.beautyPager.setCurrentItem(3);
            CameraPreviewActivity cameraPreviewActivity = this.owner;
            if (PreferenceManager.getDefaultSharedPreferences(this.owner).getBoolean("new_user_statistics", true)) {
                CameraPreviewActivity cameraPreviewActivity2 = this.owner;
            }
        }
    }
}
