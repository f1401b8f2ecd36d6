/*
 * Builds GLFilter with its default shaders and adds no uniforms of its own.
 */
package com.camera.function.main.filter.basic;

import android.content.Context;

import com.camera.function.main.filter.base.GLFilter;

/** Passes its input through unchanged. */
public class BasicFilter extends GLFilter {
    public BasicFilter(Context context) {
    }
}
