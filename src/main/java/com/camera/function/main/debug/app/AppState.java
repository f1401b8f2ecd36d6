/*
 * Holds process-wide static state shared across screens (the application context, a UI holder,
 * flags and an installed-app list) along with small stateless helpers. The fields start empty or
 * null and are assigned by callers. The helpers list installed packages, read a picture's EXIF
 * rotation, turn a bitmap by a given angle and check the network. The angle from readPictureDegree
 * fits straight into rotateBitmap.
 */
package com.camera.function.main.debug.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.common.AppInfo;

import com.camera.function.main.ui.ToastHolder;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public final class AppState {
    /**
     * Null until a caller assigns it; the class never sets it itself.
     */
    public static Context appContext = null;
    public static ToastHolder mainUi = null;

    // Editor, share screen and application state.
    public static String packageName;
    public static boolean isSaved, isSingleImageEdit, openedFromHome;
    public static List<AppInfo> installedApps = new ArrayList<>();

    /**
     * Builds a fresh list on each call with only packageName filled in; flag 0 asks the package
     * manager for no extra package details.
     */
    public static ArrayList<AppInfo> loadInstalledApps(Context context) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            AppInfo app = new AppInfo();
            app.packageName = info.packageName;
            apps.add(app);
        }
        return apps;
    }

    /** The EXIF orientation of a picture file in degrees; 0 when none or unreadable. */
    public static int readPictureDegree(String path) {
        // The stream is closed by try-with-resources, and any failure, such as a missing file or
        // bad EXIF data, ends in the catch and gives 0.
        try (FileInputStream in = new FileInputStream(path)) {
            // A missing tag falls back to ORIENTATION_NORMAL; it and the flip or transpose codes
            // all land in default and give 0.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** The bitmap turned clockwise by degree, the source recycled; the source itself for 0. */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // A null bitmap is handed back unchanged.
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering is on, so rotated pixels are smoothed; for 90 degrees a 100x50 bitmap comes
        // back as 50x100.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Recycle the source only when createBitmap returned a new object, so the returned bitmap
        // stays usable.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo gives null when no network is active, which the null check turns
        // into false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
