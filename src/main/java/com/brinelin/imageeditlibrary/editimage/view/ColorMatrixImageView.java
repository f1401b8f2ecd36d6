/*
 * The colour filter is set on the inherited paint, so the same matrix tints the fitted preview in
 * onDraw and the full-size copy from getSaveBitmap. release drops the bitmap reference and resets
 * the filter to neutral values.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

/** Shows the bitmap through a brightness, contrast and saturation colour matrix. */
public class ColorMatrixImageView extends BitmapPanelView {
    public ColorMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Brightness offset (-100..100), contrast and saturation factors (1 = unchanged). */
    public void setValues(float brightness, float contrast, float saturation) {
        ColorMatrix m = new ColorMatrix();
        // Saturation is applied first, then contrast and brightness act on its result.
        m.setSaturation(saturation);
        // Scaling each channel by contrast around mid-grey 128 needs the offset (1 - contrast) *
        // 128, and brightness is added on top. Example: contrast 1.2 and brightness 10 give t =
        // -15.6, so 128 maps to 153.6 - 15.6 = 138, moved only by the brightness.
        float t = (1 - contrast) * 128 + brightness;
        m.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, t,
                0, contrast, 0, 0, t,
                0, 0, contrast, 0, t,
                0, 0, 0, 1, 0}));
        paint.setColorFilter(new ColorMatrixColorFilter(m));
        invalidate();
    }

    /** A full-size copy of the bitmap through the matrix; null with no bitmap. */
    public Bitmap getSaveBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    public void release() {
        bitmap = null;
        // Values 0, 1, 1 give an identity matrix, so a bitmap set later shows unchanged.
        setValues(0, 1, 1);
    }
}
