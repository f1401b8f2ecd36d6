/*
 * Posted by the shutter long-press listener to end a long-press recording. It may cover the
 * preview with the mask, then stops and resets the capture progress and stops the video recording.
 */
package com.camera.function.main.ui;

import android.view.View;

final class LongPressVideoStopTask implements Runnable {
    final ShutterLongPressListener outer;

    LongPressVideoStopTask(ShutterLongPressListener outer) {
        this.outer = outer;
    }

    /**
     * The deferred version of the stop path in onLongPressEnd. The mask is shown only when it
     * exists and the video ratio differs from the photo ratio.
     */
    @Override
    public final void run() {
        if (CameraPreviewActivity.isVideoRatioMismatched(outer.owner) && (outer.owner.maskView != null)) {
            outer.owner.maskView.setVisibility(View.VISIBLE);
        }
        CameraPreviewActivity.stopProgressTimer(outer.owner);
        CameraPreviewActivity.resetCaptureProgress(outer.owner);
        // With no controller, the progress is still reset, but no recording is stopped and the
        // more menu stays as it is.
        if (outer.owner.cameraController != null) {
            outer.owner.cameraController.stopRecordingVideo();
            outer.owner.enableMoreMenu();
        }
    }
}
