package com.camera.function.main.ui;

final class HideMoreMenuTask
        implements Runnable {

    HideMoreMenuTask(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    public final void run() {
        // Only closes the more menu.
        this$0.hideMoreMenu();
    }

    final CameraPreviewActivity this$0;
}
