/*
 * Robolectric tests for TiltShiftController that set its centre and band height fields directly,
 * then check which edge a touch grabs and what drawOverlay paints. Native graphics mode makes the
 * overlay bitmap hold real pixels that can be read back.
 */
package com.camera.function.main.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.camera.function.main.ui.module.LineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiltShiftControllerTest {

    /**
     * Builds an ACTION_DOWN at x = 100 and the given y, with times and meta state 0, and returns
     * the area code getTouchArea gives for it.
     */
    private static int area(TiltShiftController controller, float y) {
        return controller.getTouchArea(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
    }

    @Test
    public void onlyTouchesNearABandEdgeGrabIt() {
        TiltShiftController controller = new TiltShiftController(RuntimeEnvironment.getApplication());
        // Offsets are multiplied by density so they stay in dp whatever screen Robolectric
        // emulates.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        controller.centerParams.set(300, 1000);
        controller.focusHeight = 400;
        // The band runs from 800 to 1200; an edge is grabbed within 40dp outside it.
        assertEquals(1, area(controller, 800 - 20 * density));
        // At 60dp above the top edge the touch is past the 40dp margin, so no edge is grabbed.
        assertEquals(0, area(controller, 800 - 60 * density));
        assertEquals(2, area(controller, 1200 + 20 * density));
        assertEquals(0, area(controller, 1200 + 60 * density));
        // The band's centre is not an edge, so a touch there grabs nothing either.
        assertEquals(0, area(controller, 1000));
    }

    @Test
    public void bandOverlayMasksTheViewAndDrawsBothEdges() {
        TiltShiftController controller = new TiltShiftController(RuntimeEnvironment.getApplication());
        controller.lineView = new LineView(RuntimeEnvironment.getApplication(), 200, 300);
        // A centre y of 150 and a height of 100 put the edges at 150 - 50 = 100 and 150 + 50 =
        // 200.
        controller.centerParams.set(100, 150);
        controller.focusHeight = 100;
        controller.drawOverlay();
        Bitmap overlay = controller.lineView.bitmap;
        // Translucent mask away from the edges, opaque lines at y = 100 and y = 200.
        assertEquals(0x80, Color.alpha(overlay.getPixel(50, 150)), 0x10);
        assertEquals(0xFF, Color.alpha(overlay.getPixel(50, 100)));
        // The bottom edge is sampled at another x so the check covers more than one column.
        assertEquals(0xFF, Color.alpha(overlay.getPixel(150, 200)));
    }
}
