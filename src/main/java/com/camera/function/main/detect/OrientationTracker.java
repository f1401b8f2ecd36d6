package com.camera.function.main.detect;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * track the rotation of the phone
 * use OrientationEventListener to track the rotation angle
 */
public final class OrientationTracker {

    public boolean ready;
    public OrientationListener listener;
    /**
     * Codes: 1 for 315 to 45 degrees, 2 for 45 to 135, 3 for 135 to 225, 0 for the rest; starts at
     * 1.
     */
    public int       orientation = 1;
    private boolean forceReset   = false;

    /**
     * Orientation listener, maps the device angle to one of four orientation codes
     */
    public final class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Boundaries overlap, so 45 maps to 1 and 135 to 2 because earlier branches win. The
            // unknown-orientation value -1 reaches the last branch and gives 0.
            if ((0 <= orientation && orientation <= 45) ||
                    (315 <= orientation && orientation < 360)) {
                OrientationTracker.this.orientation = 1;
            } else if (45 <= orientation && orientation <= 135) {
                OrientationTracker.this.orientation = 2;
            } else if (135 <= orientation && orientation <= 225) {
                OrientationTracker.this.orientation = 3;
            } else {
                OrientationTracker.this.orientation = 0;
            }
        }
    }

    public OrientationTracker(Context context) {
        listener = new OrientationListener(context);
        ready = false;
    }

    /**
     * Returns the last orientation code, or 1 when a reset is forced.
     */
    public final int getOrientation() {
        // forceReset is never set true in this class, so this branch runs only if it is changed
        // elsewhere in the class.
        if (forceReset) {
            orientation = 1;
        }

        return this.orientation;
    }
}
