/*
 * Removes sticker effects on click. Recording is stopped first, then resetEffects runs and the
 * remove-sticker button is hidden.
 */
package com.camera.function.main.ui;

import android.view.View;

final class RemoveStickerEffectClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    RemoveStickerEffectClickListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * The apply button is shown again only while a filter or beauty effect stays active.
     */
    @Override
    public final void onClick(View v) {
        if (owner.recording) {
            owner.stopRecording();
        }
        owner.resetEffects();
        owner.removeStickerButton.setVisibility(View.INVISIBLE);
        // Unlike the filter remover, which checks filterApplied, this check uses filterActive.
        owner.compareButton.setVisibility(View.INVISIBLE);
        if (owner.filterActive || owner.beautyActive) {
            owner.compareButton.setVisibility(View.VISIBLE);
        }
    }
}
