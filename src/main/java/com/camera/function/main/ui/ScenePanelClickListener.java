package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class ScenePanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;
	final SharedPreferences preferences;

	ScenePanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		this$0 = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// Tapping while selected closes the scene panel; otherwise it opens and every other panel
		// closes, so only one is open at a time.
		if (this$0.modeBar.isSelected())
		{
			this$0.resetSceneControl();
			this$0.hintText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = this$0;
			this$0.modeBar.setSelected(true);
			this$0.settingsButton.setImageResource(R.drawable.ic_scene_slt);
			this$0.sceneList.setVisibility(View.VISIBLE);
			this$0.modeLabelPhoto.setTextColor(this$0.getResources().getColor(R.color.primary_color));
			this$0.hintText.setVisibility(View.VISIBLE);
			// The hint shows the saved scene, "auto" when none is saved.
			String str = preferences.getString("preference_scene", "auto");
			this$0.hintText.setText(TextUtils2.toTitleCase(str));
			this$0.resetIsoControl();
			this$0.resetColorControl();
			this$0.resetWhiteBalanceControl();
			this$0.resetExposureControl();
			this$0.resetFocusControl();
			this$0.scheduleOverlayTask(this$0.new ClearTimerTask((byte)0));
		}
	}
}
