/*
 * Shows stickers over the preview. Stickers are kept in an insertion-ordered map under ids that
 * only grow. They are drawn in that order, and touches test them in reverse, so the sticker drawn
 * last is hit first. A down event either removes a sticker whose corner mark is hit or picks the
 * sticker to drag, and move events then shift that sticker.
 */
package com.camera.function.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * The stickers over the preview: each can be dragged, and removed by tapping the red mark at
 * its top left corner. The photo gets them burnt in from getBank().
 */
public class StickerView extends View {

    public interface StickerListener {
        /** The last sticker was removed. */
        void onStickerDismissed();
    }

    /**
     * Insertion order is draw order, so a newer sticker covers older ones.
     */
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private StickerListener listener;
    private int nextId;
    private StickerItem dragged;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        deletePaint.setColor(0xFFF44336);
        // The mark has a radius of 10 dp, but taps up to twice that distance from the corner count
        // as hits.
        deleteRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /** Adds a sticker a third of the view wide, in the middle. */
    public void addSticker(Bitmap bitmap) {
        // Before layout the width is 0, and Math.max gives a 1/3-pixel sticker instead of a
        // zero-width one. For example, a 900-pixel view gives a 300-pixel sticker with its left
        // edge at 300.
        float width = Math.max(1, getWidth()) / 3f;
        // The height keeps the bitmap's aspect ratio.
        float height = width * bitmap.getHeight() / bitmap.getWidth();
        bank.put(nextId++, new StickerItem(bitmap, (getWidth() - width) / 2, (getHeight() - height) / 2, width));
        invalidate();
    }

    public void clearStickers() {
        bank.clear();
        invalidate();
    }

    public void update() {
        invalidate();
    }

    public void setOnDeleteSticker(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
            canvas.drawCircle(item.bounds.left, item.bounds.top, deleteRadius, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // The keys are copied to an array, so removing from the map doesn't disturb the
                // walk, which goes from the topmost sticker down.
                Integer[] ids = bank.keySet().toArray(new Integer[0]);
                for (int i = ids.length - 1; i >= 0; i--) {
                    StickerItem item = bank.get(ids[i]);
                    // Each sticker's delete mark is checked before its body, so a tap on a corner
                    // that overlaps a lower sticker removes the upper one.
                    if (Math.hypot(x - item.bounds.left, y - item.bounds.top) <= deleteRadius * 2) {
                        bank.remove(ids[i]);
                        invalidate();
                        if (bank.isEmpty() && listener != null) {
                            listener.onStickerDismissed();
                        }
                        return true;
                    }
                    // Only the topmost sticker that contains the point is picked.
                    if (item.bounds.contains(x, y)) {
                        dragged = item;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // The move uses the distance since the previous event, which the down event
                    // set.
                    dragged.moveBy(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        // lastX and lastY are updated on every event, so the first move measures from the down
        // point.
        lastX = x;
        lastY = y;
        // Returning false on a down event that hits nothing makes the view ignore the rest of that
        // gesture, so the touch passes to views below.
        return dragged != null;
    }
}
