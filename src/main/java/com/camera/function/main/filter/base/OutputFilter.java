/*
 * Adds nothing to BasicFilter: it inherits the same shader, quad and uniforms and exists as a
 * separate type.
 */
package com.camera.function.main.filter.base;

import android.content.Context;

import com.camera.function.main.filter.basic.BasicFilter;

/** The pass that draws a finished texture unchanged onto its target (the screen). */
public class OutputFilter extends BasicFilter {
    public OutputFilter(Context context) {
        super(context);
    }
}
