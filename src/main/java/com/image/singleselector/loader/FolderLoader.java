/*
 * Gathers every image and video row into one list, sorts it newest first, and splits it by bucket
 * name in the order buckets first appear, so the bucket with the newest file comes first. The
 * callback runs on the worker thread, so callers must move to the main thread before touching
 * views.
 */
package com.image.singleselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.image.singleselector.R;
import com.image.singleselector.entry.Folder;
import com.image.singleselector.entry.Image;
import com.image.singleselector.utils.FavoriteStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Reads the images and videos of MediaStore on a background thread and hands back the folders:
 * index 0 the favourites, index 1 every file, then one folder a bucket; each newest first.
 */
public final class FolderLoader {

    public interface Callback {
        void onFoldersLoaded(ArrayList<Folder> folders);
    }

    public static void loadFolders(final Context context, final Callback callback) {
        final Folder favoriteFolder = new Folder(context.getString(R.string.my_favorite));
        // Copied on the calling thread before the worker starts, so the worker sorts its own list
        // and not the shared one.
        favoriteFolder.images.addAll(FavoriteStore.favorites);
        final Folder allFolder = new Folder(context.getString(R.string.image));
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Image> all = allFolder.images;
                query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, all);
                query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, all);
                // Reversing the time comparator gives newest first; files with equal times keep
                // their query order, since Collections.sort is stable.
                Collections.sort(all, Collections.reverseOrder(new Image()));
                Collections.sort(favoriteFolder.images, Collections.reverseOrder(new Image()));
                LinkedHashMap<String, Folder> buckets = new LinkedHashMap<>();
                for (Image image : all) {
                    // name holds the bucket here, so files from different directories that share a
                    // bucket name land in one folder; a null bucket name is a valid LinkedHashMap
                    // key and gets a folder named null.
                    Folder bucket = buckets.get(image.name);
                    if (bucket == null) {
                        bucket = new Folder(image.name);
                        buckets.put(image.name, bucket);
                    }
                    bucket.images.add(image);
                }
                ArrayList<Folder> folders = new ArrayList<>();
                folders.add(favoriteFolder);
                folders.add(allFolder);
                folders.addAll(buckets.values());
                callback.onFoldersLoaded(folders);
            }
        }).start();
    }

    /** Adds the rows of one table; an Image's name holds its bucket here. */
    private static void query(Context context, Uri uri, boolean video, ArrayList<Image> out) {
        // Rows are read by index, so the column order matters: 0 path, 1 date added, 2 bucket, 3
        // duration for videos only.
        String[] projection = video
                ? new String[]{"_data", "date_added", "bucket_display_name", "duration"}
                : new String[]{"_data", "date_added", "bucket_display_name"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // A null cursor, when the provider cannot be queried, adds nothing.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows without a file path are skipped.
            if (path != null) {
                out.add(new Image(path, cursor.getLong(1), cursor.getString(2), video ? cursor.getLong(3) : 0L));
            }
        }
        cursor.close();
    }
}
