/*
 * Sets up the tilt-shift panel and a blur-radius slider. ApplyTask then turns the panel's sharp
 * band into picture rows, blurs the whole picture off the UI thread and pastes the unblurred band
 * back. The band's position and the slider value are read in onPreExecute on the UI thread. The
 * image view's matrix links view rows to bitmap rows, and onPostExecute applies the result and
 * closes the page.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.camera.function.main.util.StackBlur;

/** Page 10, tilt-shift: the picture blurred by the slider's radius except the panel's sharp band. */
public class ColorMatrixFragment extends BaseEditFragment {

    public static ColorMatrixFragment newInstance() {
        return new ColorMatrixFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getContext());
    }

    public void open() {
        final EditImageActivity editor = editor();
        editor.tiltShiftPanel.setVisibility(View.VISIBLE);
        editor.tiltShiftBlurSeekbarLayout.setVisibility(View.VISIBLE);
        editor.tiltShiftBlurSeekbar.setMax(25);
        editor.tiltShiftBlurSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                editor.tiltShiftBlurText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The progress is set after the listener is attached, so a change to 8 also updates the
        // label; the range is 0..25.
        editor.tiltShiftBlurSeekbar.setProgress(8);
        activity.imageView.setScaleEnabled(false);
    }

    public void backToMain() {
        editor().tiltShiftPanel.setVisibility(View.GONE);
        editor().tiltShiftBlurSeekbarLayout.setVisibility(View.GONE);
        showMainPage();
    }

    public class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private int radius, top, bottom;

        @Override
        protected void onPreExecute() {
            TiltShiftImageView panel = editor().tiltShiftPanel;
            radius = editor().tiltShiftBlurSeekbar.getProgress();
            // Only the y entries matter here. bandCenter and bandHalf are fractions of the panel
            // height: centre 0.5, half 0.1 and height 1000 give view rows 400 and 600, which the
            // inverted image matrix then maps to bitmap rows.
            float[] ys = {0, (panel.bandCenter - panel.bandHalf) * panel.getHeight(), 0, (panel.bandCenter + panel.bandHalf) * panel.getHeight()};
            Matrix inverse = new Matrix();
            activity.imageView.getImageViewMatrix().invert(inverse);
            inverse.mapPoints(ys);
            top = Math.round(ys[1]);
            bottom = Math.round(ys[3]);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap src = bitmaps[0];
            // StackBlur gives null for radius 0: the picture is then kept as it is.
            Bitmap result = radius > 0 ? StackBlur.blur(src, radius) : src.copy(Bitmap.Config.ARGB_8888, true);
            // The band spans the full width and is clamped to the bitmap's rows, so a band that
            // reaches past the picture's edge copies only the rows that exist.
            Rect band = new Rect(0, Math.max(0, top), src.getWidth(), Math.min(src.getHeight(), bottom));
            // Drawing the original pixels over the blurred copy, into the same rectangle, restores
            // the sharp band.
            new Canvas(result).drawBitmap(src, band, band, null);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            activity.applyBitmap(result);
            backToMain();
        }
    }
}
