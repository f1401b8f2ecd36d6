/*
 * Holds a process-wide ImageLoader whose default implementation picks a BitmapLoader method by the
 * path's scheme prefix. It reports the result synchronously to the listener.
 */
package com.camera.function.main.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.camera.function.main.effect.core.loader.ImageLoader;

/**
 * current not support http
 */
public final class LoaderHolder {
    /**
     * default implement
     */
    private static final class DefaultLoader implements ImageLoader {
        // load bitmap
        @Override
        public void load(String path, LoadListener listener) {
            Bitmap bitmap = null;
            if (path.startsWith("http://")) {
                // http urls are not loaded, the listener gets null
            } else if (path.startsWith("file://")) {
                bitmap = BitmapLoader.loadFile(path.substring(7));
            } else if (path.startsWith("assets://")) {
                bitmap = BitmapLoader.loadAsset(path.substring(9));
            }
            listener.onLoaded(path, bitmap);
        }

        // decode byte array to bitmap
        @Override
        public void decode(String key, byte[] data, int offset, int length, LoadListener listener) {
            listener.onLoaded(key, BitmapFactory.decodeByteArray(data, offset, length));
        }

        private DefaultLoader() {}
    }

    /**
     * Public and non-final, so it can be replaced; getInstance returns whatever is assigned at
     * call time.
     */
    public static ImageLoader instance = new DefaultLoader();

    public static ImageLoader getInstance() {
        return instance;
    }
}
