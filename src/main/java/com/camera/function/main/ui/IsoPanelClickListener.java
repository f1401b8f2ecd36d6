/*
 * Toggles the ISO panel of the pro mode controls. Opening it highlights the ISO button and text,
 * shows the ISO list, and puts the saved ISO in the value text. It also closes the scene, color,
 * white balance, exposure and focus panels and schedules the overlay status task.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class IsoPanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;
	final SharedPreferences preferences;

	IsoPanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		owner = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// colorBar controls the ISO panel, not the color panel; tapping while selected closes it.
		if (owner.isoLayout.isSelected())
		{
			// Closing resets only the ISO control and hides the value text; the other panels are
			// left as they are.
			owner.resetIsoControl();
			owner.proModeValueText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = owner;
			owner.isoLayout.setSelected(true);
			owner.isoButton.setImageResource(R.drawable.ic_iso_slt);
			owner.isoList.setVisibility(View.VISIBLE);
			owner.isoText.setTextColor(owner.getResources().getColor(R.color.primary_color));
			owner.proModeValueText.setVisibility(View.VISIBLE);
			// The hint shows the saved ISO, "auto" when none is saved.
			String	str = preferences.getString("preference_iso", "auto");
			owner.proModeValueText.setText(TextUtils2.toTitleCase(str));
			// Unlike the focus panel, the ISO panel is closed first here; the other five panels
			// are reset after it opens.
			owner.resetSceneControl();
			owner.resetColorControl();
			owner.resetWhiteBalanceControl();
			owner.resetExposureControl();
			owner.resetFocusControl();
			owner.scheduleOverlayTask(owner.new CaptureStatusTask());
		}
	}
}
