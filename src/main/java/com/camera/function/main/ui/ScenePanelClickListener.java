/*
 * Opens or closes the scene selector in the pro-mode panel. Opening marks the scene row selected,
 * shows its list and highlighted label, and puts the saved scene in the shared value text. It then
 * resets the ISO, colour, white balance, exposure and focus controls and schedules a
 * ClearTimerTask.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class ScenePanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;
	/**
	 * Preferences passed in by the activity; only the preference_scene key is read from them.
	 */
	final SharedPreferences preferences;

	ScenePanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		owner = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// Tapping while selected closes the scene panel; otherwise it opens and every other panel
		// closes, so only one is open at a time.
		if (owner.sceneLayout.isSelected())
		{
			// Closing resets only the scene control and hides the shared value text; the other
			// controls are left as they are.
			owner.resetSceneControl();
			owner.proModeValueText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = owner;
			owner.sceneLayout.setSelected(true);
			owner.sceneButton.setImageResource(R.drawable.ic_scene_slt);
			owner.sceneList.setVisibility(View.VISIBLE);
			owner.sceneText.setTextColor(owner.getResources().getColor(R.color.primary_color));
			owner.proModeValueText.setVisibility(View.VISIBLE);
			// The hint shows the saved scene, "auto" when none is saved.
			String str = preferences.getString("preference_scene", "auto");
			owner.proModeValueText.setText(TextUtils2.toTitleCase(str));
			owner.resetIsoControl();
			owner.resetColorControl();
			owner.resetWhiteBalanceControl();
			owner.resetExposureControl();
			owner.resetFocusControl();
			owner.scheduleOverlayTask(owner.new ClearTimerTask());
		}
	}
}
