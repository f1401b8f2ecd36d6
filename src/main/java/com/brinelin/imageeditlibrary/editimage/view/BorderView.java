/*
 * The preview and the result both come from getOriginBitmap, a new bitmap larger than the source
 * by an equal border on every side. getPaintAlpha lets a caller read the outline's alpha before
 * hiding it and restore it afterwards.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Shows the bitmap inside a border of the chosen colour, with a helper outline around the
 * picture while editing; the outline's paint alpha is set to 0 before the result is taken.
 */
public class BorderView extends BitmapPanelView {
    public int borderColor = Color.WHITE;
    private final Paint helperPaint = new Paint();

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helperPaint.setStyle(Paint.Style.STROKE);
        helperPaint.setColor(Color.RED);
        helperPaint.setStrokeWidth(2);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public float getPaintAlpha() {
        return helperPaint.getAlpha();
    }

    public void setPaintAlpha(float alpha) {
        // The float is truncated to an int before it reaches the paint.
        helperPaint.setAlpha((int) alpha);
        invalidate();
    }

    @Override
    protected Bitmap preview() {
        return getOriginBitmap();
    }

    /** The bitmap with its border (and the helper outline unless hidden); null with no bitmap. */
    public Bitmap getOriginBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // The border is a twentieth of the shorter side and at least 1 px: a 1200x800 bitmap gets
        // 40 px, making a 1280x880 result.
        int b = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 20);
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth() + 2 * b, bitmap.getHeight() + 2 * b, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(borderColor);
        canvas.drawBitmap(bitmap, b, b, null);
        // At alpha 0 the outline is skipped entirely, so it adds nothing to the returned bitmap.
        if (helperPaint.getAlpha() > 0) {
            canvas.drawRect(b, b, b + bitmap.getWidth(), b + bitmap.getHeight(), helperPaint);
        }
        return out;
    }
}
