/*
 * Posted by the shutter long-press listener; it hides the activity's mask view, which it reaches
 * through that listener's owner.
 */
package com.camera.function.main.ui;

import android.view.View;

final class LongPressMaskHideTask implements Runnable {
    final ShutterLongPressListener outer;

    LongPressMaskHideTask(ShutterLongPressListener outer) {
        this.outer = outer;
    }

    /**
     * Hides the mask 200 ms after the switch back to photo mode.
     */
    @Override
    public final void run() {
        outer.owner.maskView.setVisibility(View.GONE);
    }
}
