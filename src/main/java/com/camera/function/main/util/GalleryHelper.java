/*
 * Finds the newest photo or video saved in the app's chosen folder and builds output file paths in
 * that folder. The folder name comes from a preference and is resolved under the public DCIM
 * directory unless it is absolute. getLatestMedia runs findLatestMedia once for images and once
 * for videos and keeps the later one. getOutputFile creates a missing folder before returning a
 * path. A media scan of a new folder sets scanning while it runs, and its callback may return the
 * scanned uri to a video-capture caller.
 */
package com.camera.function.main.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;

public final class GalleryHelper {
    final Context context;
    public Uri latestUri;
    /**
     * Set before a media scan of a newly created folder starts and cleared in the scan callback;
     * volatile because that callback can run on a different thread than the caller.
     */
    public volatile boolean scanning;

    public GalleryHelper(Context context) {
        this.context = context;
    }

    /**
     * Drops one trailing slash, keeps absolute paths as they are and places relative ones under
     * the public DCIM directory: "Camera/" becomes DCIM/Camera, "/sdcard/Pics" stays as is, and an
     * empty string yields the DCIM directory itself.
     */
    public static File resolveDcimFile(String path) {
        if ((path.length() > 0) && (path.lastIndexOf('/') == -1 + path.length())) {
            path = path.substring(0, -1 + path.length());
        }
        if (path.startsWith("/")) {
            return new File(path);
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), path);
    }

    /**
     * Queries MediaStore for the newest image (JPEG or PNG only) or video. Returns null when the
     * read permission is missing, the query has no rows, or anything throws.
     */
    private MediaItem findLatestMedia(boolean video) {
        MediaItem result = null;
        // checkSelfPermission returns 0 when the permission is granted; runtime permissions only
        // exist from API 23, so older devices skip this check.
        if ((Build.VERSION.SDK_INT >= 23) && (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_EXTERNAL_STORAGE") != 0)) {
            return result;
        }
        Uri contentUri;
        String []projection;
        String selection;
        String[] selectionArgs;
        Cursor cursor = null;
        try {
            if (video == true) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            if (video)
            {
                projection = new String[] { "_id", "datetaken", "_data" };
                selection = null;
                selectionArgs = null;
            }
            else
            {
                projection = new String[] { "_id", "datetaken", "_data", "orientation" };
                selection = "mime_type=? or mime_type=?";
                selectionArgs = new String[] { "image/jpeg", "image/png" };
            }

            // Newest first, with the higher id breaking ties, so the first row that passes the
            // filter below is the most recent match.
            String sortOrder = "datetaken DESC,_id DESC";

            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null && cursor.moveToFirst()) {
                // The trailing separator makes the match a whole folder name: with a save folder
                // of DCIM/Cam, files under DCIM/Camera do not match.
                String folderPrefix = resolveDcimFile(getSaveLocation()).getAbsolutePath() + File.separator;
                int found = 0;

                // Look for the newest entry in the save folder that is not dated more than two days ahead.
                while (true) {
                    String path = cursor.getString(2);
                    if ((folderPrefix == null)
                            || ((path != null) && (path.contains(folderPrefix)))) {
                        // A row dated more than 172800000 ms (48 hours) past now is skipped even
                        // inside the save folder, and the search moves on to the next older row.
                        if (cursor.getLong(1) <= System.currentTimeMillis() + 172800000L) {
                            found = 1;
                            break;
                        }
                    }

                    if (!cursor.moveToNext())
                    {
                        found = 0;
                        break;
                    }
                }

                // No row matched, so fall back to the newest row overall, whatever folder it is
                // in.
                if (found == 0) cursor.moveToFirst();

                long mediaId = cursor.getLong(0);
                long dateTaken = cursor.getLong(1);

                int orientation = 0;

                if (video != true)
                {
                    // Only the image projection has an orientation column at index 3; videos keep
                    // 0.
                    orientation = cursor.getInt(3);
                }

                Uri uri = ContentUris.withAppendedId(contentUri, mediaId);

                result = new MediaItem(mediaId, video, uri, dateTaken, orientation);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Relative values are resolved under DCIM by resolveDcimFile; the second argument is the
     * default used when the preference was never set.
     */
    public final String getSaveLocation() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return (mPrefs.getString("preference_save_location", "S20 Ultra Camera"));
    }

    /**
     * Compares the two results by dateTaken; on equal dates the image wins. Returns null only when
     * both queries returned nothing.
     */
    public final MediaItem getLatestMedia() {
        MediaItem latestImage = findLatestMedia(false);
        MediaItem latestVideo = findLatestMedia(true);
        if ((latestImage != null) && (latestVideo == null)) {
            return latestImage;
        }
        if ((latestImage == null) && (latestVideo != null)) {
            return latestVideo;
        }
        if ((latestImage == null) || (latestVideo == null)) {
            return null;
        }
        if (latestImage.dateTaken >= latestVideo.dateTaken) {
            return latestImage;
        }
        return latestVideo;
    }

    public final File getOutputFile(String fileName) {
        File folder = resolveDcimFile(getSaveLocation());
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                // A failed mkdirs surfaces as an undeclared IOException through sneakyThrow, so
                // callers get no compile-time warning.
                throw sneakyThrow(new IOException());
            }
            if (!folder.isDirectory()) {
                this.scanning = true;
                MediaScannerConnection.OnScanCompletedListener scanListener = new MediaScannerConnection.OnScanCompletedListener() {
                    private final boolean setLatest = false;
                    private final boolean isPicture = false;
                    private final boolean isVideo = false;

                    @Override
                    public final void onScanCompleted(String path, Uri uri) {
                        GalleryHelper.this.scanning = false;
                        if (setLatest) {
                            GalleryHelper.this.latestUri = uri;
                        }
                        if (Build.VERSION.SDK_INT < 24) {
                            if (isPicture) {
                                context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
                                context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
                            } else if (isVideo) {
                                context.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));
                            }
                        }
                        // The context must be an Activity here or the cast throws. For a video
                        // capture request, the scanned uri is handed back with result code -1,
                        // which is Activity.RESULT_OK.
                        Activity activity = (Activity) context;
                        if ("android.media.action.VIDEO_CAPTURE".equals(activity.getIntent().getAction())) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            activity.setResult(-1, intent);
                        }
                    }
                };
                MediaScannerConnection.scanFile(this.context, new String[]{folder.getAbsolutePath()}, null, scanListener);
            }
        }
        // Only the path is built; the file itself is not created here.
        return new File(folder.getPath() + File.separator + fileName);
    }

    public static void verifyPackageName(Activity activity) {
        if (!new StringBuilder(RemoteResourceManager.decrypt("we/tgR2WEinF0l1+wfVadD1A/+RE90fh")).reverse().toString().equals(activity.getPackageName())) {
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the original Throwable propagates
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...) so
        // the compiler sees that control ends there.
        throw (T) thrown;
    }

    /**
     * Immutable snapshot of one MediaStore row; uri is the collection content uri with mediaId
     * appended.
     */
    public static final class MediaItem {
        public final long mediaId;
        public final boolean isVideo;
        public final Uri uri;
        public final long dateTaken;
        public final int orientation;

        MediaItem(long mediaId, boolean isVideo, Uri uri, long dateTaken, int orientation) {
            this.mediaId = mediaId;
            this.isVideo = isVideo;
            this.uri = uri;
            this.dateTaken = dateTaken;
            this.orientation = orientation;
        }
    }
}
