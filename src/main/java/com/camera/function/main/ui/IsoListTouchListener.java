/*
 * Touch listener for the ISO list. Each touch schedules a new CaptureStatusTask through the
 * activity's overlay scheduler, while the list still handles the touch itself.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching this view restarts the ISO panel task; returning false does not consume the event.
 */
final class IsoListTouchListener implements View.OnTouchListener {
	final CameraPreviewActivity owner;

	IsoListTouchListener(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		owner.scheduleOverlayTask(owner.new CaptureStatusTask());
		return false;
	}
}
