/*
 * A touch listener for CameraPreviewActivity views that handles every event itself.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Always consumes the touch, so it never reaches views underneath.
 */
final class BottomBarTouchBlockListener implements View.OnTouchListener {
	final CameraPreviewActivity owner;

	BottomBarTouchBlockListener(CameraPreviewActivity activity)
	{
		owner = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// Returning true also stops the view's own click and long-click handling, because the
		// touch listener runs before them.
		return true;
	}
}
