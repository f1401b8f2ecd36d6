/*
 * Handles the remove-filter button. Any recording is stopped before clearFilter runs, the remove
 * button is hidden, and the list position is restored when a random pick set isZooming.
 */
package com.camera.function.main.ui;

import android.view.View;

final class RemoveFilterClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    RemoveFilterClickListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * The apply button stays visible if a filter or beauty effect is still applied after clearing.
     * A random pick also resets the list to position 0.
     */
    @Override
    public final void onClick(View v) {
        if (owner.recording) {
            owner.stopRecording();
        }
        owner.clearFilter();
        owner.removeFilterButton.setVisibility(View.INVISIBLE);
        // Compare is hidden first and then shown again if needed, so its final state depends only
        // on filterApplied and beautyActive.
        owner.compareButton.setVisibility(View.INVISIBLE);
        if (owner.filterApplied || owner.beautyActive) {
            owner.compareButton.setVisibility(View.VISIBLE);
        }
        if (owner.isZooming) {
            owner.isZooming = false;
            owner.filterList.scrollToPosition(0);
        }
    }
}
