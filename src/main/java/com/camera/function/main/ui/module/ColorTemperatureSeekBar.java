/*
 * Replaces the seek bar's progress drawable with a rounded three-stop gradient and offers a
 * single-method listener that is told of every progress change.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** Food mode's colour temperature slider: a cold (blue) to warm (orange) track. */
public class ColorTemperatureSeekBar extends AppCompatSeekBar {

    public interface ColorTemperatureListener {
        void onColorTemperatureChanged(int progress);
    }

    public ColorTemperatureSeekBar(Context context) {
        this(context, null);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With three colours, the white stop sits at the middle of the gradient.
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF2E7DFF, 0xFFFFFFFF, 0xFFFF8C1A});
        // 4 dp corner radius converted to pixels.
        track.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setProgressDrawable(track);
    }

    public void setOnProgressChangedListener(final ColorTemperatureListener listener) {
        // Takes the SeekBar's single change-listener slot, so a later setOnSeekBarChangeListener
        // replaces this one.
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic setProgress calls are reported too; the
                // listener passed in must not be null.
                listener.onColorTemperatureChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
