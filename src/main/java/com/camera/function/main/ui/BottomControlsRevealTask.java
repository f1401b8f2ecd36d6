/*
 * Makes the shutter button, thumbnail, video switch and bottom bar visible again when run,
 * skipping any view that is null; it sets visibility only and changes no camera state.
 */
package com.camera.function.main.ui;

import android.view.View;

final class BottomControlsRevealTask implements Runnable {
	final CameraPreviewActivity owner;

	BottomControlsRevealTask(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	/**
	 * Each view is shown on its own, so a missing view does not stop the rest from appearing.
	 */
	@Override
	public final void run()
	{
		// Every view is null-checked because this can run before views are bound or after they are
		// released.
		if (owner.shutterButton != null) {
			owner.shutterButton.setVisibility(View.VISIBLE);
		}
		if (owner.thumbnailView != null) {
			owner.thumbnailView.setVisibility(View.VISIBLE);
		}
		if (owner.switchVideoButton != null) {
			owner.switchVideoButton.setVisibility(View.VISIBLE);
		}
		if (owner.bottomBarLayout != null) {
			owner.bottomBarLayout.setVisibility(View.VISIBLE);
		}
	}
}
