/*
 * Binds ImageBackgroundAdapter to the folder that BackgroundResources gives for pack one. The
 * folder is read once, when the adapter is built, so files that arrive later need a new adapter.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.fragment.OnBackgroundSelectedListener;
import com.brinelin.imageeditlibrary.editimage.util.download.BackgroundResources;

/** The pictures of background pack one. */
public class TypeOneBackgroundAdapter extends ImageBackgroundAdapter {
    public TypeOneBackgroundAdapter(Context context, OnBackgroundSelectedListener listener) {
        super(context, listener, BackgroundResources.getTypeOneDir(context));
    }
}
