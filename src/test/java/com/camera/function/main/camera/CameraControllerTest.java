/*
 * Opens CameraPreviewActivity on emulated cameras and checks how CameraController chooses and
 * remembers the picture size and how it steps through zoom. openCameraScreen grants permissions
 * and registers a back and a front camera. It creates and starts the activity, then calls the
 * renderer's surface callbacks on the test thread with a 480 x 640 surface. The tests reach the
 * controller through activity.cameraController.cameraController.
 */
package com.camera.function.main.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;


@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {
    CameraPreviewActivity activity;

    /** Two cameras registered, the camera screen created, and the GL thread's first callbacks. */
    public static CameraPreviewActivity openCameraScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the screen opens the camera without asking for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0 faces back with 90 degrees orientation, and id 1 faces front with 270.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Only create and start run, and the surface callbacks are then made by hand with null GL
        // objects.
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).create().start().get();
        activity.glRender.onSurfaceCreated(null, null);
        activity.glRender.onSurfaceChanged(null, 480, 640);
        return activity;
    }

    @Before
    public void setUp() {
        activity = openCameraScreen();
    }

    @Test
    public void firstOpenChoosesA43PictureSizeAndRemembersIt() {
        CameraController camera = activity.cameraController.cameraController;
        // The emulated camera offers 4:3 sizes only, so the screen's and 16:9 ratios are passed over.
        String saved = PreferenceManager.getDefaultSharedPreferences(activity).getString("rear_camera_resolution", null);
        // The size is stored as width and height separated by one space.
        assertEquals(camera.pictureSize.width + " " + camera.pictureSize.height, saved);
        assertEquals(4 / 3.0, camera.pictureSize.width / (double) camera.pictureSize.height, 0.01);
        assertEquals(camera.pictureSize.width, camera.camera.getParameters().getPictureSize().width);

        // A saved resolution is used as it is on the next open.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_resolution", "320 240").commit();
        // Restarting reads the preference again, so the stored 320 x 240 is used without being
        // checked against a ratio.
        camera.restartCamera();
        assertEquals(320, camera.camera.getParameters().getPictureSize().width);
        assertEquals(240, camera.pictureSize.height);
    }

    @Test
    public void zoomStepsFollowTheCameraRatios() {
        CameraController camera = activity.cameraController.cameraController;
        Camera.Parameters parameters = camera.camera.getParameters();
        // Zoom support is set up by hand: zoom-ratios are in hundredths, so indexes 0 to 3 mean
        // 1.0, 1.5, 2.0 and 4.0, and max-zoom 3 is the last index.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "3");
        parameters.set("zoom-ratios", "100,150,200,400");
        camera.camera.setParameters(parameters);
        // The controller's zoom steps are refreshed from the new capabilities; without this
        // currentZoomFactor would use the old list.
        activity.cameraController.zoomSteps = camera.getCapabilities().zoomRatios;

        // adjustZoom(0.34) lands on index 1, whose ratio 150 gives factor 1.5.
        camera.adjustZoom(0.34);
        assertEquals(1, camera.camera.getParameters().getZoom());
        assertEquals(1.5f, activity.cameraController.currentZoomFactor(), 0.001f);
        // adjustZoom(5) goes past the last index and stops at max-zoom 3, factor 4.0.
        camera.adjustZoom(5);
        assertEquals(3, camera.camera.getParameters().getZoom());
        assertEquals(4f, activity.cameraController.currentZoomFactor(), 0.001f);
    }
}
