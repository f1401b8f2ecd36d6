package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching this view restarts the focus panel task; returning false does not consume the event.
 */
final class FocusListTouchListener implements View.OnTouchListener {
	final CameraPreviewActivity this$0;

	FocusListTouchListener(CameraPreviewActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		this$0.scheduleOverlayTask(this$0.new HideHintTask((byte)0));
		return false;
	}
}
