package com.camera.function.main.ui;

/**
 * Posted after the more menu opens so the state refresh runs once it is laid out.
 */
final class MoreMenuRunnable implements Runnable {
    final MoreMenuClickListener parent;

    MoreMenuRunnable(MoreMenuClickListener moreMenuClickListener) {
        this.parent = moreMenuClickListener;
    }

    @Override
    public final void run() {
        // previewLayoutManager may be null here, so the refresh is skipped.
        if (this.parent.owner.previewLayoutManager != null) {
            this.parent.owner.previewLayoutManager.rotateControls();
        }
    }
}
