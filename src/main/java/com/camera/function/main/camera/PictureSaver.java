/*
 * Restarts the camera preview through CameraController when a picture arrives, because capture
 * stops it; the image data itself goes unused.
 */
package com.camera.function.main.camera;

import android.hardware.Camera;

public final class PictureSaver implements Camera.PictureCallback {

    public PictureSaver(CameraController cameraController) {

        controller = cameraController;
    }

    final CameraController controller;

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        controller.startPreview();
    }
}
