/*
 * Reacts to zoom gestures on the shutter button. onZoomChanged passes the ratio to the camera
 * controller, shows the controller's resulting zoom factor as "x " plus the formatted number, and
 * hides the thumbnail and video-switch buttons. onZoomReset brings them back.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.camera.CameraController;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.util.TextUtils2;

final class ShutterZoomListener implements TakePhotoButton.ZoomListener {
    final CameraPreviewActivity owner;

    ShutterZoomListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * Zoom is applied and the resulting ratio shown only when a camera controller exists. The
     * thumbnail and auto-flash buttons are hidden either way.
     */
    @Override
    public final void onZoomChanged(float zoomRatio) {
        CameraController cc = owner.cameraController.cameraController;
        if (cc != null) {
            cc.adjustZoom(zoomRatio);
            // The shown factor is read back from the controller after adjusting rather than taken
            // from zoomRatio, so it shows whatever value the controller now reports.
            owner.showMessage("x " + TextUtils2.formatFloat(owner.cameraController.currentZoomFactor()));
        }
        owner.thumbnailView.setVisibility(View.INVISIBLE);
        owner.switchVideoButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The buttons reappear only if the controls are not hidden as a whole. This keeps a zoom reset
     * from undoing a full hide.
     */
    @Override
    public final void onZoomReset() {
        if (!owner.controlsHidden) {
            owner.thumbnailView.setVisibility(View.VISIBLE);
            owner.switchVideoButton.setVisibility(View.VISIBLE);
        }
    }
}
