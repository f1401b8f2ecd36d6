/*
 * Cycles the activity's capture interval through 0, 1, 2, 3 and back to 0 on each tap of the
 * auto-collage button, and swaps the button icon to match. After the mode changes, it clears the
 * collage's stored bitmaps and resets its indicator.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

final class AutoCollageClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    AutoCollageClickListener(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each branch sets the next mode and its icon: 0 gives 1 (125ms icon), 1 gives 2 (500ms),
        // 2 gives 3 (2s), and 3 gives 0 (manual). Any other value is left unchanged.
        if (this.owner.captureIntervalMode == 2) {
            CameraPreviewActivity cameraPreviewActivity = this.owner;
            this.owner.captureIntervalMode = 3;
            this.owner.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_2s);
        } else if (this.owner.captureIntervalMode == 3) {
            CameraPreviewActivity cameraPreviewActivity2 = this.owner;
            this.owner.captureIntervalMode = 0;
            this.owner.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_manual);
        } else if (this.owner.captureIntervalMode == 0) {
            CameraPreviewActivity cameraPreviewActivity3 = this.owner;
            this.owner.captureIntervalMode = 1;
            this.owner.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_125ms);
        } else if (this.owner.captureIntervalMode == 1) {
            CameraPreviewActivity cameraPreviewActivity4 = this.owner;
            this.owner.captureIntervalMode = 2;
            this.owner.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_500ms);
        }
        // The collage reset runs on every click, even when the mode was outside 0..3, so bitmaps
        // gathered under the previous interval are dropped. The indicator is given collage.mode,
        // not the interval.
        CollageCapture collage = this.owner.collageCapture;
        collage.clearBitmaps();
        collage.indicator.setCollageFlag(collage.mode);
    }
}
