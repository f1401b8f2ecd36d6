/*
 * Finished strokes are kept in paintBitmap, a view-sized layer created lazily by getPaintBit, and
 * the stroke under the finger is kept in path. onDraw paints the layer and then the live path.
 * When the finger lifts, the path is drawn into the layer and cleared, so the stroke stays.
 * strokePaint is public, so changes to it affect the live stroke and later commits but not strokes
 * already in the layer.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Free-hand strokes drawn with a finger onto a layer the size of the view. */
public class DoodleView extends View {
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap paintBitmap;
    private Canvas paintCanvas;
    private final Path path = new Path();

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(12);
    }

    /** The layer holding the strokes, in view coordinates. */
    public Bitmap getPaintBit() {
        // Created once, at the view's size, on the first call after layout; before layout it
        // returns null, and later size changes do not rebuild it.
        if (paintBitmap == null && getWidth() > 0) {
            paintBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBitmap);
        }
        return paintBitmap;
    }

    public void reset() {
        if (paintCanvas != null) {
            // CLEAR mode wipes the layer to transparent pixels while keeping the bitmap for reuse.
            paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paintBitmap != null) {
            canvas.drawBitmap(paintBitmap, 0, 0, null);
        }
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Makes sure the layer exists before a stroke is committed on lift.
                getPaintBit();
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                // The finished stroke is drawn with the paint's settings at this moment.
                paintCanvas.drawPath(path, strokePaint);
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
