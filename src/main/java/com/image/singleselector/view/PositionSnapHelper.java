/*
 * Adds to page snapping a move to a chosen page each time the helper is attached. Set
 * currentPosition before attaching; it is clamped to the list, so -3 becomes 0 and 10 on a
 * four-page list becomes 3. Nothing moves without an adapter or with an empty one.
 */
package com.image.singleselector.view;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * Snaps the viewer page by page. Attaching (again) brings currentPosition into view and ends
 * with the list coming to rest there, so its scroll listeners see SCROLL_STATE_IDLE.
 */
public class PositionSnapHelper extends PagerSnapHelper {
    public int currentPosition;

    @Override
    public void attachToRecyclerView(final RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        final int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        final int target = Math.max(0, Math.min(currentPosition, count - 1));
        // The last step is a smooth scroll from the neighbouring page; a single page can only
        // be nudged, which still starts and ends a scroll.
        recyclerView.scrollToPosition(target > 0 ? target - 1 : Math.min(1, count - 1));
        // Posted so the smooth scroll starts after the jump has been laid out; target 0 of three
        // pages jumps to page 1, then scrolls back to 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (count > 1) {
                    recyclerView.smoothScrollToPosition(target);
                } else {
                    recyclerView.smoothScrollBy(1, 1);
                }
            }
        });
    }
}
