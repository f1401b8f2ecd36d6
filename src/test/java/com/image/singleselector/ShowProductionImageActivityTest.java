/*
 * Robolectric tests of the full-screen viewer ShowProductionImageActivity, opened the way the
 * gallery opens it: ImageLoader's static path list newest first, with the source and start
 * position in the intent. Each test seeds media, opens the viewer at a position and waits until
 * loading ends. It then checks the page shown, that a tap on a video plays it, that edit hands the
 * file to the editor, that a favorite toggle survives the screen, and that deleting the last file
 * works. The waiting reuses ImageProductionActivityTest.waitFor.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.camera.function.main.ui.ShowVideoActivity;
import com.image.singleselector.db.FavoriteDbHelper;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowProductionImageActivityTest {
    private ArrayList<String> paths;

    @Before
    public void setUp() throws Exception {
        String[] seeded = TestMedia.seed();
        // Reordered newest first as the gallery hands it over: index 0 c.jpg, 1 v.mp4, 2 b.jpg, 3
        // a.jpg.
        paths = new ArrayList<>(Arrays.asList(seeded[3], seeded[2], seeded[1], seeded[0]));
        FavoriteStore.favorites.clear();
    }

    private ActivityController<ShowProductionImageActivity> open(int position) throws Exception {
        // The list is set before the activity is built, the same order in which the gallery sets
        // it before starting the viewer.
        ImageLoader.setImagePaths(paths);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowProductionImageActivity.class)
                .putExtra("select_image_from_where", "select_image_from_gallery").putExtra("select_position", position);
        ActivityController<ShowProductionImageActivity> controller = Robolectric.buildActivity(ShowProductionImageActivity.class, intent).setup();
        ShowProductionImageActivity activity = controller.get();
        // The viewer counts as loaded once its progress dialog has closed and the list is back at
        // full alpha.
        ImageProductionActivityTest.waitFor(() -> !activity.progressDialog.isShowing() && activity.recyclerView.getAlpha() == 1f);
        return controller;
    }

    /**
     * Counts rows of favorite_table through the FavoriteDbHelper instance for the application
     * context, closing the cursor before returning.
     */
    private static int favoriteRows() {
        Cursor cursor = FavoriteDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("favorite_table", null, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void opensAtTheTappedFileAndATapPlaysTheVideo() throws Exception {
        // Position 1 is v.mp4, the only video.
        ShowProductionImageActivity activity = open(1).get();
        assertEquals(1, activity.snapHelper.currentPosition);
        View page = activity.layoutManager.findViewByPosition(1);
        // A left of 0 means the page is fully snapped into view, not partly scrolled.
        assertEquals(0, page.getLeft());

        long now = SystemClock.uptimeMillis();
        // The tap is built by hand: down and up at (50, 50), 50 ms apart, sharing one down time.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Advancing the looper a full second runs anything the tap scheduled for later before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(paths.get(1), started.getStringExtra("saved_media_file"));
    }

    @Test
    public void editHandsThePictureToTheEditor() throws Exception {
        // Position 2 is b.jpg, a picture, so the edit button applies to it.
        ShowProductionImageActivity activity = open(2).get();
        activity.findViewById(R.id.edit).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(paths.get(2), started.getStringExtra("file_path"));
    }

    @Test
    public void aFavoriteAddedOrRemovedOutlastsTheScreen() throws Exception {
        ActivityController<ShowProductionImageActivity> controller = open(0);
        // The first click adds c.jpg, and the in-memory list shows it at once.
        controller.get().findViewById(R.id.favorite).performClick();
        assertEquals(paths.get(0), FavoriteStore.favorites.get(0).path);
        controller.pause().stop();
        // The database row is checked only after pause and stop.
        assertEquals(1, favoriteRows());

        controller = open(0);
        // The same file, opened again, is already a favorite, so this click removes it.
        controller.get().findViewById(R.id.favorite).performClick();
        assertTrue(FavoriteStore.favorites.isEmpty());
        controller.pause().stop();
        assertEquals(0, favoriteRows());
    }

    @Test
    public void deletingTheLastFileRemovesItsRowAndFileAndShowsTheOneBefore() throws Exception {
        // Position 3 is the last one, a.jpg.
        ShowProductionImageActivity activity = open(3).get();
        String last = paths.get(3);
        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the list has dropped to three paths and the viewer has finished
        // reloading.
        ImageProductionActivityTest.waitFor(() -> activity.imagePaths.size() == 3 && !activity.progressDialog.isShowing()
                && activity.recyclerView.getAlpha() == 1f);

        assertFalse(new File(last).exists());
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{last}, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        // With the last of four gone, the viewer shows position 2, b.jpg, the file before it.
        assertEquals(2, activity.snapHelper.currentPosition);
    }
}
