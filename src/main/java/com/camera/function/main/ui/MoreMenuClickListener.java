/*
 * Toggles the more menu from its button: if the button is selected the menu closes, otherwise it
 * opens. On the first opening ever, entry 0 of filterSettings is set to hdr_off or hdr_useless
 * depending on HDR support, the control panel adapter is refreshed, and first_open_more is cleared
 * so this step runs once. After opening, a delayed MoreMenuRunnable asks the preview layout
 * manager to rotate the controls.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

final class MoreMenuClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    MoreMenuClickListener(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dismissExitToast();
        this.owner.hideHint();
        if (PreferenceManager.getDefaultSharedPreferences(this.owner).getBoolean("new_user_statistics", true)) {
            CameraPreviewActivity cameraPreviewActivity = this.owner;
        }
        // The button's selected state serves as the menu's open flag.
        if (this.owner.moreButton.isSelected()) {
            this.owner.hideMoreMenu();
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(this.owner).getBoolean("first_open_more", true)) {
                if (this.owner.supportsHdrMode()) {
                    // Entry 0 of filterSettings is the HDR item shown by the control panel
                    // adapter, which is why the adapter is notified next.
                    this.owner.filterSettings.set(0, "hdr_off");
                } else {
                    this.owner.filterSettings.set(0, "hdr_useless");
                }
                this.owner.controlPanel.notifyDataSetChanged();
                PreferenceManager.getDefaultSharedPreferences(this.owner).edit().putBoolean("first_open_more", false).apply();
            }
            CameraPreviewActivity.showMoreMenu(this.owner);
            // A 100 ms delay defers the state refresh until after showMoreMenu.
            this.owner.moreButton.postDelayed(new MoreMenuRunnable(this), 100);
        }
        this.owner.verifyPackageName(this.owner.encodedToken);
    }
}
