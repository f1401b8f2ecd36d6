/*
 * Takes photos and records videos from the started camera screen, through the shutter, volume
 * keys, the timer and a long press. Results are checked in three places: the files in the save
 * folder under DCIM, the MediaStore inserts recorded by the shadow content resolver, and the
 * MediaRecorder held in the renderer's private field. Saving and recording run on the app's own
 * threads, so each check waits in save(), which settles them and then draws a frame. The shutter
 * accepts one tap a second and the timer counts on the wall clock, so some tests really sleep.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaRecorder;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1-3: photo, video, long press, from the started camera screen. */
public class PhotoVideoJobsTest extends CameraScreen {
    /**
     * Until something is saved this folder does not exist, so list() returns null, as the timer
     * test relies on.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "S20 Ultra Camera");

    /**
     * Lets the background save finish, then draws a frame so work posted to the GL thread and the
     * UI thread runs too.
     */
    private void save() throws InterruptedException {
        settle();
        drawFrame();
    }

    /** The MediaStore rows the app added, by their file path. */
    private List<String> mediaRows() {
        // Each insert adds one entry in insert order, so a file inserted twice would appear twice
        // and the size checks would show it.
        List<String> paths = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement row : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            ContentValues values = row.getContentValues();
            paths.add(values.getAsString(values.containsKey("_data") ? "_data" : MediaStore.MediaColumns.DATA));
        }
        return paths;
    }

    private ShadowMediaRecorder recorder() {
        // The field is read on every call, because the renderer can hold a different recorder
        // later, as after a failed start.
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(activity.glRender, "mediaRecorder"));
    }

    @Test
    public void shutterAndVolumeKeySavePhotosInTheSaveFolder() throws Exception {
        tap(activity.findViewById(R.id.tpb));
        save();
        String[] names = folder.list();
        assertEquals(1, names.length);
        assertTrue(names[0].matches("Pic_.*\\.jpg"));
        // A volume-down press takes a second photo, with no preference set in this test.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        save();
        assertEquals(2, folder.list().length);
    }

    @Test
    public void timerShootsWhenItRunsOut() throws Exception {
        // A three-second timer: the tap only starts the countdown.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_timer", "3").apply();
        tap(activity.findViewById(R.id.tpb));
        save();
        assertNull(folder.list());
        Thread.sleep(3500); // the timer counts on the wall clock
        save();
        assertEquals(1, folder.list().length);
    }

    @Test
    public void videoSwitchThenShutterRecordsAndSavesAVideo() throws Exception {
        View shutter = activity.findViewById(R.id.tpb);
        // Video mode has to be on first; otherwise the tap would take a photo.
        activity.findViewById(R.id.ib_switch_video).performClick();
        tap(shutter);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        assertSame(activity.cameraController.cameraController.camera, recorder().getCamera());
        String path = recorder().getOutputPath();
        // Videos go to the same folder as photos, named with the Vid_ prefix.
        assertTrue(path.startsWith(folder.getPath() + "/Vid_"));
        Thread.sleep(1100); // the shutter takes one tap a second
        // Moves the looper clock on as well, so timed UI work due before the stop tap runs.
        idle(3000);
        tap(shutter);
        save();
        assertFalse(activity.recording);
        // The recorder's output path is registered in the MediaStore once recording stops.
        assertTrue(mediaRows().contains(path));
    }

    @Test
    public void aRecorderThatFailsToStartLeavesRecordingMode() throws Exception {
        // This recorder's start always throws, so any recorder later found recording must be a new
        // one made by the app.
        MediaRecorder busy = new MediaRecorder() {
            @Override
            public void start() {
                throw new IllegalStateException("microphone busy");
            }
        };
        ReflectionHelpers.setField(activity.glRender, "mediaRecorder", busy);
        activity.findViewById(R.id.ib_switch_video).performClick();
        tap(activity.findViewById(R.id.tpb));
        settle();
        // After the failure the app leaves recording mode and releases the recorder that failed.
        assertFalse(activity.recording);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(busy).getState());
        Thread.sleep(1100); // the shutter takes one tap a second
        tap(activity.findViewById(R.id.tpb));
        // The second tap records with a fresh recorder, because the replaced one can never reach
        // the recording state.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
    }

    @Test
    public void longPressRecordsAVideoAndReviewsIt() throws Exception {
        View shutter = activity.findViewById(R.id.tpb);
        touch(shutter, MotionEvent.ACTION_DOWN);
        // A press held past the long-press timeout starts video recording without switching modes
        // first.
        idle(ViewConfiguration.getLongPressTimeout() + 1000);
        // Kept in a local variable so the same recorder is checked after the stop, whatever the
        // field holds by then.
        ShadowMediaRecorder recorder = recorder();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // A filter turned on meanwhile does not change which recorder is stopped. Stopped within a
        // second: the recorder is stopped 1.5 s later, and the clip kept.
        activity.filterApplied = true;
        touch(shutter, MotionEvent.ACTION_UP);
        // Covers the 1.5 s delay before the recorder is stopped.
        idle(2000);
        save();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // A long-press clip opens the review screen rather than only being saved.
        assertEquals(ShowVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressInVideoModeKeepsVideoMode() throws Exception {
        // HD video beside 4:3 photos: the two ratios differ
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_hd").apply();
        activity.findViewById(R.id.ib_switch_video).performClick();
        settle();
        View shutter = activity.findViewById(R.id.tpb);
        touch(shutter, MotionEvent.ACTION_DOWN);
        // Held just past the timeout, so it counts as a long press and not a tap.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(shutter, MotionEvent.ACTION_UP);
        idle(500);
        // Releasing the long press must not drop back to photo mode, even though the HD video
        // ratio differs from the 4:3 photo ratio.
        assertTrue(activity.videoMode);
    }

    @Test
    public void longPressTakesABurstWhenSetTo() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_long_press", "long_press_take_pictures").apply();
        View shutter = activity.findViewById(R.id.tpb);
        touch(shutter, MotionEvent.ACTION_DOWN);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        // Six settle rounds while the finger is held give the burst time to save its shots before
        // release.
        for (int i = 0; i < 6; i++) {
            save();
        }
        touch(shutter, MotionEvent.ACTION_UP);
        // The burst gives exactly five shots, each with one file and one media row.
        assertEquals(5, mediaRows().size());
        assertEquals(5, folder.list().length);
    }
}
