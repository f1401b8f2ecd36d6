/*
 * Drives the photo and video review screens against real files in folder and a content provider
 * registered for MediaStore URIs. The tests check four things: cancel removes both the file and
 * its media row, save or keep leaves exactly one row, share hands out the video's own bytes, and
 * GIF export writes a GIF next to the video. Each test makes its media with newPhoto or newVideo,
 * opens the screen through open, and clicks the layout views by id. The media store is only read
 * back through rows, which matches a row by its file path.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.galaxys.notecamera.ultrahd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import standin.media.MediaProvider;

/** The media store is the start's stand-in, whose rows name their file in "_data". */
@RunWith(RobolectricTestRunner.class)
public class ReviewScreensTest {
    /**
     * The application's resolver reaches whatever provider is registered for the "media"
     * authority, so addRow, rows and the share check all see the same table.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Every file the tests write lands here, and the GIF test looks for its output here too, so
     * the screens are expected to save into this same folder.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "S20 Ultra Camera");

    @Before
    public void setUp() {
        // Registered before each test; any addRow or rows call made before this would not reach
        // the provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        CameraScreen.phoneStorage();
        // The helpers write straight into folder, so it must exist first; mkdirs just returns
        // false when it is already there.
        folder.mkdirs();
    }

    /**
     * Counts rows in table whose "_data" equals the file's path. A result of 0 means the row was
     * deleted, 1 means exactly one row, and a duplicate insert would show as 2. A null cursor
     * would end the test with a NullPointerException.
     */
    private int rows(Uri table, File file) {
        try (Cursor cursor = resolver.query(table, null, "_data=?", new String[]{file.getPath()}, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Stores only the path, which is all that rows matches on.
     */
    private void addRow(Uri table, File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        resolver.insert(table, values);
    }

    /**
     * setClass changes and returns the caller's intent, so a test can reuse it. setup runs create,
     * start and resume. Idling the main looper then runs posted work before any click.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The nanoTime suffix keeps two photos made in one test from sharing a name. The row is added
     * straight after the 40x30 JPEG is written, so the screen opens with the photo already in the
     * images table.
     */
    private File newPhoto() throws Exception {
        File photo = new File(folder, "Pic_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        return photo;
    }

    @Test
    public void photoCancelDeletesTheFileAndSaveKeepsIt() throws Exception {
        File cancelled = newPhoto();
        Intent intent = new Intent().putExtra("saved_image_file", cancelled.getPath()).putExtra("saved_image_rotation", 0);
        ShowPictureActivity activity = open(ShowPictureActivity.class, intent);
        activity.findViewById(R.id.cancel_layout).performClick();
        // No looper time passes between the click and these checks, so the test expects cancel to
        // finish the screen and delete the file and row within the click itself.
        assertTrue(activity.isFinishing());
        assertFalse(cancelled.exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cancelled));

        File saved = newPhoto();
        // putExtra replaces the earlier path, so the reused intent now names only the second
        // photo.
        activity = open(ShowPictureActivity.class, intent.putExtra("saved_image_file", saved.getPath()));
        activity.findViewById(R.id.save_layout).performClick();
        // Half a second of main-looper time is allowed before the checks, so save may finish the
        // screen after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertTrue(saved.exists());
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved));
    }

    /**
     * Needs the ffmpeg command on the PATH to make a one-second 160x120 clip at 10 fps. Its exit
     * code must be 0, and inheritIO shows its errors in the test output. ShadowMediaPlayer does
     * not decode files, so addMediaInfo gives this path a 1000 ms duration with no preparation
     * delay, keyed by the path parsed as a Uri. Unlike newPhoto, no media row is added.
     */
    private File newVideo() throws Exception {
        File video = new File(folder, "VID_" + System.nanoTime() + ".mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", "-y", video.getPath())
                .inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(video.getPath())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return video;
    }

    /**
     * Width 120 and height 160 are the clip's 160x120 with the sides swapped.
     */
    private ShowVideoActivity openVideo(File video) {
        return open(ShowVideoActivity.class, new Intent().putExtra("saved_media_file", video.getPath())
                .putExtra("video_width", 120).putExtra("video_height", 160));
    }

    @Test
    public void videoKeepInsertsTheRowAndCancelDeletes() throws Exception {
        File kept = newVideo();
        ShowVideoActivity activity = openVideo(kept);
        activity.findViewById(R.id.save_layout).performClick();
        // The first keep tap must insert the row before any looper time passes.
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, kept));
        // A second tap, once the button is back, only closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.save_layout).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(kept.exists());
        // Still one row, so the second tap did not insert again.
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, kept));

        File cancelled = newVideo();
        // This video gets a row first, so the check shows cancel removing an existing row, not
        // merely skipping an insert.
        addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cancelled);
        activity = openVideo(cancelled);
        activity.findViewById(R.id.cancel_layout).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(cancelled.exists());
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cancelled));
    }

    @Test
    public void videoShareSendsTheVideoThroughAChooser() throws Exception {
        File video = newVideo();
        ShowVideoActivity activity = openVideo(video);
        activity.findViewById(R.id.share_more).performClick();
        // The started activity is a chooser; the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // Reading the stream URI back through the resolver and comparing every byte checks that
        // the shared URI resolves to this exact file.
        try (InputStream in = resolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void gifExportWritesAGifOfTheVideo() throws Exception {
        File video = newVideo();
        ShowVideoActivity activity = openVideo(video);
        activity.findViewById(R.id.gif_layout).performClick();
        // Blocks up to 60 seconds on the background task. The looper is then idled so main-thread
        // follow-ups, such as the toast, run before the checks.
        activity.gifTask.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        byte[] head = new byte[6];
        // String.replace acts on every "mp4", but in a VID_<nanos>.mp4 name only the extension
        // contains it, so this is the same name with a .gif extension.
        try (FileInputStream in = new FileInputStream(new File(folder, video.getName().replace("mp4", "gif")))) {
            assertEquals(6, in.read(head));
        }
        // Every GIF89a file begins with these six ASCII bytes.
        assertEquals("GIF89a", new String(head, "US-ASCII"));
        assertEquals(activity.getString(R.string.video_to_gif_done), ShadowToast.getTextOfLatestToast());
    }
}
