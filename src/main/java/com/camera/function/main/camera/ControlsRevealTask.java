/*
 * Reveals the top and bottom bars of the controller's activity. Both bars are made visible; then
 * the top bar slides down from one bar height above and the bottom bar slides up from the same
 * distance below, each over 300 ms. A PreviewFadeOutListener is attached to the top animation's
 * events. Without a top bar the bars are only made visible.
 */
package com.camera.function.main.camera;

import android.animation.ObjectAnimator;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.PreviewFadeOutListener;

public final class ControlsRevealTask implements Runnable {

    public ControlsRevealTask(CameraController cameraController) {
        this.controller = cameraController;
    }

    final CameraController controller;

    @Override
    public final void run() {
        CameraPreviewActivity cameraPreviewActivity = controller.activity;
        if (cameraPreviewActivity.flashTopView != null) {
            cameraPreviewActivity.flashTopView.setVisibility(View.VISIBLE);
        }
        if (cameraPreviewActivity.flashBottomView != null) {
            cameraPreviewActivity.flashBottomView.setVisibility(View.VISIBLE);
        }

        // The animations are measured from the top bar, so nothing slides without it.
        if (cameraPreviewActivity.flashTopView == null) {
            return;
        }
        ObjectAnimator topObjectAnimator = ObjectAnimator.ofFloat(cameraPreviewActivity.flashTopView, "translationY", -cameraPreviewActivity.flashTopView.getHeight(), 0.0F);
        // The bottom bar's offset uses the top bar's height.
        ObjectAnimator bottomObjectAnimator = ObjectAnimator.ofFloat(cameraPreviewActivity.flashBottomView, "translationY", cameraPreviewActivity.flashTopView.getHeight(), 0.0F);
        topObjectAnimator.setDuration(300L);
        bottomObjectAnimator.setDuration(300L);
        topObjectAnimator.start();
        bottomObjectAnimator.start();
        topObjectAnimator.addListener(new PreviewFadeOutListener(cameraPreviewActivity));
    }

}
