/*
 * Drives a laid-out StickerView with hand-made touch events and checks its bank of StickerItems.
 * It covers the size a new sticker gets, dragging the top sticker, and removing stickers by
 * touching a corner. The dismissal listener must fire only when the last sticker goes.
 */
package com.camera.function.main.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /**
     * The down and event times are both now, with no meta state; onTouchEvent is called directly
     * rather than through dispatch.
     */
    private static void touch(StickerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void stickersAreAddedDraggedAndRemovedUntilTheViewIsDismissed() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), null);
        // A real 900x1200 layout gives the view the size that sticker placement and scaling depend
        // on.
        view.layout(0, 0, 900, 1200);
        final int[] dismissed = new int[1];
        view.setOnDeleteSticker(new StickerView.StickerListener() {
            @Override
            public void onStickerDismissed() {
                dismissed[0]++;
            }
        });
        view.addSticker(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        view.addSticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        StickerItem first = view.getBank().get(0);
        // A 100x50 bitmap comes out 300x150, three times its size in this view.
        assertEquals(300, first.bounds.width(), 0.01f);
        assertEquals(150, first.bounds.height(), 0.01f);

        // The second sticker, 100x100, is shown 300x300 and centred at (450,600), so its left edge
        // is 300. A drag of +50 from the centre moves the sticker added last, and its left edge
        // becomes 350.
        touch(view, MotionEvent.ACTION_DOWN, 450, 600);
        touch(view, MotionEvent.ACTION_MOVE, 500, 650);
        StickerItem second = view.getBank().get(1);
        assertEquals(350, second.bounds.left, 0.01f);

        // Touching a sticker's top-left corner removes it. One sticker remains, so the listener is
        // not called yet.
        touch(view, MotionEvent.ACTION_DOWN, second.bounds.left, second.bounds.top);
        assertEquals(1, view.getBank().size());
        assertEquals(0, dismissed[0]);
        // Removing the last sticker empties the bank and fires onStickerDismissed exactly once.
        touch(view, MotionEvent.ACTION_DOWN, first.bounds.left, first.bounds.top);
        assertTrue(view.getBank().isEmpty());
        assertEquals(1, dismissed[0]);
    }
}
