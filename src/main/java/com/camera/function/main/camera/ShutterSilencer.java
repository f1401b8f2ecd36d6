/*
 * Shutter callback whose body is empty; it keeps its CameraController but never uses it.
 */
package com.camera.function.main.camera;

import android.hardware.Camera;

public final class ShutterSilencer implements Camera.ShutterCallback {

    public ShutterSilencer(CameraController cameraController) {
        this.controller = cameraController;
    }

    final CameraController controller;

    @Override
    public final void onShutter() {
    }
}
