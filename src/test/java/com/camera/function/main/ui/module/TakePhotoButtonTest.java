/*
 * Feeds raw touch events to the shutter button and records the listener calls in log, so each
 * gesture's whole call sequence is checked as one string. The gestures are a tap, an upward drag,
 * a press held past the long-press timeout, and a tap with touch disabled. Upward drags add up in
 * zoom.
 */
package com.camera.function.main.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoButtonTest {
    /**
     * Listeners append a word with a trailing space, so the order of calls shows in the string.
     */
    private final StringBuilder log = new StringBuilder();
    /**
     * Sums every zoom delta across the test.
     */
    private float zoom;

    /**
     * Down time, event time and meta state are 0 and x is fixed at 10. Calling onTouchEvent
     * directly skips view dispatch and any attached touch listener. recycle returns the event to
     * its pool.
     */
    private void touch(TakePhotoButton button, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        button.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapShootsDragZoomsAndAHeldPressIsALongPress() {
        TakePhotoButton button = new TakePhotoButton(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new TakePhotoButton.TakePhotoListener() {
            public void onTakePhoto() { log.append("photo "); }
        });
        button.setOnLongClickListener(new TakePhotoButton.LongPressListener() {
            public void onLongPressStart() { log.append("long "); }
            public void onLongPressEnd() { log.append("end "); }
        });
        button.setOnTouchListener(new TakePhotoButton.PressStateListener() {
            public void onPressDown() { log.append("down "); }
            public void onPressUp() { log.append("up "); }
        });
        button.setScrollListener(new TakePhotoButton.ZoomListener() {
            public void onZoomChanged(float delta) { zoom += delta; }
            public void onZoomReset() { log.append("reset "); }
        });

        touch(button, MotionEvent.ACTION_DOWN, 50);
        touch(button, MotionEvent.ACTION_UP, 50);
        assertEquals("down up photo ", log.toString());

        log.setLength(0);
        // The drag covers a quarter of the screen height upward. The test expects no photo and a
        // zoom reset on release, with the summed zoom above 0.2.
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        touch(button, MotionEvent.ACTION_DOWN, 300);
        touch(button, MotionEvent.ACTION_MOVE, 300 - height / 4f);
        touch(button, MotionEvent.ACTION_UP, 300 - height / 4f);
        assertEquals("down up reset ", log.toString());
        assertTrue("dragging up zooms in", zoom > 0.2f);

        log.setLength(0);
        touch(button, MotionEvent.ACTION_DOWN, 50);
        // Idling 10 ms past the long-press timeout lets the posted long-press callback fire while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        touch(button, MotionEvent.ACTION_UP, 50);
        assertEquals("down long up end ", log.toString());

        log.setLength(0);
        // With touch disabled, none of the callbacks may run.
        button.setTouchEnabled(false);
        touch(button, MotionEvent.ACTION_DOWN, 50);
        touch(button, MotionEvent.ACTION_UP, 50);
        assertEquals("", log.toString());
    }
}
