package com.camera.function.main.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.camera.function.main.glessential.GLRender;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the program as Android does: the manifest's application, then its launcher activity with a
 * back and a front camera and the permissions it asks for; plays the GL thread's part (the renderer's
 * surface callbacks) and lets the startup work run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class CameraScreen {
    protected ActivityController<CameraPreviewActivity> controller;
    protected CameraPreviewActivity activity;

    @Before
    public void startScreen() throws InterruptedException {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        activity = controller.get();
        GLRender render = activity.glRender;
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, activity.glRootView.getWidth(), activity.glRootView.getHeight());
        settle(before);
        drawFrame();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** One frame of the GL thread, then what it queued for the UI thread. */
    protected void drawFrame() {
        activity.glRender.onDrawFrame(null);
        idle(100);
    }

    /** Runs the UI thread's due work, the clock moved on by millis. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the threads started since before (the app's startup threads) finish or park, running the
     * UI thread's work meanwhile.
     */
    protected void settle(Set<Thread> before) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle(100);
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= !before.contains(t) && t.getName().startsWith("Thread-") && t.getState() != Thread.State.WAITING;
            }
            if (!busy) {
                break;
            }
            Thread.sleep(50);
        }
        idle(1000);
    }
}
