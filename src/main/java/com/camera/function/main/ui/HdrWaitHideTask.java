package com.camera.function.main.ui;

public final class HdrWaitHideTask
        implements Runnable {

    public HdrWaitHideTask(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    /**
     * Hides the HDR wait indicator; does nothing when that view was never set.
     */
    public final void run() {
        if (this$0.hdrWaitView != null)
            this$0.hdrWaitView.setVisibility(8);
    }

    final CameraPreviewActivity this$0;
}
