package com.image.singleselector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MediaStore for the tests (Robolectric has none): an in-memory table a kind, "images" and
 * "video", with the columns the gallery reads and the review screens write; and a seed of two
 * folders of pictures and a video.
 */
public class TestMedia extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, date_added INTEGER,"
                    + " bucket_display_name TEXT, duration INTEGER, _display_name TEXT, _size INTEGER, width INTEGER,"
                    + " height INTEGER, datetaken INTEGER, mime_type TEXT)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(1), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Camera/a.jpg (day 1), Camera/b.jpg and Camera/v.mp4 (day 2), Other/c.jpg (day 3) in DCIM; paths oldest first. */
    static String[] seed() throws IOException {
        Robolectric.setupContentProvider(TestMedia.class, "media");
        File root = new File(Environment.getExternalStorageDirectory(), "DCIM");
        return new String[]{
                add(root, "Camera", "a.jpg", 86400L, false),
                add(root, "Camera", "b.jpg", 2 * 86400L + 100, false),
                add(root, "Camera", "v.mp4", 2 * 86400L + 200, true),
                add(root, "Other", "c.jpg", 3 * 86400L, false)};
    }

    private static String add(File root, String bucket, String name, long time, boolean video) throws IOException {
        File file = new File(new File(root, bucket), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("date_added", time);
        values.put("bucket_display_name", bucket);
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("datetaken", time * 1000);
        if (video) {
            values.put("duration", 65000L);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }
}
