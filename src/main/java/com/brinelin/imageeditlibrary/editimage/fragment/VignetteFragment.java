/*
 * Runs the vignette tool page: style buttons and a strength slider drive the editor's vignette
 * panel, and ApplyTask later draws an overlay into the main picture. open() must run before any
 * click or slider event, because it sets frameView and attaches the slider listener; backToMain()
 * switches the panel off again. ApplyTask reads the picture on the UI thread in onPreExecute,
 * draws and recycles the overlay off that thread, then hands the result to the activity and leaves
 * the page.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;

/** Page 8, vignette: a dark or light shade towards the corners, as strong as the slider. */
public class VignetteFragment extends BaseEditFragment implements View.OnClickListener {
    public VignetteImageView frameView;
    public ApplyTask applyTask;

    public static VignetteFragment newInstance() {
        return new VignetteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Three buttons, in the order None, Dark, Light; onClick reads each button's Integer tag
        // as the style, so those tags come from buttonBar.
        return buttonBar(new String[]{"None", "Dark", "Light"}, this);
    }

    @Override
    public void onClick(View v) {
        // The cast assumes every clicked view carries an Integer tag; frameView is null until
        // open() has run.
        frameView.setStyle((Integer) v.getTag());
    }

    public void open() {
        EditImageActivity editor = editor();
        frameView = editor.vignettePanel;
        // Each opening starts at style 1 rather than the last choice, while the strength is kept,
        // since the slider is set from frameView.strength.
        frameView.setStyle(1);
        frameView.setVisibility(View.VISIBLE);
        editor.vignetteSeekbarLayout.setVisibility(View.VISIBLE);
        // The maximum is set before the progress because SeekBar clamps progress to its maximum,
        // so the strength is expected within 0..100.
        editor.vignetteSeekbar.setMax(100);
        editor.vignetteSeekbar.setProgress(frameView.strength);
        editor.vignetteSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every slider step updates the preview at once.
                frameView.setStrength(progress);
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
        // Style 0 and GONE together leave no shade showing; the slider listener stays attached.
        frameView.setStyle(0);
        frameView.setVisibility(View.GONE);
        editor().vignetteSeekbarLayout.setVisibility(View.GONE);
        showMainPage();
    }

    /** Draws the overlay it is given (view-sized) onto a copy of the picture, mapped by imageMatrix. */
    public class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public Matrix imageMatrix;
        private Bitmap picture;

        @Override
        protected void onPreExecute() {
            // The picture is read here, on the UI thread, so the background step works from the
            // bitmap that was current when the task started.
            picture = activity.mainBitmap;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... overlays) {
            // A mutable ARGB_8888 copy, so the overlay is drawn onto a new bitmap rather than onto
            // activity.mainBitmap.
            Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
            // imageMatrix must be set before execute(); the overlay is drawn at the origin through
            // the canvas that overlayCanvas builds from the copy and that matrix.
            overlayCanvas(result, imageMatrix).drawBitmap(overlays[0], 0, 0, null);
            // The overlay is recycled once drawn, so the caller must not use the bitmap it passed
            // in afterwards.
            overlays[0].recycle();
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Back on the UI thread: the result goes to the activity first, then backToMain hides
            // the panel and slider.
            activity.applyBitmap(result);
            backToMain();
        }
    }
}
