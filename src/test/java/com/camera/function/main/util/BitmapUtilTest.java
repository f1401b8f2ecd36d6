/*
 * Runs the two save helpers against a temporary folder. Each reports through a SaveCallback, with
 * null meaning success and an exception meaning failure. Both a successful write and a failed open
 * are checked.
 */
package com.camera.function.main.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.camera.function.main.camera.SaveCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * error starts as a non-null exception, so if the callback is never called assertNull fails.
     */
    static final class Result implements SaveCallback {
        Exception error = new IllegalStateException("not called");

        @Override
        public void onComplete(Exception e) {
            error = e;
        }
    }

    @Test
    public void saveBitmapWritesAJpegUnderNewFoldersAndReportsFailures() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with opaque red.
        bitmap.eraseColor(0xFFFF0000);
        // DCIM/Camera does not exist yet, so the test expects saveBitmap to create the parent
        // folders.
        String path = new File(folder.getRoot(), "DCIM/Camera/Pic_1.jpg").getPath();
        Result saved = new Result();
        BitmapUtil.saveBitmap(bitmap, path, saved);
        assertNull(saved.error);
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        Bitmap read = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(8, read.getWidth());
        // Bits 16–23 hold the red channel. JPEG is lossy, so the value only has to be within 2 of
        // 255.
        assertEquals(0xFF, (read.getPixel(4, 3) >> 16) & 0xFF, 2);

        // A folder where the file should be: the open fails and the callback is told so.
        new File(folder.getRoot(), "taken.jpg").mkdirs();
        Result failed = new Result();
        BitmapUtil.saveBitmap(bitmap, new File(folder.getRoot(), "taken.jpg").getPath(), failed);
        assertNotNull(failed.error);
    }

    @Test
    public void saveBytesRunnableWritesTheBytesOrReportsTheError() throws Exception {
        byte[] data = {1, 2, 3, 4};
        File file = new File(folder.getRoot(), "a.jpg");
        Result saved = new Result();
        // run is called on the test thread, so the callback has fired by the next line.
        new SaveBytesRunnable(file.getPath(), data, saved).run();
        assertNull(saved.error);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        Result failed = new Result();
        // The "none" folder is never created, so this write must fail. Unlike saveBitmap,
        // SaveBytesRunnable is not expected to create missing parents.
        new SaveBytesRunnable(new File(folder.getRoot(), "none/a.jpg").getPath(), data, failed).run();
        assertNotNull(failed.error);
    }
}
