package com.camera.function.main.ui;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.camera.function.main.debug.config.DebugConfig;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.effect.processing.FrameProcessor;
import com.camera.function.main.effect2.Effect;
import com.camera.function.main.effect2.Filter;
import com.camera.function.main.effect2.Sticker;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.preview.PreviewSession;
import com.camera.function.main.util.AppEnv;
import com.camera.function.main.util.GalleryHelper;
import com.camera.function.main.util.PermissionDialogs;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Camera preview screen; handles memory-trim callbacks, permission requests, filter selection
 * results and the timer tasks that hide on-screen controls.
 */
public class CameraPreviewActivity extends AppCompatActivity implements
        View.OnClickListener,
        CaptureListener.EffectCallback {

    public GalleryHelper cameraSettings;

    public GLRender glRender;

    FrameLayout bottomFrame;
    FrameLayout filterContainer;

    CircleImageView thumbnailView;

    TextView hintText;

    long lastActivityTime;

    public long frameTime;

    public boolean previewStarted;

    RecyclerView filterList;
    RecyclerView filterList2;
    FilterAdapter filterAdapter;

    RecyclerView effectList3;

    FilterType currentFilter = FilterType.NONE;
    Effect beautyPreset = null;
    Sticker currentEffect = null;
    Filter captureState = null;

    ImageButton applyButton;

    String flashMode = "flash_off";

    public boolean recording = false;

    public boolean filterApplied = false;
    public boolean filterActive = false; // 颜色滤镜已应用
    public boolean beautyActive = false;

    public CameraController cameraController;

    public ImageButton filterButton;
    ImageButton exposureLockButton;
    ImageButton backButton1;


    PreviewSession previewController;

    String encodedToken = "we/tgR2WEinF0l1+wfVadD1A/+RE90fh";

    int cameraMode = 1;

    private TextView hintView;

    // Timer tasks
    private TimerTask bannerTask;
    TimerTask fadeTask;
    private TimerTask hideTask;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Both trim levels run the same teardown while the camera is active; only RUNNING_LOW also
        // calls CameraApplication.trimCaches().
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            if (CameraApplication.isCameraActive) {
                // Recording is stopped before resetEffects() so the effects are not torn down
                // under an active recording.
                if (recording) {
                    stopRecording();
                }
                resetEffects();
                bottomFrame.setVisibility(View.INVISIBLE);

                // The apply button is hidden first and shown again only when a colour filter or
                // beauty effect is still flagged active.
                applyButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    applyButton.setVisibility(View.VISIBLE);
                }
                System.gc();
                Toast.makeText(CameraPreviewActivity.this,
                        getResources().getString(com.galaxys.notecamera.ultrahd.R.string.not_enough_storage),
                        Toast.LENGTH_SHORT).show();
                CameraApplication.trimCaches();
                String model = Build.MODEL;
            }
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (CameraApplication.isCameraActive) {
                if (recording) {
                    stopRecording();
                }
                resetEffects();
                bottomFrame.setVisibility(View.INVISIBLE);

                applyButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    applyButton.setVisibility(View.VISIBLE);
                }
                System.gc();
                Toast.makeText(CameraPreviewActivity.this,
                        getResources().getString(com.galaxys.notecamera.ultrahd.R.string.not_enough_storage),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Dropping a pending message 273 restarts the inactivity timeout on every touch or key
        // event; TimeoutMessageTask is what posts it.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(273);
        }

        lastActivityTime = System.currentTimeMillis();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request code 3 is handled; any other result leaves the current
        // filter unchanged.
        if (resultCode == 1 && requestCode == 3) {
            // data is dereferenced without a null check, so this result must always come back with
            // an Intent.
            String f = data.getStringExtra("apply_filter");
            // adapter position of the first filter in the chosen category
            int pos;
            if ("portrait_b".equals(f)) {
                pos = filterAdapter.portraitBOffset;
            } else if ("portrait_m".equals(f)) {
                pos = filterAdapter.portraitMOffset;
            } else if ("seaside_a".equals(f)) {
                pos = filterAdapter.seasideOffset;
            } else if ("foodie_a".equals(f)) {
                pos = filterAdapter.foodieOffset;
            } else if ("stilllife_c".equals(f)) {
                pos = filterAdapter.stillLifeOffset;
            } else if ("architecture_m".equals(f)) {
                pos = filterAdapter.architectureOffset;
            } else if ("outside_v".equals(f)) {
                pos = filterAdapter.outsideOffset;
            } else if ("season".equals(f)) {
                pos = filterAdapter.seasonOffset;
            } else {
                // Unknown or missing category names fall back to adapter position 0.
                pos = 0;
            }
            filterAdapter.clearSelection();
            // The old selection is cleared first so only one item shows as selected after the
            // jump.
            filterAdapter.selectItem(pos);
            filterAdapter.itemHolder.notifyChanged();
            filterList.a(pos);
            // The filter type is looked up at pos - 95 while the filter object uses pos itself, so
            // the two indexes are offset by 95. With pos = 0 the type index is -95.
            glRender.setFilter(filterAdapter.getFilterType(pos - 95), filterAdapter.filters.get(pos));

            // These flags and views put the screen into the "filter chosen" state: filter panel
            // shown, bottom bar hidden, apply button visible.
            filterActive = true;
            filterContainer.setVisibility(View.VISIBLE);
            bottomFrame.setVisibility(View.INVISIBLE);
            filterButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.selector_filter_slt);
            applyButton.setVisibility(View.VISIBLE);
            updateHdrState();

        }


    }

    /**
     * Requests camera and storage together. A rationale always re-requests, and a permanent denial
     * opens a dialog on the top activity with a settings action.
     */
    private void requestCameraPermissions() {
        PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        if (!permissionsDeniedForever.isEmpty()) {
                            Activity top = ActivityUtils.getTopActivity();
                            if (top != null) {
                                // The dialog is non-cancelable, so the user must pick OK (go to
                                // settings) or cancel (dismiss via the top activity).
                                new android.support.v7.app.a.a_2(top)
                                        .a()
                                        .a(com.galaxys.notecamera.ultrahd.R.string.camera_permission_denied_forever_message)
                                        .a(android.R.string.ok, new PermissionDialogs.ToSettingOnClickListener())
                                        .b(android.R.string.cancel, new PermissionDialogs.DismissDialogOnClickListener(top))
                                        .a(false)
                                        .b()
                                        .show();
                            }
                        } else {
                            CameraPreviewActivity activity = CameraPreviewActivity.this;
                        }
                    }
                })
                .theme(new PermissionUtils.ThemeCallback() {
                    @Override
                    public void onActivityCreate(Activity activity) {
                        // Keeps the permission request activity full screen so it matches the
                        // camera UI.
                        ScreenUtils.setFullScreen(activity);
                    }
                })
                .request();
        // AppEnv.setup runs right after request() returns, without waiting for the user's answer.
        AppEnv.setup(this);
    }

    /**
     * Microphone counterpart of the camera request, with its own settings and cancel handlers.
     */
    final void requestMicrophonePermission() {
        PermissionUtils.permission("android.permission-group.MICROPHONE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override public void onGranted(List<String> permissionsGranted) {
                    }


                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        if (!permissionsDeniedForever.isEmpty()) {
                            Activity top = ActivityUtils.getTopActivity();
                            if (top != null) {
                                new android.support.v7.app.a.a_2(top)
                                    .a()
                                    .a(com.galaxys.notecamera.ultrahd.R.string.microphone_permission_denied_forever_message)
                                    .a(android.R.string.ok, new PermissionDialogs.MicrophoneToSettingOnClickListener())
                                    .b(android.R.string.cancel, new PermissionDialogs.MicrophoneCancelOnClickListener())
                                    .a(false)
                                    .b()
                                    .show();
                            }
                        }
                    }
                })
                .theme(new PermissionUtils.ThemeCallback() {
                    @Override public void onActivityCreate(Activity activity) {
                        ScreenUtils.setFullScreen(activity);
                    }
                })
                .request();
        // Runs right after the microphone request is issued, not after it is granted.
        checkPackageName(encodedToken);
    }


    /**
     * The following tasks all run on a timer thread and hop to the UI thread. Each one acts only
     * while hideTask is non-null, so clearing hideTask cancels any of them that has not yet run.
     */
    final class ClearFlashTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        // The shared overlay state is cleared before the specific control is reset
                        // and the hint is hidden.
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetColorControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ClearFocusTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetExposureControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class CountdownFinishTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetWhiteBalanceControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ClearTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetSceneControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideHintTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetFocusControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class CaptureStatusTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetIsoControl();

                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Fades the gallery thumbnail out, then hides it when the animation ends; gated on fadeTask
     * rather than hideTask.
     */
    final class FadeOutTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fadeTask != null) {
                        Animation fadeOut = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                com.appsflyer.adx.R.id.cw_0);

                        thumbnailView.startAnimation(fadeOut);
                        // The listener is attached after the animation starts; onAnimationEnd
                        // still runs because the animation only ends on a later frame.
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                thumbnailView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            });
        }
    }

    final void hideHint() {
        if (hintView != null) hintView.setVisibility(View.GONE);
    }

    /**
     * Returns the system brightness setting, or 0 when the setting is missing.
     */
    private int getScreenBrightness() {
        int nowBrightnessValue = 0;
        ContentResolver resolver = getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException ignore) {
        }
        return nowBrightnessValue;
    }

    // Prefers the SIM country and falls back to the locale's country.
    static void updateCountryInfo(CameraPreviewActivity activity) {
        String country = Locale.getDefault().getCountry();
        // getSimCountryIso() is upper-cased before the null check, so a null result would throw
        // here rather than reach the locale fallback. An empty string does fall back.
        String simCountry = ((TelephonyManager) activity.getSystemService("phone")).getSimCountryIso().toUpperCase();
        if (simCountry != null && simCountry.length() > 0) {
            // isChina is true only for the exact code "CN", from whichever source was chosen.
            AppEnv.countryCode = simCountry;
            if (simCountry.equals("CN")) {
                AppEnv.isChina = true;
            } else {
                AppEnv.isChina = false;
            }
        } else {
            AppEnv.countryCode = country;
            if (country.equals("CN")) {
                AppEnv.isChina = true;
            } else {
                AppEnv.isChina = false;
            }
        }
    }

    /**
     * The flash mode is applied 700 ms later, and only when the controller exists and reports the
     * mode as supported. The Handler is bound to the calling thread's looper.
     */
    static void applyFlashModeDelayed(CameraPreviewActivity activity) {
        try {
            if (activity.cameraController != null && activity.cameraController.isFlashModeSupported(activity.flashMode)) {
                new Handler().postDelayed(new FlashModeRunnable(activity), 700L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Creates the renderer's frame processor once, then passes the camera mode on.
    static void initFrameProcessor(CameraPreviewActivity activity) {
        try {
            if (activity.previewController != null) {
                GLRender renderer = activity.previewController.renderer;
                if (renderer != null) {
                    // processorLock makes the null check and creation atomic, so only one
                    // FrameProcessor is built even with concurrent callers. Config is applied
                    // once, at creation.
                    synchronized (renderer.processorLock) {
                        if (renderer.frameProcessor == null) {
                            renderer.frameProcessor = new FrameProcessor(renderer);
                            renderer.frameProcessor.setConfig(DebugConfig.instance);
                        }
                    }
                    // The camera mode is pushed on every call, even when the processor already
                    // existed.
                    renderer.setCameraMode(activity.cameraMode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts message 274 to messageHandler from the timer thread; it does nothing once the handler
     * is null.
     */
    private final class HandlerTickTask extends TimerTask {
        @Override
        public void run() {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Posts 273, the same message onUserInteraction removes, so user activity cancels a timeout
     * that is still pending.
     */
    private final class TimeoutMessageTask extends TimerTask {
        @Override
        public void run() {
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessage(273);
            }
        }
    }


    /**
     * Pager over a fixed list of views. Views are added and removed by position, and a page
     * matches its key only when it is the same view instance.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views = null;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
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
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Applies capture settings on the UI thread, but only while bannerTask is still set.
     */
    final class DelayedActionTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerTask != null) {
                        applyCaptureSettings();
                    }
                }
            });
        }
    }

}
