/*
 * Offers ratio buttons that set the crop panel's aspect, and CropTask cuts the panel's rectangle
 * out of the picture. CropTask reads the rectangle and the file's base width on the UI thread,
 * then maps the rectangle into bitmap pixels in the background. It records the crop's size at
 * original-file scale in SizeCache and returns the cut bitmap, which onPostExecute applies before
 * leaving the page. imageMatrix must be set on the task before it runs.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.base.common.save.SaveResolution;
import com.base.common.util.BitmapResolutionHelper;
import com.brinelin.imageeditlibrary.editimage.utils.OrientationCache;
import com.brinelin.imageeditlibrary.editimage.utils.SizeCache;

/** Page 5, crop: the crop panel's rectangle, free or of a fixed ratio, cut out of the picture. */
public class CropFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * Indexed by the button tag: 0 means free, the others are width over height, so 16:9 is about
     * 1.78.
     */
    private static final float[] RATIOS = {0, 1, 4 / 3f, 16 / 9f};
    public CropTask cropTask;

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buttonBar(new String[]{"Free", "1:1", "4:3", "16:9"}, this);
    }

    @Override
    public void onClick(View v) {
        editor().cropPanel.setRatio(RATIOS[(Integer) v.getTag()]);
    }

    public void onImageFling() {
    }

    public void backToMain() {
        editor().cropPanel.setVisibility(View.GONE);
        editor().applyButton.setVisibility(View.GONE);
        showMainPage();
    }

    /** Cuts the crop rectangle, mapped from the view by imageMatrix and clamped, out of the picture. */
    public class CropTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public Matrix imageMatrix;
        private RectF rect;
        private int baseWidth;

        @Override
        protected void onPreExecute() {
            rect = editor().cropPanel.getCropRect();
            // The size in original-file pixels is the crop scaled by the picture's width there.
            ArrayList<SaveResolution> sizes = BitmapResolutionHelper.getResolutionsForFile(getResources(), editor().imagePath);
            // A size already held in SizeCache is used first. Otherwise the file's first
            // resolution is used, with its height taken as the width when OrientationCache reports
            // an orientation. baseWidth stays 0 if neither exists.
            if (SizeCache.hasSize()) {
                baseWidth = SizeCache.width;
            } else if (!sizes.isEmpty()) {
                baseWidth = OrientationCache.hasOrientation() ? sizes.get(0).height : sizes.get(0).width;
            }
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap src = bitmaps[0];
            Matrix inverse = new Matrix();
            imageMatrix.invert(inverse);
            inverse.mapRect(rect);
            int x = Math.max(0, Math.round(rect.left)), y = Math.max(0, Math.round(rect.top));
            // Edges are clamped to the bitmap, and width and height are kept at 1 or more. A
            // rectangle from -5 to 1020 on a 1000-wide bitmap gives x 0 and w 1000.
            int w = Math.max(1, Math.min(src.getWidth(), Math.round(rect.right)) - x);
            int h = Math.max(1, Math.min(src.getHeight(), Math.round(rect.bottom)) - y);
            // With baseWidth 4000 and a 1000-wide bitmap the scale is 4, so a 500 by 300 crop is
            // stored as 2000 by 1200; with no base width the crop's own size is stored.
            float scale = baseWidth > 0 ? (float) baseWidth / src.getWidth() : 1f;
            SizeCache.set(Math.round(w * scale), Math.round(h * scale));
            return Bitmap.createBitmap(src, x, y, w, h);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            activity.applyBitmap(result);
            backToMain();
        }
    }
}
