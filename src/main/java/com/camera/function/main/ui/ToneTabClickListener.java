/*
 * Selects the tone tab of the beauty panel, using the activity's isFlashEnabled flag as that tab's
 * selected state, and moves the beauty pager to page 1. It mirrors SmoothTabClickListener, which
 * clears the same flag and shows page 0.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

final class ToneTabClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;

	ToneTabClickListener(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Only acts when this tab is not already active, so repeated taps do nothing.
		if (!owner.isFlashEnabled)
		{
			// Exactly one of the four beauty flags ends up true; refreshBeautyButtons reads them, so
			// they are set first.
			owner.smoothSelected = false;
			owner.isFlashEnabled = true;
			owner.faceliftMode = false;
			owner.bigEyesMode = false;
			owner.refreshBeautyButtons();
			// Pager page 1 belongs to this tab.
			owner.beautyPager.setCurrentItem(1);
			CameraPreviewActivity activity = owner;
			if (PreferenceManager.getDefaultSharedPreferences(owner).getBoolean("new_user_statistics", true))
			{
				CameraPreviewActivity current = owner;
			}
		}
	}
}
