/*
 * Opens the settings screen and works its preferences through each preference's own change or
 * click listener, as a user's tap would. It then checks the summaries, stored values, the stopped
 * service and the broadcast that follow. setUp registers a back and a front camera and sets 1.5 GB
 * of total memory before rerunning the application's onCreate, so hardware-based defaults are
 * predictable. open builds the activity and returns its fragment by tag. choose applies a list
 * value the way a real pick does.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.camera.function.main.service.NotificationService;
import com.camera.function.main.util.GalleryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The cast requires Robolectric to have created the manifest's application class.
     */
    private final CameraApplication app = (CameraApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // The facing constants double as camera ids 0 and 1, so camera 0 faces back and camera 1
        // faces front.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 shifted left by 20 is 1536 × 1,048,576 = 1,610,612,736 bytes, the 1.5 GB the later
        // comment relies on.
        memory.totalMem = 1536L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Robolectric already ran onCreate once before these fakes existed; running it again lets
        // it read the cameras and memory just set.
        app.onCreate();
    }

    private CameraSettingsFragment open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        // Lets work delayed by up to 200 ms finish before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return (CameraSettingsFragment) activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
    }

    /**
     * setValue alone does not call the change listener. This asks the listener first and stores
     * the value only when it agrees, matching what ListPreference does on a user's pick.
     */
    private static void choose(ListPreference list, String value) {
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) list.setValue(value);
    }

    @Test
    public void listsFollowTheirValuesAndTheReadersSeeThem() {
        CameraSettingsFragment fragment = open();
        ListPreference grid = (ListPreference) fragment.findPreference("preference_grid");
        choose(grid, "preference_grid_3x3");
        assertEquals("3x3", grid.getSummary());
        assertEquals("preference_grid_3x3", prefs.getString("preference_grid", "preference_grid_none"));

        // 1.5 GB of memory: HD video on both cameras until a size is picked.
        assertEquals("video_size_hd", ((ListPreference) fragment.findPreference("rear_camera_video_size")).getValue());
        assertEquals("video_size_hd", ((ListPreference) fragment.findPreference("front_camera_video_size")).getValue());
        ListPreference rearPhoto = (ListPreference) fragment.findPreference("rear_camera_resolution");
        assertTrue(rearPhoto.getEntryValues().length > 0);
        // The " " default means a missing key cannot equal a real list value.
        assertEquals(rearPhoto.getValue(), prefs.getString("rear_camera_resolution", " "));

        SwitchPreference push = (SwitchPreference) fragment.findPreference("preference_notification_push");
        assertTrue(push.isChecked());
        // The listener is called directly with false, so the switch itself stays checked. Only the
        // listener's side effect, stopping NotificationService, is checked.
        push.getOnPreferenceChangeListener().onPreferenceChange(push, false);
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A new fragment starts with no state of its own, so this summary must come from the
        // stored value.
        fragment = open();
        assertEquals("3x3", fragment.findPreference("preference_grid").getSummary());
    }

    @Test
    public void aRecreatedScreenKeepsOnePageAndBackCloses() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SettingsActivity activity = controller.get();
        // One back-stack entry after recreate means the settings page was not added a second time.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        // With a single page, back finishes the activity instead of popping a page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveFolderIsWrittenAndResetClearsAndRestartsTheCamera() {
        // The folder is made before the screen opens so that the folder list can include it; the
        // test expects it as entry 0.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Holiday").mkdirs();
        CameraSettingsFragment fragment = open();
        Preference folder = fragment.findPreference("preference_save_location");
        folder.getOnPreferenceClickListener().onPreferenceClick(folder);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Holiday", new GalleryHelper(app).getSaveLocation());

        Preference reset = fragment.findPreference("preference_reset");
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getString("preference_save_location", null));
        assertFalse(prefs.contains("preference_grid"));
        // get(0) assumes the restart broadcast is the first broadcast the application sent in this
        // test.
        assertEquals("restart_main_activity", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(fragment.getActivity().isFinishing());
    }
}
