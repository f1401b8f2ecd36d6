/*
 * Passes smoothing 0.8 to BeautyFilter1: the blur is mixed at 0.8 on skin and 0.24 elsewhere.
 */
package com.camera.function.main.filter.beauty;

import android.content.Context;

/** Skin smoothing, level 5 (see BeautyFilter1). */
public class BeautyFilter5 extends BeautyFilter1 {
    public BeautyFilter5(Context context) {
        super(0.8f);
    }
}
