/*
 * Receives the spread height reported by the GL root view and applies it to the preview frame as a
 * negative left margin.
 */
package com.camera.function.main.ui;

import android.widget.RelativeLayout;

import com.camera.function.main.glessential.GLRootView;

final class PreviewSpreadHeightListener implements GLRootView.SpreadHeightListener {
    final CameraPreviewActivity owner;

    PreviewSpreadHeightListener(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    /**
     * Uses the negative of the reported height as the gallery's left margin. For example, a height
     * of 120 sets leftMargin to -120, shifting the gallery 120 px to the left.
     */
    @Override
    public final void onSpreadHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.previewFrame.getLayoutParams();
        layoutParams.leftMargin = -height;
        // The params are set back so that the frame is laid out again with the new margin;
        // changing the object alone does not request a new layout.
        owner.previewFrame.setLayoutParams(layoutParams);
    }
}
