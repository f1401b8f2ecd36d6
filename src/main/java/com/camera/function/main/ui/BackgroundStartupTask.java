package com.camera.function.main.ui;

final class BackgroundStartupTask
        implements Runnable {

    BackgroundStartupTask(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    public final void run() {
        // Ten is a background priority, so startup work competes less with the UI thread.
        android.os.Process.setThreadPriority(10);
        new StartupTask(this$0).run();
    }

    final CameraPreviewActivity this$0;
}
