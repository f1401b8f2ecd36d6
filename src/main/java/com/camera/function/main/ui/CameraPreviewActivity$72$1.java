package com.camera.function.main.ui;

final class CameraPreviewActivity$72$1 implements Runnable {
    final CameraPreviewActivity$72 outer;

    CameraPreviewActivity$72$1(CameraPreviewActivity$72 outer) {
        this.outer = outer;
    }

    /**
     * Runs on the GL thread's queue and hops back to the UI thread, because the state manager
     * touches views.
     */
    @Override
    public final void run() {
        this.outer.owner.runOnUiThread(new CameraPreviewActivity$72$1$1(this));
    }
}
