package com.camera.function.main.ui;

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
            owner.hdrWaitView.setVisibility(8);
    }

    final CameraPreviewActivity owner;
}
