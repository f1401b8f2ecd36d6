/*
 * Base class for the preview panels. onDraw asks preview(), a hook for subclasses, for the bitmap
 * to show and fits whatever it returns with fitMatrix, so previews that change size, such as added
 * borders or quarter turns, stay centred. The shared paint filters bitmaps, and subclasses may set
 * a colour filter on it.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An editor panel that shows a bitmap fitted to the view, for the tools that preview on it. */
public abstract class BitmapPanelView extends View {
    protected Bitmap bitmap;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Maps a w x h picture into the centre of the view, aspect kept. */
    protected Matrix fitMatrix(float w, float h) {
        Matrix m = new Matrix();
        // Example: a 2000x1000 picture in a 1000x1000 view gives scale 0.5, a 1000x500 image moved
        // down 250 so it sits in the centre.
        float scale = Math.min(getWidth() / w, getHeight() / h);
        m.postScale(scale, scale);
        m.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // preview() runs on every draw, and the subclass versions build a new bitmap each
            // time.
            Bitmap preview = preview();
            canvas.drawBitmap(preview, fitMatrix(preview.getWidth(), preview.getHeight()), paint);
        }
    }

    /** What the panel shows; by default the bitmap as it is. */
    protected Bitmap preview() {
        return bitmap;
    }
}
