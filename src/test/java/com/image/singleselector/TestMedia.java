/*
 * Gives the gallery tests real files on disk with matching media store rows. seed registers
 * MediaProvider under the "media" authority, and add then writes each file under external DCIM and
 * inserts its row, with pictures and the video going to their own tables. Times are in seconds and
 * spread the four files over three days, with b.jpg 100 s ahead of v.mp4 on day 2.
 */
package com.image.singleselector;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.media.MediaProvider;

/** A seed of two folders of pictures and a video in the media store's stand-in. */
public class TestMedia {

    /** Camera/a.jpg (day 1), Camera/b.jpg and Camera/v.mp4 (day 2), Other/c.jpg (day 3) in DCIM; paths oldest first. */
    static String[] seed() throws IOException {
        // The provider must be registered before add inserts anything; each call registers it
        // again for the current test.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File root = new File(Environment.getExternalStorageDirectory(), "DCIM");
        return new String[]{
                add(root, "Camera", "a.jpg", 86400L, false),
                add(root, "Camera", "b.jpg", 2 * 86400L + 100, false),
                add(root, "Camera", "v.mp4", 2 * 86400L + 200, true),
                add(root, "Other", "c.jpg", 3 * 86400L, false)};
    }

    private static String add(File root, String bucket, String name, long time, boolean video) throws IOException {
        File file = new File(new File(root, bucket), name);
        // The bucket folder is created first, since FileOutputStream does not create parent
        // folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("date_added", time);
        values.put("bucket_display_name", bucket);
        values.put("_display_name", name);
        // _size is read from the file after it is written, so the write must come first.
        values.put("_size", file.length());
        // datetaken is in milliseconds, unlike date_added: a.jpg's 86400 s becomes 86,400,000 ms.
        values.put("datetaken", time * 1000);
        if (video) {
            // 65000 ms is a duration of 1:05, stored only on the video row.
            values.put("duration", 65000L);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }
}
