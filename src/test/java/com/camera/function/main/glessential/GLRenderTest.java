/*
 * Drives the renderer's picture-saving paths from a started camera screen: one JPEG handed to the
 * photo listener, and three frames handed to the burst listener. Each test then waits for the
 * single file that appears in the DCIM save folder, decodes it and checks pixels. The front-camera
 * test checks mirroring and the date stamp; the burst test checks that the merge keeps two clipped
 * highlights apart. Native graphics mode makes Canvas, compress and decode work on real pixels.
 */
package com.camera.function.main.glessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.camera.function.main.camera.CameraControllerTest;
import com.camera.function.main.ui.CameraPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLRenderTest {

    /** Waits for the one picture the renderer saves in DCIM/<save folder>, and decodes it. */
    private static Bitmap savedPicture(CameraPreviewActivity activity) throws Exception {
        // The save folder is DCIM joined with the gallery helper's save location, so it changes
        // with that setting.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                activity.galleryHelper.getSaveLocation());
        // Polls up to 100 times, 50 ms apart, for about 5 s. It waits for exactly one non-empty
        // file named Pic_*.jpg; a second file or a different name keeps it waiting until it fails.
        for (int i = 0; i < 100; i++) {
            File[] files = folder.listFiles();
            if (files != null && files.length == 1 && files[0].getName().matches("Pic_.*\\.jpg") && files[0].length() > 0) {
                // A non-empty file may still be being written, so it waits another 100 ms before
                // reading the bytes.
                Thread.sleep(100);
                byte[] jpeg = Files.readAllBytes(files[0].toPath());
                return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no picture saved in " + folder);
    }

    @Test
    public void frontPictureIsSavedMirroredWithTheDateStamp() throws Exception {
        CameraPreviewActivity activity = CameraControllerTest.openCameraScreen();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("preference_stamp_dateformat", "preference_stamp_dateformat_yyyymmdd").commit();
        // Setting the flag directly makes the save path treat the shot as a front-camera picture.
        activity.glRender.frontCamera = true;
        // Left half red, right half blue, grey band along the bottom where the stamp goes.
        Bitmap shot = Bitmap.createBitmap(576, 432, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 288, 432, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(288, 0, 576, 432, paint);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 360, 576, 432, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);

        // Sends the JPEG in as if the camera had just taken it.
        activity.cameraController.cameraController.photoListener.onPictureTaken(jpeg.toByteArray());

        Bitmap saved = savedPicture(activity);
        assertEquals(576, saved.getWidth());
        // The pixel at (50,100) was red in the left half; after a horizontal flip it must read
        // blue. The loose thresholds allow for JPEG drift.
        assertTrue("mirrored: blue on the left", Color.blue(saved.getPixel(50, 100)) > 200 && Color.red(saved.getPixel(50, 100)) < 60);
        assertTrue("mirrored: red on the right", Color.red(saved.getPixel(520, 100)) > 200);
        // The stamp is white text at the bottom right, over the grey band.
        int white = 0;
        // Scans rows 380 to 423, inside the grey band (y 360 to 432). Grey has green 136, so any
        // green above 220 is stamp text, and every such pixel must lie right of x=400.
        for (int x = 0; x < 576; x++) {
            for (int y = 380; y < 424; y++) {
                if (Color.green(saved.getPixel(x, y)) > 220) {
                    assertTrue("stamp only at the right: " + x, x > 400);
                    white++;
                }
            }
        }
        assertTrue("stamp text: " + white, white > 50);
        // (20,400) lies in the grey band left of the stamp. Color.GRAY is 136 per channel, inside
        // the allowed 115 to 145.
        int plainGrey = Color.green(saved.getPixel(20, 400));
        assertTrue("left of the stamp stays grey: " + plainGrey, plainGrey > 115 && plainGrey < 145);
    }

    /** A JPEG of three grey columns of the given values. */
    private static byte[] columns(int... values) {
        // Three 32-pixel-wide columns across a 96x64 frame: x 0-31, 32-63 and 64-95.
        Bitmap bitmap = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(values[i], values[i], values[i]));
            canvas.drawRect(32 * i, 0, 32 * i + 32, 64, paint);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 100 keeps the decoded grey levels close to the values given.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    @Test
    public void hdrBracketIsMergedIntoTheSavedPicture() throws Exception {
        CameraPreviewActivity activity = CameraControllerTest.openCameraScreen();
        // As the camera hands them on: brighter, middle, darker. The middle frame clips both
        // highlight columns to white; the darker one still tells them apart.
        activity.cameraController.cameraController.burstListener.onBurstCaptured(Arrays.asList(
                columns(120, 255, 255), columns(60, 255, 255), columns(30, 150, 200)));
        Bitmap saved = savedPicture(activity);
        // x=48 falls in the middle column (255 in two frames, 150 in the darker one); x=80 falls
        // in the last (255, 255, 200). The merge must keep the middle column more than 20 levels
        // darker.
        int highlight = Color.green(saved.getPixel(48, 32));
        int brightest = Color.green(saved.getPixel(80, 32));
        assertTrue(highlight + " " + brightest, highlight < brightest - 20);
    }
}
