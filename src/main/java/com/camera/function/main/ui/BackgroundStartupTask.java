/*
 * Lowers the priority of whichever thread runs it, then runs a new StartupTask for the same
 * activity on that thread and returns when that task returns.
 */
package com.camera.function.main.ui;

final class BackgroundStartupTask
        implements Runnable {

    BackgroundStartupTask(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    public final void run() {
        // Ten is a background priority, so startup work competes less with the UI thread.
        android.os.Process.setThreadPriority(10);
        new StartupTask(owner).run();
    }

    final CameraPreviewActivity owner;
}
