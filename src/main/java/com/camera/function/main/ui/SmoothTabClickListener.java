/*
 * Selects the smoothing tab of the beauty panel, which is one of four mutually exclusive flags on
 * the activity, and shows pager page 0.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

final class SmoothTabClickListener
        implements android.view.View.OnClickListener {

    SmoothTabClickListener(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    public final void onClick(View view) {
        // Does nothing if smoothing is already selected; otherwise it clears the other beauty
        // modes and the flash flag, then shows the first page.
        if (!owner.smoothSelected) {
            owner.smoothSelected = true;
            // isFlashEnabled is the flag ToneTabClickListener sets for its tab, so clearing it
            // deselects the tone tab.
            owner.isFlashEnabled = false;
            owner.faceliftMode = false;
            owner.bigEyesMode = false;
            // refreshBeautyButtons runs after all four flags are written, so it sees a single
            // consistent selection.
            owner.refreshBeautyButtons();
            owner.beautyPager.setCurrentItem(0);
            boolean flag = PreferenceManager.getDefaultSharedPreferences(owner).getBoolean("new_user_statistics", true);
        }
    }

    final CameraPreviewActivity owner;
}
