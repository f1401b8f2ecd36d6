/*
 * Works out the directories where effect packages and stickers are stored. The constant fields are
 * fixed once, at class initialisation, from the app's internal files directory. The getters are
 * re-evaluated on every call: they use the app's external files directory when external storage is
 * mounted, and fall back to internal storage when it is not mounted or when the external lookup
 * throws. Class initialisation calls CameraApplication.getInstance(), so it must not happen before
 * that instance exists.
 */
package com.camera.function.main.effect2;

import android.os.Environment;

import com.camera.function.main.ui.CameraApplication;

import java.io.File;

public final class EffectPaths
{
    /**
     * Holds the external storage root only if it was mounted when the class loaded; otherwise it
     * is the empty string.
     */
    public static final String externalDir;

    static {
        File externalStorage = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalStorage = Environment.getExternalStorageDirectory();
        }
        externalDir = externalStorage != null ? externalStorage.toString() : "";
    }

    /**
     * These three are computed once and always point to internal storage, so they can differ from
     * what the matching getter returns.
     */
    public static final String localEffectDir = CameraApplication.getInstance().getFilesDir() + "/Scamera/LocalEffect";
    public static final String onlineEffectDir = CameraApplication.getInstance().getFilesDir() + "/Scamera/OnlineEffect";
    public static final String stickerDir = CameraApplication.getInstance().getFilesDir() + "/Scamera/Sticker";

    /**
     * Recomputed on each call, so two calls can return different directories if the storage state
     * changes between them.
     */
    public static String getLocalEffectDir() {
        String localEffectDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // If resolving the external directory throws, the catch below falls back to the
                // internal path so the caller still gets a usable string.
                localEffectDir = CameraApplication.getInstance().getExternalFilesDir(null) + "/Scamera/LocalEffect";
            } catch (Exception e) {
                localEffectDir = CameraApplication.getInstance().getFilesDir() + "/Scamera/LocalEffect";
            }
        }else{
            localEffectDir = CameraApplication.getInstance().getFilesDir() + "/Scamera/LocalEffect";
        }
        return localEffectDir;
    }

    /**
     * Follows the same mounted/fallback rule as getLocalEffectDir, with the "OnlineEffect" suffix.
     */
    public static String getOnlineEffectDir() {
        String onlineEffectDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                onlineEffectDir = CameraApplication.getInstance().getExternalFilesDir(null) + "/Scamera/OnlineEffect";
            } catch (Exception e) {
                onlineEffectDir = CameraApplication.getInstance().getFilesDir() + "/Scamera/OnlineEffect";
            }
        }else{
            onlineEffectDir = CameraApplication.getInstance().getFilesDir() + "/Scamera/OnlineEffect";
        }
        return onlineEffectDir;
    }

    /**
     * Follows the same mounted/fallback rule as getLocalEffectDir, with the "Sticker" suffix.
     */
    public static String getStickerDir() {
        String stickerDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                stickerDir = CameraApplication.getInstance().getExternalFilesDir(null) + "/Scamera/Sticker";
            } catch (Exception e) {
                stickerDir = CameraApplication.getInstance().getFilesDir() + "/Scamera/Sticker";
            }
        }else{
            stickerDir = CameraApplication.getInstance().getFilesDir() + "/Scamera/Sticker";
        }
        return stickerDir;
    }
}
