package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Always consumes the touch, so it never reaches views underneath.
 */
final class TopBarTouchBlockListener implements View.OnTouchListener {
	final CameraPreviewActivity this$0;

	TopBarTouchBlockListener(CameraPreviewActivity activity)
	{
		this$0 = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		return true;
	}
}
