package com.camera.function.main.ui;

final class CameraRestartTask
        implements Runnable {

    CameraRestartTask(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    public final void run() {
        // The camera itself is not null-checked here, only the controller.
        if (this$0.cameraController != null)
            this$0.cameraController.cameraController.restartCamera();
    }

    final CameraPreviewActivity this$0;
}
