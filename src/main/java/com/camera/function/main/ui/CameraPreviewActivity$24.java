package com.camera.function.main.ui;

final class CameraPreviewActivity$24
        implements Runnable {

    CameraPreviewActivity$24(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    public final void run() {
        // Only closes the more menu.
        this$0.hideMoreMenu();
    }

    final CameraPreviewActivity this$0;
}
