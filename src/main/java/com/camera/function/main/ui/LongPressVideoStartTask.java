/*
 * Posted by the shutter long-press listener. It switches the activity into video mode, restarts
 * the camera, refreshes the preview layout, and grows the progress bar to 1.2 times its size.
 */
package com.camera.function.main.ui;

import android.view.View;

final class LongPressVideoStartTask implements Runnable {
    final ShutterLongPressListener outer;

    LongPressVideoStartTask(ShutterLongPressListener outer) {
        this.outer = outer;
    }

    /**
     * Runs 50 ms after the mask is shown, so the mode switch is covered. Message 275 fires when
     * the 350 ms progress-bar animation ends.
     */
    @Override
    public final void run() {
        // videoMode is set before the restart, so the restart sees the activity already in video
        // mode.
        outer.owner.videoMode = true;
        outer.owner.cameraController.cameraController.restartCamera();
        outer.owner.previewLayoutManager.refresh();
        outer.owner.progressBar.setVisibility(View.VISIBLE);
        outer.owner.progressBar.animate().scaleX(1.2f).scaleY(1.2f).setDuration(350).start();
        outer.owner.messageHandler.sendEmptyMessageDelayed(275, 350);
    }
}
