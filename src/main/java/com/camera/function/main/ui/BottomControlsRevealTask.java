package com.camera.function.main.ui;

import android.view.View;

final class BottomControlsRevealTask implements Runnable {
	final CameraPreviewActivity this$0;

	BottomControlsRevealTask(CameraPreviewActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final void run()
	{
		// Every view is null-checked because this can run before views are bound or after they are
		// released.
		if (this$0.shutterButton != null) {
			this$0.shutterButton.setVisibility(View.VISIBLE);
		}
		if (this$0.thumbnailView != null) {
			this$0.thumbnailView.setVisibility(View.VISIBLE);
		}
		if (this$0.autoFlashButton != null) {
			this$0.autoFlashButton.setVisibility(View.VISIBLE);
		}
		if (this$0.bottomBar2 != null) {
			this$0.bottomBar2.setVisibility(View.VISIBLE);
		}
	}
}
