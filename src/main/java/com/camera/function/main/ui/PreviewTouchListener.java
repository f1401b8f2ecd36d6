/*
 * Handles a touch on the camera preview by choosing one action from the activity's state. If
 * controls are hidden, they are restored. If touch capture is on, the touch goes to toggleCapture.
 * If the more menu is open, it is closed. Otherwise, while the preview is running, the touch point
 * is mapped into camera coordinates, a 100 by 100 focus area is set around it and focus is
 * triggered, after which the controls may be toggled. All camera work runs while holding the inner
 * camera controller's monitor.
 */
package com.camera.function.main.ui;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.camera.function.main.camera.CameraController;

import java.util.ArrayList;

final class PreviewTouchListener implements com.camera.function.main.glessential.CameraController.TouchCallback {
    final CameraPreviewActivity owner;

    PreviewTouchListener(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void handleTouch(MotionEvent motionEvent) {
        this.owner.dismissExitToast();
        this.owner.hideHint();
        // While controls are hidden, a touch only restores them and closes an open more menu
        // unless touch capture is on. It never sets focus.
        if (this.owner.controlsHidden) {
            this.owner.restoreControls();
            if (!this.owner.filterSettings.get(3).equals("touch_on") && this.owner.moreButton.isSelected()) {
                this.owner.hideMoreMenu();
            }
        } else if (this.owner.filterSettings.get(3).equals("touch_on")) {
            this.owner.toggleCapture();
        } else if (this.owner.moreButton.isSelected()) {
            this.owner.hideMoreMenu();
        } else {
            CameraController cameraController = this.owner.cameraController.cameraController;
            if (cameraController != null) {
                // Holding the lock on the inner controller makes the previewRunning check and the
                // focus calls a single step for any other code that locks the same object.
                synchronized (cameraController) {
                    if (cameraController.previewRunning) {
                        CameraPreviewActivity cameraPreviewActivity = this.owner;
                        try {
                            this.owner.cameraController.clearFocusAreas();
                            com.camera.function.main.glessential.CameraController surfaceView = this.owner.cameraController;
                            if (surfaceView.cameraController != null) {
                                // pendingFocus is reset first and set again only if the camera
                                // accepts the new area, so a rejected area leaves no focus
                                // pending.
                                surfaceView.pendingFocus = false;
                                float[] coords = {motionEvent.getX(), motionEvent.getY()};
                                // The inverse of the refreshed displayMatrix takes the touch point
                                // from view pixels into the camera's coordinate space.
                                surfaceView.updateDisplayMatrix();
                                Matrix previewToCameraMatrix = new Matrix();
                                surfaceView.displayMatrix.invert(previewToCameraMatrix);
                                previewToCameraMatrix.mapPoints(coords);
                                float x = coords[0];
                                float y = coords[1];
                                // 100x100 focus area around the touch point, kept inside the camera's -1000..1000 range
                                Rect rect = new Rect();
                                rect.left = (int) x - 50;
                                rect.right = (int) x + 50;
                                rect.top = (int) y - 50;
                                rect.bottom = (int) y + 50;
                                // Clamping shifts the box rather than shrinking it, so it stays
                                // 100 wide. Example: x = -980 gives left -1030, which becomes left
                                // -1000 and right -900.
                                if (rect.left < -1000) {
                                    rect.left = -1000;
                                    rect.right = rect.left + 100;
                                } else if (rect.right > 1000) {
                                    rect.right = 1000;
                                    rect.left = rect.right - 100;
                                }
                                if (rect.top < -1000) {
                                    rect.top = -1000;
                                    rect.bottom = rect.top + 100;
                                } else if (rect.bottom > 1000) {
                                    rect.bottom = 1000;
                                    rect.top = rect.bottom - 100;
                                }
                                ArrayList<Camera.Area> areas = new ArrayList<>();
                                // The area gets weight 1000, the highest weight Camera.Area
                                // accepts.
                                areas.add(new Camera.Area(rect, 1000));
                                if (surfaceView.cameraController.setFocusAreas(areas)) {
                                    surfaceView.pendingFocus = true;
                                    // The raw view coordinates, not the mapped camera ones, are
                                    // stored for the overlay.
                                    surfaceView.overlayManager.focusScreenX = (int) motionEvent.getX();
                                    surfaceView.overlayManager.focusScreenY = (int) motionEvent.getY();
                                }
                                // triggerFocus runs even when setFocusAreas returns false.
                                surfaceView.triggerFocus();
                            }
                        } catch (RuntimeException e) {
                            // A RuntimeException from the focus calls is only printed, so the
                            // control toggle below still runs.
                            e.printStackTrace();
                            CameraPreviewActivity cameraPreviewActivity2 = this.owner;
                            e.getMessage();
                        }
                        // The control toggle is skipped for the front camera. It is also skipped
                        // when controls are hidden, pro mode or food mode is on, or the surface
                        // controller still has a focus pending.
                        if (!this.owner.glRender.frontCamera) {
                            try {
                                if (!this.owner.controlsHidden && !this.owner.isProModeOn() && !this.owner.cameraController.focusPending && !this.owner.isFoodOn()) {
                                    CameraPreviewActivity.toggleControls(this.owner);
                                }
                            } catch (RuntimeException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
