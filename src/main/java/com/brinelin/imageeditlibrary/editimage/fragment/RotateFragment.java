/*
 * Shows the picture on the rotate panel in place of the hidden main image view, and turns button
 * taps into quarter turns or mirror flips. On leaving, the panel's angle goes into
 * OrientationCache only when applied is set, which this class never does itself.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.utils.OrientationCache;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;

/** Page 4, rotate and mirror; the committed turn is recorded in OrientationCache. */
public class RotateFragment extends BaseEditFragment implements View.OnClickListener {
    public RotateImageView rotateView;
    public boolean applied;

    public static RotateFragment newInstance() {
        return new RotateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buttonBar(new String[]{"Left", "Right", "Flip H", "Flip V"}, this);
    }

    @Override
    public void onClick(View v) {
        int i = (Integer) v.getTag();
        if (i < 2) {
            // Tag 0 turns left by 90 degrees and tag 1 turns right; tags 2 and 3 mirror, with
            // flip(true) for tag 2.
            rotateView.rotate(i == 0 ? -90 : 90);
        } else {
            rotateView.flip(i == 2);
        }
    }

    public void open() {
        applied = false;
        rotateView = editor().rotatePanel;
        rotateView.reset(activity.mainBitmap);
        rotateView.setVisibility(View.VISIBLE);
        activity.imageView.setVisibility(View.GONE);
    }

    public void backToMain() {
        if (applied) {
            OrientationCache.rotate(rotateView.rotateAngle);
        }
        // Clearing the flag means a later exit without a new commit does not record the angle a
        // second time.
        applied = false;
        rotateView.setImageBitmap(null);
        rotateView.setVisibility(View.GONE);
        showMainPage();
    }
}
