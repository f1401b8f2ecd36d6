/*
 * Toggles the color temperature control. A tap on the selected button goes to resetFoodModeButton.
 * Otherwise any popup is closed, the button is marked selected with its highlighted icon, and the
 * temperature seek bar is shown.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.galaxys.notecamera.ultrahd.R;

final class ColorTemperatureClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;

	ColorTemperatureClickListener(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// When selected, tapping resets through resetFoodModeButton; otherwise it closes any popup
		// and shows the color temperature bar.
		if (owner.colorTemperatureButton.isSelected()) {
			owner.resetFoodModeButton();
		} else {
			CameraPreviewActivity activity = owner;
			CameraPreviewActivity current = owner;
			if (current.isOverlayShown()) {
				current.hideOverlayControls();
			}
			current.colorTemperatureButton.setSelected(true);
			current.colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature_slt);
			((ColorTemperatureSeekBar)current.findViewById(R.id.sb_color_temperature)).setVisibility(View.VISIBLE);
		}
	}
}
