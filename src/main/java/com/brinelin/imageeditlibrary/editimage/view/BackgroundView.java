/*
 * Draws the same compound in two places: onDraw paints it on screen and getCompoundBitmap paints
 * it into a new bitmap of the view's size, so the result matches the preview. The picture is drawn
 * at (rectLeft, rectTop) without scaling, so sourceBitmap must already be sized for the view. A
 * fill bitmap passed in belongs to the view from then on, because replacing it recycles the
 * previous one.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The background tool's view: a fill (a colour, or a bitmap cropped to fill) over the whole view,
 * with sourceBitmap, the picture, drawn at imageRect on top.
 */
public class BackgroundView extends View {
    public RectF imageRect;
    public float rectLeft, rectTop, rectRight, rectBottom;
    public Bitmap sourceBitmap, backgroundBitmap;
    public int sourceWidth, sourceHeight;
    private String fillBitmapType;
    private boolean isFillColor = true;
    private int fillColor = Color.WHITE;

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillBitmapType(String type) {
        fillBitmapType = type;
    }

    public void setIsFillColor(boolean fillColor) {
        isFillColor = fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setFillBitmap(Bitmap bitmap) {
        // The old fill is recycled only when a different bitmap replaces it, so setting the same
        // one twice keeps it alive. Neither this nor setIsFillColor redraws, so call refresh()
        // afterwards.
        if (backgroundBitmap != null && backgroundBitmap != bitmap) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = bitmap;
    }

    public void refresh() {
        invalidate();
    }

    private void drawCompound(Canvas canvas) {
        if (isFillColor || backgroundBitmap == null) {
            // The colour is used whenever colour fill is on or no fill bitmap is set.
            canvas.drawColor(fillColor);
        } else {
            // centre crop of the fill bitmap to the view's aspect
            float scale = Math.max((float) getWidth() / backgroundBitmap.getWidth(), (float) getHeight() / backgroundBitmap.getHeight());
            // Example: a 1080x1920 view over a 1000x1000 fill gives scale max(1.08, 1.92) = 1.92
            // and a source window of 563x1000 at x = 218, y = 0, stretched over the whole view.
            int w = Math.round(getWidth() / scale), h = Math.round(getHeight() / scale);
            int x = (backgroundBitmap.getWidth() - w) / 2, y = (backgroundBitmap.getHeight() - h) / 2;
            canvas.drawBitmap(backgroundBitmap, new Rect(x, y, x + w, y + h), new Rect(0, 0, getWidth(), getHeight()), null);
        }
        // A missing or recycled picture is skipped, leaving only the fill.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            canvas.drawBitmap(sourceBitmap, rectLeft, rectTop, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCompound(canvas);
    }

    /** The fill and the picture as one bitmap of the view's size. */
    public Bitmap getCompoundBitmap() {
        // Uses the view's current size, so the view must be laid out; createBitmap throws on a
        // zero width or height.
        Bitmap out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawCompound(new Canvas(out));
        return out;
    }
}
