/*
 * A SeekBar subclass that adds nothing but the two-argument constructor used when a layout is
 * inflated.
 */
package com.base.common.imageanim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The editor's seek bar for the doodle stroke width. */
public class MySeekBarView extends SeekBar {
    public MySeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
