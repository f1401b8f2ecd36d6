/*
 * The edit is stored as rotateAngle, kept within 0..359, plus two mirror flags on the source's own
 * axes. getCompoundBitmap applies them in one matrix for both the preview and the result, and
 * reset returns to no change with a new bitmap.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

/** Shows the bitmap turned by quarter turns and mirrored as chosen. */
public class RotateImageView extends BitmapPanelView {
    public int rotateAngle;
    public boolean flipHorizontal, flipVertical;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset(Bitmap bitmap) {
        rotateAngle = 0;
        flipHorizontal = flipVertical = false;
        setImageBitmap(bitmap);
    }

    public void rotate(int degrees) {
        // Adding 360 keeps the result non-negative for a turn back: 0 plus -90 gives 270.
        rotateAngle = (rotateAngle + degrees + 360) % 360;
        invalidate();
    }

    /** Mirrors what is shown: after a quarter turn, the shown horizontal is the source's vertical. */
    public void flip(boolean horizontal) {
        // At 0 or 180 the shown axes match the source's; at 90 or 270 they are exchanged, so a
        // horizontal flip toggles flipVertical.
        if (horizontal == (rotateAngle % 180 == 0)) {
            flipHorizontal = !flipHorizontal;
        } else {
            flipVertical = !flipVertical;
        }
        invalidate();
    }

    @Override
    protected Bitmap preview() {
        return getCompoundBitmap();
    }

    /** A new bitmap: the source mirrored, then turned clockwise by rotateAngle. */
    public Bitmap getCompoundBitmap() {
        Matrix m = new Matrix();
        // Mirroring comes before the turn in the matrix, which is what lets flip() pick the flag
        // by the source's axes.
        m.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        m.postRotate(rotateAngle);
        // createBitmap with a matrix places the mirrored or turned result within its new bounds,
        // with filtering on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
