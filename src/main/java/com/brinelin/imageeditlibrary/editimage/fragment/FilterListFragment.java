/*
 * Previews five colour filters on the main image view and commits the chosen one on apply. Each
 * preview is a copy of the picture with the picture drawn over it through the filter's colour
 * matrix, at an alpha set by the slider. So 0 shows the original and 100 shows the full filter. A
 * button tag picks the filter, and both a tap and a slider change rebuild the preview. One preview
 * bitmap is kept at a time, and leaving puts the unfiltered picture back in the view before that
 * preview is recycled.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/** Page 2, colour filters, blended over the picture by the strength slider (0..100). */
public class FilterListFragment extends BaseEditFragment implements View.OnClickListener {
    static final String[] NAMES = {"Original", "Mono", "Sepia", "Warm", "Cool"};
    private Bitmap preview;
    private int filter;

    public static FilterListFragment newInstance() {
        return new FilterListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buttonBar(NAMES, this);
    }

    public void open() {
        filter = 0;
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.seekBar.setMax(100);
        // Each opening starts at the original filter and full strength.
        activity.seekBar.setProgress(100);
        activity.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showPreview();
    }

    @Override
    public void onClick(View v) {
        filter = (Integer) v.getTag();
        showPreview();
    }

    /**
     * Index 0, and any index outside 1..4, gives the identity matrix, which leaves colours as they
     * are.
     */
    static ColorMatrix colorMatrix(int filter) {
        ColorMatrix m = new ColorMatrix();
        switch (filter) {
            case 1:
                m.setSaturation(0);
                break;
            case 2:
                m.setSaturation(0);
                // After the colours are greyed, the row offsets add 40 to red and 20 to green and
                // take 20 from blue, on the 0..255 scale.
                m.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0}));
                break;
            case 3:
                // Warm scales red up by 1.1 and blue down to 0.85; Cool below does the reverse.
                m.setScale(1.1f, 1f, 0.85f, 1f);
                break;
            case 4:
                m.setScale(0.85f, 1f, 1.1f, 1f);
                break;
            default:
                break;
        }
        return m;
    }

    /** The picture with the chosen filter drawn over it at the slider's strength. */
    Bitmap filtered() {
        Bitmap src = activity.mainBitmap;
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix(filter)));
        // This is integer arithmetic: progress 50 gives alpha 127, and 0 gives alpha 0, leaving
        // the copy as the plain picture.
        paint.setAlpha(255 * activity.seekBar.getProgress() / 100);
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private void showPreview() {
        if (preview != null) {
            preview.recycle();
        }
        preview = filtered();
        activity.labelView.setText(activity.seekBar.getProgress() + "%");
        activity.imageView.setImageBitmap(preview);
    }

    public void applyFilter() {
        // A fresh bitmap is built for the commit instead of the preview, which backToMain then
        // recycles.
        activity.applyBitmap(filtered());
        backToMain();
    }

    public void backToMain() {
        activity.bottomBar.setVisibility(View.GONE);
        activity.imageView.setImageBitmap(activity.mainBitmap);
        if (preview != null) {
            preview.recycle();
            preview = null;
        }
        showMainPage();
    }
}
