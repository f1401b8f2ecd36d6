/*
 * Keeps an ARGB_4444 bitmap and its Canvas, public so a controller can paint the mask into them,
 * and FIT_XY stretches the bitmap over the view. After drawing the bitmap, onDraw strokes a white
 * circle whose centre and radius come from setCircle.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The ring tilt-shift overlay: TiltShiftController2 paints the mask with the sharp circle cut out
 * into bitmap; the view shows that bitmap and draws the circle's guide on top.
 */
public class RoundView extends ImageView {
    public Bitmap bitmap;
    public Canvas canvas;
    public RectF clipArea;
    public boolean recenterClip;
    public final Paint maskPaint = new Paint();
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;

    public RoundView(Context context, int width, int height) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        maskPaint.setColor(0x80FFFFFF);
        // CLEAR erases the pixels it covers, so drawing a circle with this paint onto canvas
        // punches a transparent hole in the mask.
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        guidePaint.setColor(0xFFFFFFFF);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only stores the guide's centre and radius in view pixels; it does not touch the bitmap, and
     * the guide moves only after a redraw such as invalidate().
     */
    public void setCircle(float x, float y, float r) {
        centerX = x;
        centerY = y;
        radius = r;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawCircle(centerX, centerY, radius, guidePaint);
    }
}
