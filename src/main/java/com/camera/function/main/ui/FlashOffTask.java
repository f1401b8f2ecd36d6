package com.camera.function.main.ui;

import com.camera.function.main.camera.CameraController;

final class FlashOffTask
        implements Runnable {

    FlashOffTask(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    public final void run() {
        // Flash is turned off only when "flash_off" is reported as supported and the camera
        // exists.
        if (this$0.cameraController != null && this$0.cameraController.isFlashModeSupported("flash_off")) {
            CameraController camera = this$0.cameraController.cameraController;
            if (camera != null)
                camera.setFlashMode("flash_off");
        }
    }

    final CameraPreviewActivity this$0;
}
