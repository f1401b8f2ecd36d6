/*
 * Shows the picture on the editor's frame panel in place of the hidden main image view, and lets
 * the buttons switch the cut shape. open starts with the circle, and backToMain drops the panel's
 * picture and hides the panel.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.view.FrameView;

/** Page 13, shape: the picture cut to a circle or rounded corners. */
public class FrameFragment extends BaseEditFragment implements View.OnClickListener {
    public FrameView frameView;
    /**
     * This class only ever clears the flag, at open and at exit.
     */
    public boolean applied;

    public static FrameFragment newInstance() {
        return new FrameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buttonBar(new String[]{"None", "Circle", "Rounded"}, this);
    }

    @Override
    public void onClick(View v) {
        // The button tag is the shape: 0 none, 1 circle, 2 rounded.
        frameView.setShape((Integer) v.getTag());
    }

    public void open() {
        applied = false;
        frameView = editor().framePanel;
        frameView.setImageBitmap(activity.mainBitmap);
        frameView.setShape(1);
        frameView.setVisibility(View.VISIBLE);
        activity.imageView.setVisibility(View.GONE);
    }

    public void backToMain() {
        applied = false;
        frameView.setImageBitmap(null);
        frameView.setVisibility(View.GONE);
        showMainPage();
    }
}
