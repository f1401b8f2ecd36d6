package com.camera.function.main.ui;

final class CameraPreviewActivity$111
        implements Runnable {

    CameraPreviewActivity$111(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    public final void run() {
        // Ten is a background priority, so startup work competes less with the UI thread.
        android.os.Process.setThreadPriority(10);
        CameraPreviewActivity.runStartupTasks(this$0);
    }

    final CameraPreviewActivity this$0;
}
