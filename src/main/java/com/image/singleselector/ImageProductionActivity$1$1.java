package com.image.singleselector;

/** Shows the tab strip again once the folder page has settled (Back left it at alpha 0). */
final class ImageProductionActivity$1$1 implements Runnable {
    final ImageProductionActivity$1 outer;

    ImageProductionActivity$1$1(ImageProductionActivity$1 outer) {
        this.outer = outer;
    }

    public final void run() {
        this.outer.activity.tabs.setAlpha(1f);
    }
}
