/*
 * Loads the glasses and scene catalogues into RemoteResourceManager's static fields. The glasses
 * catalogue is loaded from rows put in the database, and also from an empty table while online.
 * The scene catalogue is loaded while offline. setUp clears the shared static state first, so each
 * test starts from the same point.
 */
package com.camera.function.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.camera.function.main.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RemoteResourceManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing the singleton forces getInstance to build a new helper for this test's context
        // and database.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        // These static lists keep their contents between tests, so they are emptied here.
        RemoteResourceManager.glassesCnUrls.clear();
        RemoteResourceManager.glassesUsUrls.clear();
    }

    @Test
    public void catalogueLoadsFromItsTable() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        for (int i = 1; i <= 3; i++) {
            ContentValues values = new ContentValues();
            // Every row carries a size of 3, and that value is expected in glassesSize. The URLs
            // are expected in insertion order.
            values.put("glasses_size", 3);
            values.put("glasses_cn_url", "cn" + i);
            values.put("glasses_us_url", "us" + i);
            db.insert("glasses_table", null, values);
        }
        RemoteResourceManager.loadGlasses(context);

        assertEquals(3, RemoteResourceManager.glassesSize);
        assertEquals(Arrays.asList("cn1", "cn2", "cn3"), RemoteResourceManager.glassesCnUrls);
        assertEquals(Arrays.asList("us1", "us2", "us3"), RemoteResourceManager.glassesUsUrls);
    }

    @Test
    public void emptyTableFallsBackToTheDefaultCounts() {
        // Stale values are set first so the checks prove the fallback overwrites them.
        RemoteResourceManager.glassesSize = 3;
        RemoteResourceManager.glassesUsUrls.add("stale");
        // Online: the catalogue's own address stays encoded, so the fetch fails.
        RemoteResourceManager.loadGlasses(context);
        // Idles the main looper so that work posted after the failed fetch has run.
        shadowOf(Looper.getMainLooper()).idle();
        // The empty-table default count for glasses is 15, and the stale URL list is cleared.
        assertEquals(15, RemoteResourceManager.glassesSize);
        assertTrue(RemoteResourceManager.glassesUsUrls.isEmpty());

        RemoteResourceManager.scenesSize = 3;
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RemoteResourceManager.loadScenes(context);
        // The offline default for scenes is 12, and no looper idling is needed here.
        assertEquals(12, RemoteResourceManager.scenesSize);
    }
}
