package com.camera.function.main.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.util.ClickThrottle;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;

import standin.media.MediaProvider;
import standin.server.PackServer;

/**
 * Starts the program as Android does: the manifest's application, then its launcher activity with what
 * a phone has (a back and a front camera, encoders, memory, DCIM inside external storage, a media store)
 * and the permissions it asks for; plays the GL thread's part (the renderer's surface callbacks) and
 * lets the startup work run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CameraScreen.JpegCamera.class)
public abstract class CameraScreen {
    protected ActivityController<CameraPreviewActivity> controller;
    protected CameraPreviewActivity activity;

    @Before
    public void startScreen() throws InterruptedException {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        addMemory();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addEncoder(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720),
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        addEncoder(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1));
        // A new process: no earlier test's tap counts as a rapid repeat (the throttle reads the real clock).
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        phoneStorage();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A phone's media store, which takes the rows the app writes for its photos and videos.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The hosts the code names for its plain-URL packs and thumbnails point at this machine.
        PackServer.start(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        activity = controller.get();
        GLRender render = activity.glRender;
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, activity.glRootView.getWidth(), activity.glRootView.getHeight());
        settle();
        drawFrame();
    }

    /** A phone camera: the back one with flash and zoom; both focus by area and lock exposure. */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("focus-mode-values", "auto,continuous-picture,continuous-video");
        parameters.set("max-num-focus-areas", "1");
        parameters.set("auto-exposure-lock-supported", "true");
        parameters.set("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
        parameters.set("scene-mode-values", "auto,night,portrait,landscape");
        parameters.set("effect-values", "none,mono,sepia,negative");
        parameters.set("iso-values", "auto,100,200,400,800");
        parameters.setWhiteBalance("auto");
        parameters.setSceneMode("auto");
        parameters.setColorEffect("none");
        parameters.set("iso", "auto");
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            parameters.set("flash-mode-values", "off,auto,on,torch");
            parameters.set("zoom-supported", "true");
            StringBuilder ratios = new StringBuilder("100");
            for (int zoom = 1; zoom <= 30; zoom++) {
                ratios.append(',').append(100 + zoom * 10);
            }
            parameters.set("max-zoom", "30");
            parameters.set("zoom-ratios", ratios.toString());
        }
        camera.setParameters(parameters);
        camera.release();
    }

    /**
     * The host's storage as a phone has it: DCIM, where the app saves, inside external storage; the
     * FileProvider reads its roots afresh, as in a new process.
     */
    public static void phoneStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** A phone's memory: 256 MB for the app, 512 MB with a large heap, 4 GB in all. */
    private static void addMemory() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setMemoryClass(256);
        ShadowSystemProperties.override("dalvik.vm.heapsize", "512m"); // read as the large memory class
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf(manager).setMemoryInfo(memory);
    }

    /**
     * Robolectric's camera, whose shots are a real (grey 640x480) JPEG rather than no bytes, and
     * which fails to open, as a phone's does, while another app holds it.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        static boolean heldElsewhere;
        @RealObject
        private Camera real;

        @Implementation
        protected static Camera open(int cameraId) {
            if (heldElsewhere) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, real);
            }
            if (jpeg != null) {
                Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.GRAY);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                jpeg.onPictureTaken(bytes.toByteArray(), real);
            }
        }
    }

    private static void addEncoder(MediaFormat format, int... colorFormats) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(format.getString(MediaFormat.KEY_MIME))
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true).setColorFormats(colorFormats).build()).build());
    }

    /** One frame of the GL thread, then what it queued for the UI thread. */
    protected void drawFrame() {
        activity.glRender.onDrawFrame(null);
        idle(100);
    }

    /** A finger down and up on the view's centre, as the touch screen delivers it. */
    protected void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    protected void touch(View view, int action) {
        touch(view, action, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    protected void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Runs the UI thread's due work, the clock moved on by millis. */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's threads (named Thread-n) finish or wait, running the UI thread's work meanwhile. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle(100);
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= t.getName().startsWith("Thread-")
                        && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED);
            }
            if (!busy) {
                break;
            }
            Thread.sleep(50);
        }
        idle(1000);
    }
}
