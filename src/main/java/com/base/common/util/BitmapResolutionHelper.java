/*
 * Reads a file's pixel size without building a bitmap, swaps width and height when the picture is
 * stored turned by a quarter, and builds the size list from the result.
 */
package com.base.common.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.base.common.save.SaveResolution;
import com.brinelin.imageeditlibrary.editimage.utils.ImageSaver;
import com.camera.function.main.debug.app.AppState;

import java.util.ArrayList;

/** The three sizes a picture can be saved in: the original, 1080 and 720 wide. */
public final class BitmapResolutionHelper {
    public static ArrayList<SaveResolution> getResolutionsForFile(Resources res, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, BitmapFactory fills only outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        ImageSaver.decode(path, options);
        // A file that cannot be read gives no positive width and so an empty list, for which
        // SaveOptionDialog builds no dialog.
        if (options.outWidth <= 0) {
            return new ArrayList<>();
        }
        int degree = AppState.readPictureDegree(path);
        // Example: a 4000x3000 file with degree 90 yields sizes for 3000 wide by 4000 high.
        return degree == 90 || degree == 270
                ? getResolutionsForSize(res, options.outHeight, options.outWidth)
                : getResolutionsForSize(res, options.outWidth, options.outHeight);
    }

    public static ArrayList<SaveResolution> getResolutionsForSize(Resources res, int width, int height) {
        ArrayList<SaveResolution> list = new ArrayList<>();
        list.add(new SaveResolution("Original", width, height));
        for (int w : new int[]{1080, 720}) {
            // Height keeps the ratio and is rounded: for 4000x3000, 1080P is 1080x810 and 720P is
            // 720x540. The float cast stops height * w from dividing as integers; both widths are
            // listed whatever the original width is.
            list.add(new SaveResolution(w + "P", w, Math.round((float) height * w / width)));
        }
        return list;
    }
}
