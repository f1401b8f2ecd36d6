/*
 * Binds ImageBackgroundAdapter to the folder that BackgroundResources gives for pack three. The
 * folder is read once, when the adapter is built, so files that arrive later need a new adapter.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.fragment.OnBackgroundSelectedListener;
import com.brinelin.imageeditlibrary.editimage.util.download.BackgroundResources;

/** The pictures of background pack three. */
public class TypeThreeBackgroundAdapter extends ImageBackgroundAdapter {
    public TypeThreeBackgroundAdapter(Context context, OnBackgroundSelectedListener listener) {
        super(context, listener, BackgroundResources.getTypeThreeDir(context));
    }
}
