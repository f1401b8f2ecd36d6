/*
 * Opens the gallery when the thumbnail is tapped. It first stops any recording and re-enables the
 * more menu, then hands the activity to the static gallery opener.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class GalleryThumbnailClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    GalleryThumbnailClickListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * Recording is stopped before the menu is re-enabled and the gallery opens. The preference
     * read has no effect.
     */
    @Override
    public final void onClick(View v) {
        // Recording is stopped before the gallery opens, so the recorder is not left running.
        owner.stopRecording();
        owner.enableMoreMenu();
        CameraPreviewActivity.openGallery(owner);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(owner);
        if (preferences.getBoolean("new_user_statistics", true)) {
        }
    }
}
