/*
 * Builds the text labels for the exposure seek bar's sections. Each index from 0 to the maximum
 * becomes an EV value, computed from the offset and the controller's exposure step. Only values
 * within 0.01 of a whole number get a label, rounded to one decimal.
 */
package com.camera.function.main.ui;

import android.util.SparseArray;

import com.camera.function.main.ui.seekbar.BubbleSeekBar;

final class ExposureSectionLabelProvider
        implements BubbleSeekBar.CustomSectionTextArray {

    ExposureSectionLabelProvider(CameraPreviewActivity activity, int maxIndex, int offset) {
        owner = activity;
        creasedMaxIndex = maxIndex;
        creasedOffset = offset;
       
    }

    @Override
    public final SparseArray<String> onCustomize() {
        SparseArray<String> sectionLabels = new SparseArray<>();
        // One label is made for each index from 0 to maxIndex; only whole-number EV values get
        // one. With a step of 0.5 and an offset of -4, the labels land on indices 0, 2, 4 and so
        // on.
        for(int i = 0; i <= creasedMaxIndex; i++)
        {
            float indexEv = (float)(creasedOffset + i) * owner.cameraController.exposureStep;
            // The cast truncates toward zero, so -2.0 compares with -2 and passes, while -1.5
            // compares with -1 and fails.
            if(Math.abs(indexEv - (float)(int)indexEv) < 0.01F)
                sectionLabels.put(i, String.valueOf(CameraPreviewActivity.roundToOneDecimal(indexEv)));
        }

        return sectionLabels;
    }

    final CameraPreviewActivity owner;
    final int creasedMaxIndex;
    final int creasedOffset;

}
