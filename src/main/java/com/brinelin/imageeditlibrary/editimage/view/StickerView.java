/*
 * Each Item pairs a bitmap with a matrix from bitmap to view coordinates. onDraw and drawStickers
 * paint the items in list order, so later ones lie on top, and drawStickers accepts any canvas so
 * the same matrices can paint elsewhere. A touch down picks the topmost sticker under the finger,
 * and moves then shift only that sticker's matrix.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** Stickers placed over the image in view coordinates; a sticker is dragged with one finger. */
public class StickerView extends View {
    public static final class Item {
        public final Bitmap bitmap;
        public final Matrix matrix = new Matrix();

        Item(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public final ArrayList<Item> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Item dragged;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a sticker in the middle of the view, a third of its width wide. */
    public void addBitImage(Bitmap bitmap) {
        Item item = new Item(bitmap);
        // The view must be laid out: the scale makes the sticker a third of the view wide, so a
        // 300 px sticker in a 1080 px view gets 1.2 and becomes 360 px.
        float scale = getWidth() / 3f / bitmap.getWidth();
        item.matrix.postScale(scale, scale);
        // The translate follows the scale, so the centring uses the scaled size.
        item.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        items.add(item);
        invalidate();
    }

    public void drawStickers(Canvas canvas) {
        for (Item item : items) {
            canvas.drawBitmap(item.bitmap, item.matrix, paint);
        }
    }

    public void clear() {
        items.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Every item is tested and the last hit wins, which is the one drawn on top.
                for (Item item : items) {
                    // The bitmap's bounds, mapped through its matrix, give its box on screen.
                    RectF r = new RectF(0, 0, item.bitmap.getWidth(), item.bitmap.getHeight());
                    item.matrix.mapRect(r);
                    if (r.contains(event.getX(), event.getY())) {
                        dragged = item;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Stored on every event, including the down, so the first move is measured from the touch
        // point.
        lastX = event.getX();
        lastY = event.getY();
        // A down that misses every sticker returns false and declines the gesture, so no moves
        // follow for it.
        return dragged != null;
    }
}
