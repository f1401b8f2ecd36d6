/*
 * A new StatFs is made on each call, so each result reflects the current free space.
 */
package com.base.common.utils;

import android.os.StatFs;

import java.io.File;

public final class StorageUtils {
    /** Bytes free for the app on the file system holding `path`. */
    public static long getAvailableBytes(File path) {
        return new StatFs(path.getPath()).getAvailableBytes();
    }
}
