/*
 * Handles a normal shutter tap. The exit toast and the hint are dismissed on every tap, even one
 * the throttle then rejects. A preference read follows that depends on the renderer and camera,
 * and capture is toggled through the activity only when ClickThrottle does not report a rapid
 * click. All capture work is left to owner.toggleCapture.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.util.ClickThrottle;
import com.galaxys.notecamera.ultrahd.R;

final class ShutterTakePhotoListener implements TakePhotoButton.TakePhotoListener {
    final CameraPreviewActivity owner;

    ShutterTakePhotoListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * The preference reads in every branch have no effect. The only action is toggling capture,
     * and only when the shutter was not clicked rapidly.
     */
    @Override
    public final void onTakePhoto() {
        SharedPreferences preferences;
        // These two calls come before the throttle check, so rapid repeated taps still clear the
        // toast and the hint.
        owner.dismissExitToast();
        owner.hideHint();
        if (owner.glRender != null) {
            if (owner.glRender.frontCamera) {
                preferences = PreferenceManager.getDefaultSharedPreferences(owner);
                if (preferences.getBoolean("new_user_statistics", true)) {
                }
            } else {
                preferences = PreferenceManager.getDefaultSharedPreferences(owner);
                if (preferences.getBoolean("new_user_statistics", true)) {
                }
            }
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(owner);
            if (preferences.getBoolean("new_user_statistics", true)) {
            }
        }
        // The shutter's view id R.id.tpb is passed to the throttle, so a rejected tap skips
        // toggleCapture and nothing else.
        if (!ClickThrottle.isRapidClick(R.id.tpb)) {
            owner.toggleCapture();
        }
    }
}
