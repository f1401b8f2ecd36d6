/*
 * Handles a tap on the facelift tab by making facelift the only selected beauty mode on the
 * activity. It then refreshes the beauty buttons and turns the pager to that tab.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

final class FaceLiftTabClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;

	FaceLiftTabClickListener(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Selects the facelift tab, pager page 2, and clears the other three beauty flags; does
		// nothing if already selected.
		if (!owner.faceliftMode)
		{
			owner.smoothSelected = false;
			owner.isFlashEnabled = false;
			owner.faceliftMode = true;
			owner.bigEyesMode = false;
			// The flags are set before the refresh so the buttons redraw from the new selection.
			owner.refreshBeautyButtons();
			owner.beautyPager.setCurrentItem(2);
			CameraPreviewActivity activity = owner;
			if (PreferenceManager.getDefaultSharedPreferences(owner).getBoolean("new_user_statistics", true))
			{
				CameraPreviewActivity current = owner;
			}
		}
	}
}
