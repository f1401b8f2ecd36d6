package com.camera.function.main.filter.tilt;

import android.content.Context;

/**
 * Band tilt-shift: sharp in a horizontal band through the focus centre whose height is `blurSize`
 * (a fraction of the height), blurred increasingly above and below it.
 */
public class LineTiltShiftFilter extends TiltShiftFilter {
    public LineTiltShiftFilter(Context context) {
        super("abs(p.y) * 2.0");
    }
}
