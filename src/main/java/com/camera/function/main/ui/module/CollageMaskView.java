/*
 * Works out a centred rectangle to keep from the flag and the view size, then paints four
 * translucent black rectangles around it; any flag other than 1 to 6 keeps the whole view.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Shades the part of the preview that a collage layout crops away: 1 and 4 keep a centred strip
 * half or a third of the height wide, 2 and 5 a centred band half or a third of the width high, 3
 * and 6 a centred square; 0 shades nothing.
 */
public class CollageMaskView extends View {
    private final Paint paint = new Paint();
    private int collageFlag;

    public CollageMaskView(Context context) {
        super(context);
        paint.setColor(0xB3000000);
    }

    public void setCollageFlag(int flag) {
        collageFlag = flag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int keepW = w;
        int keepH = h;
        if (collageFlag == 1 || collageFlag == 4) {
            // Integer division, e.g. h = 1920 with flag 4 keeps a strip 640 wide, capped at w.
            keepW = Math.min(w, h / (collageFlag == 1 ? 2 : 3));
        } else if (collageFlag == 2 || collageFlag == 5) {
            keepH = Math.min(h, w / (collageFlag == 2 ? 2 : 3));
        } else if (collageFlag == 3 || collageFlag == 6) {
            // keepH becomes min(h, w) while keepW stays w, e.g. 1080 by 1920 keeps a centred 1080
            // by 1080 area.
            keepH = Math.min(h, w);
        }
        float left = (w - keepW) / 2f;
        float top = (h - keepH) / 2f;
        // The top and bottom bands span the full width and the side bands cover only the kept
        // rows, so no area is painted twice.
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top + keepH, w, h, paint);
        canvas.drawRect(0, top, left, top + keepH, paint);
        canvas.drawRect(left + keepW, top, w, top + keepH, paint);
    }
}
