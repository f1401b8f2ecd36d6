/*
 * Resets the HDR entry of the filter settings and refreshes the control panel that shows it. It
 * then moves the filter auxiliary layout upward by an amount chosen from the screen aspect ratio.
 */
package com.camera.function.main.ui;

import com.galaxys.notecamera.ultrahd.R;
import com.image.singleselector.util.DensityUtil;

final class FilterAuxiliaryOffsetTask
        implements Runnable {

    FilterAuxiliaryOffsetTask(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    public final void run() {
        // Slot 0 of the filter settings holds the HDR state, and it is marked unusable when HDR is
        // unsupported.
        if (owner.supportsHdrMode())
            owner.filterSettings.set(0, "hdr_off");
        else
            owner.filterSettings.set(0, "hdr_useless");
        // The panel must be told of the change, or it keeps drawing the old value in slot 0.
        owner.controlPanel.notifyDataSetChanged();
        // Above 2.05 the panel offset is 2.4 shutter heights; from above 1.8 up to 2.05 it is 2.9;
        // otherwise it is a fixed 180 dp.
        if (CameraPreviewActivity.aspectRatio > 2.05D)
            owner.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round((float)owner.shutterButton.getHeight() * 2.4F)).setDuration(0L).start();
        else
        if (CameraPreviewActivity.aspectRatio > 1.8D && CameraPreviewActivity.aspectRatio <= 2.05D)
            owner.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round((float)owner.shutterButton.getHeight() * 2.9F)).setDuration(0L).start();
        else
            owner.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-DensityUtil.dpToPx(owner, 180F)).setDuration(0L).start();
    }

    final CameraPreviewActivity owner;
}
