package com.camera.function.main.ui;

import android.view.View;

final class CameraPreviewActivity$75$3 implements Runnable {
    final CameraPreviewActivity$75 outer;

    CameraPreviewActivity$75$3(CameraPreviewActivity$75 outer) {
        this.outer = outer;
    }

    /**
     * Hides the mask 200 ms after the switch back to photo mode.
     */
    @Override
    public final void run() {
        outer.owner.maskView.setVisibility(View.GONE);
    }
}
