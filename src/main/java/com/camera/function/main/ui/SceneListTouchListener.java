package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class SceneListTouchListener
        implements android.view.View.OnTouchListener {

    SceneListTouchListener(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    /**
     * Returns false so the touch also reaches the view itself, while the overlay timer is
     * restarted.
     */
    public final boolean onTouch(View view, MotionEvent motionevent) {
        this$0.scheduleOverlayTask(this$0.new ClearTimerTask((byte)0));
        return false;
    }

    final CameraPreviewActivity this$0;
}
