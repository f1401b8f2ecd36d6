package com.brinelin.imageeditlibrary.editimage.util.download;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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
                    unzip(zip, new File(destDir));
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).apply();
                    callback.onSuccess();
                } catch (IOException e) {
                    callback.onFailure();
                } finally {
                    zip.delete();
                }
            }

            @Override
            public void onError(Response<File> response) {
                callback.onFailure();
            }
        });
    }

    static void unzip(File zipFile, File dir) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(base)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
