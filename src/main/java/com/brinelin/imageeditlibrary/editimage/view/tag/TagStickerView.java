/*
 * Hosts each tag as a TextView child and handles its touches while the shared editing flag is set.
 * A drag moves the tag while keeping the finger's offset from the tag's corner. A release with no
 * move counts as a tap and goes to the controller. Once editing is off, tags let touches pass, and
 * prepareForSave also clears every child's background.
 */
package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Text tags laid over the image as views. While editing a tag can be dragged, and a tap hands it
 * to the controller; confirmTags ends editing, prepareForSave hides the tags' outlines.
 */
public class TagStickerView extends FrameLayout {
    public interface Controller {
        void onTagClick(TextView tag);
    }

    private Controller controller;
    /**
     * Shared by all tags; addTag turns it back on.
     */
    private boolean editing = true;

    public TagStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    /** Adds a tag with the given text at (x, y) in this view's coordinates. */
    public TextView addTag(String text, float x, float y) {
        final TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextColor(Color.WHITE);
        tag.setBackgroundColor(0x80000000);
        tag.setPadding(12, 6, 12, 6);
        tag.setX(x);
        tag.setY(y);
        tag.setOnTouchListener(new OnTouchListener() {
            private float downX, downY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!editing) {
                    // Returning false lets the touch reach the views beneath.
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Uses raw screen coordinates, since local ones shift as the tag moves.
                        // Raw 300 over a tag at x 250 keeps an offset of 50, and a move to raw 340
                        // puts the tag at 290.
                        downX = event.getRawX() - v.getX();
                        downY = event.getRawY() - v.getY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.setX(event.getRawX() - downX);
                        v.setY(event.getRawY() - downY);
                        // Any move, however small, stops the release from counting as a tap.
                        moved = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved && controller != null) {
                            controller.onTagClick(tag);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editing = true;
        return tag;
    }

    public boolean isEditing() {
        return editing;
    }

    public void confirmTags() {
        editing = false;
    }

    public void prepareForSave() {
        editing = false;
        for (int i = 0; i < getChildCount(); i++) {
            // Backgrounds are not restored later; tags added afterwards get their own.
            getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
