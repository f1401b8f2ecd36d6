/*
 * Lets the user draw on the doodle panel with one of five colours and a width slider. ApplyTask
 * flattens the drawn layer onto a copy of the picture. The panel is reset both when the page opens
 * and when it closes, so strokes never carry over between visits. The layer and the view matrix
 * are captured on the UI thread before the background copy is drawn, and onPostExecute applies the
 * result and closes the page.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/** Page 3, doodle: strokes drawn on the doodle panel in the chosen colour and width. */
public class DoodleFragment extends BaseEditFragment implements View.OnClickListener {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK};
    public ApplyTask applyTask;

    public static DoodleFragment newInstance() {
        return new DoodleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buttonBar(new String[]{"Red", "Green", "Blue", "White", "Black", "Clear"}, this);
    }

    @Override
    public void onClick(View v) {
        int i = (Integer) v.getTag();
        // Tags 0 to 4 pick a colour from COLORS; the last button, Clear, has tag 5 and erases the
        // strokes instead.
        if (i < COLORS.length) {
            editor().doodlePanel.strokePaint.setColor(COLORS[i]);
        } else {
            editor().doodlePanel.reset();
        }
    }

    public void open() {
        final EditImageActivity editor = editor();
        editor.doodlePanel.reset();
        editor.doodlePanel.setVisibility(View.VISIBLE);
        editor.paintStrokeSeekbarLayout.setVisibility(View.VISIBLE);
        editor.paintStrokeSeekbar.setMax(60);
        // The slider starts at the paint's current width, on a range of 0..60.
        editor.paintStrokeSeekbar.setProgress((int) editor.doodlePanel.strokePaint.getStrokeWidth());
        editor.paintStrokeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The width is never set below 1, so progress 0 still gives a 1-pixel stroke.
                editor.doodlePanel.strokePaint.setStrokeWidth(Math.max(1, progress));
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
        editor().doodlePanel.reset();
        editor().doodlePanel.setVisibility(View.GONE);
        editor().paintStrokeSeekbarLayout.setVisibility(View.GONE);
        showMainPage();
    }

    /** Draws the doodle layer onto a copy of the picture, mapped from the view. */
    public class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Matrix imageMatrix;
        private Bitmap layer;

        @Override
        protected void onPreExecute() {
            imageMatrix = activity.imageView.getImageViewMatrix();
            // These are read here on the UI thread. A null layer means there is nothing to draw,
            // and the picture is then copied unchanged.
            layer = editor().doodlePanel.getPaintBit();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Drawing goes onto a new mutable ARGB_8888 copy, so the input bitmap itself is not
            // drawn on.
            Bitmap result = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
            if (layer != null) {
                overlayCanvas(result, imageMatrix).drawBitmap(layer, 0, 0, null);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            activity.applyBitmap(result);
            backToMain();
        }
    }
}
