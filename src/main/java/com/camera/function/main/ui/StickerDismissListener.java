/*
 * Listens for the sticker view being dismissed. It hides the view with GONE, so the view takes no
 * layout space, then refreshes the data of controlsPanel.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.sticker.StickerView;

final class StickerDismissListener implements StickerView.StickerListener {
    final CameraPreviewActivity owner;

    StickerDismissListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * Once the sticker view is dismissed, the main controls panel is shown again.
     */
    @Override
    public final void onStickerDismissed() {
        owner.stickerView.setVisibility(View.GONE);
        owner.controlsPanel.notifyDataSetChanged();
    }
}
