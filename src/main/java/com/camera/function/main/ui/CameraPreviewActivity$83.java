package com.camera.function.main.ui;

final class CameraPreviewActivity$83 implements FloatingCameraButton.FloatingButtonListener {
    final CameraPreviewActivity owner;

    CameraPreviewActivity$83(CameraPreviewActivity activity) {
        owner = activity;
    }

    @Override
    public final void onTap() {
        owner.toggleCapture();
    }
}
