/*
 * Draws two horizontal lines around the sharp band and moves the band's centre to the finger. Both
 * values are fractions of the height, so the lines keep their relative place when the view is
 * resized.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Marks the band that stays sharp in the tilt-shift tool: a horizontal band centred at bandCenter
 * (a fraction of the view's height), bandHalf high on each side. A drag moves the band.
 */
public class TiltShiftImageView extends View {
    public float bandCenter = 0.5f, bandHalf = 0.15f;
    private final Paint linePaint = new Paint();

    public TiltShiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // With height 1000, centre 0.5 and half 0.15, the lines fall at 350 and 650.
        canvas.drawLine(0, (bandCenter - bandHalf) * h, getWidth(), (bandCenter - bandHalf) * h, linePaint);
        canvas.drawLine(0, (bandCenter + bandHalf) * h, getWidth(), (bandCenter + bandHalf) * h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event sets the centre to the finger's fraction of the height, clamped to 0..1, so
        // the band jumps to the finger rather than being dragged by a delta.
        bandCenter = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        invalidate();
        return true;
    }
}
