/*
 * Takes the picture through CameraController once an autofocus run finishes, whether or not the
 * focus succeeded.
 */
package com.camera.function.main.camera;

import android.hardware.Camera;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {

    public AutoFocusHandler(CameraController cameraController) {
        this.controller = cameraController;
    }

    final CameraController controller;

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        controller.takePicture();
    }
}
