package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class FocusPanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;
	final SharedPreferences preferences;

	FocusPanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		this$0 = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// filterBar controls the focus panel; tapping while selected closes it.
		if (this$0.filterBar.isSelected())
		{
			this$0.resetFocusControl();
			this$0.hintText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = this$0;
			this$0.filterBar.setSelected(true);
			this$0.focusButton.setImageResource(R.drawable.ic_focus_slt);
			this$0.effectList4.setVisibility(View.VISIBLE);
			this$0.focusText.setTextColor(this$0.getResources().getColor(R.color.primary_color));
			this$0.hintText.setVisibility(View.VISIBLE);
			String focusMode = preferences.getString("preference_focus_mode", "focus_mode_auto");
			// Removes the 11-character "focus_mode_" prefix, the same step as in the focus
			// selection handler.
			String modeName = focusMode.substring(11, focusMode.length());
			this$0.hintText.setText(TextUtils2.toTitleCase(modeName));
			this$0.resetIsoControl();
			this$0.resetSceneControl();
			this$0.resetColorControl();
			this$0.resetWhiteBalanceControl();
			this$0.resetExposureControl();
			this$0.scheduleOverlayTask(this$0.new HideHintTask((byte)0));
		}
	}
}
