/*
 * A contract for getting a bitmap from a path or from a slice of a byte array, delivered to a
 * listener together with its key.
 */
package com.camera.function.main.effect.core.loader;

import android.graphics.Bitmap;

/** Loads or decodes a bitmap and hands it to a listener (see LoaderHolder's default loader). */
public interface ImageLoader {

    interface LoadListener {
        void onLoaded(String key, Bitmap bitmap);
    }

    void load(String path, LoadListener listener);

    void decode(String key, byte[] data, int offset, int length, LoadListener listener);
}
