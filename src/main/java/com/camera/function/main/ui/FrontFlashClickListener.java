/*
 * Cycles the front-camera flash on each tap through three states: screen flash off, screen flash
 * on, front LED on, and then back to off. Each step updates the static
 * CameraApplication.frontScreenFlashOn flag, the owner's frontFlashMode, the button icon and the
 * preference_front_flash setting. While pro mode is on, the tap does nothing beyond dismissing the
 * toast and hint.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

final class FrontFlashClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    FrontFlashClickListener(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dismissExitToast();
        this.owner.hideHint();
        if (PreferenceManager.getDefaultSharedPreferences(this.owner).getBoolean("new_user_statistics", true)) {
            CameraPreviewActivity cameraPreviewActivity = this.owner;
        }
        if (!this.owner.isProModeOn()) {
            if (this.owner.controlsHidden) {
                this.owner.restoreControls();
            }
            // An unknown frontFlashMode matches none of the branches, so the click only restores
            // hidden controls.
            if (this.owner.frontFlashMode.equals("front_flash_off")) {
                // Only the screen-flash state sets the static flag to true; both other states
                // clear it.
                CameraApplication.frontScreenFlashOn = true;
                this.owner.frontFlashMode = "front_flash_on";
                this.owner.frontFlashButton.setImageResource(R.drawable.ic_flash_on);
                PreferenceManager.getDefaultSharedPreferences(this.owner).edit().putString("preference_front_flash", "front_flash_on").apply();
                CameraPreviewActivity cameraPreviewActivity2 = this.owner;
            } else if (this.owner.frontFlashMode.equals("front_flash_on")) {
                CameraApplication.frontScreenFlashOn = false;
                // enableFrontLed is called only when entering the LED state.
                CameraPreviewActivity.enableFrontLed(this.owner);
                this.owner.frontFlashMode = "front_led_on";
                this.owner.frontFlashButton.setImageResource(R.drawable.ic_led_on);
                PreferenceManager.getDefaultSharedPreferences(this.owner).edit().putString("preference_front_flash", "front_led_on").apply();
            } else if (this.owner.frontFlashMode.equals("front_led_on")) {
                CameraApplication.frontScreenFlashOn = false;
                // Leaving the LED state calls resetExposure on the owner before the mode is set
                // back to off.
                this.owner.resetExposure();
                this.owner.frontFlashMode = "front_flash_off";
                this.owner.frontFlashButton.setImageResource(R.drawable.ic_flash_off);
                PreferenceManager.getDefaultSharedPreferences(this.owner).edit().putString("preference_front_flash", "front_flash_off").apply();
            }
        }
    }
}
