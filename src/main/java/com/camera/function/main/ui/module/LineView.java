/*
 * Holds an ARGB_4444 bitmap of the size given at construction and a Canvas onto it, both public so
 * a controller can paint into them. FIT_XY stretches that bitmap over the view. onDraw draws the
 * bitmap and then two full-width lines at the centre plus and minus half the band height, as set
 * by setLines.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The band tilt-shift overlay: TiltShiftController paints the mask and the band's two edges into
 * bitmap; the view shows that bitmap and draws the edges' guide on top.
 */
public class LineView extends ImageView {
    public Bitmap bitmap;
    public Canvas canvas;
    public RectF clipRect;
    public boolean recenterClip;
    public final Paint maskPaint = new Paint();
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int viewWidth;
    /** Overlay bitmap pixels per view pixel. */
    public float ratio = 1f;
    private float centerY;
    private float bandHeight;

    public LineView(Context context, int width, int height) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        viewWidth = width;
        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        maskPaint.setColor(0x80FFFFFF);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only stores the values; the caller must invalidate for the lines to move. In view pixels,
     * centre 500 and height 200 put the lines at 400 and 600.
     */
    public void setLines(float center, float height) {
        centerY = center;
        bandHeight = height;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawLine(0, centerY - bandHeight / 2, getWidth(), centerY - bandHeight / 2, linePaint);
        c.drawLine(0, centerY + bandHeight / 2, getWidth(), centerY + bandHeight / 2, linePaint);
    }
}
