/*
 * A hold-to-compare touch handler. Pressing the compare button calls showOriginal on the activity
 * and swaps in the pressed icon; lifting the finger calls restoreEffects and puts the normal icon
 * back.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

final class CompareHoldTouchListener implements View.OnTouchListener {
    final CameraPreviewActivity owner;

    CompareHoldTouchListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * Shows the alternate preview while the button is held and restores it on release.
     * ACTION_CANCEL is not handled. Returning true consumes every event.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // A second finger arrives as ACTION_POINTER_DOWN or ACTION_POINTER_UP, which match neither
        // case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CameraPreviewActivity.showOriginal(owner);
                owner.compareButton.setImageResource(R.drawable.ic_compare_pressed);
                break;
            case MotionEvent.ACTION_UP:
                CameraPreviewActivity.restoreEffects(owner);
                owner.compareButton.setImageResource(R.drawable.ic_compare);
                break;
        }
        return true;
    }
}
