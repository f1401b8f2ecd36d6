/*
 * Finishes the preview fade-out: when the animation ends, both flash views are hidden and the HDR
 * wait view is shown, each only if not null.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class PreviewFadeOutListener extends AnimatorListenerAdapter {
    final CameraPreviewActivity activity;

    public PreviewFadeOutListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // INVISIBLE hides the flash views but keeps their layout space.
        if (activity.flashTopView != null) {
            activity.flashTopView.setVisibility(View.INVISIBLE);
        }
        if (activity.flashBottomView != null) {
            activity.flashBottomView.setVisibility(View.INVISIBLE);
        }
        if (activity.hdrWaitView != null) {
            activity.hdrWaitView.setVisibility(View.VISIBLE);
        }
    }
}
