package com.camera.function.main.ui;

import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

final class ExposurePanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;

	ExposurePanelClickListener(CameraPreviewActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Tapping while selected closes the exposure panel; otherwise it opens with the current
		// slider value.
		if (this$0.exposureLayout.isSelected())
		{
			this$0.resetExposureControl();
			this$0.hintText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = this$0;
			this$0.exposureLayout.setSelected(true);
			this$0.exposureButton.setImageResource(R.drawable.ic_exposure_btn_slt);
			this$0.bubbleSeekBar.setVisibility(View.VISIBLE);
			this$0.exposureText.setTextColor(this$0.getResources().getColor(R.color.primary_color));
			this$0.hintText.setVisibility(View.VISIBLE);
			String progressText = String.valueOf(this$0.bubbleSeekBar.getProgressFloat());
			String label = progressText;
			// A zero value prints as "0.0" from String.valueOf, so the hint is shortened to "0";
			// other values keep their decimal.
			if (label.equals("0.0")) {
				label = "0";
			}
			this$0.hintText.setText(label);
			this$0.resetIsoControl();
			this$0.resetSceneControl();
			this$0.resetColorControl();
			this$0.resetWhiteBalanceControl();
			this$0.resetFocusControl();
			this$0.scheduleOverlayTask(this$0.new ClearFocusTask((byte)0));
		}
	}
}
