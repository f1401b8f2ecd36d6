/*
 * Runs the long-press action of the shutter, chosen by preference_long_press: either video
 * recording or continuous photo shooting. onLongPressStart sets up the chosen action and records
 * in longPressStarted whether recording setup began. onLongPressEnd reads the same preference
 * again and undoes the action. It uses CameraApplication.longPressRecording, owner.recordDuration
 * and longPressStarted to tell how far the start got. Because each call reads the preference
 * separately, changing it between press and release makes the release follow the new value.
 */
package com.camera.function.main.ui;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.galaxys.notecamera.ultrahd.R;

final class ShutterLongPressListener implements TakePhotoButton.LongPressListener {
    final CameraPreviewActivity owner;
    /**
     * Cleared at the start of every press and set only after the microphone check passes;
     * onLongPressEnd uses it to decide whether to switch back to photo mode.
     */
    private boolean longPressStarted;

    ShutterLongPressListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * Chooses the long-press action from the preference, which defaults to video recording. It
     * does nothing in video mode or collage mode.
     */
    @Override
    public final void onLongPressStart() {
        SharedPreferences preferences;
        // The default store is read twice: longPressPref holds the action, and preferences is used
        // only for the boolean read below.
        String longPressPref = PreferenceManager.getDefaultSharedPreferences(owner).getString("preference_long_press", "long_press_record_video");
        preferences = PreferenceManager.getDefaultSharedPreferences(owner);
        longPressStarted = false;
        if (preferences.getBoolean("new_user_statistics", true)) {
        }
        if (longPressPref != null) {
            if (longPressPref.equals("long_press_record_video")) {
                // In video mode, or with collage enabled, the video long press does nothing and
                // longPressStarted stays false.
                if (!owner.videoMode && !owner.collageEnabled) {
                    try {
                        // Without the microphone permission, no recording starts and the
                        // permission is requested instead. Any exception is only printed.
                        if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                            longPressStarted = true;
                            if (owner.hasStickers()) {
                                owner.stickerView.clearStickers();
                            }
                            if (owner.isFocusActive()) {
                                owner.cancelFocusTimer();
                            }
                            owner.hideOverlayControls();
                            owner.hideHint();
                            // When the video ratio differs from the photo ratio, the mask is shown and the switch to video
                            // waits 50 ms. Otherwise the progress bar starts right away. Either
                            // path posts message 275 after 350 ms.
                            if (CameraPreviewActivity.isVideoRatioMismatched(owner)) {
                                owner.maskView.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new LongPressVideoStartTask(this), 50);
                            } else {
                                owner.progressBar.setVisibility(View.VISIBLE);
                                // The progress bar grows to 1.2 times its size over 350 ms, the
                                // same 350 ms as the delay on message 275.
                                owner.progressBar.animate().scaleX(1.2f).scaleY(1.2f).setDuration(350).start();
                                owner.messageHandler.sendEmptyMessageDelayed(275, 350);
                            }
                        } else {
                            owner.requestMicrophonePermission();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (longPressPref.equals("long_press_take_pictures") && !owner.videoMode && !owner.filterSettings.get(0).equals("hdr_on") && !owner.collageEnabled) {
                // Continuous shooting needs photo mode, filter slot 0 not set to "hdr_on", and
                // collage off. paused and the global continuousShooting flag are set before
                // message 0 is sent, so the handler sees both.
                owner.paused = true;
                owner.hideOverlayControls();
                CameraApplication.continuousShooting = true;
                owner.uiHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Undoes onLongPressStart according to the same preference.
     */
    @Override
    public final void onLongPressEnd() {
        // Uses the same default as onLongPressStart, so both methods agree when the preference is
        // unset.
        String longPressPref = PreferenceManager.getDefaultSharedPreferences(owner).getString("preference_long_press", "long_press_record_video");
        if (longPressPref != null) {
            if (longPressPref.equals("long_press_record_video")) {
                if (CameraApplication.longPressRecording) {
                    // The flag is cleared before anything else, so a repeated end call falls
                    // through to the else branch instead of stopping again.
                    CameraApplication.longPressRecording = false;
                    if (owner.shutterButton != null) {
                        owner.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed);
                    }
                    // Between 1200 and 10000 ms after recordDuration, the recording ends at once.
                    // Otherwise the stop is delayed to 1900 ms after it. For example, releasing at
                    // 500 ms waits 1400 ms. Past 10000 ms the delay is negative, which Handler
                    // runs at once.
                    if (System.currentTimeMillis() - owner.recordDuration >= 1200
                            && System.currentTimeMillis() - owner.recordDuration <= 10000) {
                        if (CameraPreviewActivity.isVideoRatioMismatched(owner) && owner.maskView != null) {
                            owner.maskView.setVisibility(View.VISIBLE);
                        }
                        // The progress timer and capture progress are reset before the controller
                        // stops recording; with no controller, only the UI is reset.
                        CameraPreviewActivity.stopProgressTimer(owner);
                        CameraPreviewActivity.resetCaptureProgress(owner);
                        if (owner.cameraController != null) {
                            owner.cameraController.stopRecordingVideo();
                            owner.enableMoreMenu();
                        }
                    } else {
                        // The elapsed time is computed again here, so it can differ by a few
                        // milliseconds from the value tested above; releasing at 300 ms gives a
                        // delay of 1600 ms.
                        new Handler().postDelayed(new LongPressVideoStopTask(this), 1900L - (System.currentTimeMillis() - owner.recordDuration));
                    }
                } else {
                    // No long-press recording is running here. Removing message 275, posted by
                    // onLongPressStart, cancels it if it has not yet been handled, and the
                    // progress UI is reset.
                    owner.messageHandler.removeMessages(275);
                    CameraPreviewActivity.stopProgressTimer(owner);
                    CameraPreviewActivity.resetCaptureProgress(owner);
                    // Photo mode is restored only if this press passed the microphone check and
                    // the ratios differ; with matching ratios, the reset above is all that
                    // happens.
                    if (longPressStarted && CameraPreviewActivity.isVideoRatioMismatched(owner)) {
                        if (owner.maskView != null) {
                            owner.maskView.setVisibility(View.VISIBLE);
                        }
                        // The mode reverts to photo while the mask covers the preview.
                        owner.videoMode = false;
                        owner.cameraController.cameraController.restartCamera();
                        owner.previewLayoutManager.refresh();
                        if (owner.shutterButton != null) {
                            owner.shutterButton.setImageResource(R.drawable.ic_take_photo);
                        }
                        if (owner.maskView != null) {
                            // The mask stays up for 200 ms after the restart call, then
                            // LongPressMaskHideTask runs.
                            owner.maskView.postDelayed(new LongPressMaskHideTask(this), 200);
                        }
                    }
                }
            } else if (longPressPref.equals("long_press_take_pictures")) {
                // Clears the continuous-shooting flags set on press and empties the countdown
                // label.
                owner.paused = false;
                CameraPreviewActivity.resetTickCount(owner);
                CameraApplication.continuousShooting = false;
                owner.countdownLabel.setText("");
                owner.countdownLabel.setVisibility(View.GONE);
            }
        }
    }
}
