package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.galaxys.notecamera.ultrahd.R;

final class ColorTemperatureClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;

	ColorTemperatureClickListener(CameraPreviewActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// When selected, tapping resets through resetFoodModeButton; otherwise it closes any popup
		// and shows the color temperature bar.
		if (this$0.backButton2.isSelected()) {
			this$0.resetFoodModeButton();
		} else {
			CameraPreviewActivity activity = this$0;
			CameraPreviewActivity current = this$0;
			if (current.isOverlayShown()) {
				current.hideOverlayControls();
			}
			current.backButton2.setSelected(true);
			current.backButton2.setImageResource(R.drawable.selector_color_temperature_slt);
			((ColorTemperatureSeekBar)current.findViewById(R.id.sb_color_temperature)).setVisibility(View.VISIBLE);
		}
	}
}
