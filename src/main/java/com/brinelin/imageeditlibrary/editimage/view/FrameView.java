/*
 * preview() builds the masked bitmap on every draw through getCompoundBitmap, which callers can
 * also use for the result, so the preview and the result come from the same shape code. Shape
 * values other than 1 or 2 take the plain rectangle and keep the whole picture.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

/** Shows the bitmap cut to a shape: 0 none, 1 circle, 2 rounded square corners. */
public class FrameView extends BitmapPanelView {
    public int shape;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    @Override
    protected Bitmap preview() {
        return getCompoundBitmap();
    }

    /** A new bitmap of the source's size, transparent outside the shape. */
    public Bitmap getCompoundBitmap() {
        // A bitmap must have been set before this is called.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Path path = new Path();
        if (shape == 1) {
            // The circle fits the shorter side, so a 400x300 picture keeps a centred circle of
            // radius 150.
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else if (shape == 2) {
            // The corner radius is an eighth of the shorter side: 400x300 gives 37.5.
            float r = Math.min(w, h) / 8f;
            path.addRoundRect(0, 0, w, h, r, r, Path.Direction.CW);
        } else {
            path.addRect(0, 0, w, h, Path.Direction.CW);
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shape is painted first as a mask; SRC_IN then keeps the bitmap's pixels only where
        // the mask is opaque, with anti-aliased edges.
        canvas.drawPath(path, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, p);
        return out;
    }
}
