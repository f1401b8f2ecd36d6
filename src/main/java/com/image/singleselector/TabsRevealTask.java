/*
 * Runnable that sets the tabs of the listener's activity back to full opacity; it keeps no state
 * beyond that listener.
 */
package com.image.singleselector;

/** Shows the tab strip again once the folder page has settled (Back left it at alpha 0). */
final class TabsRevealTask implements Runnable {
    final GalleryPageChangeListener outer;

    TabsRevealTask(GalleryPageChangeListener outer) {
        this.outer = outer;
    }

    public final void run() {
        this.outer.activity.tabs.setAlpha(1f);
    }
}
