package com.camera.function.main.util;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TiltShiftControllerTest {

    private static int area(TiltShiftController controller, float y) {
        return controller.getTouchArea(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
    }

    @Test
    public void onlyTouchesNearABandEdgeGrabIt() {
        TiltShiftController controller = new TiltShiftController(RuntimeEnvironment.getApplication());
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        controller.centerParams.set(300, 1000);
        controller.focusHeight = 400;
        // The band runs from 800 to 1200; an edge is grabbed within 40dp outside it.
        assertEquals(1, area(controller, 800 - 20 * density));
        assertEquals(0, area(controller, 800 - 60 * density));
        assertEquals(2, area(controller, 1200 + 20 * density));
        assertEquals(0, area(controller, 1200 + 60 * density));
        assertEquals(0, area(controller, 1000));
    }
}
