/*
 * Only interception is blocked, so a zoomed page's own touch listener still gets every event while
 * the list itself starts no drag. The flag is set from outside and starts false.
 */
package com.image.singleselector.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The viewer's pager list; while a page is zoomed (doubleTapEnabled) it takes no swipe. */
public class SpeedRecyclerView extends RecyclerView {
    public boolean doubleTapEnabled;

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !doubleTapEnabled && super.onInterceptTouchEvent(e);
    }
}
