/*
 * Wraps MediaScannerConnection.scanFile: constructing a Scanner starts the scan of one path, with
 * no MIME type and no completion callback.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaScanHelper {
    /** Asks the media scanner to index the file at path. */
    public static final class Scanner {
        public Scanner(Context context, String path) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
