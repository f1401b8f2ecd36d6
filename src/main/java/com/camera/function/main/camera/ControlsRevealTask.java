package com.camera.function.main.camera;

import android.animation.ObjectAnimator;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.PreviewFadeOutListener;

/**
 * Makes both bars visible and slides them back in over 300 ms: the top bar from above, the bottom
 * bar from below.
 */
public final class ControlsRevealTask implements Runnable {

    public ControlsRevealTask(CameraController cameraController) {
        this.controller = cameraController;
    }

    final CameraController controller;

    @Override
    public final void run() {
        CameraPreviewActivity cameraPreviewActivity = controller.activity;
        if (cameraPreviewActivity.topBar != null) {
            cameraPreviewActivity.topBar.setVisibility(View.VISIBLE);
        }
        if (cameraPreviewActivity.bottomBar != null) {
            cameraPreviewActivity.bottomBar.setVisibility(View.VISIBLE);
        }

        if (cameraPreviewActivity.topBar == null) {
            return;
        }
        ObjectAnimator topObjectAnimator = ObjectAnimator.ofFloat(cameraPreviewActivity.topBar, "translationY", -cameraPreviewActivity.topBar.getHeight(), 0.0F);
        // The bottom bar's offset uses the top bar's height.
        ObjectAnimator bottomObjectAnimator = ObjectAnimator.ofFloat(cameraPreviewActivity.bottomBar, "translationY", cameraPreviewActivity.topBar.getHeight(), 0.0F);
        topObjectAnimator.setDuration(300L);
        bottomObjectAnimator.setDuration(300L);
        topObjectAnimator.start();
        bottomObjectAnimator.start();
        topObjectAnimator.addListener(new PreviewFadeOutListener(cameraPreviewActivity));
    }

}
