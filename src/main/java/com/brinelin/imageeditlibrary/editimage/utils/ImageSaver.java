/*
 * loadBitmap decodes twice through decode(): first only the bounds, to choose a sample size, then
 * the pixels. saveAsPng and saveAsJpg share save(), which creates the parent folders and
 * compresses at quality 95 (PNG ignores quality). Failures come back as null or false rather than
 * exceptions.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Loads pictures at a reduced size and writes bitmaps as PNG or JPEG files. */
public final class ImageSaver {
    /** Decodes path with the largest power-of-two sample size keeping it at least reqW x reqH; null on failure. */
    public static Bitmap loadBitmap(String path, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is filled in; an unreadable or non-image file
        // leaves outWidth not positive, hence the null.
        decode(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles while the halved size still meets both limits. Example: 4000x3000 with 1000x1000
        // requested gives sample 2 (2000x1500), since at 4 the height 750 would fall short.
        while (options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return decode(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** BitmapFactory.decodeFile through a stream of our own; null when unreadable. */
    public static Bitmap decode(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream on every path; decodeStream can still return null
        // for data it cannot decode.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveAsPng(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveAsJpg(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // A recycled bitmap cannot be compressed, so it is turned away like null.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // getParentFile returns null for a bare file name, and then no folder is made.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // The result of compress is passed on; any exception, including a failed open, prints
            // its trace and gives false.
            return bitmap.compress(format, 95, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
