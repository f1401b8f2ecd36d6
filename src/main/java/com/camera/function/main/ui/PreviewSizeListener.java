package com.camera.function.main.ui;

import com.camera.function.main.glessential.CameraController;

/**
 * Stores the GL view's width and height reported by the controller, with no checks or
 * translation.
 */
final class PreviewSizeListener implements CameraController.PreviewSizeCallback {
    final CameraPreviewActivity activity;

    PreviewSizeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        activity.glViewWidth = width;
        activity.glViewHeight = height;
    }
}
