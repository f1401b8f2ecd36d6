/*
 * Feeds HDRProcessor.processHDR a short list of tiny grey-column bitmaps and reads the merged
 * result back from index 0 of the same list. One test checks that Reinhard tone mapping keeps
 * apart highlights that the middle exposure clips, while shadows stay visible. The other checks
 * that frames of different sizes are refused with an HDRProcessorException carrying code 1.
 */
package com.camera.function.main.hdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HDRProcessorTest {

    /** A frame of grey columns, each of the given values two pixels wide. */
    private static Bitmap frame(boolean mutable, int... values) {
        // Each value gets a column two pixels wide and four tall, so three values make a 6x4
        // frame.
        Bitmap bitmap = Bitmap.createBitmap(values.length * 2, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < 4; y++) {
                int v = values[x / 2];
                // Opaque grey: the same value goes into red, green and blue.
                bitmap.setPixel(x, y, 0xFF000000 | v << 16 | v << 8 | v);
            }
        }
        // copy() with false gives an immutable bitmap; in the merge test only the middle frame is
        // mutable.
        return mutable ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void mergesThreeExposuresIntoTheFirstBitmap() throws Exception {
        // Ordered as the camera delivers them: brighter, middle (mutable), darker. The middle frame
        // clips both highlights to one white; the dark frame still tells them apart.
        List<Bitmap> bitmaps = new ArrayList<>(Arrays.asList(
                frame(false, 120, 255, 255), frame(true, 60, 255, 255), frame(false, 30, 150, 200)));
        new HDRProcessor(RuntimeEnvironment.getApplication())
                .processHDR(bitmaps, HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);

        Bitmap result = bitmaps.get(0);
        assertEquals(6, result.getWidth());
        // The low byte is blue, which equals the grey level. x=1 is column 0 (120/60/30), x=3
        // column 1 (255/255/150) and x=5 column 2 (255/255/200).
        int shadow = result.getPixel(1, 1) & 0xFF;
        int highlight = result.getPixel(3, 2) & 0xFF;
        int brightest = result.getPixel(5, 2) & 0xFF;
        assertTrue("highlights told apart: " + highlight + " " + brightest, highlight < brightest - 20);
        // The shadow must stay above 20 and at least 60 levels below the middle highlight.
        assertTrue("shadow kept visible and darker: " + shadow, shadow > 20 && shadow < highlight - 60);
    }

    @Test
    public void framesOfDifferentSizesAreRefusedWithCodeOne() {
        // The first frame is 4x4 (two values, two pixels each); the second is 5x4, so the widths
        // differ.
        List<Bitmap> bitmaps = new ArrayList<>(Arrays.asList(frame(true, 1, 2), Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888)));
        try {
            new HDRProcessor(RuntimeEnvironment.getApplication()).processHDR(bitmaps, HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
            // Reaching this line means processHDR returned normally, which fails the test.
            throw new AssertionError("no exception");
        } catch (HDRProcessorException e) {
            assertEquals(1, e.getCode());
        }
    }
}
