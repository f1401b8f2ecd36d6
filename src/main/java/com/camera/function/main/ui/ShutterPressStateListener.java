/*
 * Swaps the shutter icon on press and release to give the button a pressed look. Both methods pick
 * among the same three states from videoMode and recording. If the state changes between press and
 * release, the release shows the unpressed icon for the new state.
 */
package com.camera.function.main.ui;

import com.camera.function.main.ui.module.TakePhotoButton;
import com.galaxys.notecamera.ultrahd.R;

final class ShutterPressStateListener implements TakePhotoButton.PressStateListener {
    final CameraPreviewActivity owner;

    ShutterPressStateListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * The pressed icon depends on the mode: photo mode, video mode idle, or video mode while
     * recording. onPressUp restores the matching unpressed icon.
     */
    @Override
    public final void onPressDown() {
        if (owner.videoMode) {
            if (owner.recording) {
                owner.shutterButton.setImageResource(R.drawable.ic_record_end_pressed);
            } else {
                owner.shutterButton.setImageResource(R.drawable.ic_record_pressed);
            }
        } else {
            owner.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed);
        }
    }

    @Override
    public final void onPressUp() {
        // Each branch pairs with the pressed icon above: ic_record_end, ic_record or
        // ic_take_photo.
        if (owner.videoMode) {
            if (owner.recording) {
                owner.shutterButton.setImageResource(R.drawable.ic_record_end);
            } else {
                owner.shutterButton.setImageResource(R.drawable.ic_record);
            }
        } else {
            owner.shutterButton.setImageResource(R.drawable.ic_take_photo);
        }
    }
}
