package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brinelin.imageeditlibrary.BaseCommonActivity;

public abstract class BaseEditFragment extends Fragment {
    /**
     * Set from c() on activity creation and cleared in t(), so it is null outside those callbacks.
     */
    protected BaseCommonActivity activity;

    /** {@inheritDoc} */
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // An activity already set is kept.
        if (activity == null)
            activity = (BaseCommonActivity) c();
    }

    /** {@inheritDoc} */
    @Override
    public void t() {
        super.t();
        // Cleared so the fragment does not keep a reference to the activity.
        activity = null;
    }
}
