/*
 * Draws a horizontal progress line with its percentage label placed at the end of the filled part:
 * a thicker pink line up to the label, then the label, then a thinner grey line to the right edge.
 * setProgress clamps the value and requests a redraw, and onDraw works out every position again
 * from the current width on each pass.
 */
package com.camera.function.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with its percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are given in dp and turned into pixels with the display
        // density.
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(0xFFFF4081);
        reachedPaint.setStrokeWidth(3 * density);
        unreachedPaint.setColor(0xFFCCCCCC);
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFFFF4081);
        textPaint.setTextSize(12 * density);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 draws as 100% and -5 draws as 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float y = getHeight() / 2f;
        // The label's width is subtracted first so that the label still fits at 100%: a width of
        // 500, a text width of 40 and progress 50 give reachedEnd 230, a label from 230 to 270 and
        // a grey line from 270 to 500.
        float reachedEnd = (getWidth() - textWidth) * progress / 100f;
        canvas.drawLine(0, y, reachedEnd, y, reachedPaint);
        // Ascent is negative, so subtracting half of descent plus ascent centres the text
        // vertically on the line.
        canvas.drawText(text, reachedEnd, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawLine(reachedEnd + textWidth, y, getWidth(), y, unreachedPaint);
    }
}
