/*
 * Holds one shared instance whose inner DownloadCallback, given to an OkGo file request, receives
 * the saved zip, unpacks it with unzip, deletes it and then reports to a DownloadListener. unzip
 * is static and can be called on its own; it copies every entry under a target folder and creates
 * folders as needed.
 */
package com.base.common.net;

import android.content.Context;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Downloads packs (zip files) and unpacks them where they are used. */
public final class FileDownloader {
    /**
     * Created eagerly; getInstance returns it whatever context is passed.
     */
    private static final FileDownloader INSTANCE = new FileDownloader();

    public static FileDownloader getInstance(Context context) {
        return INSTANCE;
    }

    public interface DownloadListener {
        void onStart();

        void onFinished(String tipMsg, String downloadTaskFlag);
    }

    /**
     * Saves the download as zipName in destDir, unpacks it into unzipDir, deletes the zip and tells
     * the listener, with the task's name and flag. A failed download or unpack tells nothing.
     */
    public class DownloadCallback extends FileCallback {
        private final String unzipDir;
        private final DownloadListener listener;
        private final String taskName;
        private final String flag;

        /**
         * destDir and zipName go to FileCallback, which saves the download there; the other values
         * are kept for onSuccess.
         */
        public DownloadCallback(String destDir, String zipName, String unzipDir, DownloadListener listener, String taskName, String flag) {
            super(destDir, zipName);
            this.unzipDir = unzipDir;
            this.listener = listener;
            this.taskName = taskName;
            this.flag = flag;
        }

        @Override
        public void onSuccess(Response<File> response) {
            File zip = response.body();
            // The finally block deletes the zip on both paths, and the return in catch runs after
            // it, so a failed unpack still removes the zip.
            try {
                unzip(zip, new File(unzipDir));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                zip.delete();
            }
            // Reached only after a complete unpack; taskName arrives as the listener's tipMsg and
            // flag as downloadTaskFlag.
            listener.onFinished(taskName, flag);
        }
    }

    /**
     * Writes each entry to dir plus the entry name and overwrites existing files; an entry that
     * fails stops the loop and leaves the earlier ones on disk.
     */
    public static void unzip(File zip, File dir) throws IOException {
        // The trailing separator makes the prefix test match only paths inside dir: without it, a
        // sibling such as /data/packs2 would pass a check against /data/packs.
        String root = dir.getCanonicalPath() + File.separator;
        // try-with-resources closes the zip even when an entry throws.
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve '..' and links, so an entry such as ../x lands outside
                // root and ends the whole unpack with an IOException.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can arrive without entries for their folders, so the parent folders are
                // made before writing.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    // Copies in 8 KB chunks; read returns -1 at the end of the entry, and only the
                    // n bytes actually read are written.
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
