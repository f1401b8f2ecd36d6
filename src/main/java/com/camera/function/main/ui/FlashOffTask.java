/*
 * Switches the camera's flash to "flash_off", the fixed-mode counterpart of the task that applies
 * the activity's chosen flash mode.
 */
package com.camera.function.main.ui;

import com.camera.function.main.camera.CameraController;

final class FlashOffTask
        implements Runnable {

    FlashOffTask(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    public final void run() {
        // Flash is turned off only when "flash_off" is reported as supported and the camera
        // exists.
        if (owner.cameraController != null && owner.cameraController.isFlashModeSupported("flash_off")) {
            // A null inner camera leaves the flash unchanged without any error.
            CameraController camera = owner.cameraController.cameraController;
            if (camera != null)
                camera.setFlashMode("flash_off");
        }
    }

    final CameraPreviewActivity owner;
}
