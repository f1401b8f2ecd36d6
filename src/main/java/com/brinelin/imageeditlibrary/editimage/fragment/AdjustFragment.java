/*
 * Drives one shared seek bar for three settings: a button picks the mode, the bar shows that
 * mode's saved value, and each move stores the value and pushes all three to the colour-matrix
 * view. open must run before the buttons are used because it sets adjustView and the bar's
 * listener; backToMain hides the panel and releases it.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;

/**
 * Page 6, brightness, contrast and saturation. The slider runs 0..200 with 100 unchanged: the
 * brightness offset is progress - 100, contrast and saturation are progress / 100.
 */
public class AdjustFragment extends BaseEditFragment implements View.OnClickListener {
    public ColorMatrixImageView adjustView;
    /**
     * One saved slider value per mode, with 100 meaning unchanged; index 0 feeds the brightness
     * offset.
     */
    private final int[] progress = {100, 100, 100};
    private int mode;

    public static AdjustFragment newInstance() {
        return new AdjustFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buttonBar(new String[]{"Brightness", "Contrast", "Saturation"}, this);
    }

    @Override
    public void onClick(View v) {
        // The tag is used directly as an index into progress, so it must be 0, 1 or 2.
        mode = (Integer) v.getTag();
        // setProgress calls onProgressChanged when the value changes, which stores the same value
        // again and refreshes the label.
        editor().adjustSeekbar.setProgress(progress[mode]);
    }

    public void open() {
        final EditImageActivity editor = editor();
        adjustView = editor.colorMatrixPanel;
        // Reset each time the page opens, so earlier adjustments are not carried over.
        progress[0] = progress[1] = progress[2] = 100;
        mode = 0;
        adjustView.setImageBitmap(activity.mainBitmap);
        // Matches progress 100 on all three settings: offset 0 and scale 1.
        adjustView.setValues(0, 1, 1);
        adjustView.setVisibility(View.VISIBLE);
        activity.imageView.setVisibility(View.GONE);
        editor.adjustSeekbarLayout.setVisibility(View.VISIBLE);
        editor.adjustSeekbar.setMax(200);
        editor.adjustSeekbar.setProgress(100);
        editor.adjustSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                progress[mode] = value;
                editor.adjustProgressText.setText(String.valueOf(value - 100));
                // Example: brightness 150 and contrast 80 give setValues(50, 0.8, 1.0), and the
                // label shows the current mode's value minus 100.
                adjustView.setValues(progress[0] - 100, progress[1] / 100f, progress[2] / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void backToMain() {
        adjustView.release();
        adjustView.setVisibility(View.GONE);
        editor().adjustSeekbarLayout.setVisibility(View.GONE);
        showMainPage();
    }
}
