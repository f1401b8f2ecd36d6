/*
 * Shows a short camera-mode label, picks its text from the renderer's frontCamera flag, and then
 * fades it out. Each run sets the text and visibility first, then starts a 2000 ms alpha animation
 * whose end listener hides the label with GONE. It touches a TextView and starts an
 * ObjectAnimator, so it has to run on the UI thread.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.galaxys.notecamera.ultrahd.R;

final class CameraModeLabelTask
        implements Runnable {

    CameraModeLabelTask(CameraPreviewActivity activity, TextView view) {
        owner = activity;
        label = view;
       
    }

    public final void run() {
        // Without a renderer, the label keeps its current text.
        if (owner.glRender != null)
        {
            if (owner.glRender.frontCamera)
                label.setText(owner.getResources().getString(R.string.camera_selfie));
            else
                label.setText(owner.getResources().getString(R.string.camera_auto));
        }
        // Visibility is set before the fade starts, so a label left GONE by an earlier run appears
        // again at full alpha.
        label.setVisibility(View.VISIBLE);
        // The label fades from opaque to transparent over 2000 ms and is hidden when the fade
        // ends, so it does not keep taking layout space.
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(label, "alpha", new float[] {
            1.0F, 0.0F
        });
        objectanimator.setDuration(2000L);
        objectanimator.addListener(new android.animation.Animator.AnimatorListener() {

            public final void onAnimationStart(Animator animator) {
            }

            // This runs only on a natural end or after cancel; a cancelled fade also ends here, so
            // the label is hidden either way.
            public final void onAnimationEnd(Animator animator) {
                label.setVisibility(View.GONE);
            }

            public final void onAnimationCancel(Animator animator) {
            }

            public final void onAnimationRepeat(Animator animator) {
            }

        });
        objectanimator.start();
    }
	
	/**
	 * The activity supplies the renderer and string resources; label is final so the anonymous
	 * animator listener can hide it.
	 */
	final CameraPreviewActivity owner;
    final TextView label;

}
