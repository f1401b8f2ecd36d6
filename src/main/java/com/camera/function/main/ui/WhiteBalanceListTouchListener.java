/*
 * Touch listener for the white balance list. On every touch event it hands a new
 * CountdownFinishTask to the activity's scheduleOverlayTask.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class WhiteBalanceListTouchListener
        implements android.view.View.OnTouchListener {

    WhiteBalanceListTouchListener(CameraPreviewActivity activity) {
        owner = activity;
        
    }

    /**
     * Returns false so the view still handles the touch, while the white-balance overlay is
     * scheduled again.
     */
    public final boolean onTouch(View view, MotionEvent motionevent) {
        owner.scheduleOverlayTask(owner.new CountdownFinishTask());
        return false;
    }

    /**
     * Activity used both to schedule the task and as the outer instance of each new
     * CountdownFinishTask.
     */
    final CameraPreviewActivity owner;
}
