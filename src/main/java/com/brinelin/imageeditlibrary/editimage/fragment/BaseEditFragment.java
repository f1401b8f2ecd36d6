package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

public abstract class BaseEditFragment extends Fragment {
    /**
     * Set from getActivity() on activity creation and cleared in onDetach(), so it is null outside those callbacks.
     */
    public BaseCommonActivity activity;

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An activity already set is kept.
        if (activity == null)
            activity = (BaseCommonActivity) getActivity();
    }

    /** {@inheritDoc} */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep a reference to the activity.
        activity = null;
    }

    protected EditImageActivity editor() {
        return (EditImageActivity) activity;
    }

    /** Back to the main page: bar hidden, the image shown fitted, zoom on. */
    protected void showMainPage() {
        activity.pageIndex = 0;
        activity.viewPager.setCurrentItem(0);
        activity.bottomBtnLayout.setVisibility(View.GONE);
        activity.currentEditName.setText("");
        activity.imageView.setVisibility(View.VISIBLE);
        activity.imageView.setScaleEnabled(true);
        activity.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    /** A canvas on target whose coordinates are the view's, through the inverse of viewMatrix. */
    public static Canvas overlayCanvas(Bitmap target, Matrix viewMatrix) {
        Canvas canvas = new Canvas(target);
        Matrix inverse = new Matrix();
        viewMatrix.invert(inverse);
        canvas.concat(inverse);
        return canvas;
    }

    /** A scrolling row of buttons; a tap calls listener with the button, whose tag is its index. */
    protected View buttonBar(String[] labels, View.OnClickListener listener) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(getContext());
            button.setText(labels[i]);
            button.setTag(i);
            button.setOnClickListener(listener);
            row.addView(button);
        }
        scroll.addView(row);
        return scroll;
    }
}
