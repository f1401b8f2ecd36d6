/*
 * Turns the color temperature bar's progress into a white-balance shift on the renderer and,
 * outside pro mode, stores the raw progress in the default preferences.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.module.ColorTemperatureSeekBar;

final class ColorTemperatureChangeListener implements ColorTemperatureSeekBar.ColorTemperatureListener {
    final CameraPreviewActivity owner;

    ColorTemperatureChangeListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * Progress 0–100 maps around 50 to -0.3 up to +0.6. For example, 0 gives -0.3, 50 gives 0, and
     * 100 gives 0.6. The value is saved only outside pro mode.
     */
    @Override
    public final void onColorTemperatureChanged(int progress) {
        // Below the middle the scale is half as steep as above it
        if (progress < 50) {
            // For example, 25 gives (25 - 50) * 3 / 500 = -0.15.
            owner.glRender.setWhiteBalanceTemperature((progress - 50) * 3.0f / 500.0f);
        } else {
            // For example, 75 gives (75 - 50) * 3 / 250 = 0.3, twice the size of the matching step
            // below 50.
            owner.glRender.setWhiteBalanceTemperature((progress - 50) * 3.0f / 250.0f);
        }
        if (!owner.isProModeOn()) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner).edit();
            // The raw progress is stored, not the mapped value.
            editor.putInt("preference_color_temperature_value", progress);
            editor.apply();
        }
    }
}
