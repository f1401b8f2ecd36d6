/*
 * Toggles the exposure section of the pro-mode controls. A second tap closes it through
 * resetExposureControl and hides the value hint. A first tap highlights it, shows the bubble seek
 * bar with its current value, closes the ISO, scene, color, white-balance and focus sections, and
 * schedules a ClearFocusTask.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

final class ExposurePanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;

	ExposurePanelClickListener(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Tapping while selected closes the exposure panel; otherwise it opens with the current
		// slider value.
		if (owner.exposureLayout.isSelected())
		{
			owner.resetExposureControl();
			owner.proModeValueText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = owner;
			owner.exposureLayout.setSelected(true);
			owner.exposureButton.setImageResource(R.drawable.ic_exposure_btn_slt);
			owner.bubbleSeekBar.setVisibility(View.VISIBLE);
			owner.exposureText.setTextColor(owner.getResources().getColor(R.color.primary_color));
			owner.proModeValueText.setVisibility(View.VISIBLE);
			// For example, 0.7 stays "0.7" and -1.0 stays "-1.0"; only an exact zero is shortened.
			String progressText = String.valueOf(owner.bubbleSeekBar.getProgressFloat());
			// A zero value prints as "0.0" from String.valueOf, so the hint is shortened to "0";
			// other values keep their decimal.
			if (progressText.equals("0.0")) {
				progressText = "0";
			}
			owner.proModeValueText.setText(progressText);
			owner.resetIsoControl();
			owner.resetSceneControl();
			owner.resetColorControl();
			owner.resetWhiteBalanceControl();
			owner.resetFocusControl();
			owner.scheduleOverlayTask(owner.new ClearFocusTask());
		}
	}
}
