/*
 * Forwards a tap on the floating shutter button to the activity's capture toggle.
 */
package com.camera.function.main.ui;

final class FloatingShutterTapListener implements FloatingCameraButton.FloatingButtonListener {
    final CameraPreviewActivity owner;

    FloatingShutterTapListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    @Override
    public final void onTap() {
        owner.toggleCapture();
    }
}
