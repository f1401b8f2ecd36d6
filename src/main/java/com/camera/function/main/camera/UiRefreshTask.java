/*
 * Slides in the activity's panels through the controller's activity reference; like any view work,
 * it must run on the UI thread.
 */
package com.camera.function.main.camera;

public final class UiRefreshTask implements Runnable {

    public UiRefreshTask(CameraController cameraController) {
        this.controller = cameraController;
    }

    final CameraController controller;

    @Override
    public final void run() {
        controller.activity.slideInPanels();
    }
}
