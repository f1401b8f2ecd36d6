/*
 * Toggles the activity between photo and video mode when the switch button is tapped. Both
 * directions swap the shutter, floating shutter and switch icons, set the flash button's
 * visibility, write the HDR and collage entries of filterSettings, and refresh the control panel.
 * Both then restart the camera and queue a GL task, which refreshes the preview layout on the UI
 * thread through PhotoVideoSwitchGlTask and PhotoVideoSwitchUiTask.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.util.ClickThrottle;
import com.galaxys.notecamera.ultrahd.R;

final class PhotoVideoSwitchClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    PhotoVideoSwitchClickListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * Switches between photo and video mode. A rapid repeat click on the switch button is ignored
     * entirely.
     */
    @Override
    public final void onClick(View v) {
        // The exit toast and hint are cleared even when the click is ignored as too rapid.
        owner.dismissExitToast();
        owner.hideHint();
        if (!ClickThrottle.isRapidClick(R.id.ib_switch_video)) {
            // Flash is restored only when the activity is not noiseReductionOn, tilt-shift is off and no
            // tilt-line shift is active.
            if (!(owner.noiseReductionOn || owner.isTiltShiftOn())) {

                if (owner.isTiltLineShift()) {

                } else {
                    owner.restoreFlashMode();
                }
            }
            if (owner.videoMode) {
                // An ongoing recording is stopped before video mode is left, so no recorder keeps
                // running in photo mode.
                if (owner.recording) {
                    // The recording is saved through the GL renderer, and the more menu
                    // re-enabled, before the mode flag changes.
                    owner.glRender.stopCaptureAndSave();
                    owner.enableMoreMenu();
                }
                // The capture-in-progress state is cleared even when nothing was recording.
                CameraPreviewActivity.clearCaptureInProgress(owner);
                owner.videoMode = false;
                owner.shutterButton.setImageResource(R.drawable.ic_take_photo);
                owner.floatingShutterButton.setImageResource(R.drawable.ic_take_photo);
                owner.switchVideoButton.setImageResource(R.drawable.selector_switch_video);
                // The flash button is hidden for the front camera in photo mode.
                if (owner.glRender.frontCamera) {
                    owner.flashButton.setVisibility(View.INVISIBLE);
                } else {
                    owner.flashButton.setVisibility(View.VISIBLE);
                }
                // Slot 0 of filterSettings holds the HDR state and slot 11 the collage state. Both
                // are unavailable in video mode and are reset to off on return to photo mode.
                if (owner.supportsHdrMode()) {
                    owner.filterSettings.set(0, "hdr_off");
                } else {
                    owner.filterSettings.set(0, "hdr_useless");
                }
                owner.filterSettings.set(11, "collage_off");
                // Without this refresh, the panel keeps drawing the old HDR and collage entries.
                owner.controlPanel.notifyDataSetChanged();
            } else {
                // Stickers and a running focus timer are cleared before entering video mode.
                if (owner.hasStickers()) {
                    owner.stickerView.clearStickers();
                }
                if (owner.isFocusActive()) {
                    owner.cancelFocusTimer();
                }
                owner.videoMode = true;
                owner.shutterButton.setImageResource(R.drawable.ic_record);
                owner.floatingShutterButton.setImageResource(R.drawable.ic_record);
                owner.switchVideoButton.setImageResource(R.drawable.selector_switch_picture);
                // In video mode the flash button is shown only if torch mode is supported.
                // Otherwise it stays as it was in photo mode.
                if (!owner.cameraController.isFlashModeSupported("flash_torch")) {
                    owner.flashButton.setVisibility(View.INVISIBLE);
                }
                // For example, entering video mode with HDR on makes slot 0 "hdr_useless"; coming
                // back sets it to "hdr_off" or "hdr_useless", so HDR never comes back on by
                // itself.
                owner.filterSettings.set(0, "hdr_useless");
                owner.filterSettings.set(11, "collage_useless");
                owner.controlPanel.notifyDataSetChanged();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(owner);
                if (preferences.getBoolean("new_user_statistics", true)) {
                }
            }
            // Camera parameters are updated first. The state refresh is then queued on the GL
            // thread, so it runs after any GL work already queued.
            owner.cameraController.cameraController.restartCamera();
            // The listener passes itself, so the GL task can reach the activity through
            // outer.owner.
            owner.glRootView.queueEvent(new PhotoVideoSwitchGlTask(this));
        }
    }
}
