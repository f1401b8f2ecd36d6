package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class IsoPanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;
	final SharedPreferences preferences;

	IsoPanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		this$0 = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// colorBar controls the ISO panel, not the color panel; tapping while selected closes it.
		if (this$0.colorBar.isSelected())
		{
			this$0.resetIsoControl();
			this$0.hintText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = this$0;
			this$0.colorBar.setSelected(true);
			this$0.beautyButton.setImageResource(R.drawable.ic_iso_slt);
			this$0.isoRecycler.setVisibility(View.VISIBLE);
			this$0.isoText.setTextColor(this$0.getResources().getColor(R.color.primary_color));
			this$0.hintText.setVisibility(View.VISIBLE);
			// The hint shows the saved ISO, "auto" when none is saved.
			String	str = preferences.getString("preference_iso", "auto");
			this$0.hintText.setText(TextUtils2.toTitleCase(str));
			this$0.resetSceneControl();
			this$0.resetColorControl();
			this$0.resetWhiteBalanceControl();
			this$0.resetExposureControl();
			this$0.resetFocusControl();
			this$0.scheduleOverlayTask(this$0.new CaptureStatusTask((byte)0));
		}
	}
}
