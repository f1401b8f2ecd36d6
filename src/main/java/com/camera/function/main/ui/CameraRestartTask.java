/*
 * Restarts the camera through the activity's controller when run, and does nothing while that
 * controller is still null.
 */
package com.camera.function.main.ui;

final class CameraRestartTask
        implements Runnable {

    CameraRestartTask(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    public final void run() {
        // The camera itself is not null-checked here, only the controller.
        if (owner.cameraController != null)
            owner.cameraController.cameraController.restartCamera();
    }

    final CameraPreviewActivity owner;
}
