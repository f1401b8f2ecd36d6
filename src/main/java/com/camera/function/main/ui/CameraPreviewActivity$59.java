package com.camera.function.main.ui;

/**
 * Started by onCreate before the views are bound: reads the country the download hosts are chosen by.
 */
final class CameraPreviewActivity$59 implements Runnable {
    final CameraPreviewActivity this$0;

    CameraPreviewActivity$59(CameraPreviewActivity activity) {
        this$0 = activity;
    }

    public final void run() {
        CameraPreviewActivity.updateCountryInfo(this$0);
    }
}
