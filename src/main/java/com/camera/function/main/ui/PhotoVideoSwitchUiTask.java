/*
 * Last step of the photo and video switch. It reaches the activity through the GL task and then
 * the click listener, and refreshes the preview layout manager and its ratio icons.
 */
package com.camera.function.main.ui;

final class PhotoVideoSwitchUiTask implements Runnable {
    final PhotoVideoSwitchGlTask outer;

    PhotoVideoSwitchUiTask(PhotoVideoSwitchGlTask outer) {
        this.outer = outer;
    }

    /**
     * Runs on the UI thread. The state manager is refreshed before its views are updated, so the
     * views show the refreshed state.
     */
    @Override
    public final void run() {
        outer.outer.owner.previewLayoutManager.refresh();
        outer.outer.owner.previewLayoutManager.updateRatioIcons();
    }
}
