/*
 * Holds two rectangles in view coordinates: bounds, the image area given to setCropRect, and
 * cropRect, the current selection, which every change keeps inside bounds. setCropRect must come
 * first, because setRatio and the drag limits start from bounds. A touch down decides between
 * resizing from a corner and moving the whole rectangle, and each move is clamped before it is
 * applied.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop rectangle over the image, in view coordinates, kept inside the image's bounds. A drag
 * near a corner moves that corner, elsewhere inside the rectangle moves the rectangle.
 */
public class CropImageView extends View {
    private final RectF bounds = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint borderPaint = new Paint();
    private final Paint dimPaint = new Paint();
    /**
     * Index into the corner order left-top, right-top, left-bottom, right-bottom; -1 means no
     * corner is held.
     */
    private int corner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
        // Translucent black, drawn over everything outside the crop.
        dimPaint.setColor(0x99000000);
    }

    /** Starts with the crop covering the whole image, whose bounds are rect. */
    public void setCropRect(RectF rect) {
        if (rect == null) {
            return;
        }
        bounds.set(rect);
        cropRect.set(rect);
        invalidate();
    }

    /** Sets a centred crop of the given width:height ratio, as large as the image allows; 0 = all. */
    public void setRatio(float ratio) {
        // Starting from bounds means a ratio of 0 or less keeps the full image.
        cropRect.set(bounds);
        if (ratio > 0) {
            float w = bounds.width(), h = bounds.height();
            // Example: 800x600 bounds with ratio 1 give 1.33 > 1, so w becomes 600 and a 600x600
            // square is centred.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            cropRect.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        }
        invalidate();
    }

    /**
     * Returns a copy, so later drags do not alter a rect the caller holds.
     */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Four strips darken the areas above, below, left and right of the crop, leaving the crop
        // itself clear.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The grab distance is 40 dp, converted to pixels.
            float slop = 40 * getResources().getDisplayMetrics().density;
            float[] cx = {cropRect.left, cropRect.right, cropRect.left, cropRect.right};
            float[] cy = {cropRect.top, cropRect.top, cropRect.bottom, cropRect.bottom};
            corner = -1;
            // Every corner is tested in order, so when two lie within reach, as on a small
            // rectangle, the later one wins.
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - cx[i]) < slop && Math.abs(y - cy[i]) < slop) {
                    corner = i;
                }
            }
            // Moving starts only from inside the rectangle away from the corners; a touch
            // elsewhere does nothing until the next down.
            moving = corner < 0 && cropRect.contains(x, y);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // lastX and lastY hold the previous event's position, stored at the end of each call.
            float dx = x - lastX, dy = y - lastY;
            if (moving) {
                // dx is limited so the rectangle stops at the bounds edge without changing size:
                // with left 10 px from bounds.left, a drag of -30 becomes -10.
                dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, dx));
                dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
            } else if (corner >= 0) {
                // The minimum side is 40 dp; a dragged corner stops this far from the opposite
                // edge.
                float min = 2 * 20 * getResources().getDisplayMetrics().density;
                // Even corners (0, 2) move the left edge and odd ones the right; corners below 2
                // move the top and the others the bottom.
                if (corner % 2 == 0) {
                    cropRect.left = Math.max(bounds.left, Math.min(cropRect.right - min, x));
                } else {
                    cropRect.right = Math.min(bounds.right, Math.max(cropRect.left + min, x));
                }
                if (corner < 2) {
                    cropRect.top = Math.max(bounds.top, Math.min(cropRect.bottom - min, y));
                } else {
                    cropRect.bottom = Math.min(bounds.bottom, Math.max(cropRect.top + min, y));
                }
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        // Always consumes the event so the following moves keep arriving here.
        return true;
    }
}
