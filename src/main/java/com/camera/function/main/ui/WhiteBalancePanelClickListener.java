package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class WhiteBalancePanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;
	final SharedPreferences preferences;

	WhiteBalancePanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		this$0 = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// toolBar controls the white balance panel; tapping while selected closes it.
		if (this$0.toolBar.isSelected())
		{
			this$0.resetWhiteBalanceControl();
			this$0.hintText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = this$0;
			this$0.toolBar.setSelected(true);
			this$0.exitButton.setImageResource(R.drawable.ic_white_balance_slt);
			this$0.colorList.setVisibility(View.VISIBLE);
			this$0.modeLabelVideo.setTextColor(this$0.getResources().getColor(R.color.primary_color));
			this$0.hintText.setVisibility(View.VISIBLE);
			// The hint shows the saved white balance, "auto" when none is saved.
			String str = preferences.getString("preference_white_balance", "auto");
			this$0.hintText.setText(TextUtils2.toTitleCase(str));
			this$0.resetIsoControl();
			this$0.resetSceneControl();
			this$0.resetColorControl();
			this$0.resetExposureControl();
			this$0.resetFocusControl();
			this$0.scheduleOverlayTask(this$0.new CountdownFinishTask((byte)0));
		}
	}
}
