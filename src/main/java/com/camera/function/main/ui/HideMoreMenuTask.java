/*
 * Wraps the activity's more-menu close in a Runnable, so the close can be posted or delayed.
 */
package com.camera.function.main.ui;

final class HideMoreMenuTask
        implements Runnable {

    HideMoreMenuTask(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    public final void run() {
        // Only closes the more menu.
        owner.hideMoreMenu();
    }

    final CameraPreviewActivity owner;
}
