/*
 * Opens or closes the white balance selector in the pro-mode panel, in the same way as the scene
 * panel. Opening highlights the row, shows its list and the saved value, and resets the ISO,
 * scene, colour, exposure and focus controls. Where the scene panel schedules a ClearTimerTask,
 * this one schedules a CountdownFinishTask.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class WhiteBalancePanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;
	/**
	 * Preferences passed in by the activity; only the preference_white_balance key is read from
	 * them.
	 */
	final SharedPreferences preferences;

	WhiteBalancePanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		owner = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// toolBar controls the white balance panel; tapping while selected closes it.
		if (owner.whiteBalanceLayout.isSelected())
		{
			// Closing resets only the white balance control and hides the shared value text.
			owner.resetWhiteBalanceControl();
			owner.proModeValueText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = owner;
			owner.whiteBalanceLayout.setSelected(true);
			owner.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
			owner.whiteBalanceList.setVisibility(View.VISIBLE);
			owner.whiteBalanceText.setTextColor(owner.getResources().getColor(R.color.primary_color));
			owner.proModeValueText.setVisibility(View.VISIBLE);
			// The hint shows the saved white balance, "auto" when none is saved.
			String str = preferences.getString("preference_white_balance", "auto");
			owner.proModeValueText.setText(TextUtils2.toTitleCase(str));
			// Resetting every other control here means at most one pro-mode selector stays open
			// after this tap.
			owner.resetIsoControl();
			owner.resetSceneControl();
			owner.resetColorControl();
			owner.resetExposureControl();
			owner.resetFocusControl();
			owner.scheduleOverlayTask(owner.new CountdownFinishTask());
		}
	}
}
