/*
 * A one-call wrapper that asks a RecyclerView to smooth-scroll to a position.
 */
package com.base.common.helper;

import android.support.v7.widget.RecyclerView;

public final class RecyclerViewHelper {
    /** Scrolls the list smoothly so the item at position comes into view. */
    public static void scrollToItem(RecyclerView recyclerView, int position) {
        // The scroll speed comes from the list's layout manager, for example
        // SpeedLinearLayoutManager.
        recyclerView.smoothScrollToPosition(position);
    }
}
