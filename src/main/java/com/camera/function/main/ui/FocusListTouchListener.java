/*
 * Touch listener for the focus list. Each touch builds a new HideHintTask and hands it to the
 * activity's overlay scheduler, while the list still handles the touch itself.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching this view restarts the focus panel task; returning false does not consume the event.
 */
final class FocusListTouchListener implements View.OnTouchListener {
	final CameraPreviewActivity owner;

	FocusListTouchListener(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		owner.scheduleOverlayTask(owner.new HideHintTask());
		return false;
	}
}
