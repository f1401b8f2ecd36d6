package com.camera.function.main.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.PointF;

import com.camera.function.main.constant.Rotation;
import com.camera.function.main.effect.EffectProcessor;
import com.camera.function.main.ui.CameraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorTest {

    @After
    public void reset() {
        CameraApplication.noFaceNeeded = false;
    }

    @Test
    public void framesAreTrackedAndFaceCountsReported() throws Exception {
        final int[] tracked = new int[1];
        FaceDetector detector = new FaceDetector(new EffectProcessor.Callback() {
            @Override
            public void onComplete() {
                tracked[0]++;
            }
        });
        detector.init(RuntimeEnvironment.getApplication());
        detector.setMode(2);
        for (int i = 0; i < 100 && tracked[0] == 0; i++) {
            Thread.sleep(10);
            detector.processFrame(1280, 720, Rotation.ROTATION_90, true, new byte[1280 * 720 * 3 / 2], 1);
        }
        assertEquals(1, tracked[0]);
        assertFalse(CameraApplication.hasFace);

        PointF[][] points = new PointF[5][106];
        assertEquals(0, detector.process(points, 1080, 1920, 1080, 1440));
        // An effect that needs no face is drawn as if one were there.
        CameraApplication.noFaceNeeded = true;
        assertEquals(1, detector.process(points, 1080, 1920, 1080, 1440));
    }
}
