package com.camera.function.main.ui;

final class CameraPreviewActivity$72$1$1 implements Runnable {
    final CameraPreviewActivity$72$1 outer;

    CameraPreviewActivity$72$1$1(CameraPreviewActivity$72$1 outer) {
        this.outer = outer;
    }

    /**
     * Runs on the UI thread. The state manager is refreshed before its views are updated, so the
     * views show the refreshed state.
     */
    @Override
    public final void run() {
        outer.outer.owner.cameraStateManager.refresh();
        outer.outer.owner.cameraStateManager.updateRatioIcons();
    }
}
