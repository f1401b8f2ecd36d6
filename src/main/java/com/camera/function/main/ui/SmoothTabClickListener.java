package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

final class SmoothTabClickListener
        implements android.view.View.OnClickListener {

    SmoothTabClickListener(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    public final void onClick(View view) {
        // Does nothing if smoothing is already selected; otherwise it clears the other beauty
        // modes and the flash flag, then shows the first page.
        if (!this$0.smoothSelected) {
            this$0.smoothSelected = true;
            this$0.isFlashEnabled = false;
            this$0.faceliftMode = false;
            this$0.bigEyesMode = false;
            this$0.refreshBeautyButtons();
            this$0.beautyPager.setCurrentItem(0);
            boolean flag = PreferenceManager.getDefaultSharedPreferences(this$0).getBoolean("new_user_statistics", true);
        }
    }

    final CameraPreviewActivity this$0;
}
