/*
 * Touch listener for the scene list. On every touch event, including moves, it hands a fresh
 * ClearTimerTask to the activity's scheduleOverlayTask.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class SceneListTouchListener
        implements android.view.View.OnTouchListener {

    SceneListTouchListener(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    /**
     * Returns false so the touch also reaches the view itself, while the overlay timer is
     * restarted.
     */
    public final boolean onTouch(View view, MotionEvent motionevent) {
        owner.scheduleOverlayTask(owner.new ClearTimerTask());
        return false;
    }

    /**
     * Activity used to schedule the task and as the outer instance of each new ClearTimerTask.
     */
    final CameraPreviewActivity owner;
}
