/*
 * Passes smoothing 0.65 to BeautyFilter1: the blur is mixed at 0.65 on skin and 0.195 elsewhere.
 */
package com.camera.function.main.filter.beauty;

import android.content.Context;

/** Skin smoothing, level 4 (see BeautyFilter1). */
public class BeautyFilter4 extends BeautyFilter1 {
    public BeautyFilter4(Context context) {
        super(0.65f);
    }
}
