/*
 * Drives the legacy android.hardware.Camera API for the preview activity. openCamera finds and
 * opens the front or back camera, picks preview and picture sizes (video sizes in video mode), and
 * pushes scene, color, white balance, ISO, focus and face-detection settings into the activity's
 * glessential CameraController before telling the screen the camera is open. beginPreview then
 * binds the SurfaceTexture and starts a PreviewLoop thread that flips between two frame buffers,
 * which onPreviewFrame fills and hands to the GLRender. Calls follow the order openCamera,
 * beginPreview, stopPreview, releaseCamera, as restartCamera shows. takePicture covers single
 * shots, exposure bursts and GL snapshot modes, and many methods lock this object, the same
 * monitor the preview loop waits on.
 */
package com.camera.function.main.camera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.camera.function.main.glessential.CameraController.FaceDetectionState;
import com.camera.function.main.glessential.CameraController.SettingsListener;
import com.camera.function.main.glessential.CameraController.SizeChangeListener;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.util.ScreenUtil;
import com.galaxys.notecamera.ultrahd.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class CameraController implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {

    /**
     * Zoom position as a fraction of the camera's range, kept between 0 and 1 by adjustZoom and
     * reset to 0 by restartCamera.
     */
    public double zoom;
    /**
     * Zoom index last sent to the camera, the fraction times getMaxZoom; adjustZoom compares
     * against it to skip steps that do not change the index.
     */
    public int zoomValue;
    /**
     * Texture the preview is drawn into; beginPreview binds it and updateFrame latches frames from
     * it, so it must be set before either call.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Open camera, or null before openCamera succeeds and after releaseCamera; methods that check
     * it do nothing while it is null.
     */
    public Camera camera;
    /**
     * Parameters read during openCamera to set the preview and picture sizes; later settings read
     * fresh parameters from the camera instead.
     */
    private Camera.Parameters parameters;
    /**
     * Picture size chosen in openCamera, either from the saved preference or computed and then
     * saved.
     */
    public PictureSize pictureSize;
    private int cameraId = 0;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by the orientation listener.
     */
    public int rotation;
    /**
     * Sensor orientation minus display rotation, computed once per openCamera.
     */
    public int previewRotation;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Sensor orientation combined with device orientation by the orientation listener; 90 until
     * the first orientation event.
     */
    public int displayOrientation = 90;
    public GLRender.PictureCallback photoListener;
    public boolean burstMode;
    /**
     * Exposure compensation index for each burst shot by position; entry 0 is restored when the
     * burst is delivered.
     */
    public List<Integer> burstExposures;
    /**
     * Number of images collected before the burst is delivered.
     */
    public int burstCount;
    public GLRender.BurstCallback burstListener;
    /**
     * JPEG data gathered so far in the current burst; cleared after delivery.
     */
    public final List<byte[]> burstImages = new ArrayList<>();
    public int burstLimit = 3;
    public int lastZoom;
    public double maxZoomRatio = 2.0;
    /**
     * While false, beginPreview reports the preview size to sizeListener.
     */
    public Boolean surfaceReady = false;
    /**
     * Preview size defaults, used until openCamera copies the chosen preview size into them.
     */
    private int previewHeight = 480;
    private int previewWidth = 640;
    /**
     * Set once openCamera has configured the camera, cleared by releaseCamera.
     */
    public boolean previewRunning = false;
    public GLRootView glView;
    public GLRender renderer;
    /**
     * Which of the two previewBuffers onPreviewFrame writes into; PreviewLoop flips it between 0
     * and 1 after each frame.
     */
    private int bufferIndex;
    private FrameBuffer[] previewBuffers;
    /**
     * Set by onPreviewFrame and cleared by PreviewLoop; both read and write it under this object's
     * monitor.
     */
    private boolean frameReady;
    /**
     * Tells PreviewLoop to exit; stopPreview sets it and beginPreview clears it before a new loop
     * starts.
     */
    private boolean stopRequested;
    /**
     * Thread running PreviewLoop; stopPreview drops the reference once the stop flag is raised.
     */
    private Thread focusThread;
    /**
     * The one callback buffer handed to the camera; it is queued again after each frame, because
     * setPreviewCallbackWithBuffer only delivers frames into queued buffers.
     */
    private byte[] previewBuffer;
    /**
     * Parameter key used to write ISO, found by applyIso; null when the camera exposes none.
     */
    private String isoKey;
    /**
     * Replaced on each openCamera; the previous listener is disabled first so only one updates
     * rotation.
     */
    private OrientationEventListener orientationEventListener;
    /**
     * Asked to redraw whenever the SurfaceTexture has a new frame.
     */
    public SettingsListener frameListener;
    public SizeChangeListener sizeListener;
    public CameraPreviewActivity activity;
    public Camera.Size previewSize;

    /**
     * Takes glView from the activity here, so the activity's glRootView must exist by then; the
     * two frame buffers are created empty and sized later by openCamera.
     */
    public CameraController(CameraPreviewActivity cameraPreviewActivity) {
        zoom = 0.0;
        zoomValue = 0;
        lastZoom = 0;
        activity = cameraPreviewActivity;
        bufferIndex = 0;
        previewBuffers = new FrameBuffer[2];
        previewBuffers[0] = new FrameBuffer();
        previewBuffers[1] = new FrameBuffer();
        glView = cameraPreviewActivity.glRootView;
    }

    /**
     * Tells whether a size in the list, scanning from index 1, has a width-to-height ratio within
     * 0.05 of ratio; a null list gives false. For example 1920x1080 gives 1.778, which matches a
     * 16:9 target.
     */
    private static boolean hasSizeWithRatio(List<Camera.Size> sizes, double ratio) {
        if (sizes != null) {
            for (int i = 1; i < sizes.size(); ++i) {
                Camera.Size size = sizes.get(i);
                if (!(Math.abs(size.width / (double) size.height - ratio) > 0.05D)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Picks preferred if listed, else fallback if listed, else the first option, and returns it
     * with the whole list. Returns null when the list is null or has fewer than two entries, so
     * callers treat a single-option setting as unsupported. For example options [auto, daylight]
     * with preferred cloudy and fallback auto give auto.
     */
    private static ChoiceOption chooseOption(List<String> options, String preferred, String fallback) {
        ChoiceOption choiceOption = null;
        if (options != null && options.size() > 1) {
            if (!options.contains(preferred)) {
                if (!options.contains(fallback)) {
                    fallback = options.get(0);
                }
            } else {
                fallback = preferred;
            }

            choiceOption = new ChoiceOption(options, fallback);
        }

        return choiceOption;
    }

    /**
     * Reads the ISO values the driver advertises, removes duplicates while keeping their order,
     * and writes the chosen one through whichever ISO key the parameters contain. Returns the
     * choice, or null when there is no camera, no usable key, fewer than two options or any
     * exception.
     */
    private ChoiceOption applyIso(String preferredIso) {
        ChoiceOption result = null;
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                // Drivers publish the ISO list under different keys; the first one present is
                // used.
                String isoValues = parameters.get("iso-values");
                if (isoValues == null) {
                    isoValues = parameters.get("iso-mode-values");
                    if (isoValues == null) {
                        isoValues = parameters.get("iso-speed-values");
                        if (isoValues == null) {
                            isoValues = parameters.get("nv-picture-iso-values");
                        }
                    }
                }

                List<String> sourceCollectList = null;
                int length;
                if (isoValues != null && isoValues.length() > 0) {
                    length = isoValues.split(",").length;
                    if (length > 0) {
                        // Duplicates are dropped in first-seen order, so auto,100,100,200 becomes
                        // auto,100,200.
                        HashSet<String> isoSet = new HashSet<>();
                        sourceCollectList = new ArrayList<>();
                        for (String iso : isoValues.split(",")) {
                            if (!isoSet.contains(iso)) {
                                sourceCollectList.add(iso);
                                isoSet.add(iso);
                            }
                        }
                    }
                }

                // The key to write is found apart from the list key, trying iso, iso-speed, then
                // nv-picture-iso; models whose name contains Z00 use iso even when it is absent.
                isoKey = "iso";
                if (parameters.get(isoKey) == null) {
                    isoKey = "iso-speed";
                    if (parameters.get(isoKey) == null) {
                        isoKey = "nv-picture-iso";
                        if (parameters.get(isoKey) == null)
                            isoKey = Build.MODEL.contains("Z00") ? "iso" : null;
                    }
                }
                ChoiceOption choiceOption = null;
                if (isoKey != null) {
                    List<String> candidates = sourceCollectList;
                    // Without an advertised list a fixed ladder from auto to 1600 is offered, so a
                    // writable key alone is enough to show ISO choices.
                    if (sourceCollectList == null) {
                        sourceCollectList = new ArrayList<>();
                        sourceCollectList.add("auto");
                        sourceCollectList.add("50");
                        sourceCollectList.add("100");
                        sourceCollectList.add("200");
                        sourceCollectList.add("400");
                        sourceCollectList.add("800");
                        sourceCollectList.add("1600");
                        candidates = sourceCollectList;
                    }
                    // Falls back to auto when the preferred ISO is not offered, then to the first
                    // entry.
                    choiceOption = chooseOption(candidates, preferredIso, "auto");
                    result = choiceOption;
                    if (choiceOption != null) {
                        parameters.set(isoKey, choiceOption.value);
                        camera.setParameters(parameters);
                        result = choiceOption;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Chooses a white balance from the supported modes minus manual, preferring preferred, then
     * auto, and writes it only if it differs from the current mode. Needs an open camera; returns
     * null when fewer than two modes remain.
     */
    private ChoiceOption applyWhiteBalance(String preferred) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> whiteBalances = parameters.getSupportedWhiteBalance();
        if (whiteBalances != null) {
            // Removes every occurrence of manual, so it is never offered or chosen.
            while (whiteBalances.contains("manual")) {
                whiteBalances.remove("manual");
            }
        }

        ChoiceOption choiceOption = chooseOption(whiteBalances, preferred, "auto");
        ChoiceOption result = choiceOption;
        if (choiceOption != null) {
            result = choiceOption;
            if (!parameters.getWhiteBalance().equals(choiceOption.value)) {
                parameters.setWhiteBalance(choiceOption.value);
                camera.setParameters(parameters);
                result = choiceOption;
            }
        }

        return result;
    }

    /**
     * Returns the first camera index whose facing matches, or 0 when none matches or the lookup
     * throws.
     */
    private static int findCameraId(int facing) {
        int id = 0;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; ++i) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
        } catch (Exception ignore) {
        }

        return id;
    }

    /**
     * Returns false when the driver rejects face detection with a RuntimeException, for example
     * when it is unsupported or already running.
     */
    private boolean startFaceDetection() {
        boolean isSuppord = true;
        try {
            camera.startFaceDetection();
        } catch (RuntimeException e) {
            isSuppord = false;
        }

        return isSuppord;
    }

    /**
     * Latches the newest preview frame into the texture, writes its transform matrix into data and
     * returns the frame timestamp; returns 1 if any step throws. Must run on the thread that owns
     * the texture's GL context.
     */
    public final long updateFrame(float[] data) {
        long stamp = 1L;
        try {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(data);
            stamp = surfaceTexture.getTimestamp();
        } catch (Exception e) {

        }
        return stamp;
    }

    /**
     * Opens the requested camera and configures it fully. It returns early while the UI controller
     * is busy. Any runtime error, bad number or out-of-memory during setup is printed and
     * swallowed, so the camera may end up opened but only partly configured. A failed open is
     * also shown as an error toast.
     */
    public final void openCamera(boolean isFront) {
        synchronized (this) {
            // Skips opening while the activity's controller reports busy, leaving any current
            // camera as it is.
            if (activity != null && activity.cameraController.busy) {
                return;
            }

            // Falls back to camera 0 when no camera has the requested facing.
            cameraId = findCameraId(isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);

            try {
                // On failure camera keeps its previous value, which is null after releaseCamera,
                // so the setup below is skipped.
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                e.printStackTrace();
                CameraApplication.getInstance();
                String errorInfo = Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + e.getMessage();
                // The camera is held elsewhere: the screen says so, on its own thread.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            try {
                // Fills the shared cameraInfo, which the orientation listener reads later for the
                // sensor orientation.
                Camera.getCameraInfo(cameraId, cameraInfo);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            if (camera != null) {
                // A back camera (id 0) mounted at 270 or a front camera (id 1) mounted at 90 gets
                // display orientation 0, and the application records it as reversed.
                if (cameraId == 0 && cameraInfo.orientation == 270) {
                    camera.setDisplayOrientation(0);
                    CameraApplication.backCameraReversed = true;
                } else if (cameraId == 1 && cameraInfo.orientation == 90) {
                    camera.setDisplayOrientation(0);
                    CameraApplication.frontCameraReversed = true;
                }

                try {
                    // Frames reach onPreviewFrame only through buffers added with
                    // addCallbackBuffer, which happens below once the frame size is known.
                    camera.setPreviewCallbackWithBuffer(this);
                    int id = cameraId;
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(id, info);
                    int degrees;
                    switch (((WindowManager) CameraApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
                        case Surface.ROTATION_0:
                            degrees = 0;
                            break;
                        case Surface.ROTATION_90:
                            degrees = 90;
                            break;
                        case Surface.ROTATION_180:
                            degrees = 180;
                            break;
                        case Surface.ROTATION_270:
                            degrees = 270;
                            break;
                        default:
                            degrees = 0;
                    }

                    // Kept in 0..359: sensor 90 on a display rotated 90 gives 0, and sensor 270 at
                    // rotation 0 gives 270.
                    previewRotation = (info.orientation - degrees + 360) % 360;
                    if (orientationEventListener != null) {
                        orientationEventListener.disable();
                    }
                    // Follows device tilt in degrees so rotation and displayOrientation track how
                    // the phone is held.
                    orientationEventListener = new OrientationEventListener(activity) {
                        @Override
                        public final void onOrientationChanged(int orientation) {
                            if (orientation == ORIENTATION_UNKNOWN) {
                                return;
                            }
                            // Snaps to the nearest multiple of 90: 130 becomes 90, 44 becomes 0,
                            // and 350 becomes 360, which the modulo below turns into 0.
                            orientation = (orientation + 45) / 90 * 90;
                            int sensorOrientation = cameraInfo.orientation;
                            int finalRotation;
                            if (renderer != null) {
                                // Front and back cameras combine tilt in opposite directions: a
                                // front sensor at 270 with the device at 90 gives 180, and a back
                                // sensor at 90 with the device at 90 also gives 180.
                                if (renderer.frontCamera) {
                                    finalRotation = (sensorOrientation - orientation + 360) % 360;
                                } else {
                                    finalRotation = (sensorOrientation + orientation) % 360;
                                }
                            } else {
                                // Without a renderer the back-camera formula is used.
                                finalRotation = (sensorOrientation + orientation) % 360;
                            }

                            if (finalRotation != displayOrientation) {
                                displayOrientation = finalRotation;
                            }

                            orientation %= 360;
                            if (orientation != rotation) {
                                rotation = orientation;
                            }
                        }
                    };
                    orientationEventListener.enable();
                    parameters = camera.getParameters();

                    List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
                    List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
                    List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                    // The video size list can be null on devices without separate video sizes; it
                    // is stored on CameraApplication as is.
                    CameraApplication.cameraPreviewSizes = videoSizes;

                    if (parameters.isVideoStabilizationSupported()) {
                        parameters.setVideoStabilization(true);
                    }

                    List<String> flashModes = parameters.getSupportedFlashModes();
                    // A camera with no flash modes triggers the is_not_support_flash broadcast.
                    if (flashModes == null || flashModes.size() == 0) {
                        CameraApplication.getInstance().sendBroadcast(new Intent("is_not_support_flash"));
                    }

                    ScreenUtil.initScreenSize(activity);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    String key;
                    // renderer must be set before openCamera; otherwise this throws and the
                    // RuntimeException handler below ends the setup here.
                    if (renderer.frontCamera) {
                        key = "front_camera_resolution";
                    } else {
                        key = "rear_camera_resolution";
                    }

                    // A single space means no saved resolution; saved values are width, a space,
                    // then height.
                    String prefResolution = preferences.getString(key, " ");
                    double ratio;
                    if (prefResolution.equals(" ")) {
                        int screenWidth = ScreenUtil.getScreenWidth(activity);
                        int screenHeight = ScreenUtil.getScreenHeight(activity);
                        // Picture sizes are tried against the screen's height-to-width ratio
                        // first, such as 2340/1080 = 2.17; if no size is within 0.05, about 16:9
                        // is tried, then about 4:3.
                        ratio = screenHeight / (double) screenWidth;
                        if (!hasSizeWithRatio(pictureSizes, ratio)) {
                            ratio = 1.7777777910232544D;
                            if (!hasSizeWithRatio(pictureSizes, ratio)) {
                                ratio = 1.3333333730697632D;
                            }
                        }

                        previewSize = chooseBestPreviewSize(previewSizes, ratio);
                        pictureSize = chooseBestPictureSize(pictureSizes, ratio);
                        // The computed picture size is saved so later opens reuse it instead of
                        // recomputing.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(key, pictureSize.width + " " + pictureSize.height);
                        editor.apply();
                    } else {
                        // A malformed saved value throws here, and setup stops in the handlers
                        // below.
                        String[] sizes = prefResolution.split(" ");
                        int savedWidth = Integer.valueOf(sizes[0]);
                        int savedHeight = Integer.valueOf(sizes[1]);
                        // The preview ratio follows the saved picture, so 4000x3000 gives 1.333.
                        ratio = savedWidth / (double) savedHeight;
                        previewSize = chooseBestPreviewSize(previewSizes, ratio);
                        pictureSize = new PictureSize(savedWidth, savedHeight);
                    }

                    // In video mode the preview ratio follows the video size. The preference
                    // default depends on facing and on CameraApplication.getTotalMemory(): front
                    // cameras get VGA at 1024 or less and HD above; back cameras get VGA, HD up to
                    // 2048, or FHD above.
                    if (activity.videoMode) {
                        if (renderer.frontCamera) {
                            if (CameraApplication.getTotalMemory() <= 1024L) {
                                key = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getString("front_camera_video_size", "video_size_vga");
                            } else {
                                key = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getString("front_camera_video_size", "video_size_hd");
                            }
                        } else if (CameraApplication.getTotalMemory() <= 1024L) {
                            key = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getString("rear_camera_video_size", "video_size_vga");
                        } else if (CameraApplication.getTotalMemory() > 1024L && CameraApplication.getTotalMemory() <= 2048L) {
                            key = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getString("rear_camera_video_size", "video_size_hd");
                        } else {
                            key = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getString("rear_camera_video_size", "video_size_fhd");
                        }

                        int videoWidth;
                        int videoHeight;
                        // A null or unknown name falls back to 640x480; video_size_1_1 is square
                        // at 1440.
                        if (key != null) {
                            if (key.equals("video_size_fhd")) {
                                videoWidth = 1920;
                                videoHeight = 1080;
                            } else if (key.equals("video_size_1_1")) {
                                videoHeight = videoWidth = 1440;
                            } else if (key.equals("video_size_hd")) {
                                videoWidth = 1280;
                                videoHeight = 720;
                            } else if (key.equals("video_size_vga")) {
                                videoWidth = 640;
                                videoHeight = 480;
                            } else {
                                videoWidth = 640;
                                videoHeight = 480;
                            }
                        } else {
                            videoWidth = 640;
                            videoHeight = 480;
                        }

                        // For example HD gives 1280/720 = 1.778, so a 16:9 preview is picked.
                        previewSize = chooseBestPreviewSize(previewSizes, videoWidth / (float) videoHeight);
                    }

                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;
                    parameters.setPreviewSize(previewWidth, previewHeight);
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    // Bytes for one frame are width times height times bits per pixel over 8, so
                    // 640x480 in a 12-bit format such as NV21 needs 460800.
                    int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;
                    // The buffer is reused across opens when the size matches.
                    if (previewBuffer == null || previewBuffer.length != bufferSize) {
                        previewBuffer = new byte[bufferSize];
                    }

                    // Both frame buffers get the same size, because onPreviewFrame copies a whole
                    // frame into whichever one bufferIndex selects.
                    previewBuffers[0].allocate(bufferSize);
                    previewBuffers[1].allocate(bufferSize);
                    camera.addCallbackBuffer(previewBuffer);

                    try {
                        // A rejected parameter set is ignored, so the camera stays open with the
                        // driver's previous settings.
                        camera.setParameters(parameters);
                    } catch (RuntimeException runtimeException) {

                    }

                    // Marked running here, although the preview itself starts in beginPreview.
                    previewRunning = true;
                    if (activity != null) {
                        // From here settings go into the activity's glessential CameraController,
                        // which reaches the camera through its own cameraController field.
                        com.camera.function.main.glessential.CameraController controller = activity.cameraController;
                        controller.zoomSupported = false;
                        SharedPreferences controllerPrefs = PreferenceManager.getDefaultSharedPreferences(controller.activity);
                        String sceneMode;
                        String whiteBalance;
                        String colorEffect;
                        String iso;
                        // Pro mode restores the saved scene, white balance, color and ISO;
                        // otherwise all four use automatic defaults.
                        if (controller.activity.isProModeOn()) {
                            sceneMode = controllerPrefs.getString("preference_scene", Camera.Parameters.SCENE_MODE_AUTO);
                            whiteBalance = controllerPrefs.getString("preference_white_balance", Camera.Parameters.WHITE_BALANCE_AUTO);
                            colorEffect = controllerPrefs.getString("preference_color", Camera.Parameters.EFFECT_NONE);
                            iso = controllerPrefs.getString("preference_iso", "auto");
                        } else {
                            whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
                            sceneMode = Camera.Parameters.SCENE_MODE_AUTO;
                            colorEffect = Camera.Parameters.EFFECT_NONE;
                            iso = "auto";
                        }

                        CameraController cameraController = controller.cameraController;
                        Camera.Parameters sceneParameters = cameraController.camera.getParameters();
                        // The scene mode is written only when the driver reports a current mode
                        // that differs; a null current mode leaves it unchanged.
                        ChoiceOption choiceOption = chooseOption(sceneParameters.getSupportedSceneModes(), sceneMode, Camera.Parameters.SCENE_MODE_AUTO);
                        if (choiceOption != null) {
                            String cameraMode = sceneParameters.getSceneMode();
                            if (cameraMode != null && !cameraMode.equals(choiceOption.value)) {
                                sceneParameters.setSceneMode(choiceOption.value);
                                cameraController.camera.setParameters(sceneParameters);
                            }
                        }

                        if (choiceOption != null) {
                            // Published only with at least two scene modes, since chooseOption
                            // returns null otherwise.
                            controller.sceneModes = choiceOption.options;
                        }

                        CameraController cameraControllerCaps = controller.cameraController;
                        // Capabilities are null without a camera or when reading parameters
                        // throws; zoom then stays unsupported and the other controller fields keep
                        // their earlier values.
                        CameraCapabilities capabilities = cameraControllerCaps.getCapabilities();
                        if (capabilities != null) {
                            controller.zoomSupported = capabilities.zoomSupported;
                            if (controller.zoomSupported) {
                                controller.maxZoom = capabilities.maxZoom;
                                controller.zoomSteps = capabilities.zoomRatios;
                            }

                            controller.flashModes = capabilities.flashModes;
                            controller.focusModes = capabilities.focusModes;
                            controller.supportedPictureSizes = capabilities.pictureSizes;
                            controller.exposureAdjustable = capabilities.exposureAdjustable;
                            // HDR needs both exposure limits to be nonzero.
                            controller.hdrEnabled = capabilities.minExposure != 0 && capabilities.maxExposure != 0;
                            controller.faceDetectionSupported = capabilities.faceDetectionSupported;
                            controller.minExposure = capabilities.minExposure;
                            controller.maxExposure = capabilities.maxExposure;
                            controller.exposureStep = capabilities.exposureStep;
                            controller.sceneModeSupported = capabilities.sceneModeSupported;
                            controller.colorEffectSupported = capabilities.colorEffectSupported;
                            controller.whiteBalanceSupported = capabilities.whiteBalanceSupported;
                            controller.aeLockSupported = capabilities.autoExposureLockSupported;
                        }

                        CameraController cameraControllerColor = controller.cameraController;
                        Camera.Parameters colorParameters = cameraControllerColor.camera.getParameters();
                        ChoiceOption choiceModel = chooseOption(colorParameters.getSupportedColorEffects(), colorEffect, Camera.Parameters.EFFECT_NONE);
                        if (choiceModel != null) {
                            String modeName = colorParameters.getColorEffect();
                            // Unlike the scene mode, the color effect is also written when the
                            // current effect is null.
                            if (modeName == null || !modeName.equals(choiceModel.value)) {
                                colorParameters.setColorEffect(choiceModel.value);
                                cameraControllerColor.camera.setParameters(colorParameters);
                            }
                        }

                        if (choiceModel != null) {
                            controller.colorEffects = choiceModel.options;
                        }

                        CameraController cameraControllerWb = controller.cameraController;
                        ChoiceOption choiceOptionWb = cameraControllerWb.applyWhiteBalance(whiteBalance);
                        if (choiceOptionWb != null) {
                            controller.whiteBalanceModes = choiceOptionWb.options;
                        }

                        CameraController cameraControllerIso = controller.cameraController;
                        ChoiceOption choiceOptionIso = cameraControllerIso.applyIso(iso);
                        if (choiceOptionIso != null) {
                            controller.isoOptions = choiceOptionIso.options;
                            choiceOptionIso.value.equals("auto");
                        }

                        // With fewer than two focus modes the choices are hidden. Outside pro
                        // mode, or on the front camera, continuous focus for photo or video is
                        // used. Pro mode on the back camera restores the saved mode, falling back
                        // to the first listed mode if that fails.
                        controller.focusModeIndex = -1;
                        if (controller.focusModes == null || controller.focusModes.size() <= 1) {
                            controller.focusModes = null;
                        } else if (!controller.activity.isProModeOn() || controller.renderer.frontCamera) {
                            controller.setFocusModeByName(controller.activity.videoMode ? "focus_mode_continuous_video" : "focus_mode_continuous_picture", true, false);
                        } else {
                            String focusMode = controllerPrefs.getString("preference_focus_mode", "focus_mode_auto");
                            if (!controller.setFocusModeByName(focusMode, true, false)) {
                                controller.setFocusMode(0, true, false);
                            }
                        }

                        // Faces from the previous camera are cleared.
                        com.camera.function.main.glessential.CameraController.detectedFaces = null;
                        if (controller.faceDetectionSupported) {
                            controller.faceDetectionEnabled = controllerPrefs.getBoolean("preference_face_detection", false);
                        } else {
                            controller.faceDetectionEnabled = false;
                        }

                        if (controller.faceDetectionEnabled) {
                            // Face callbacks reach a new FaceDetectionState through
                            // CameraFaceDetectionAdapter; detection itself starts in startPreview.
                            FaceDetectionState state = new FaceDetectionState();
                            CameraController cameraControllerFace = controller.cameraController;
                            CameraFaceDetectionAdapter adapter = cameraControllerFace.new CameraFaceDetectionAdapter(state);
                            cameraControllerFace.camera.setFaceDetectionListener(adapter);
                        }

                        // Applies the controller's remaining settings before the screen hears that
                        // the camera is open.
                        controller.applySettings();
                        // The screen follows the opened camera: its flash, ratio and exposure controls.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                CameraPreviewActivity.onCameraOpened(activity);
                            }
                        });
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds the preview to surfaceTexture, reports the preview size while the surface is not
     * ready, starts the preview and launches a new PreviewLoop thread. The flags are cleared
     * before the thread starts so it waits for the first frame instead of exiting at once.
     */
    public final void beginPreview() {
        if (camera != null) {
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException exception) {
                exception.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            if (!surfaceReady) {
                notifyPreviewSize();
            }

            startPreview();
            frameReady = false;
            stopRequested = false;
            focusThread = new Thread(new PreviewLoop());
            focusThread.start();
        }
    }

    /**
     * Does nothing without a listener; the listener receives height as the first argument and
     * width as the second.
     */
    public final void notifyPreviewSize() {
        if (sizeListener != null) {
            sizeListener.onSizeChanged(previewHeight, previewWidth);
        }
    }

    /**
     * Starts the camera preview and, when the activity's controller has face detection on, starts
     * detection and clears old faces. If starting the preview throws, the error is printed and
     * face detection is not attempted.
     */
    public final void startPreview() {
        try {
            if (camera != null) {
                camera.startPreview();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            CameraApplication.getInstance();
            String errorInfo = Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + e.getMessage();
            return;
        }

        if (activity != null) {
            com.camera.function.main.glessential.CameraController controller = activity.cameraController;
            if (controller != null) {
                if (controller.faceDetectionEnabled) {
                    controller.cameraController.startFaceDetection();
                    com.camera.function.main.glessential.CameraController.detectedFaces = null;
                }
            }
        }
    }

    /**
     * Raises stopRequested and wakes PreviewLoop so its thread can leave its wait and exit, then
     * stops the camera preview; nothing happens without a camera.
     */
    public final void stopPreview() {
        synchronized (this) {
            try {
                if (camera != null) {
                    stopRequested = true;
                    // The inner lock is the same monitor already held, so notify is allowed here.
                    synchronized (this) {
                        notify();
                    }

                    focusThread = null;
                    camera.stopPreview();
                }

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels a pending focus timer, detaches the frame callback before release so no frame
     * reaches a released camera, then resets the activity controller's state. activity must be
     * set; a null one throws, and the outer handler prints it.
     */
    public final void releaseCamera() {
        try {
            synchronized (this) {
                if (activity.isFocusActive()) {
                    activity.cancelFocusTimer();
                }

                if (camera != null) {
                    camera.setPreviewCallbackWithBuffer(null);
                    camera.release();
                    camera = null;
                }

                com.camera.function.main.glessential.CameraController cameraController = activity.cameraController;
                if (cameraController != null) {
                    cameraController.resetState();
                }

                previewRunning = false;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens a camera with the same facing and zoom reset. The facing is read before release, and
     * the order stop, release, open, begin is kept because Camera.open fails while this camera is
     * still held.
     */
    public final void restartCamera() {
        zoomValue = 0;
        zoom = 0.0;
        boolean flag = renderer.frontCamera;
        stopPreview();
        releaseCamera();
        openCamera(flag);
        beginPreview();
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        if (frameListener != null) {
            frameListener.requestRedraw();
        }

    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        try {
            synchronized (this) {
                try {
                    if (previewBuffers[bufferIndex] != null && previewBuffers[bufferIndex].data != null) {
                        System.arraycopy(data, 0, previewBuffers[bufferIndex].data, 0, data.length);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                }

                frameReady = true;
                if (renderer != null) {
                    if (previewBuffers[bufferIndex] != null) {
                        renderer.enqueueCommand(0, previewBuffers[bufferIndex].data, camera);
                    }
                }

                if (previewBuffer != null) {
                    camera.addCallbackBuffer(previewBuffer);
                }

                notify();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops a running focus sweep under this object's lock; driver errors are printed.
     */
    public final void cancelAutoFocus() {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Starts a focus sweep that reports to callback, such as AutoFocusHandler, which then takes
     * the picture; driver errors are printed.
     */
    public final void autoFocus(Camera.AutoFocusCallback callback) {
        synchronized (this) {
            if (camera != null) {
                try {
                    camera.autoFocus(callback);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Moves the zoom by amount, a fraction of the full range, clamps it to 0..1 and truncates it
     * to a driver index. With maxZoom 60, a position of 0.25 gives index 15; a change too small to
     * alter the index leaves the zoom as it was.
     */
    public final void adjustZoom(double amount) {
        synchronized (this) {
            boolean isZoom = false;
            int zoom = 0;
            try {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    if (parameters.isZoomSupported()) {
                        this.zoom += amount;
                        this.zoom = Math.max(0.0D, Math.min(this.zoom, 1.0));
                        zoom = (int) (this.zoom * (double) parameters.getMaxZoom());
                        if (Math.abs(zoom - zoomValue) > 0) {
                            zoomValue = zoom;
                            lastZoom = zoom;
                            isZoom = true;
                        } else {
                            isZoom = false;
                        }

                        if (isZoom) {
                            parameters.setZoom(zoom);
                        }

                        camera.setParameters(parameters);
                    }
                }
            } catch (RuntimeException runtimeException) {
                runtimeException.printStackTrace();
            }
        }
    }

    /**
     * Captures a photo. In filter, tilt-shift, bracketing and food modes the JPEG is ignored and
     * the GL view is snapshotted instead. Otherwise the JPEG goes to photoListener or, in burst
     * mode, is collected until burstCount images exist, with each later shot taken from the
     * previous shot's callback so that shots never overlap.
     */
    public final void takePicture() {
        try {
            Camera.ShutterCallback shutterCallback = null;
            // The panel slide runs for single shots only, unless the application asks to skip the
            // capture animation.
            if (!burstMode && !CameraApplication.skipCaptureAnimation &&
                    this.activity != null)
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        activity.slideInPanels();
                    }
                });

            boolean isShutterSound = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("preference_shutter_sound", false);

            // A shutter callback is passed only when the shutter sound preference is on; from API
            // 17, enableShutterSound also follows that preference.
            if (isShutterSound) {
                shutterCallback = new Camera.ShutterCallback() {
                    @Override
                    public final void onShutter() {

                    }
                };
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (camera != null) {
                    camera.enableShutterSound(isShutterSound);
                }

            }

            Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
                @Override
                public final void onPictureTaken(final byte[] data, Camera camera) {
                    // The camera stops its preview after a capture, so the preview is restarted
                    // before the image is handled on a separate thread.
                    startPreview();
                    (new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            if (burstMode) {
                                burstImages.add(data);
                                int imageCount = burstImages.size();
                                // With burstCount 3 and exposures [0, -2, 2], the exposure becomes
                                // -2 after shot one and 2 after shot two; after shot three it
                                // returns to 0 and the images are delivered.
                                if (imageCount >= burstCount) {
                                    if (burstExposures != null && burstExposures.size() > 0) {
                                        setExposureCompensation(burstExposures.get(0));
                                    }

                                    // Orders the burst as: images after the first, the first image, then the rest
                                    int half = burstImages.size() / 2;
                                    // With three images half is 1, so the order is image 1, image
                                    // 0, image 2, which with the exposures above runs from -2
                                    // through 0 to 2.
                                    List<byte[]> ordered = new ArrayList<>();

                                    for (int i = 0; i < half; ++i) {
                                        ordered.add(burstImages.get(i + 1));
                                    }

                                    if (burstImages.size() > 0) {
                                        ordered.add(burstImages.get(0));
                                    }

                                    for (int i = 0; i < half; ++i) {
                                        ordered.add(burstImages.get(half + 1 + i));
                                    }

                                    burstListener.onBurstCaptured(ordered);
                                    // Cleared after delivery so the next burst starts empty.
                                    burstImages.clear();
                                } else {
                                    // Sets the exposure for the next shot by its position in the
                                    // burst, then triggers that shot.
                                    setExposureCompensation(burstExposures.get(burstImages.size()));
                                    takePicture();
                                }
                            } else if (photoListener != null && data != null) {
                                photoListener.onPictureTaken(data);
                            }
                        }
                    })).start();
                }
            };

            try {
                if (camera != null) {
                    // In these modes the raw callback is null and the JPEG callback ignores its
                    // bytes; it only asks photoListener for a snapshot, requests a render and
                    // restarts the preview.
                    if (activity.filterApplied || activity.isTiltShiftOn() || activity.isTiltLineShift() || activity.bracketing || activity.isFoodOn()) {
                        camera.takePicture(shutterCallback, null, new Camera.PictureCallback() {
                            @Override
                            public final void onPictureTaken(byte[] bytes, Camera camera) {
                                (new Thread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (photoListener != null) {
                                            photoListener.onSnapshotRequested();
                                            glView.requestRender();
                                            startPreview();
                                        }

                                    }
                                })).start();
                            }
                        });
                    } else {
                        camera.takePicture(shutterCallback, null, pictureCallback);
                    }

                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Among sizes whose ratio is within 0.05 of ratio, picks the one whose height is closest to
     * the screen's shorter side; if none matches the ratio, takes the size with the nearest ratio.
     * On a 1080x2340 screen with ratio 1.778, 1920x1080 beats 1280x720. Returns null for a null
     * list.
     */
    private Camera.Size chooseBestPreviewSize(List<Camera.Size> suggestedSizes, double ratio) {
        Camera.Size bestPreviewSize = null;
        if (suggestedSizes != null) {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            int shortSide = Math.min(point.y, point.x);
            int height = shortSide;
            // Uses the display height if the shorter side is zero or less.
            if (shortSide <= 0) {
                height = point.y;
            }

            double minDistance = Double.MAX_VALUE;
            int index = 0;

            for (int i = 0; i < suggestedSizes.size(); ++i) {
                Camera.Size currentSize = suggestedSizes.get(i);
                if (!(Math.abs(currentSize.width / (double) currentSize.height - ratio) > 0.05D)) {
                    if (Math.abs(currentSize.height - height) < minDistance) {
                        double distance = Math.abs(currentSize.height - height);
                        index = i;
                        minDistance = distance;
                    }

                    bestPreviewSize = suggestedSizes.get(index);
                }
            }

            if (bestPreviewSize == null) {
                bestPreviewSize = chooseClosestRatioSize(suggestedSizes, ratio);
            }
        }

        return bestPreviewSize;
    }

    /**
     * Returns the size whose width-to-height ratio is nearest ratio, the first one on ties; null
     * for an empty list.
     */
    private static Camera.Size chooseClosestRatioSize(List<Camera.Size> suggestedSizes, double ratio) {
        Camera.Size resultSize = null;
        double minDistance = Double.MAX_VALUE;
        Iterator<Camera.Size> iterator = suggestedSizes.iterator();
        while (iterator.hasNext()) {
            Camera.Size size = iterator.next();
            double currentRatio = size.width / (double) size.height;
            if (Math.abs(currentRatio - ratio) < minDistance) {
                resultSize = size;
                minDistance = Math.abs(currentRatio - ratio);
            }
        }

        return resultSize;
    }

    /**
     * Keeps sizes within 0.05 of targetRatio and hands them to chooseLargestSize; if that yields
     * nothing, the first supported size is used. A null or empty list throws.
     */
    public final PictureSize chooseBestPictureSize(List<Camera.Size> suggestedSizes, double targetRatio) {
        List<Camera.Size> bestSizes = new ArrayList<>();

        for (Camera.Size size : suggestedSizes) {
            if (Math.abs((double) size.width / (double) size.height - targetRatio) < 0.05D) {
                bestSizes.add(size);
            }
        }

        Camera.Size bestSize = chooseLargestSize(bestSizes);
        return bestSize != null ? new PictureSize(bestSize.width, bestSize.height) : new PictureSize(suggestedSizes.get(0).width, suggestedSizes.get(0).height);
    }

    /**
     * Picks a size midway between the tallest candidate and the one nearest the screen width,
     * comparing heights with the screen width. With screen width 1080 and heights 3024, 2448,
     * 1080, 720: tallest 3024, nearest not below 1080 is 1080, middle 2052; sizes at least 2052
     * and 1080 tall are 3024 and 2448, and 2448 is closer, so 3264x2448 wins. Returns null for an
     * empty list.
     */
    public final Camera.Size chooseLargestSize(List<Camera.Size> suggestedSizes) {
        Camera.Size bestSize = null;
        if (suggestedSizes.size() != 0) {
            int screenWidth = ScreenUtil.getScreenWidth(activity);

            Camera.Size maxSize;
            if (suggestedSizes.size() == 0) {
                maxSize = null;
            } else {
                maxSize = suggestedSizes.get(0);

                for (int i = 1; i < suggestedSizes.size(); ++i) {
                    Camera.Size size = suggestedSizes.get(i);
                    if (size.height > maxSize.height) {
                        maxSize = size;
                    }
                }
            }

            // Closest size not smaller than the screen width, starting from the first one
            if (suggestedSizes.size() != 0) {
                int target = ScreenUtil.getScreenWidth(activity);
                bestSize = suggestedSizes.get(0);

                for (int j = 1; j < suggestedSizes.size(); ++j) {
                    Camera.Size currentSize = suggestedSizes.get(j);
                    if (Math.abs(currentSize.height - target) < Math.abs(bestSize.height - target) && currentSize.height >= target) {
                        bestSize = currentSize;
                    }
                }
            }

            // Midpoint of the two heights; candidates are split around it and must also be at
            // least the screen width.
            int middle = (maxSize.height + bestSize.height) / 2;
            List<Camera.Size> largerList = new ArrayList<>();

            for (int k = 0; k < suggestedSizes.size(); ++k) {
                Camera.Size size = suggestedSizes.get(k);
                if (size.height >= middle && size.height >= screenWidth) {
                    largerList.add(size);
                }
            }

            // With two or more sizes at or above the midpoint, the one closest to it wins.
            if (largerList.size() > 1) {
                Camera.Size closest = largerList.get(0);
                for (int j = 1; j < largerList.size(); ++j) {
                    Camera.Size currentSize = largerList.get(j);
                    if (Math.abs(currentSize.height - middle) < Math.abs(closest.height - middle)) {
                        closest = currentSize;
                    }
                }

                // On this one device model a 3840x2160 pick is replaced by the first candidate
                // whose height is not 2160 and whose width is not 3840; on every other model this
                // check is false.
                if (Build.MODEL.equals("MI MAX") && Build.MANUFACTURER.equals("Xiaomi") && closest.height == 2160 && closest.width == 3840) {
                    for (int candidateIndex = 0; candidateIndex < largerList.size(); ++candidateIndex) {
                        Camera.Size size = largerList.get(candidateIndex);
                        if (size.height != 2160 && size.width != 3840) {
                            return size;
                        }
                    }
                }

                bestSize = closest;
            } else {
                // A single size above the midpoint also lands here. The size between the screen
                // width and the midpoint that is nearest the midpoint wins; if there is none, the
                // screen-width pick found earlier is kept.
                List<Camera.Size> smallerList = new ArrayList<>();

                for (int k = 0; k < suggestedSizes.size(); ++k) {
                    Camera.Size size = suggestedSizes.get(k);
                    if (size.height <= middle && size.height >= screenWidth) {
                        smallerList.add(size);
                    }
                }

                if (smallerList.size() > 0) {
                    bestSize = smallerList.get(0);
                    for (int j = 1; j < smallerList.size(); ++j) {
                        Camera.Size currentSize = smallerList.get(j);
                        if (Math.abs(middle - currentSize.height) < Math.abs(middle - bestSize.height)) {
                            bestSize = currentSize;
                        }
                    }
                }
            }
        }

        return bestSize;
    }

    /**
     * Maps a flash preference name to a camera flash mode through an index; flash_frontscreen_on
     * and unknown names both become off, so the camera flash stays dark for them. A rejected
     * setting shows the error toast.
     */
    public final void setFlashMode(String flashMode) {
        int flashModeInt = 0;
        synchronized (this) {
            try {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();

                    switch (flashMode) {
                        case "flash_auto":
                            flashModeInt = 1;
                            break;
                        case "flash_frontscreen_on":
                            flashModeInt = 5;
                            break;
                        case "flash_torch":
                            flashModeInt = 3;
                            break;
                        case "flash_off":
                            flashModeInt = 0;
                            break;
                        case "flash_on":
                            flashModeInt = 2;
                            break;
                        case "flash_red_eye":
                            flashModeInt = 4;
                            break;
                        default:
                            flashModeInt = -1;
                    }

                    String flashModeString;
                    switch (flashModeInt) {
                        case 0:
                            flashModeString = Camera.Parameters.FLASH_MODE_OFF;
                            break;
                        case 1:
                            flashModeString = Camera.Parameters.FLASH_MODE_AUTO;
                            break;
                        case 2:
                            flashModeString = Camera.Parameters.FLASH_MODE_ON;
                            break;
                        case 3:
                            flashModeString = Camera.Parameters.FLASH_MODE_TORCH;
                            break;
                        case 4:
                            flashModeString = Camera.Parameters.FLASH_MODE_RED_EYE;
                            break;
                        case 5:
                            flashModeString = Camera.Parameters.FLASH_MODE_OFF;
                            break;
                        default:
                            flashModeString = Camera.Parameters.FLASH_MODE_OFF;
                    }

                    parameters.setFlashMode(flashModeString);
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                Toast.makeText(CameraApplication.getInstance(), CameraApplication.getInstance().getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                CameraApplication.getInstance();
                e.getMessage();
            }

        }
    }

    /**
     * Writes an exposure compensation index only when it differs from the current one; returns
     * true only when it was written, and false for no camera, an unchanged value or a driver
     * error.
     */
    public final boolean setExposureCompensation(int value) {
        boolean changed = false;

        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                if (value != parameters.getExposureCompensation()) {
                    parameters.setExposureCompensation(value);
                    camera.setParameters(parameters);
                    changed = true;
                }
            }
        } catch (RuntimeException ignore) {
        }

        return changed;
    }

    /**
     * Current exposure compensation index, or 0 without a camera or on error.
     */
    public final int getExposureCompensation() {
        int value = 0;

        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                value = parameters.getExposureCompensation();
            }
        } catch (Exception ignore) {
        }

        return value;
    }

    /**
     * Reads the driver's parameters into a CameraCapabilities, translating flash and focus modes
     * into the app's preference names. Returns null without a camera or if any read throws;
     * renderer must be set, because flash handling checks the facing.
     */
    public final CameraCapabilities getCapabilities() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                CameraCapabilities capabilities = new CameraCapabilities();
                capabilities.zoomSupported = parameters.isZoomSupported();
                if (capabilities.zoomSupported) {
                    capabilities.maxZoom = parameters.getMaxZoom();

                    // A malformed zoom ratio list turns zoom off completely.
                    try {
                        capabilities.zoomRatios = parameters.getZoomRatios();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        capabilities.zoomSupported = false;
                        capabilities.maxZoom = 0;
                        capabilities.zoomRatios = null;
                    }
                }

                capabilities.faceDetectionSupported = parameters.getMaxNumDetectedFaces() > 0;
                capabilities.minExposure = parameters.getMinExposureCompensation();
                capabilities.maxExposure = parameters.getMaxExposureCompensation();
                capabilities.exposureStep = getExposureCompensationStep();
                // Needs distinct nonzero limits: -4..4 counts, 0..0 does not.
                capabilities.exposureAdjustable = capabilities.minExposure != 0 && capabilities.maxExposure != 0 && capabilities.minExposure != capabilities.maxExposure;
                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();


                // Names are added in a fixed order (off, auto, on, torch, red-eye), whatever order
                // the driver lists them in.
                List<String> flashList = new ArrayList<>();
                if (supportedFlashModes != null) {
                    if (supportedFlashModes.contains("off")) {
                        flashList.add("flash_off");
                    }

                    if (supportedFlashModes.contains("auto")) {
                        flashList.add("flash_auto");
                    }

                    if (supportedFlashModes.contains("on")) {
                        flashList.add("flash_on");
                    }

                    if (supportedFlashModes.contains("torch")) {
                        flashList.add("flash_torch");
                    }

                    if (supportedFlashModes.contains("red-eye")) {
                        flashList.add("flash_red_eye");
                    }
                }

                // With at most one flash mode the front camera offers off and a screen flash, and
                // the back camera offers none.
                if (flashList.size() <= 1) {
                    if (renderer.frontCamera) {
                        flashList.clear();
                        flashList.add("flash_off");
                        flashList.add("flash_frontscreen_on");
                    } else {
                        flashList.clear();
                    }
                }


                capabilities.flashModes = flashList;


                List<String> focusList = new ArrayList<>();
                if (supportedFocusModes != null) {
                    if (supportedFocusModes.contains("auto")) {
                        focusList.add("focus_mode_auto");
                    }
                    if (supportedFocusModes.contains("infinity")) {
                        focusList.add("focus_mode_infinity");
                    }
                    if (supportedFocusModes.contains("macro")) {
                        focusList.add("focus_mode_macro");
                    }
                    // Locked focus is offered whenever auto is, since setFocusModeByName maps it
                    // to auto.
                    if (supportedFocusModes.contains("auto")) {
                        focusList.add("focus_mode_locked");
                    }
                    if (supportedFocusModes.contains("fixed")) {
                        focusList.add("focus_mode_fixed");
                    }
                    if (supportedFocusModes.contains("edof")) {
                        focusList.add("focus_mode_edof");
                    }
                    if (supportedFocusModes.contains("continuous-picture")) {
                        focusList.add("focus_mode_continuous_picture");
                    }
                    if (supportedFocusModes.contains("continuous-video")) {
                        focusList.add("focus_mode_continuous_video");
                    }
                }

                capabilities.focusModes = focusList;
                capabilities.maxFocusAreas = parameters.getMaxNumFocusAreas();
                capabilities.autoExposureLockSupported = parameters.isAutoExposureLockSupported();
                capabilities.pictureSizes = parameters.getSupportedPictureSizes();
                return capabilities;
            }
        } catch (RuntimeException ignore) {
        }

        return null;
    }

    /**
     * Step size in EV between compensation indexes, or 1/3 if the driver throws; needs an open
     * camera.
     */
    public final float getExposureCompensationStep() {
        Camera.Parameters parameters = camera.getParameters();

        float step;
        try {
            step = parameters.getExposureCompensationStep();
        } catch (Exception e) {
            e.printStackTrace();
            step = 0.33333334F;
        }

        return step;
    }

    /**
     * Copies the areas and sets them as focus areas, plus metering areas when supported, but only
     * in auto, macro or continuous focus modes; returns true only if the camera accepted them. In
     * other modes only metering areas are tried and false is returned. Area rects use the camera's
     * -1000..1000 coordinates.
     */
    public final boolean setFocusAreas(List<Camera.Area> areaList) {
        List<Camera.Area> areas = new ArrayList<>();
        Iterator<Camera.Area> iterator = areaList.iterator();
        while (iterator.hasNext()) {
            Camera.Area area = iterator.next();
            areas.add(new Camera.Area(area.rect, area.weight));
        }

        Camera.Parameters parameters = this.camera.getParameters();
        String focusMode = parameters.getFocusMode();
        if (parameters.getMaxNumFocusAreas() != 0 && focusMode != null && (focusMode.equals("auto") || focusMode.equals("macro") || focusMode.equals("continuous-picture") || focusMode.equals("continuous-video"))) {
            parameters.setFocusAreas(areas);
            if (parameters.getMaxNumMeteringAreas() != 0) {
                parameters.setMeteringAreas(areas);
            }

            boolean applied;
            try {
                camera.setParameters(parameters);
                applied = true;
            } catch (Exception e) {
                applied = false;
            }

            return applied;
        } else {
            if (parameters.getMaxNumMeteringAreas() != 0) {
                parameters.setMeteringAreas(areas);

                try {
                    camera.setParameters(parameters);
                } catch (Exception ignore) {
                }
            }

            // Only metering areas can be applied here, so no focus areas were set
            return false;
        }
    }

    /**
     * Maps an app focus name to a camera focus mode, with focus_mode_locked becoming auto; an
     * unknown name still writes the parameters with the mode unchanged. Errors, including a mode
     * the driver rejects, are printed.
     */
    public final void setFocusModeByName(String focusModeName) {
        try {
            synchronized (this) {
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    switch (focusModeName) {
                        case "focus_mode_macro":
                            parameters.setFocusMode("macro");
                            break;
                        case "focus_mode_infinity":
                            parameters.setFocusMode("infinity");
                            break;
                        case "focus_mode_auto":
                            parameters.setFocusMode("auto");
                            break;
                        case "focus_mode_continuous_video":
                            parameters.setFocusMode("continuous-video");
                            break;
                        case "focus_mode_continuous_picture":
                            parameters.setFocusMode("continuous-picture");
                            break;
                        case "focus_mode_edof":
                            parameters.setFocusMode("edof");
                            break;
                        case "focus_mode_fixed":
                            parameters.setFocusMode("fixed");
                            break;
                        case "focus_mode_locked":
                            parameters.setFocusMode("auto");
                            break;
                        default:
                            break;
                    }

                    camera.setParameters(parameters);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 16, forwards focus-moving events to listener, or removes the callback when listener
     * is null; on older versions the call does nothing.
     */
    public final void setAutoFocusMoveListener(final AutoFocusMoveListener listener) {
        int sdkInt = Build.VERSION.SDK_INT;

        try {
            if (sdkInt >= 16) {
                if (listener != null) {
                    if (camera != null) {
                        camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                            @Override
                            public final void onAutoFocusMoving(boolean moving, Camera movingCamera) {
                                listener.onAutoFocusMoving(moving);
                            }
                        });
                    }
                } else if (camera != null) {
                    camera.setAutoFocusMoveCallback(null);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * True in auto or macro focus, the modes that need an explicit autoFocus call; false
     * otherwise, without a camera or on error.
     */
    public final boolean isAutoFocusMode() {
        boolean result = false;
        try {
            if (camera != null) {
                String focusMode = camera.getParameters().getFocusMode();
                if (focusMode != null) {
                    if (!focusMode.equals("auto")) {
                        if (!focusMode.equals("macro")) {
                            return false;
                        }

                        result = true;
                    } else {
                        result = true;
                    }
                }
            }
        } catch (Exception ignore) {
        }

        return result;
    }

    /**
     * True in continuous picture or video focus, where the driver focuses by itself; false
     * otherwise or on error.
     */
    public final boolean isContinuousFocus() {
        boolean result = false;

        try {
            if (camera != null) {
                String focusMode = camera.getParameters().getFocusMode();
                if (focusMode != null) {
                    if (!focusMode.equals("continuous-picture")) {
                        if (!focusMode.equals("continuous-video")) {
                            return false;
                        }

                        result = true;
                    } else {
                        result = true;
                    }
                }
            }
        } catch (Exception ignore) {
        }

        return result;
    }

    /**
     * Reverse of setFocusModeByName: the app name for the current mode, an empty string for a null
     * or unlisted mode, and a single space without a camera or on error. It never returns
     * focus_mode_locked, since that mode is stored as auto.
     */
    public final String getFocusModeName() {
        String name = " ";

        try {
            if (camera != null) {
                String focusMode = camera.getParameters().getFocusMode();
                name = "";
                if (focusMode != null) {
                    if (focusMode.equals("auto")) {
                        name = "focus_mode_auto";
                    } else if (focusMode.equals("infinity")) {
                        name = "focus_mode_infinity";
                    } else if (focusMode.equals("macro")) {
                        name = "focus_mode_macro";
                    } else if (focusMode.equals("fixed")) {
                        name = "focus_mode_fixed";
                    } else if (focusMode.equals("edof")) {
                        name = "focus_mode_edof";
                    } else if (focusMode.equals("continuous-picture")) {
                        name = "focus_mode_continuous_picture";
                    } else if (focusMode.equals("continuous-video")) {
                        name = "focus_mode_continuous_video";
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            name = " ";
        }

        return name;
    }

    /**
     * Receives each batch of faces converted by CameraFaceDetectionAdapter.
     */
    public interface FaceCallback {
        void onFacesDetected(FaceInfo[] faces);
    }

    /**
     * What the driver supports, filled by getCapabilities and copied into the activity's
     * controller by openCamera; flash and focus lists hold app preference names, not driver
     * strings.
     */
    public static final class CameraCapabilities {
        public boolean zoomSupported;
        public List<Integer> zoomRatios;
        public int maxZoom;
        public List<String> flashModes;
        public List<String> focusModes;
        public int maxFocusAreas;

        public List<Camera.Size> pictureSizes;

        public boolean exposureAdjustable;

        public int maxExposure;
        public int minExposure;
        public float exposureStep;
        public boolean faceDetectionSupported;
        public boolean autoExposureLockSupported;
        public boolean sceneModeSupported;
        public int colorEffectSupported;
        public int whiteBalanceSupported;
    }

    /**
     * Converts the driver's faces into FaceInfo score and rect pairs and passes them on; with a
     * null callback they are dropped.
     */
    final class CameraFaceDetectionAdapter implements Camera.FaceDetectionListener {
        final FaceCallback callback;

        public CameraFaceDetectionAdapter(FaceCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onFaceDetection(Camera.Face[] faces, Camera camera) {
            CameraController.FaceInfo[] faceInfos = new CameraController.FaceInfo[faces.length];

            for (int i = 0; i < faces.length; ++i) {
                faceInfos[i] = new CameraController.FaceInfo(faces[i].score, faces[i].rect);
            }

            if (callback != null) {
                callback.onFacesDetected(faceInfos);
            }

        }
    }

    /**
     * Result of chooseOption: the full list the camera offered and the entry that was applied or
     * kept.
     */
    public static final class ChoiceOption {
        public final List<String> options;
        public final String value;

        ChoiceOption(List<String> options, String value) {
            this.options = options;
            this.value = value;
        }
    }

    /**
     * Runs on its own thread per beginPreview. Each time onPreviewFrame reports a frame it flips
     * bufferIndex so the next frame lands in the other buffer, then waits again; it exits once
     * stopRequested is set, which stopPreview does together with a notify.
     */
    private final class PreviewLoop implements Runnable {
        private PreviewLoop() {
        }

        @Override
        public final void run() {
            do {
                synchronized (CameraController.this) {
                    try {
                        while (!frameReady && !stopRequested) {
                            CameraController.this.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps running until
                        // stopRequested.
                        e.printStackTrace();
                    }

                    // Switch to the other preview buffer once a frame has arrived
                    if (frameReady) {
                        bufferIndex = 1 - bufferIndex;
                        frameReady = false;

                    }
                }
            } while (!stopRequested);

        }
    }

    /**
     * Immutable width and height pair for the chosen picture size.
     */
    public static final class PictureSize {
        public final int width;
        public final int height;

        public PictureSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public final boolean equals(Object other) {
            boolean equal = false;
            if (other instanceof PictureSize) {
                PictureSize size = (PictureSize) other;
                if (width == size.width && height == size.height) {
                    equal = true;
                }
            }

            return equal;
        }

        @Override
        public final int hashCode() {
            // For example 4000x3000 hashes to 4000 * 31 + 3000 = 127000.
            return height + width * 31;
        }
    }

    /**
     * Face confidence score and bounds as reported by the camera driver.
     */
    public static final class FaceInfo {
        public final int score;
        public final Rect rect;

        FaceInfo(int score, Rect rect) {
            this.score = score;
            this.rect = rect;
        }
    }

    /**
     * Receives true when continuous focus starts moving and false when it stops.
     */
    public interface AutoFocusMoveListener {
        void onAutoFocusMoving(boolean moving);
    }
}
