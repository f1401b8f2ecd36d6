/*
 * Each call starts one download. onStart fires at once, and the zip is saved in the cache folder
 * under zipName. On success the zip is unpacked into destDir and key is set to true in the default
 * preferences. The request is tagged with key, so every request for the same pack shares one tag.
 */
package com.brinelin.imageeditlibrary.editimage.util.download;

import android.content.Context;
import android.preference.PreferenceManager;

import com.base.common.net.FileDownloader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

/** Downloads a resource zip, unpacks it into its folder and records its key; callbacks on the UI thread. */
public final class ResourceDownloader {
    public static void download(final Context context, String url, final String destDir, String zipName,
                                final String key, final DownloadCallback callback) {
        callback.onStart();
        OkGo.<File>get(url).tag(key).execute(new FileCallback(context.getCacheDir().getAbsolutePath(), zipName) {
            @Override
            public void onSuccess(Response<File> response) {
                File zip = response.body();
                try {
                    FileDownloader.unzip(zip, new File(destDir));
                    // The key is written only after unzip returns without an exception, so a
                    // failed unpack leaves the pack unmarked.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).apply();
                    callback.onSuccess();
                } catch (IOException e) {
                    callback.onFailure();
                } finally {
                    // The downloaded zip is deleted in both outcomes of the unpack, success or
                    // IOException.
                    zip.delete();
                }
            }

            @Override
            public void onError(Response<File> response) {
                // A failed download calls onFailure without unzipping or writing the key.
                callback.onFailure();
            }
        });
    }
}
