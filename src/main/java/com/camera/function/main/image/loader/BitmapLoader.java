/*
 * Turns a filesystem path or an asset path into a Bitmap. The result is null whenever the file is
 * missing or decoding fails, so callers must check it.
 */
package com.camera.function.main.image.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.camera.function.main.debug.app.AppState;

import java.io.File;
import java.io.IOException;

/**
 * load bitmap from file or assets
 * 1. load bitmap
 * 2. need check is null
 */
public final class BitmapLoader {

    public static Bitmap loadFile(String path) {

        Bitmap bitmap = null;
        File file = new File(path);
        // Absent files skip decoding; any exception thrown while decoding is swallowed.
        if (file.exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    public static Bitmap loadAsset(String path) {
        Bitmap bitmap = null;
        // AppState.appContext must be set before the first call.
        AssetManager manager = AppState.appContext.getAssets();

        try {
            bitmap = BitmapFactory.decodeStream(manager.open(path));
        } catch (IOException e) {}
        return bitmap;
    }
}
