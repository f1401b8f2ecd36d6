/*
 * A touch listener that schedules a fresh ClearFlashTask on every touch event, moves and releases
 * included, without consuming any of them.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching this view restarts the color panel task; returning false leaves the event for the
 * view's own handling.
 */
final class ColorListTouchListener implements View.OnTouchListener {
	final CameraPreviewActivity owner;

	ColorListTouchListener(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		owner.scheduleOverlayTask(owner.new ClearFlashTask());
		return false;
	}
}
