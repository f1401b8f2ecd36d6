package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class ColorPanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;
	final SharedPreferences preferences;

	ColorPanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		this$0 = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// Tapping while selected closes the color panel; otherwise it opens and every other panel
		// closes.
		if (this$0.colorLayout.isSelected())
		{
			this$0.resetColorControl();
			this$0.hintText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = this$0;
			this$0.colorLayout.setSelected(true);
			this$0.colorButton.setImageResource(R.drawable.ic_color_slt);
			this$0.colorRecycler.setVisibility(View.VISIBLE);
			this$0.colorText.setTextColor(this$0.getResources().getColor(R.color.primary_color));
			this$0.hintText.setVisibility(View.VISIBLE);
			String savedColor = preferences.getString("preference_color", "none");
			String colorName = savedColor;
			// The stored value "none" is shown to the user as "standard".
			if (colorName.equals("none")) {
				colorName = "standard";
			}
			this$0.hintText.setText(TextUtils2.toTitleCase(colorName));
			this$0.resetIsoControl();
			this$0.resetSceneControl();
			this$0.resetWhiteBalanceControl();
			this$0.resetExposureControl();
			this$0.resetFocusControl();
			this$0.scheduleOverlayTask(this$0.new ClearFlashTask((byte)0));
		}
	}
}
