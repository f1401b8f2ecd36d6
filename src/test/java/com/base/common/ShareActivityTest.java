/*
 * Robolectric tests that open the share screen as if coming from the camera with a freshly saved
 * picture, press its buttons, and check what it starts, shows or broadcasts. open writes a small
 * JPEG, builds the screen with its path and runs pending main-thread work; share clicks a button
 * and checks the chooser's inner send intent down to the bytes of its stream. share reads the file
 * open wrote, so it must follow open.
 */
package com.base.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.camera.function.main.ui.CameraScreen;
import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /**
     * Set by open and read by share to compare the bytes sent with the bytes written.
     */
    private File picture;

    private ShareActivity open() throws Exception {
        // DCIM, where the editor saves, inside external storage as a phone has it.
        CameraScreen.phoneStorage();
        picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 20 by 10 bitmap at JPEG quality 90 gives a real file whose bytes can be compared.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("extra_output", picture.getPath()).putExtra("enter_from_camera", true);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        // Idling the main looper runs whatever setup posted to it before any check.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The send intent of the chooser that the button starts, its stream read back as the saved picture. */
    private Intent share(ShareActivity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as EXTRA_INTENT, so action and type are checked
        // on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // startActivity hands the stream on with the right to read it
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Opening the stream through the content resolver shows the URI resolves; equal bytes show
        // it is the saved file, not a re-encoded image.
        try (InputStream in = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
        return send;
    }

    @Test
    public void moreSendsTheSavedPictureThroughAChooser() throws Exception {
        ShareActivity activity = open();
        // the first save also asks for a rating
        assertNotNull(ShadowDialog.getLatestDialog());
        share(activity, R.id.more_share);
    }

    @Test
    public void moreWithoutAPictureSaysSoAndSendsNothing() {
        // Built without the output extra, so the screen has no picture to send.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
        activity.findViewById(R.id.more_share).performClick();
        // The toast text is compared literally, so changing that message breaks this test.
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        // Null here means no activity was started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void instagramSendsTheSavedPictureToInstagram() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registering the package with the shadow package manager makes it appear installed to the
        // screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        ShareActivity activity = open();
        // Polls the install flag up to 500 times with 10 ms sleeps, about five seconds, and goes
        // on even if it never turns true; the package check below then fails.
        for (int i = 0; i < 500 && !activity.instagramInstalled; i++) {
            Thread.sleep(10);
        }
        // share still expects a chooser; the inner send intent must also be pinned to the
        // installed package.
        assertEquals("com.instagram.android", share(activity, R.id.instagram).getPackage());
    }

    @Test
    public void homeClosesTheScreenAndTheEditor() throws Exception {
        ShareActivity activity = open();
        activity.findViewById(R.id.back_to_home).performClick();
        assertTrue(activity.isFinishing());
        // Only the first broadcast sent through the application is checked, so any other broadcast
        // sent earlier would fail this.
        assertEquals("receiver_finish", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
