/*
 * Dismisses the sleep tip when tapped. The camera is restarted if one exists, the tip view is
 * hidden, and the sleep timing restarts from the current time.
 */
package com.camera.function.main.ui;

import android.view.View;

final class SleepTipClickListener implements View.OnClickListener {
	final CameraPreviewActivity owner;

	SleepTipClickListener(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// The camera restarts only when both the controller and the camera exist.
		if (owner.cameraController != null && owner.cameraController.cameraController != null) {
			owner.cameraController.cameraController.restartCamera();
		}
		// The tip is hidden even when there was no camera to restart.
		owner.sleepTipView.setVisibility(View.GONE);
		// Message 273 is cleared and the activity time is reset, so the sleep timeout starts again
		// from now.
		owner.timeoutHandler.removeMessages(273);
		owner.lastActivityTime = System.currentTimeMillis();
		CameraPreviewActivity activity = owner;
	}
}
