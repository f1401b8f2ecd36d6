/*
 * Stand-in for a phone's media store (the MediaStore provider, authority "media"), which this host
 * lacks: an in-memory table a kind, "images" and "video", with the columns the app reads and writes.
 * A row that names only its file ("_data") gets its name, folder, size and time added from the
 * file, as the media store fills them in.
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, date_added INTEGER,"
                    + " bucket_display_name TEXT, duration INTEGER, _display_name TEXT, _size INTEGER, width INTEGER,"
                    + " height INTEGER, datetaken INTEGER, mime_type TEXT, orientation INTEGER)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The row id at the end of an item Uri is ignored, here and in delete, so the whole table
        // is used; the media store limits such a Uri to that one row.
        return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey("bucket_display_name")) {
            File file = new File(values.getAsString("_data"));
            values = new ContentValues(values);
            values.put("_display_name", file.getName());
            values.put("bucket_display_name", file.getParentFile().getName());
            values.put("_size", file.length());
            values.put("date_added", System.currentTimeMillis() / 1000);
        }
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(1), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // No row ever changes, unlike the media store, which applies the values.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
