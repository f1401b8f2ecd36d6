/*
 * Hides the activity's HDR wait view with GONE, so the view also gives up its layout space.
 */
package com.camera.function.main.ui;

import android.view.View;

public final class HdrWaitHideTask
        implements Runnable {

    public HdrWaitHideTask(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    /**
     * Hides the HDR wait indicator; does nothing when that view was never set.
     */
    public final void run() {
        if (owner.hdrWaitView != null)
            owner.hdrWaitView.setVisibility(View.GONE);
    }

    /**
     * The view is read when the task runs, so it is whatever view the activity holds at that
     * moment.
     */
    final CameraPreviewActivity owner;
}
