/*
 * Passes smoothing 0.5 to BeautyFilter1: the blur is mixed at 0.5 on skin and 0.15 elsewhere.
 */
package com.camera.function.main.filter.beauty;

import android.content.Context;

/** Skin smoothing, level 3 (see BeautyFilter1). */
public class BeautyFilter3 extends BeautyFilter1 {
    public BeautyFilter3(Context context) {
        super(0.5f);
    }
}
