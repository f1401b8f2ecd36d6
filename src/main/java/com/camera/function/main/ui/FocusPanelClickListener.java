/*
 * Toggles the focus panel of the pro mode controls. Opening it highlights the focus button and
 * text, shows the focus list, and puts the saved focus mode in the value text. It also closes the
 * ISO, scene, color, white balance and exposure panels, so only focus stays open.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

final class FocusPanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;
	final SharedPreferences preferences;

	FocusPanelClickListener(CameraPreviewActivity activity, SharedPreferences preferences)
	{
		owner = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View view)
	{
		// filterBar controls the focus panel; tapping while selected closes it.
		if (owner.focusLayout.isSelected())
		{
			// Closing resets only the focus control and hides the value text; the other panels are
			// left as they are.
			owner.resetFocusControl();
			owner.proModeValueText.setVisibility(View.INVISIBLE);
		}
		else
		{
			CameraPreviewActivity activity = owner;
			owner.focusLayout.setSelected(true);
			owner.focusButton.setImageResource(R.drawable.ic_focus_slt);
			owner.focusList.setVisibility(View.VISIBLE);
			owner.focusText.setTextColor(owner.getResources().getColor(R.color.primary_color));
			owner.proModeValueText.setVisibility(View.VISIBLE);
			// With nothing saved, the default "focus_mode_auto" becomes "auto" after the prefix is
			// removed, and that word is title-cased for display.
			String focusMode = preferences.getString("preference_focus_mode", "focus_mode_auto");
			// Removes the 11-character "focus_mode_" prefix, the same step as in the focus
			// selection handler.
			String modeName = focusMode.substring(11, focusMode.length());
			owner.proModeValueText.setText(TextUtils2.toTitleCase(modeName));
			owner.resetIsoControl();
			owner.resetSceneControl();
			owner.resetColorControl();
			owner.resetWhiteBalanceControl();
			owner.resetExposureControl();
			owner.scheduleOverlayTask(owner.new HideHintTask());
		}
	}
}
