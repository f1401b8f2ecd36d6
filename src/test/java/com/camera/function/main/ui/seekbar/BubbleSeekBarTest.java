/*
 * Configures a seek bar as an exposure slider from -2 to 2 EV in eight sections. It lays the bar
 * out 400 px wide and taps 80 % along the track, expecting the value to snap to the nearest
 * section and be reported to the listener.
 */
package com.camera.function.main.ui.seekbar;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleSeekBarTest {
    /**
     * NaN is not equal to any number, so the assertion fails if the listener never runs.
     */
    private float reported = Float.NaN;

    private void touch(BubbleSeekBar bar, int action, float x) {
        // y is half the bar's height, so the touch lands on the track.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
        bar.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void exposureBarSnapsADragToTheNearestCameraStep() {
        BubbleSeekBar bar = new BubbleSeekBar(RuntimeEnvironment.getApplication());
        // As the activity sets it up: steps of 0.5 EV from -2 to 2, one section a step.
        BubbleConfigBuilder builder = bar.getConfigBuilder();
        // These fields are written straight into the builder, and applyConfigPriority then applies
        // them to the bar. Range 4 over 8 sections gives 0.5 per step.
        builder.seekBar.min = -2f;
        builder.seekBar.max = 2f;
        builder.seekBar.progress = 0f;
        builder.seekBar.sectionCount = 8;
        builder.seekBar.autoAdjustSectionMark = true;
        builder.seekBar.touchToSeek = true;
        bar.applyConfigPriority();
        bar.measureBubble();
        // Returns an empty array, so no section gets custom text.
        bar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            public SparseArray<String> onCustomize() { return new SparseArray<>(); }
        });
        bar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            public void onProgressChanged(float progress) { reported = progress; }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(bar);
        // Width is exactly 400 and height is left free; layout then uses the measured height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 400, bar.getMeasuredHeight());
        assertEquals(0f, bar.getProgressFloat(), 0f);

        // The track runs between the thumb margins; 80 % along it is 1.2 EV, which settles on 1.0.
        float left = bar.thumbRadiusOnDragging;
        float right = 400 - bar.thumbRadiusOnDragging;
        // 0.8 × 4 − 2 = 1.2. That is 0.2 from the 1.0 step and 0.3 from the 1.5 step, so the bar
        // snaps to 1.0.
        touch(bar, MotionEvent.ACTION_DOWN, left + 0.8f * (right - left));
        touch(bar, MotionEvent.ACTION_UP, left + 0.8f * (right - left));
        assertEquals(1.0f, reported, 0.001f);
        assertEquals(1.0f, bar.getProgressFloat(), 0f);
        // getProgress gives the whole-number value, 1 for 1.0.
        assertEquals(1, bar.getProgress());
    }
}
