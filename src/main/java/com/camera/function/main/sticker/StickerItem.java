/*
 * Places a sticker by keeping its matrix and its bounds rectangle in step. A move updates both,
 * while a rotation changes only the matrix, so bounds stays the unrotated rectangle.
 */
package com.camera.function.main.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A sticker on the preview: its bitmap placed by matrix; bounds is the placed rectangle before
 * rotation, in view pixels.
 */
public class StickerItem {
    public final Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final RectF bounds = new RectF();

    public StickerItem(Bitmap bitmap, float left, float top, float width) {
        this.bitmap = bitmap;
        // The bitmap is scaled before it is translated, so left and top land on its top-left
        // corner. For example, a 300-pixel bitmap at width 100 scales by 1/3.
        float scale = width / bitmap.getWidth();
        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
        bounds.set(left, top, left + width, top + bitmap.getHeight() * scale);
    }

    public void moveBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        bounds.offset(dx, dy);
    }

    /** Turns the sticker about its centre. */
    public void rotateBy(float degrees) {
        // The pivot is the centre of the unrotated bounds, and bounds is not changed.
        matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
    }
}
