package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

final class ToneTabClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;

	ToneTabClickListener(CameraPreviewActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Only acts when this tab is not already active, so repeated taps do nothing.
		if (!this$0.isFlashEnabled)
		{
			// Exactly one of the four beauty flags ends up true; refreshBeautyButtons reads them, so
			// they are set first.
			this$0.smoothSelected = false;
			this$0.isFlashEnabled = true;
			this$0.faceliftMode = false;
			this$0.bigEyesMode = false;
			this$0.refreshBeautyButtons();
			// Pager page 1 belongs to this tab.
			this$0.beautyPager.setCurrentItem(1);
			CameraPreviewActivity activity = this$0;
			if (PreferenceManager.getDefaultSharedPreferences(this$0).getBoolean("new_user_statistics", true))
			{
				CameraPreviewActivity current = this$0;
			}
		}
	}
}
