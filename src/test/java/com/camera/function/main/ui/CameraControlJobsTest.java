/*
 * Drives camera switching, flash, zoom, focus and exposure on the screen that the CameraScreen
 * base starts before each test. It acts through view clicks, touches and key events, then reads
 * back the state of the shadowed Camera the controller holds, along with preferences and toasts. A
 * camera switch only takes effect when the GL thread draws a frame, so those checks go through
 * afterFrame. One test sets JpegCamera's static heldElsewhere flag and clears it again before
 * anything else opens a camera.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-7: switch camera, flash, zoom, focus and exposure, from the started camera screen. */
public class CameraControlJobsTest extends CameraScreen {

    /**
     * Fetches the parameters afresh on each call, so a camera reopened by a switch, restart or
     * resume is the one checked.
     */
    private Camera.Parameters camera() {
        return activity.cameraController.cameraController.camera.getParameters();
    }

    /** The GL thread draws the next frame (which runs the queued switch), then the UI settles. */
    private void afterFrame() throws InterruptedException {
        drawFrame();
        settle();
        // The second frame also runs anything queued for the GL thread while the UI thread was
        // settling.
        drawFrame();
    }

    @Test
    public void switchButtonAndSwipeSwitchTheCamera() throws Exception {
        activity.findViewById(R.id.ib_switch_camera).performClick();
        afterFrame();
        // The base registers the front camera as id 1, so the switch must have reopened that id.
        assertTrue(activity.glRender.frontCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        View preview = activity.glRootView;
        // A vertical swipe on the preview, from y 800 up to y 100, switches back to the rear
        // camera, id 0.
        touch(preview, MotionEvent.ACTION_DOWN, 300, 800);
        touch(preview, MotionEvent.ACTION_UP, 300, 100);
        afterFrame();
        assertFalse(activity.glRender.frontCamera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void flashButtonCyclesTheRearFlash() throws Exception {
        activity.findViewById(R.id.ib_flash).performClick();
        // The rear camera lists off, auto, on and torch, and each click steps to the next mode,
        // starting from off.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera().getFlashMode());
        activity.findViewById(R.id.ib_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getFlashMode());
        // The chosen mode is also stored in preferences, and that stored value is read back when
        // the camera restarts.
        assertEquals("flash_on", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", null));
        // A camera without auto: off steps straight to on.
        Camera device = activity.cameraController.cameraController.camera;
        Camera.Parameters parameters = device.getParameters();
        // The camera then reports only off and on; the restart below makes the app read this list
        // again.
        parameters.set("flash-mode-values", "off,on");
        device.setParameters(parameters);
        activity.cameraController.cameraController.restartCamera();
        settle();
        activity.findViewById(R.id.ib_flash).performClick();
        // From on, the next click wraps back to off rather than going to auto or torch.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getFlashMode());
        activity.findViewById(R.id.ib_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getFlashMode());
    }

    @Test
    public void aCameraHeldByAnotherAppIsReported() throws Exception {
        // While the flag is set, JpegCamera.open throws. It is cleared right after the restart, so
        // later opens succeed and the error reaches the UI as a toast during settle.
        JpegCamera.heldElsewhere = true;
        activity.cameraController.cameraController.restartCamera();
        JpegCamera.heldElsewhere = false;
        settle();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeKeysZoomWhenSetTo() {
        // apply() updates the in-memory preferences at once, so the very next key event already
        // reads volume_zoom.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_volume", "volume_zoom").apply();
        // Only the rear camera supports zoom (max 30), and the assertion needs just some step
        // taken, not a particular size.
        for (int i = 0; i < 5; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertTrue(camera().getZoom() > 0);
    }

    @Test
    public void tapFocusesThereAndTheSliderAndLockSetTheExposure() throws Exception {
        tap(activity.glRootView);
        // The expected area below is a 100 by 100 square around 0.
        idle(100);
        // The centre of the preview is the centre of the driver's -1000..1000 area space.
        assertEquals(new Rect(-50, -50, 50, 50), camera().getFocusAreas().get(0).rect);
        Camera device = activity.cameraController.cameraController.camera;
        // While a tapped focus is running, the mode is auto, as the driver needs for area focus.
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getFocusMode());
        // The shadow reports the focus as finished and successful, which starts the timed return
        // to continuous focus.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        // Three seconds later the continuous mode is put back.
        idle(3000);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera().getFocusMode());
        View slider = activity.findViewById(R.id.sb_exposure);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Touching the last pixel at the slider's right end sets the highest exposure
        // compensation.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f);
        assertEquals(camera().getMaxExposureCompensation(), camera().getExposureCompensation());
        // A pause and resume reopens the camera, and the exposure value must survive it.
        controller.pause().resume();
        settle();
        assertEquals(camera().getMaxExposureCompensation(), camera().getExposureCompensation());
        activity.findViewById(R.id.exposure_lock).performClick();
        assertTrue(camera().getAutoExposureLock());
    }
}
