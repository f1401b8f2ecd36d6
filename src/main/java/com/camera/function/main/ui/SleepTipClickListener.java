package com.camera.function.main.ui;

import android.view.View;

final class SleepTipClickListener implements View.OnClickListener {
	final CameraPreviewActivity this$0;

	SleepTipClickListener(CameraPreviewActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// The camera restarts only when both the controller and the camera exist.
		if (this$0.cameraController != null && this$0.cameraController.cameraController != null) {
			this$0.cameraController.cameraController.restartCamera();
		}
		this$0.sleepTipView.setVisibility(View.GONE);
		// Message 273 is cleared and the activity time is reset, so the sleep timeout starts again
		// from now.
		this$0.timeoutHandler.removeMessages(273);
		this$0.lastActivityTime = System.currentTimeMillis();
		CameraPreviewActivity activity = this$0;
	}
}
