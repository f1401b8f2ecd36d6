/*
 * Robolectric tests of the gallery screen ImageProductionActivity over the files seeded by
 * TestMedia. They cover the day grouping and folder list, opening the viewer on a tap,
 * multi-select with share, favorite and delete, the order in which the back key leaves each mode,
 * and the gallery opened from a notification. setUp seeds the media, grants storage permission,
 * empties the shared favorites and builds the activity, then waits until the grid has loaded. The
 * static waitFor helper polls the main looper until a condition holds, and
 * ShowProductionImageActivityTest uses it too.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.camera.function.main.service.NotificationService;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.CameraScreen;
import com.image.singleselector.db.FavoriteDbHelper;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageLoader;
import com.image.singleselector.utils.FavoriteStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ImageProductionActivityTest {
    /**
     * Seeded file paths, oldest first: a.jpg, b.jpg, v.mp4, c.jpg.
     */
    private String[] paths;
    /**
     * The controller is kept so tests can drive the activity's lifecycle further, as with
     * pause().stop().
     */
    private ActivityController<ImageProductionActivity> controller;
    private ImageProductionActivity activity;

    @Before
    public void setUp() throws Exception {
        CameraScreen.phoneStorage();
        paths = TestMedia.seed();
        // The permission is granted before the activity is built, so it is already held when
        // setup() runs create, start and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // favorites is static and outlives each test's activity, so it is cleared to keep one
        // test's favorites out of the next.
        FavoriteStore.favorites.clear();
        controller = Robolectric.buildActivity(ImageProductionActivity.class).setup();
        activity = controller.get();
        waitForGrid();
    }

    /**
     * Tries up to 500 times, each time advancing the paused main looper by 10 ms and then sleeping
     * 10 ms, so it fails after about 5 s of looper time and 5 s of wall time.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs what is due first: a dialog button's click, for one, arrives as a message.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            // Work on other threads advances only in real time, so the loop sleeps as well as
            // idling the looper.
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    private void waitForGrid() throws Exception {
        // Both must hold: the grid is at full alpha and position 1, the first file after the top
        // day header, has a bound holder.
        waitFor(() -> activity.recyclerView.getAlpha() == 1f && activity.recyclerView.findViewHolderForAdapterPosition(1) != null);
    }

    private View cell(int position) {
        // Pending layout runs first; findViewHolderForAdapterPosition gives null for a row that is
        // not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private ArrayList<String> gridPaths() {
        ArrayList<String> list = new ArrayList<>();
        for (Image image : activity.imageAdapter.images) {
            // itemType 1 is a file row, and any other type is recorded as "header", so a grid
            // reads as headers followed by their paths.
            list.add(image.itemType == 1 ? image.path : "header");
        }
        return list;
    }

    @Test
    public void showsEveryFileByDayAndATapOpensTheViewer() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < activity.folderList.size(); i++) {
            names.add(activity.folderList.get(i).name);
        }
        // "My favorite" comes first, and the two DCIM buckets follow as "Other" and then "Camera".
        assertEquals(Arrays.asList("My favorite", "Photos", "Other", "Camera"), names);
        // Newest day first: day 3 holds c.jpg; day 2 holds v.mp4 (+200 s) ahead of b.jpg (+100 s);
        // day 1 holds a.jpg.
        assertEquals(Arrays.asList("header", paths[3], "header", paths[2], paths[1], "header", paths[0]), gridPaths());

        // Grid position 4 is b.jpg, which is paths[1].
        cell(4).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), started.getComponent().getClassName());
        // Headers are not counted: in the file list [c, v, b, a], b.jpg sits at index 2, not at
        // grid position 4.
        assertEquals(2, started.getIntExtra("select_position", -1));
        // The viewer is handed the paths through ImageLoader's static list, newest first and
        // without headers.
        assertEquals(Arrays.asList(paths[3], paths[2], paths[1], paths[0]), ImageLoader.getImagePaths());
    }

    @Test
    public void longPressSelectsAndShareSendsTheSelection() {
        // The long press enters select mode with c.jpg selected, and the tap that follows adds
        // v.mp4.
        cell(1).performLongClick();
        cell(3).performClick();
        assertEquals(View.VISIBLE, activity.shareImage.getVisibility());
        assertEquals("2 selected", activity.selectCountText.getText().toString());

        activity.shareImage.performClick();

        // The started intent is a chooser; the SEND_MULTIPLE intent itself is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // c.jpg, the picture, is sent as its media store row.
        assertTrue(uris.get(0).toString().startsWith("content://media/external/images/media/"));
        // The video is expected to be sent through the app's FileProvider authority instead of a
        // media store URI.
        assertTrue(uris.get(1).toString().startsWith("content://" + activity.getPackageName() + ".fileprovider/"));
    }

    @Test
    public void aFavoriteIsListedAndWrittenToTheDatabase() throws Exception {
        cell(1).performLongClick();
        // c.jpg (paths[3]) is the selected file, and the grid reloads after it is favorited, hence
        // the wait.
        activity.favoriteImage.performClick();
        waitForGrid();
        // Folder 0 is "My favorite", which now holds c.jpg alone.
        assertEquals(Arrays.asList(paths[3]), Arrays.asList(activity.folderList.get(0).images.get(0).path));

        // The database is read only after pause and stop, the lifecycle point by which the test
        // expects the favorite to be written.
        controller.pause().stop();

        Cursor cursor = FavoriteDbHelper.getInstance(activity).getReadableDatabase().query("favorite_table", null, null, null, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(paths[3], cursor.getString(cursor.getColumnIndexOrThrow("favorite_path")));
        // The stored time equals c.jpg's date_added, 3 × 86400 seconds.
        assertEquals(3 * 86400L, cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time")));
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void deleteRemovesTheRowAndTheFile() throws Exception {
        // Grid position 4 is b.jpg (paths[1]).
        cell(4).performLongClick();
        activity.deleteImage.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rest of this test checks that the file and its media row are gone and that the grid
        // no longer shows b.jpg.
        waitForGrid();

        assertFalse(new File(paths[1]).exists());
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{paths[1]}, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        // The grid can refresh after the file is deleted, so the test waits until the path drops
        // out.
        waitFor(() -> !gridPaths().contains(paths[1]));
        // Day 2 now holds only v.mp4.
        assertEquals(Arrays.asList("header", paths[3], "header", paths[2], "header", paths[0]), gridPaths());
    }

    @Test
    public void backLeavesSelectionThenTheFolderThenTheScreen() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        cell(1).performLongClick();
        // The first back press only leaves select mode and hides the close button; the activity
        // stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.imageAdapter.selectMode);
        assertEquals(View.GONE, activity.btnClose.getVisibility());

        // Page 1 of the pager is the folder list, taken as its second child.
        activity.viewPager.setCurrentItem(1);
        RecyclerView folders = (RecyclerView) activity.viewPager.getChildAt(1);
        waitFor(() -> folders.findViewHolderForAdapterPosition(2) != null);
        // Folder position 2 is "Other", whose only file is c.jpg.
        folders.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitForGrid();
        assertEquals(Arrays.asList("header", paths[3]), gridPaths());
        // Opening a folder switches the pager back to the grid page.
        assertEquals(0, activity.viewPager.getCurrentItem());
        // The second back press leaves folder mode and returns to the folder page without
        // finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.inFolderMode);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertFalse(activity.isFinishing());

        // The third back press finishes the activity, and its last broadcast is
        // finish_production_activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("finish_production_activity", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void backInAGalleryOpenedFromTheNotificationStartsTheCamera() throws Exception {
        // startCommand(0, 1) passes flags 0 and start id 1; the service is expected to post a
        // notification whose content intent opens the gallery.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        Notification shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // This builds a second activity from the intent saved in that notification's
        // PendingIntent; the one from setUp is left as it is.
        activity = Robolectric.buildActivity(ImageProductionActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        waitForGrid();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The looper is idled so any launch posted by the back press runs before the check, which
        // reads the application's queue of started activities.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CameraPreviewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
