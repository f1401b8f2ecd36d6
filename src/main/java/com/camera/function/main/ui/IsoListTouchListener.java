package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching this view restarts the ISO panel task; returning false does not consume the event.
 */
final class IsoListTouchListener implements View.OnTouchListener {
	final CameraPreviewActivity this$0;

	IsoListTouchListener(CameraPreviewActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		this$0.scheduleOverlayTask(this$0.new CaptureStatusTask((byte)0));
		return false;
	}
}
