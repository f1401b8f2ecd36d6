/*
 * Feeds raw MotionEvents straight into FloatingCameraButton.onTouchEvent to show how it tells a
 * tap from a drag. A press and release in place calls onTap once. A press, move and release moves
 * the button without calling onTap, and later taps must land at its new place. The button is built
 * from the application context with no parent layout.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatingCameraButtonTest {

    /** A tap, as the view system delivers it: no more events once the press is refused. */
    private static void tap(FloatingCameraButton button, float x, float y) {
        // If onTouchEvent returns false for the press, the release is not sent, just as view
        // dispatch would drop it.
        if (touch(button, MotionEvent.ACTION_DOWN, x, y)) {
            touch(button, MotionEvent.ACTION_UP, x, y);
        }
    }

    private static boolean touch(FloatingCameraButton button, int action, float x, float y) {
        // Down time, event time and meta state are all 0. recycle hands the event back to the pool
        // once it has been delivered.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = button.onTouchEvent(event);
        event.recycle();
        return handled;
    }

    @Test
    public void aTapShootsAndADragOnlyMovesTheButton() {
        FloatingCameraButton button = new FloatingCameraButton(RuntimeEnvironment.getApplication());
        final int[] taps = {0};
        button.setOnFloatingCBClickListener(new FloatingCameraButton.FloatingButtonListener() {
            @Override
            public void onTap() {
                taps[0]++;
            }
        });
        int screenHeight = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // The button starts at the left edge, halfway down.
        tap(button, 32, screenHeight / 2);
        assertEquals(1, taps[0]);

        touch(button, MotionEvent.ACTION_DOWN, 32, screenHeight / 2);
        // Moving to (100, 120) makes this gesture a drag, so the release that follows does not
        // count as a tap.
        touch(button, MotionEvent.ACTION_MOVE, 100, 120);
        touch(button, MotionEvent.ACTION_UP, 100, 120);
        assertEquals(1, taps[0]);
        // It now sits where it was dragged: a touch at the old place misses it.
        tap(button, 32, screenHeight / 2);
        tap(button, 100, 120);
        assertEquals(2, taps[0]);
    }
}
