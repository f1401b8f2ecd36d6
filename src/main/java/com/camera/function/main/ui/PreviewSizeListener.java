package com.camera.function.main.ui;

import com.camera.function.main.glessential.CameraController;

/**
 * Stores the two values reported by the controller as currentMode and selectedIndex, with no
 * checks or translation.
 */
final class PreviewSizeListener implements CameraController.PreviewSizeCallback {
    final CameraPreviewActivity activity;

    PreviewSizeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        activity.currentMode = width;
        activity.selectedIndex = height;
    }
}
