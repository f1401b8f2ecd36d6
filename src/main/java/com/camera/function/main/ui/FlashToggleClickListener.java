/*
 * Advances the flash setting on each tap of the flash button, along one of three paths chosen by
 * the activity's state. In video mode and in food mode the flash toggles between off and torch,
 * and food mode also stores the torch state in shared preferences. In any other mode the flash
 * steps through off, auto and on, skipping modes the camera does not support, and the result is
 * saved as preference_flash. Whenever a mode is applied, the camera controller, the owner's
 * flashMode field and the button icon are updated together.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.camera.CameraController;
import com.galaxys.notecamera.ultrahd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FlashToggleClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    FlashToggleClickListener(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        int nextIndex = 0;
        this.owner.dismissExitToast();
        this.owner.hideHint();
        if (PreferenceManager.getDefaultSharedPreferences(this.owner).getBoolean("new_user_statistics", true)) {
            CameraPreviewActivity cameraPreviewActivity = this.owner;
        }
        // The inner camera controller of the activity's surface controller receives the new mode
        // on every path.
        CameraController camera = this.owner.cameraController.cameraController;
        // Video mode is checked first, so food mode has no effect while video mode is on.
        if (this.owner.videoMode) {
            // Any value other than flash_off, such as flash_auto carried over from photo mode,
            // turns the flash off here.
            if (this.owner.flashMode.equals("flash_off")) {
                this.owner.flashMode = "flash_torch";
                camera.setFlashMode("flash_torch");
                this.owner.flashButton.setImageResource(R.drawable.ic_flash_on);
            } else {
                this.owner.flashMode = "flash_off";
                camera.setFlashMode("flash_off");
                this.owner.flashButton.setImageResource(R.drawable.ic_flash_off);
            }
        } else if (this.owner.foodModeOn) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.owner).edit();
            if (this.owner.flashMode.equals("flash_off")) {
                this.owner.flashMode = "flash_torch";
                camera.setFlashMode("flash_torch");
                this.owner.flashButton.setImageResource(R.drawable.ic_food_flash_torch);
                editor.putBoolean("preference_open_torch_in_food", true);
            } else {
                this.owner.flashMode = "flash_off";
                camera.setFlashMode("flash_off");
                this.owner.flashButton.setImageResource(R.drawable.ic_food_flash_off);
                editor.putBoolean("preference_open_torch_in_food", false);
            }
            editor.apply();
        } else {
            List flashCycle = new ArrayList<>();
            flashCycle.add("flash_off");
            flashCycle.add("flash_auto");
            flashCycle.add("flash_on");
            // A mode not in the list gives -1, so the next index is 0 (off), and the last entry,
            // flash_on, also wraps to 0. Example: flash_auto is index 1, so the next index is 2,
            // flash_on.
            int currentIndex = flashCycle.indexOf(this.owner.flashMode);
            if (currentIndex != flashCycle.size() - 1) {
                nextIndex = currentIndex + 1;
            }
            String nextMode = (String) flashCycle.get(nextIndex);
            // A mode the camera lacks is stepped over, up to off; an unsupported off leaves
            // flashMode unchanged.
            while (nextIndex != 0 && !this.owner.cameraController.isFlashModeSupported(nextMode)) {
                // Example: from off, if auto is unsupported the loop moves on to on; if on is also
                // unsupported, 3 mod 3 is 0 and the loop stops at off.
                nextIndex = (nextIndex + 1) % flashCycle.size();
                nextMode = (String) flashCycle.get(nextIndex);
            }
            // Support is checked again because the loop can stop at index 0 without having tested
            // off.
            if (this.owner.cameraController.isFlashModeSupported(nextMode)) {
                CameraPreviewActivity cameraPreviewActivity = this.owner;
                String clickEvent = "main_click_" + nextMode;
                camera.setFlashMode(nextMode);
                Map flashIcons = CameraPreviewActivity.buildFlashIconMap();
                // The icon map is keyed by mode string, and the cast and unboxing require an entry
                // for every mode in the cycle.
                this.owner.flashButton.setImageResource(((Integer) flashIcons.get(nextMode)).intValue());
                this.owner.flashMode = nextMode;
            }
            // The saved value is owner.flashMode, which still holds the previous mode when no
            // supported mode was found.
            PreferenceManager.getDefaultSharedPreferences(this.owner).edit().putString("preference_flash", this.owner.flashMode).apply();
        }
        this.owner.verifyPackageName(this.owner.encodedToken);
    }
}
