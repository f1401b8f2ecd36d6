package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

final class FaceLiftTabClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;

	FaceLiftTabClickListener(CameraPreviewActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Selects the facelift tab, pager page 2, and clears the other three beauty flags; does
		// nothing if already selected.
		if (!this$0.faceliftMode)
		{
			this$0.smoothSelected = false;
			this$0.isFlashEnabled = false;
			this$0.faceliftMode = true;
			this$0.bigEyesMode = false;
			this$0.refreshBeautyButtons();
			this$0.beautyPager.setCurrentItem(2);
			CameraPreviewActivity activity = this$0;
			if (PreferenceManager.getDefaultSharedPreferences(this$0).getBoolean("new_user_statistics", true))
			{
				CameraPreviewActivity current = this$0;
			}
		}
	}
}
