/*
 * Returns true for every touch, so the view it is set on keeps all touches away from the views
 * beneath it.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class HdrWaitTouchBlockListener
        implements android.view.View.OnTouchListener {

    HdrWaitTouchBlockListener(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    /**
     * Consumes every touch so events never reach views underneath this one.
     */
    public final boolean onTouch(View view, MotionEvent e) {
        return true;
    }
	
    final CameraPreviewActivity owner;
}
