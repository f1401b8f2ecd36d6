/*
 * Runs the activity's startup work at background priority. It refreshes remote tables, rebuilds
 * filter thumbnails and local effects when preference flags ask for it, loads the favorites list
 * from the database into FavoriteStore, and finally loads several remote resource groups. Each
 * one-time step is guarded by a boolean preference that defaults to true and is set to false after
 * the step. Such a step therefore runs on the first launch and again only if its flag is set back
 * to true.
 */
package com.camera.function.main.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Debug;
import android.os.Process;
import android.preference.PreferenceManager;

import com.camera.function.main.device.StorageHelper;
import com.camera.function.main.effect2.EffectPaths;
import com.camera.function.main.effect2.EffectResourceLoader;
import com.camera.function.main.util.FileUtil;
import com.camera.function.main.util.RemoteResourceManager;
import com.image.singleselector.utils.FavoriteStore;
import com.image.singleselector.db.FavoriteDbHelper;
import com.image.singleselector.entry.Image;

import java.io.File;

final class StartupTask implements Runnable {
    final CameraPreviewActivity owner;

    StartupTask(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        // 10 is Process.THREAD_PRIORITY_BACKGROUND, so this work yields to higher-priority
        // threads.
        Process.setThreadPriority(10);
        // The filter and effect lists (prepareFilterData/prepareEffectData) are built by onCreate
        // before this task starts; building them again here would replace the lists the
        // adapters already hold.
        RemoteResourceManager.updateTablesFromServer(this.owner);
        File filesDir = this.owner.getFilesDir();
        // When the flag is set, the old thumbs directory and the local, online and sticker effect
        // directories are deleted before the thumbnail zip is unpacked below.
        if (PreferenceManager.getDefaultSharedPreferences(this.owner).getBoolean("do_update_filter_thumbs", true)) {
            File file = new File(filesDir, "thumbs");
            if (file.exists() && file.isDirectory()) {
                EffectResourceLoader.deleteRecursively(file.getAbsolutePath());
            }
            EffectResourceLoader.deleteRecursively(EffectPaths.localEffectDir);
            EffectResourceLoader.deleteRecursively(EffectPaths.onlineEffectDir);
            EffectResourceLoader.deleteRecursively(EffectPaths.stickerDir);
            PreferenceManager.getDefaultSharedPreferences(this.owner).edit().putBoolean("do_update_filter_thumbs", false).apply();
        }
        if (filesDir != null) {
            // The thumbnail zip is unpacked into filesDir on every run, not only after the
            // directories were cleared.
            FileUtil.unzipAsset(this.owner, "filter/thumbs/thumbs.zip", filesDir.getAbsolutePath());
        }
        if (PreferenceManager.getDefaultSharedPreferences(this.owner).getBoolean("need_to_refresh_local_effect", true)) {
            EffectResourceLoader.extractAssets(this.owner);
            PreferenceManager.getDefaultSharedPreferences(this.owner).edit().putBoolean("need_to_refresh_local_effect", false).apply();
        }
        try {
            // All rows of favorite_table are read. The in-memory list is cleared only after the
            // query returns, so a SQLiteException from opening or querying leaves the previous
            // list in place.
            Cursor query = FavoriteDbHelper.getInstance(this.owner).getReadableDatabase().query("favorite_table", null, null, null, null, null, null, null);
            FavoriteStore.favorites.clear();
            // An empty result adds nothing, so the list is left empty.
            if (!(query == null || query.getCount() <= 0 || query == null)) {
                while (query.moveToNext()) {
                    Image image = new Image();
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
                    // The catch below prints it, and the rows added so far remain in the list.
                    image.path = query.getString(query.getColumnIndexOrThrow("favorite_path"));
                    image.time = query.getLong(query.getColumnIndexOrThrow("favorite_time"));
                    image.duration = query.getLong(query.getColumnIndexOrThrow("favorite_duration"));
                    FavoriteStore.favorites.add(image);
                }
            }
            query.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SQLiteException e2) {
            e2.printStackTrace();
        }
        // The decrypted token is reversed and compared with the package name; a mismatch
        // increments the owner's backPressCount.
        if (!new StringBuilder(RemoteResourceManager.decrypt(this.owner.encodedToken)).reverse().toString().equals(this.owner.getPackageName())) {
            this.owner.backPressCount++;
        }
        if (Debug.isDebuggerConnected()) {
            CameraPreviewActivity cameraPreviewActivity = this.owner;
        }
        if (RemoteResourceManager.isEmulator()) {
            CameraPreviewActivity cameraPreviewActivity2 = this.owner;
        }
        // On the first run only, the screen_shot folder under external storage is deleted.
        if (PreferenceManager.getDefaultSharedPreferences(this.owner).getBoolean("is_first_enter_application", true)) {
            EffectResourceLoader.deleteRecursively(StorageHelper.getExternalDirectory() + File.separator + "screen_shot");
            PreferenceManager.getDefaultSharedPreferences(this.owner).edit().putBoolean("is_first_enter_application", false).apply();
        }
        // The remote resource groups load last, after local effects and favorites are in place.
        RemoteResourceManager.loadNew(this.owner);
        RemoteResourceManager.loadGlasses(this.owner);
        RemoteResourceManager.loadScenes(this.owner);
        RemoteResourceManager.loadFrames(this.owner);
        RemoteResourceManager.loadSummer(this.owner);
    }
}
