/*
 * Second step of the photo and video switch. It keeps the click listener only to reach the
 * activity, and posts a PhotoVideoSwitchUiTask to the UI thread.
 */
package com.camera.function.main.ui;

final class PhotoVideoSwitchGlTask implements Runnable {
    final PhotoVideoSwitchClickListener outer;

    PhotoVideoSwitchGlTask(PhotoVideoSwitchClickListener outer) {
        this.outer = outer;
    }

    /**
     * Runs on the GL thread's queue and hops back to the UI thread, because the state manager
     * touches views.
     */
    @Override
    public final void run() {
        this.outer.owner.runOnUiThread(new PhotoVideoSwitchUiTask(this));
    }
}
