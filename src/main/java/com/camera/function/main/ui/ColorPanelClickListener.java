/*
 * Toggles the color section of the pro-mode controls. Opening it selects the layout, highlights
 * its icon and text, and shows the color list and the value hint with the saved color in title
 * case. It then resets the ISO, scene, white-balance, exposure and focus sections so that only one
 * section stays open, and schedules a ClearFlashTask.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class ColorPanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;
	final SharedPreferences preferences;

	ColorPanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		owner = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// Tapping while selected closes the color panel; otherwise it opens and every other panel
		// closes.
		if (owner.colorLayout.isSelected())
		{
			owner.resetColorControl();
			owner.proModeValueText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = owner;
			owner.colorLayout.setSelected(true);
			owner.colorButton.setImageResource(R.drawable.ic_color_slt);
			owner.colorList.setVisibility(View.VISIBLE);
			owner.colorText.setTextColor(owner.getResources().getColor(R.color.primary_color));
			owner.proModeValueText.setVisibility(View.VISIBLE);
			// Reads from the instance passed to the constructor; a missing key falls back to
			// "none", so a first open shows the same hint as an explicit none.
			String savedColor = preferences.getString("preference_color", "none");
			// The stored value "none" is shown to the user as "standard".
			if (savedColor.equals("none")) {
				savedColor = "standard";
			}
			owner.proModeValueText.setText(TextUtils2.toTitleCase(savedColor));
			owner.resetIsoControl();
			owner.resetSceneControl();
			owner.resetWhiteBalanceControl();
			owner.resetExposureControl();
			owner.resetFocusControl();
			owner.scheduleOverlayTask(owner.new ClearFlashTask());
		}
	}
}
