package com.camera.function.main.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.camera.CameraController;
import com.camera.function.main.debug.app.AppState;
import com.camera.function.main.effect2.Effect;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.glessential.CameraEngine;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.util.FileUtil;
import com.camera.function.main.util.GalleryHelper;
import com.galaxys.notecamera.ultrahd.R;
import com.image.singleselector.util.DensityUtil;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener, CaptureListener.EffectCallback {

    public static float aspectRatio;
    Effect beautyPreset = null;
    public GLRootView glRootView;
    public GLRender glRender;
    public CameraEngine cameraController;
    public boolean videoMode = false;
    public boolean recording = false;
    public long frameTime;
    public View topBar;
    public View bottomBar;
    public boolean capturePending;
    public boolean isPaused;
    public GalleryHelper cameraSettings;
    public ImageButton stickerButton;
    public ImageButton filterButton;
    public ImageButton ratioButton;
    public boolean captureFlag;

    SeekBar exposureSeekBar;
    private FrameLayout previewContainer;
    int currentMode;
    CollageCapture burstController;
    boolean collageEnabled;
    RecyclerView effectList2;

    RecyclerView effectList3;
    ScrollView effectScrollView;

    TakePhotoButton shutterButton;
    ImageButton flashButton2;
    FrameLayout filterContainer;
    ImageButton backButton;
    CircleImageView thumbnailView;
    RecyclerView filterList;
    ImageButton flashButton;
    ImageButton autoFlashButton;
    String encodedToken = "we/tgR2WEinF0l1+wfVadD1A/+RE90fh";
    FloatingCameraButton floatingShutterButton;
    private boolean audioRecordEnabled;
    int captureIntervalMode = 2;
    private FrameLayout brightnessOverlay;
    private TimerTask bannerTask;
    /**
     * Volatile because the field is written on the UI thread and read from timer and worker
     * threads.
     */
    private volatile int focusState = 0;
    /**
     * One Timer thread runs every scheduled task in turn. Tasks must hand off to the UI thread
     * before touching views.
     */
    private final Timer idleTimer = new Timer();

    /**
     * Toggles video recording in video mode, and in photo mode starts a capture, collage burst or
     * countdown. Any exception in either branch ends in the catch below, which shows a generic
     * error toast.
     */
    final void toggleCapture() {
        try {

            if (videoMode) {
                if (recording) {
                    recording = false;
                    if (cameraController != null) {
                        cameraController.stopRecording();
                        // The more menu is turned back on only when a controller exists to stop,
                        // to match the disable done at startRecording.
                        enableMoreMenu();
                    }
                    if (shutterButton != null) {
                        shutterButton.setImageResource(R.drawable.ic_record);
                    }
                    if (floatingShutterButton != null) {
                        floatingShutterButton.setImageResource(R.drawable.ic_record);
                    }
                } else {
                    // The check comes before any state change. If the microphone permission is
                    // missing, recording stays false and the next tap can try again.
                    if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                        requestMicrophonePermission();
                        return;
                    }
                    boolean isNewUser = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("new_user_statistics", true);
                    if (isNewUser) {

                    }

                    recording = true;
                    if (shutterButton != null) {
                        shutterButton.setImageResource(R.drawable.ic_record_end);
                    }
                    if (floatingShutterButton != null) {
                        floatingShutterButton.setImageResource(R.drawable.ic_record_end);
                    }
                    if (audioRecordEnabled) {
                        if (glRender != null) {
                            // The callback is set before startRecording so that it is in place
                            // when the render side reports the saved file path.
                            glRender.saveCallback = new FileUtil.PathCallback() {
                                @Override
                                public void onPath(final String path) {
                                    if (path != null) {
                                        // new Handler() binds to the looper of the thread running
                                        // onPath, so that thread must have one. The 500 ms delay
                                        // comes before the file is inserted into the media store
                                        // and scanned.
                                        new Handler().postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        isPaused = true;
                                                        // Scanning, the thumbnail refresh and
                                                        // processSavedVideo run off the UI thread.
                                                        // processSavedVideo then prepares its own looper on
                                                        // this thread.
                                                        new Thread(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        FileUtil.insertVideoAndScan(getApplicationContext(), path);
                                                                        updateGalleryThumbnail();
                                                                        processSavedVideo(path);
                                                                    }
                                                                })
                                                                .start();
                                                    }
                                                },
                                                500L);
                                    }
                                }
                            };
                        }
                        if (cameraController != null) {
                            cameraController.startRecording();
                            // The more menu stays disabled for the whole recording and is
                            // re-enabled in the stop branch above.
                            disableMoreMenu();
                        }
                    } else {
                        showToast(getString(R.string.not_support_media_codec));
                    }
                }
            } else {
                // This flag is raised for every photo-mode tap, whether it leads to a collage, an
                // immediate capture or a countdown.
                capturePending = true;
                if (collageEnabled) {
                    // Collage interval modes: 0 takes one GL snapshot plus a camera picture, and
                    // 1, 2 and 3 start a timed burst at 125, 500 and 2000 ms. Any other value does
                    // nothing.
                    if (captureIntervalMode == 0) {

                        // Runs on the GL thread, because reading the snapshot needs the render
                        // context that owns the frame.
                        glRender.queueRunnable(
                                new Runnable() {
                                    public void run() {
                                        CameraPreviewActivity.this.glRender.allocateSnapshot();
                                        Bitmap snapshot = CameraPreviewActivity.this.glRender.readSnapshot();
                                        Bitmap flipped = CameraPreviewActivity.this.glRender.flipBitmap(snapshot);
                                        CameraController controller = CameraPreviewActivity.this.cameraController.controller;

                                        try {
                                            // The UI refresh is skipped during bracketed bursts
                                            // and when capture effects are turned off.
                                            if (!controller.burstMode && !CameraApplication.captureEffectDisabled && controller.activity != null) {
                                                controller.activity.runOnUiThread(new CameraController.UiRefreshTask(controller));
                                            }

                                            boolean shutter = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                                    .getBoolean("preference_shutter_sound", false);
                                            CameraController.ShutterSilencer shutterCallback = null;
                                            if (shutter) {
                                                shutterCallback = new CameraController.ShutterSilencer(controller);
                                            }

                                            // Camera.enableShutterSound exists only from API 17.
                                            // Older devices keep their default shutter behaviour.
                                            if (Build.VERSION.SDK_INT >= 17 && controller.camera != null) {
                                                controller.camera.enableShutterSound(shutter);
                                            }

                                            CameraController.PictureSaver pictureCallback = new CameraController.PictureSaver(controller);

                                            // A RuntimeException from takePicture is caught here,
                                            // so the flipped snapshot is still added to the
                                            // collage below.
                                            try {
                                                if (controller.camera != null) {
                                                    controller.camera.takePicture(shutterCallback, null, pictureCallback);
                                                }
                                            } catch (RuntimeException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                        }

                                        burstController.addBitmap(flipped);
                                    }
                                });

                    } else if (captureIntervalMode == 3) {
                        burstController.startCapture(2000L);
                    } else if (captureIntervalMode == 2) {
                        burstController.startCapture(500L);
                    } else if (captureIntervalMode == 1) {
                        burstController.startCapture(125L);
                    }
                } else if (!isFocusActive()) {
                    long delayMillis = getTimerDelayMillis();
                    if (delayMillis == 0L) {
                        applyCaptureSettings();
                    } else {
                        // State 1 marks a countdown in progress. applyCaptureSettings resets it to
                        // 0 when the shot actually fires.
                        focusState = 1;
                        // Absolute deadline for the countdown. With a 3 s timer started at t = 10
                        // 000 ms, frameTime is 13 000.
                        frameTime = System.currentTimeMillis() + delayMillis;
                        // The task is kept in bannerTask. DelayedActionTask fires only while that
                        // field is non-null, so clearing it stops a pending shot.
                        idleTimer.schedule(bannerTask = new DelayedActionTask(), delayMillis);
                    }
                } else {
                    cancelFocusTimer();
                    if (cameraController != null) {
                        cameraController.showMessage(AppState.mainUi, this.getResources().getString(R.string.cancelled_timer));
                    }
                }
            }
            verifyPackageName(encodedToken);
        } catch (final Exception e) {
            Toast.makeText(this, this.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            this.startGalleryHighlight(false);
        }
    }

    /**
     * Runs on a worker thread after a video is saved. It checks that a thumbnail can be made, then
     * looks the file up again after a delay.
     */
    public final void processSavedVideo(final String path) {
        GalleryHelper.MediaInfo latestMedia = cameraSettings.getLatestMedia();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // On a locked screen the thumbnail check is skipped, so no toast appears over the lock
        // screen.
        boolean locked = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
        if (latestMedia != null && getContentResolver() != null && !locked) {
            try {
                // A null MINI_KIND thumbnail for the newest video leads to a failure toast. Toasts
                // need the UI thread, hence runOnUiThread.
                if (latestMedia.isVideo
                        && MediaStore.Video.Thumbnails.getThumbnail(
                                getContentResolver(), latestMedia.id, MediaStore.Video.Thumbnails.MINI_KIND, null) == null) {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(
                                                    CameraPreviewActivity.this,
                                                    getResources().getString(R.string.fail_get_thumbnail),
                                                    Toast.LENGTH_LONG)
                                            .show();
                                }
                            });
                }
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }
        if (path != null) {
            // Called from a worker thread, which needs its own looper for the delayed lookup
            Looper.prepare();
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            String width = null;
                            try {
                                String[] projection = {"_data", "width", "height"};
                                Cursor cursor = getContentResolver()
                                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                String height;
                                if (cursor != null) {
                                    height = null;
                                    width = null;
                                    // Every row is scanned, and if several rows have the same
                                    // path, the last one's width and height win.
                                    while (cursor.moveToNext()) {
                                        String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                        if (data != null && data.equals(path)) {
                                            width = cursor.getString(cursor.getColumnIndexOrThrow("width"));
                                            height = cursor.getString(cursor.getColumnIndexOrThrow("height"));
                                        }
                                    }
                                    cursor.close();
                                } else {
                                    height = null;
                                }
                                if (width != null && height != null) {
                                    if (width != null && height != null) {
                                        CameraPreviewActivity activity = CameraPreviewActivity.this;
                                    }
                                } else {
                                    CameraPreviewActivity activity = CameraPreviewActivity.this;
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    3500L);
            // Blocks this worker thread and keeps running the queued lookup and any later messages
            // on its looper.
            Looper.loop();
        }
    }

    /**
     * Each of these timer tasks runs on the Timer thread and posts its view work to the UI thread.
     * A null guard field means the task was cancelled and does nothing.
     */
    final class FadeOutTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (fadeTask != null) {
                                Animation animation = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                        com.appsflyer.adx.R.id.cw_0);
                                thumbnailView.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    public void onAnimationEnd(Animation animation) {
                                        thumbnailView.setVisibility(View.INVISIBLE);
                                    }

                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Only sends a message from the Timer thread. The handler decides what it means, on its own
     * thread.
     */
    private final class TimeoutMessageTask extends TimerTask {

        private TimeoutMessageTask() {
        }

        @Override
        public void run() {
            if (timeoutHandler != null) {
                // Skipped if the handler has not been created or has been cleared.
                timeoutHandler.sendEmptyMessage(273);
            }
        }
    }

    final class ClearFlashTask extends TimerTask {

        private ClearFlashTask() {
        }

        @Override
        public void run() {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (hideTask != null) {
                                access$8700(CameraPreviewActivity.this);
                                resetColorControl();
                                hintText.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    final class ClearFocusTask extends TimerTask {

        private ClearFocusTask() {
        }

        @Override
        public void run() {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (hideTask != null) {
                                access$8700(CameraPreviewActivity.this);
                                resetExposureControl();
                                hintText.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    private final class HandlerTickTask extends TimerTask {

        private HandlerTickTask() {
        }

        @Override
        public void run() {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(274);
            }
        }
    }

    final class HideHintTask extends TimerTask {

        private HideHintTask() {
        }

        @Override
        public void run() {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (hideTask != null) {
                                access$8700(CameraPreviewActivity.this);
                                resetFocusControl();
                                hintText.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Fires the countdown capture on the UI thread once the timer delay runs out.
     */
    final class DelayedActionTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Clearing bannerTask before this point cancels the shot even after
                            // the timer has fired.
                            if (bannerTask != null) {
                                applyCaptureSettings();
                            }
                        }
                    });
        }
    }

    /**
     * Maps the camera's exposure compensation range onto a seek bar that starts at 0.
     */
    public final void setupExposureSlider() {
        try {
            final CameraController controller = cameraController.controller;
            if (controller != null) {
                final CameraController.CameraCapabilities capabilities = controller.getCapabilities();
                if (capabilities != null) {
                    if (capabilities.exposureAdjustable) {
                        // The seek bar runs from 0 to the width of the range. A range of -3..3
                        // gives max 6.
                        exposureSeekBar.setMax(capabilities.maxExposure - capabilities.minExposure);
                        int pCompensation = controller.getExposureCompensation2();
                        // Offset by the minimum, so compensation 0 in a -3..3 range shows as
                        // progress 3.
                        exposureSeekBar.setProgress(pCompensation - capabilities.minExposure);
                        exposureSeekBar.setOnSeekBarChangeListener(
                                new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        // Uses the same lock as the parameter change in
                                        // applyCaptureSettings, so exposure and rotation updates
                                        // do not interleave.
                                        synchronized (controller) {
                                            if (controller.previewRunning) {
                                                try {
                                                    // Converts back from progress to compensation.
                                                    // Progress 5 with min -3 gives +2.
                                                    controller.setExposureCompensation(capabilities.minExposure + progress);
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                    cameraController.showMessage(
                                                            AppState.mainUi,
                                                            getResources().getString(R.string.failed_to_adjust_exposure_compensation));
                                                }
                                            }
                                        }
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    // Only the final value is saved when the finger lifts, not
                                    // every step of the drag.
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        int progress = seekBar.getProgress();
                                        PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                                                .edit()
                                                .putInt("front_exposure_progress", progress)
                                                .apply();
                                    }
                                });
                        exposureSeekBar.setOnTouchListener(
                                new View.OnTouchListener() {
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        if (!glRender.frontCamera) {
                                            if (isOverlayShown()) {
                                                hideOverlayControls();
                                            }
                                            showOverlayControls();
                                        }
                                        // Returning false lets the seek bar handle the touch as
                                        // well.
                                        return false;
                                    }
                                });
                        controller.setExposureCompensation(0);
                    } else {
                        controller.setExposureCompensation(0);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the actual photo capture: front-screen flash, rotation, optional exposure bracketing,
     * then focus or shoot.
     */
    private void applyCaptureSettings() {
        focusState = 0;
        if (cameraController != null) {
            CameraController controller = cameraController.controller;
            if (controller != null) {
                // With the front camera and front flash on, a bright overlay and full window
                // brightness light the subject.
                if (glRender != null && glRender.frontCamera && CameraApplication.frontFlashEnabled) {
                    brightnessOverlay.setVisibility(View.VISIBLE);
                    Window window = getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.screenBrightness = 1.0f;
                    window.setAttributes(attributes);
                }

                try {
                    if (controller.camera != null) {
                        int displayOrientation = controller.displayOrientation;
                        // Checked again inside the lock, because the camera can be released
                        // between the outer check and here.
                        synchronized (controller) {
                            if (controller.camera != null) {
                                Camera.Parameters parameters = controller.camera.getParameters();
                                parameters.setRotation(displayOrientation);
                                controller.camera.setParameters(parameters);
                            }
                        }

                        // Burst state is reset before every shot so that earlier bracketing values
                        // do not carry over.
                        controller.burstImages.clear();
                        controller.burstExposures = null;
                        controller.burstCount = 0;
                        controller.burstMode = controller.activity.isHdrOn();
                        if (controller.burstMode) {
                            if (controller.activity != null) {
                                controller.activity.runOnUiThread(new CameraController.ControlsRevealTask(controller));
                            }
                            Camera.Parameters parameters = controller.camera.getParameters();
                            // Half the limit goes to each side of the base exposure. A limit of 4
                            // gives 2 below and 2 above, 5 entries in all.
                            int how_many_bracketed_images = controller.burstLimit / 2;
                            int min_exposure_c = parameters.getMinExposureCompensation();
                            int max_exposure_c = parameters.getMaxExposureCompensation();

                            float exposure_step = controller.getExposureCompensationStep();
                            if (exposure_step == 0.0f) {
                                // A reported step of 0 would cause a division by zero below, so a
                                // third of a stop is used instead.
                                exposure_step = 0.33333334F;
                            }

                            int current_exposure_c = controller.getExposureCompensation2();
                            int black_exposure_c = Math.max(
                                    (int) ((controller.maxZoomRatio / how_many_bracketed_images + 1e-05) / exposure_step), 1);
                            List<Integer> exposures = new ArrayList<>();
                            // A base of 0 would make every scaled entry 0. With 1, the entries
                            // become round(2.0) = 2 and round(0.5) = 1.
                            if (current_exposure_c == 0) {
                                current_exposure_c = 1;
                            }

                            exposures.add(current_exposure_c);
                            int i;
                            for (i = 0; i < how_many_bracketed_images; ++i) {
                                Math.max(current_exposure_c - black_exposure_c * (how_many_bracketed_images - i), min_exposure_c);
                                exposures.add(Math.round(current_exposure_c * 2.0F));
                            }

                            for (i = 0; i < how_many_bracketed_images; ++i) {
                                Math.min(current_exposure_c + black_exposure_c * (i + 1), max_exposure_c);
                                exposures.add(Math.round(current_exposure_c * 0.5F));
                            }

                            controller.burstExposures = exposures;
                            // The count always equals the list size, 1 + 2 × the per-side number.
                            controller.burstCount = exposures.size();
                        }

                        // In pro mode with auto focus, the picture is taken from the autofocus
                        // callback. Otherwise it is taken at once.
                        if (controller.activity.isProModeOn()
                                && controller.getFocusModeName().equals("focus_mode_auto")) {
                            controller.autoFocus(new CameraController.AutoFocusHandler(controller));
                        } else {
                            controller.takePicture();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both bars become visible, slide in from their edges over 150 ms, then are hidden again when
     * the top animation ends.
     */
    public final void slideInPanels() {
        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
        }

        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        ObjectAnimator topBarAnimator = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight(), 0.0F);
        // The bottom bar's start offset uses the top bar's height.
        ObjectAnimator bottomBarAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", topBar.getHeight(), 0.0F);
        topBarAnimator.setDuration(150L);
        bottomBarAnimator.setDuration(150L);
        topBarAnimator.start();
        bottomBarAnimator.start();
        // The listener is added after start, but it still receives the end of this 150 ms run.
        topBarAnimator.addListener(
                new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (topBar != null) {
                            topBar.setVisibility(View.INVISIBLE);
                        }

                        if (bottomBar != null) {
                            bottomBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Reads the timer preference in seconds and returns milliseconds. "3" gives 3000, and a value
     * that is not a number gives 0.
     */
    private long getTimerDelayMillis() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String timer = preferences.getString("preference_timer", "0");
        long delay = 0L;
        try {
            // Cast to long before multiplying, so large second counts do not overflow int.
            delay = (long) Integer.parseInt(timer) * 1000L;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return  delay;
    }

    /**
     * Hides the main controls and moves the shutter, progress, countdown and thumbnail views up
     * out of the way.
     */
    final void showSettingsPanel() {
        // controlsHidden is set below, so repeated calls do nothing until it is cleared.
        if (!controlsHidden) {
            dismissExitToast();
            hideHint();
            hideOverlayControls();
            previewContainer.animate().setDuration(250L).translationX(0.0F);
            previewContainer.setVisibility(View.VISIBLE);
            controlsHidden = true;

            if (backButton2.isSelected()) {
                View sb_temperature = this.findViewById(R.id.sb_color_temperature);
                sb_temperature.setVisibility(View.INVISIBLE);
            }

            backButton2.setVisibility(View.INVISIBLE);

            beautyButton2.setVisibility(View.INVISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
            autoFlashButton.setVisibility(View.INVISIBLE);
            stickerButton.setVisibility(View.INVISIBLE);
            thumbnailView.setVisibility(View.INVISIBLE);
            autoCollageButton.setVisibility(View.INVISIBLE);

            if (glRender != null && glRender.frontCamera) {
                if (flashButton2 != null) {
                    if (flashButton2.isSelected()) {
                        exposureSeekBar.setVisibility(View.INVISIBLE);
                        exposureLockButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The shift is larger when the effect list is visible. Ratio buckets are above 2.05,
            // 1.8 to 2.05, and the rest.
            if (effectScrollView != null && effectScrollView.getVisibility() == 0) {
                float btnTranslationY;
                if (aspectRatio > 2.05) {
                    // With a shutter 100 px tall on a tall screen, the shift is -300 px.
                    btnTranslationY = -Math.round((float) shutterButton.getHeight() * 3.0F);
                } else if (aspectRatio > 1.8 && aspectRatio <= 2.05) {
                    btnTranslationY = -Math.round((float) shutterButton.getHeight() * 3.26F);
                } else {
                    btnTranslationY = -DensityUtil.dpToPx(this, 206.0F);
                }

                // Cancelling first makes the new animation start from the button's current
                // position instead of queuing behind the old one.
                shutterButton.animate().cancel();
                shutterButton
                        .animate()
                        .setListener(shutterStartListener)
                        .translationY(btnTranslationY)
                        .scaleX(0.9F)
                        .scaleY(0.9F)
                        .setDuration(250L)
                        .start();
                shutterButton.setActive(false);
                progressBar
                        .animate()
                        .setListener(shutterStartListener)
                        .translationY(btnTranslationY)
                        .scaleX(0.9F)
                        .scaleY(0.9F)
                        .setDuration(250L)
                        .start();
                countdownLabel.animate().translationY(btnTranslationY).setDuration(250L).start();
                // When the back button is shown, the thumbnail goes a further 40 dp up to clear
                // it.
                if (backButton.getVisibility() == 0) {
                    thumbnailView
                            .animate()
                            .translationY(btnTranslationY - DensityUtil.dpToPx(this, 40.0F))
                            .setDuration(0L)
                            .start();
                } else {
                    thumbnailView.animate().translationY(btnTranslationY).setDuration(0L).start();
                }

                View fv = this.findViewById(R.id.filter_auxiliary_layout);
                fv.animate().translationY(btnTranslationY).setDuration(0L).start();
            } else {
                float btnTranslationY;
                if (aspectRatio > 2.05) {
                    btnTranslationY = -Math.round(shutterButton.getHeight() * 2.5F);
                } else if (aspectRatio > 1.8 && aspectRatio <= 2.05) {
                    btnTranslationY = -Math.round(shutterButton.getHeight() * 2.8F);
                } else {
                    // Fixed dp distance for screens of ratio 1.8 or less, where the shutter height
                    // is not used.
                    btnTranslationY = -DensityUtil.dpToPx(this, 180.0F);
                }

                shutterButton.animate().cancel();
                shutterButton
                        .animate()
                        .setListener(shutterStartListener)
                        .translationY(btnTranslationY)
                        .scaleX(0.9F)
                        .scaleY(0.9F)
                        .setDuration(250L)
                        .start();
                shutterButton.setActive(false);
                progressBar
                        .animate()
                        .setListener(shutterStartListener)
                        .translationY(btnTranslationY)
                        .scaleX(0.9F)
                        .scaleY(0.9F)
                        .setDuration(250L)
                        .start();
                countdownLabel.animate().translationY(btnTranslationY).setDuration(250L).start();
                if (backButton.getVisibility() == 0) {
                    thumbnailView
                            .animate()
                            .translationY(btnTranslationY - DensityUtil.dpToPx(this, 40.0F))
                            .setDuration(0L)
                            .start();
                } else {
                    thumbnailView.animate().translationY(btnTranslationY).setDuration(0L).start();
                }

                View fv = this.findViewById(R.id.filter_auxiliary_layout);
                fv.animate().translationY(btnTranslationY).setDuration(0L).start();
            }
        }
    }

    /**
     * Pages are pre-built views owned by the list. Each position always maps to the same view
     * object.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // The view must not already have a parent, or addView throws.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity match works because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }
}
