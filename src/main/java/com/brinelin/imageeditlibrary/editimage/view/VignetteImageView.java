/*
 * Paints a radial gradient over the whole view, clear in the middle and reaching the style's
 * colour at the corners. It does this on screen and also into a new bitmap of the view's size.
 * setStyle and setStrength only store a value and redraw, and drawVignette builds a fresh gradient
 * from the current size each time.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The vignette overlay over the image, the size of the view: clear in the middle, shading to the
 * style's colour at the corners (style 0 none, 1 dark, 2 light), as strong as strength (0..100).
 */
public class VignetteImageView extends View {
    public int selectedIndex;
    public int strength = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VignetteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int index) {
        selectedIndex = index;
        invalidate();
    }

    public void setStrength(int strength) {
        this.strength = strength;
        invalidate();
    }

    private void drawVignette(Canvas canvas) {
        // Style 0, or no layout yet, leaves the canvas untouched, so the overlay stays
        // transparent.
        if (selectedIndex == 0 || getWidth() == 0) {
            return;
        }
        int color = selectedIndex == 1 ? Color.BLACK : Color.WHITE;
        // Alpha scales with strength: 60 gives 255 * 60 / 100 = 153.
        int edge = Color.argb(255 * strength / 100, Color.red(color), Color.green(color), Color.blue(color));
        // Half the diagonal, so the gradient ends exactly at the corners.
        float radius = (float) Math.hypot(getWidth(), getHeight()) / 2;
        paint.setShader(new RadialGradient(getWidth() / 2f, getHeight() / 2f, radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, edge}, new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawVignette(canvas);
    }

    /** The overlay as a bitmap of the view's size. */
    public Bitmap getFrameCanvasBitmap() {
        // createBitmap refuses zero sizes, so before layout this is a 1x1 bitmap that drawVignette
        // leaves transparent.
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawVignette(new Canvas(out));
        return out;
    }
}
