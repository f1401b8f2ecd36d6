/*
 * Draws one string centred on a movable point and moves that point with the finger. setText puts
 * the point at the view's centre the first time text arrives, drawText centres the glyphs
 * vertically on it, and onTouchEvent shifts it by each move's delta. clearTextContent resets the
 * text and the point, so the next setText centres again.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A line of text over the image, centred at (centerX, centerY) in view coordinates; dragged to move. */
public class TextStickerView extends View {
    public String text = "";
    public float centerX, centerY;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(32 * getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        // Width and height are 0 before layout, so text set that early stays at (0, 0).
        if (TextUtils.isEmpty(this.text) && centerX == 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        this.text = text;
        invalidate();
    }

    public void drawText(Canvas canvas) {
        // ascent is negative: with ascent -30 and descent 8 the baseline is centerY + 11, which
        // centres the glyphs on centerY.
        canvas.drawText(text, centerX, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    public void clearTextContent() {
        text = "";
        centerX = centerY = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            centerX += event.getX() - lastX;
            centerY += event.getY() - lastY;
            invalidate();
        }
        // Recorded on every event, DOWN included, so the first move is measured from the
        // touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
