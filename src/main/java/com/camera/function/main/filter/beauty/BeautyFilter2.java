/*
 * Passes smoothing 0.35 to BeautyFilter1: the blur is mixed at 0.35 on skin and 0.105 elsewhere.
 */
package com.camera.function.main.filter.beauty;

import android.content.Context;

/** Skin smoothing, level 2 (see BeautyFilter1). */
public class BeautyFilter2 extends BeautyFilter1 {
    public BeautyFilter2(Context context) {
        super(0.35f);
    }
}
