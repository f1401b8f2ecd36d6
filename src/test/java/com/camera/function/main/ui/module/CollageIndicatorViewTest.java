/*
 * Draws the collage indicator into a 90x90 bitmap with native graphics and samples pixels to see
 * which cells are marked.
 */
package com.camera.function.main.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageIndicatorViewTest {

    /**
     * In a 90x90 view split three by three, each cell is 30 px wide, so 15, 45 and 75 are the
     * centres of the first, middle and last cells. A pixel of 0 is transparent, meaning nothing
     * was drawn there.
     */
    private static Bitmap draw(CollageIndicatorView view) {
        view.layout(0, 0, 90, 90);
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void marksTheShotsTakenInShootingOrder() {
        CollageIndicatorView view = new CollageIndicatorView(RuntimeEnvironment.getApplication());
        view.setCollageFlag(6); // 3x3
        // With index 4 the test expects four cells marked: all three in the first row plus the
        // first cell of the second row.
        view.setIndex(4);
        Bitmap bitmap = draw(view);
        // Row by row: the first row and the first cell of the second row are taken.
        assertNotEquals(0, bitmap.getPixel(15, 15));
        assertNotEquals(0, bitmap.getPixel(75, 15));
        assertNotEquals(0, bitmap.getPixel(15, 45));
        assertEquals(0, bitmap.getPixel(45, 45));
        // The last cell stays empty as well.
        assertEquals(0, bitmap.getPixel(75, 75));

        view.setCollageFlag(0);
        // Flag 0 draws nothing at all.
        assertEquals(0, draw(view).getPixel(15, 15));
    }
}
