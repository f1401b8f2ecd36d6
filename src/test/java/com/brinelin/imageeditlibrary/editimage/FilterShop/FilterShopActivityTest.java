/*
 * Runs FilterShopActivity's pack download against PackServer. The environment is set up first: an
 * active Wi-Fi network and registered free space on the data directory. The test then taps the
 * first entry's action and polls until the pack's preference flips. It checks that the LUT and
 * thumbnail images were unpacked at their sizes, the archive was removed, a broadcast was sent and
 * the button now reads "Apply". downloadTheFirstPack is public and static so other tests can reuse
 * the same download.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import standin.server.PackServer;

/** The shop downloads a pack from the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FilterShopActivityTest {

    @Test
    public void downloadingAPackUnpacksItAndSetsItsPreference() {
        Application app = RuntimeEnvironment.getApplication();
        PackServer.start(app);
        FilterShopActivity activity = downloadTheFirstPack(new Intent(app, FilterShopActivity.class));

        // The "portrait_b" preference turns to 1 once the pack is installed; the download helper
        // also polls it.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("portrait_b", 0));
        File dir = new File(app.getFilesDir(), "filter/portrait_b");
        for (String path : FilterShop.getLutPaths(app.getFilesDir().getPath(), "portrait_b")) {
            // The LUT images are 512 wide and the thumbnails 64 wide; each assertion names its
            // file, so a failure shows which one.
            assertEquals(path, 512, BitmapFactory.decodeFile(path).getWidth());
        }
        for (String path : FilterShop.getThumbPaths(app.getFilesDir().getPath(), "portrait_b")) {
            assertEquals(path, 64, BitmapFactory.decodeFile(path).getWidth());
        }
        // Only the unpacked files stay; the downloaded zip is deleted.
        assertFalse(new File(dir, "portrait_b.zip").exists());
        // This must be the first broadcast the application sent.
        assertEquals("all_download_successful", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("Apply", firstAction(activity).getText().toString());
    }

    /** Opens the shop as the intent says, on Wi-Fi with room to spare, and downloads its first pack (Portrait-Basic). */
    public static FilterShopActivity downloadTheFirstPack(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers 100000 total, free and available blocks for the data directory, so a
        // free-space query there sees room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        FilterShopActivity activity = Robolectric.buildActivity(FilterShopActivity.class, intent).setup().get();
        TextView action = firstAction(activity);
        // The entry must start as not downloaded, or the tap below would do something else.
        assertEquals("Download", action.getText().toString());

        action.performClick();
        // The wait lasts at most 10 s and does not fail on its own; a download that never finishes
        // shows up in the caller's assertions.
        long end = System.nanoTime() + 10_000_000_000L;
        while (PreferenceManager.getDefaultSharedPreferences(app).getInt("portrait_b", 0) != 1 && System.nanoTime() < end) {
            // Each round runs the main looper so that callbacks from the download thread get
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return activity;
    }

    private static TextView firstAction(FilterShopActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.filter_group_lists);
        // Without a layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_group_action);
    }
}
