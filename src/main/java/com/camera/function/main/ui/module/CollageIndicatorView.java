/*
 * Draws the grid chosen by setCollageFlag inside the largest centred square, inset by the
 * next-cell stroke width, and fills the cells before the shot count given to setIndex.
 * setCollageFlag resets the count to zero, so the flag must be set before shots are reported.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A map of the collage being shot: the square result split into the cells of the chosen layout
 * (1x2, 2x1, 2x2, 1x3, 3x1, 3x3 for flags 1 to 6; nothing for 0), filled in shooting order (row by
 * row, as CollageCapture places the frames). Taken cells are filled, the next one is outlined.
 */
public class CollageIndicatorView extends View {
    /**
     * Indexed by flag, each pair is {columns, rows}, e.g. flag 1 has two columns in one row; entry
     * 0 is never read for drawing.
     */
    private static final int[][] GRIDS = {{0, 0}, {2, 1}, {1, 2}, {2, 2}, {3, 1}, {1, 3}, {3, 3}};
    private int collageFlag;
    private int index;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();

    public CollageIndicatorView(Context context) {
        this(context, null);
    }

    public CollageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(Color.WHITE);
        fillPaint.setColor(0x55FFFFFF);
        nextPaint.setStyle(Paint.Style.STROKE);
        nextPaint.setStrokeWidth(2 * density);
        nextPaint.setColor(0xFFFFC107);
    }

    /** Chooses the layout and starts again from the first cell. */
    public void setCollageFlag(int flag) {
        // Flags outside 1 to 6 fall back to 0, which draws nothing, so GRIDS is never indexed past
        // its end.
        collageFlag = flag >= 1 && flag <= 6 ? flag : 0;
        setIndex(0);
    }

    /** The number of shots taken so far; 0 means none. */
    public void setIndex(int shotsTaken) {
        // Not clamped: a count equal to or above the number of cells fills every cell and outlines
        // none.
        index = shotsTaken;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (collageFlag == 0) {
            return;
        }
        int cols = GRIDS[collageFlag][0];
        int rows = GRIDS[collageFlag][1];
        // Inset by the thicker stroke so the outline of an edge cell is not clipped.
        float inset = nextPaint.getStrokeWidth();
        float side = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        for (int i = 0; i < cols * rows; i++) {
            // Cells run row by row; with 3 columns and side 300, i = 4 is column 1, row 1, so x =
            // left + 300 * 1 / 3 = left + 100.
            float x = left + side * (i % cols) / cols;
            float y = top + side * (i / cols) / rows;
            cell.set(x, y, x + side / cols, y + side / rows);
            if (i < index) {
                canvas.drawRect(cell, fillPaint);
            }
            // Drawn after the fill so the outline stays on top; the cell at index gets the amber
            // stroke instead of the white one.
            canvas.drawRect(cell, i == index ? nextPaint : linePaint);
        }
    }
}
