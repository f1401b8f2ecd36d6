/*
 * Places the drawable with two matrices: baseMatrix fits it centred inside the view, and
 * suppMatrix adds the user's zoom and pan. updateBaseMatrix rebuilds the fit whenever the drawable
 * or the layout changes and then applies the product. getScale reads the user zoom alone, so 1
 * means fitted.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that places its bitmap by a base matrix (fitted to the view) and a user matrix
 * (zoom and pan) on top of it.
 */
public class ImageViewTouchBase extends ImageView {
    public enum DisplayType {FIT_TO_SCREEN}

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with whatever setImageMatrix gives it.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            setImageDrawable(null);
            return;
        }
        // One drawable pixel per bitmap pixel, so the matrix maps bitmap coordinates.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
        drawable.setTargetDensity(bm.getDensity());
        setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable keeps the user matrix; only the fit is recomputed.
        updateBaseMatrix();
    }

    public void setDisplayType(DisplayType type) {
        // Drops the user's zoom and pan and fits the drawable again.
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        // Before layout, or with no drawable, the base stays the identity.
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
            // A 2000x1000 bitmap in a 1080x1920 view gives scale 0.54, a size of 1080x540 and an
            // offset of (0, 690).
            float scale = Math.min(getWidth() / w, getHeight() / h);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /** A copy of the matrix mapping bitmap pixels to view coordinates. */
    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix(baseMatrix);
        // postConcat applies the user matrix after the fit, so zoom and pan work in view
        // coordinates.
        m.postConcat(suppMatrix);
        return m;
    }

    /** The bitmap's bounds in view coordinates; null with no bitmap. */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only the x scale, which equals the y scale because ImageViewTouch scales
        // uniformly.
        return values[Matrix.MSCALE_X];
    }
}
