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
        openPage(10);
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
        editor.tiltShiftBlurSeekbar.setProgress(8);
        activity.imageView.setScaleEnabled(false);
    }

    public void backToMain() {
        editor().tiltShiftPanel.setVisibility(View.GONE);
        editor().tiltShiftBlurSeekbarLayout.setVisibility(View.GONE);
        showMainPage();
    }

    /** A box blur of the given radius, one pass along rows and one along columns. */
    static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, 1, w, radius);
        boxPass(tmp, pixels, h, w, w, 1, radius);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each of lines lines of length len (step between pixels, stride between lines). */
    private static void boxPass(int[] in, int[] out, int len, int lines, int step, int stride, int r) {
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    public class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private int radius, top, bottom;

        @Override
        protected void onPreExecute() {
            TiltShiftImageView panel = editor().tiltShiftPanel;
            radius = editor().tiltShiftBlurSeekbar.getProgress();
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
            Bitmap result = blur(src, radius);
            Rect band = new Rect(0, Math.max(0, top), src.getWidth(), Math.min(src.getHeight(), bottom));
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
