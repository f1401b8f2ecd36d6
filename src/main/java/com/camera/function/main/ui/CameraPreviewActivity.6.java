package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appsflyer.adx.custom.utils.AppUtils;
import com.appsflyer.adx.custom.utils.RateUtil;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.function.main.util.ScreenUtil;
import com.galaxys.notecamera.ultrahd.R;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        com.camera.function.main.player.CaptureListener.EffectCallback {

    /**
     * Runs on a timer thread, so it only posts message 274 to messageHandler and does no UI work
     * itself; a null handler drops the tick.
     */
    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {}

        @Override
        public final void run() {
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Same pattern as HandlerTickTask, but it posts message 273 to timeoutHandler; a null handler
     * drops the message.
     */
    private final class TimeoutMessageTask extends TimerTask {
        private TimeoutMessageTask() {}

        @Override
        public final void run() {
            if (CameraPreviewActivity.this.timeoutHandler != null) {
                CameraPreviewActivity.this.timeoutHandler.sendEmptyMessage(273);
            }
        }
    }

    public static float screenRatio;
    public GLRender glRender;
    public View topBar;
    public View bottomBar;
    FrameLayout galleryContainer;
    public GLRootView glRootView;
    StickerView stickerView;
    SeekBar exposureSeekBar;
    public com.camera.function.main.ui.adapter.ControlPanel controlPanel;
    List<String> filterSettings;
    boolean collageEnabled;
    public boolean isCapturing;

    protected com.camera.function.main.detect.OrientationTracker cameraSession;
    protected com.camera.function.main.player.CaptureListener captureListener;
    private FrameLayout previewContainer;
    private TextView countdownText;

    public ImageButton switchCameraButton;
    public ImageButton stickerButton;
    public ImageButton beautyButton2;
    public ImageButton filterButton;
    public ImageButton ratioButton;
    public ImageButton moreButton;
    public ImageButton mirrorButton;
    ImageButton flashButton;
    ImageButton autoFlashButton;
    ImageButton flashButton2;
    ImageButton colorButton;
    ImageButton beautyButton;
    ImageButton exposureButton;
    ImageButton focusButton;
    ImageButton settingsButton;
    ImageButton exitButton;
    ImageButton applyButton;
    ImageButton backButton;
    ImageButton autoCollageButton;
    ImageButton backButton2;
    FloatingCameraButton floatingShutterButton;
    ImageButton exposureLockButton;

    public com.camera.function.main.ui.PreviewLayoutManager cameraStateManager;
    private OrientationEventListener orientationListener;
    private AudioManager audioManager;
    private int lastWindowHeight = 0;

    FrameLayout maskView;
    public com.camera.function.main.glessential.CameraController cameraController;
    private TextView hintView;
    TextView sleepTipView;

    TakePhotoButton shutterButton;
    TextView countdownLabel;

    LinearLayout bottomControls;
    int cameraMode;
    CircleProgressBar progressBar;
    private Vibrator vibrator;
    TextView hintText;

    CircleImageView thumbnailView;

    private boolean audioRecordEnabled;
    private boolean isLocked = false;
    private boolean hasAccelerator;
    private FrameLayout brightnessOverlay;
    FrameLayout hdrWaitView;

    com.camera.function.main.ui.preview.PreviewSession previewController;

    List<String> effectNames;
    com.camera.function.main.ui.adapter.FocusAdapter effectAdapter;

    RecyclerView effectList0;
    List<String> sceneItems;
    com.camera.function.main.ui.adapter.SceneAdapter sceneAdapter;

    RecyclerView colorList;
    List<String> colorNames;
    com.camera.function.main.ui.adapter.WhiteBalanceAdapter colorAdapter;

    RecyclerView colorRecycler;
    List<String> colorItems;
    com.camera.function.main.ui.adapter.ColorAdapter colorAdapter2;

    RecyclerView isoRecycler;
    List<String> isoItems;
    com.camera.function.main.ui.adapter.IsoAdapter isoAdapter;

    BubbleSeekBar bubbleSeekBar;
    private RecyclerView moreRecycler;
    SeekBar vignetteSeekBar;

    RecyclerView effectList4;

    private StaggeredGridLayoutManager gridLayoutOther;

    CollageController burstController;
    private CollageIndicatorView collageIndicator;

    ArrayList<String> captureFiles;

    private LinearLayoutManager linearLayoutOther;
    private LinearLayoutManager ratioLayout;
    private LinearLayoutManager modeLayoutManager;
    private LinearLayoutManager sceneLayoutManager;
    private LinearLayoutManager colorLayoutManager;

    FrameLayout blurView;
    ImageView blurImage1;
    ImageView backPreview;
    private LinearLayout effectLayout;

    /**
     * Pages a fixed list of prebuilt views; the page position is the index into that list, and
     * each view is its own page key.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // The view is added to the container when the page is instantiated and removed in
            // destroyItem, so it can appear again later. A view must not already have a parent
            // when it is instantiated.
            View view = this.views.get(i);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView(this.views.get(i));
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            // This works only because instantiateItem returns the view itself as the key.
            return view == obj;
        }
    }

    RelativeLayout bottomBar2;
    LinearLayout toolBar;
    LinearLayout exposureLayout;

    FrameLayout bottomFrame;
    LinearLayout modeBar;
    FrameLayout filterContainer;

    LinearLayout colorBar;
    LinearLayout filterBar;
    LinearLayout colorLayout;

    MarqueeTextView isoText;
    MarqueeTextView modeLabelPhoto;
    MarqueeTextView colorText;
    MarqueeTextView modeLabelVideo;
    MarqueeTextView exposureText;
    MarqueeTextView focusText;

    com.camera.function.main.effect2.EffectCatalog.Sticker currentEffect = null;
    FilterType currentFilter = FilterType.NONE;

    String encodedToken = "we/tgR2WEinF0l1+wfVadD1A/+RE90fh";

    /**
     * Fires on a timer thread and moves the work to the UI thread. It does nothing once hideTask
     * has been cleared, so a cancelled or finished hide leaves the exposure controls as they are.
     */
    final class ClearFocusTask extends TimerTask {
        private ClearFocusTask() {}

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetExposureControl();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Setup order matters here. The layout is chosen from the screen aspect ratio before any
     * findViewById call. cameraController must exist before glRender and its listeners are read.
     * initViews runs before previewContainer is animated. previewController is built only after
     * glRender and cameraSession exist.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(1);

        AppUtils.firstTimeAd(this, "fullscreen");
        RateUtil.show(this, 2);

        captureFiles = new ArrayList<>();

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("close_gallery_animation");
        actionFilter.addAction("show_online_sticker");
        actionFilter.addAction("restart_main_activity");
        actionFilter.addAction("is_not_support_flash");
        actionFilter.addAction("reset_enter_production_activity_count");
        actionFilter.addAction("all_download_successful");
        actionFilter.addAction("remove_scenes_effect_when_not_full_mode");
        actionFilter.addAction("start_sleep_timer");
        actionFilter.addAction("stop_sleep_timer");
        actionFilter.addAction("show_camera_preview");
        actionFilter.addAction("send_email");
        actionFilter.addAction("show_review_picture");
        registerReceiver(actionReceiver, actionFilter);
        audioManager = (AudioManager) getSystemService("audio");

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Height over width of the portrait display. For example, 2160 / 1080 = 2.0.
        float height = displayMetrics.heightPixels * 1.0f;
        displayMetrics = getResources().getDisplayMetrics();
        screenRatio = height / (displayMetrics.widthPixels * 1.0f);
        // Above 2.05 uses the tallest layout. Ratios up to 1.8 (for example 1920 / 1080 ≈ 1.78)
        // take the branch below. Ratios between 1.8 and 2.05 use the s8 layout.
        if (screenRatio > 2.05d) {
            setContentView(R.layout.camera_preview_max);
        } else if (screenRatio <= 1.8d || screenRatio > 2.05d) {
            // Rescales the system density to a 360-unit wide layout unless ScreenUtil says otherwise
            float density;
            if ("width".equals("width")) {
                density = ScreenUtil.scale(ScreenUtil.displayMetrics.widthPixels, 360.0f);
            } else {
                density = ScreenUtil.scale(ScreenUtil.displayMetrics.heightPixels, 640.0f);
            }
            // scaledDensity keeps the system's original font-to-density proportion. densityDpi
            // follows the Android baseline of 160 dpi per 1.0 density, so a density of 3.0 gives
            // 480.
            float scaledDensity = ScreenUtil.baseScaledDensity / ScreenUtil.baseDensity * density;
            int densityDpi = (int) (160.0f * density);
            DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
            // System metrics are changed only for positive values and never on tablets. Any other
            // case keeps the stock density.
            if (density > 0.0f && densityDpi > 0 && scaledDensity > 0.0f && !ScreenUtil.isTablet(this)) {
                system.density = density;
                system.densityDpi = densityDpi;
                system.scaledDensity = scaledDensity;
            }
            setContentView(R.layout.camera_preview);
        } else {
            setContentView(R.layout.camera_preview_s8);
        }

        com.camera.function.main.debug.app.AppState.appContext = CameraApplication.getInstance();
        com.camera.function.main.debug.app.AppState.mainUi = new com.camera.function.main.ui.ToastHolder();
        com.camera.function.main.effect2.EffectCatalog.initEffects();
        com.camera.function.main.effect2.EffectCatalog.initFilters();

        // Audio recording is enabled only when both feature flags equal 1.
        audioRecordEnabled = (com.camera.function.main.device.FeatureSwitches.getPrimaryFlag() == 1)
                && (com.camera.function.main.device.FeatureSwitches.getSecondaryFlag() == 1);

        new Thread(new CameraPreviewActivity$59(this)).start();

        galleryContainer = (FrameLayout) findViewById(R.id.preview);
        glRootView = new GLRootView(CameraApplication.getInstance());
        galleryContainer.addView(glRootView.getView());

        glRootView.setOnSpreadHeightListener(new CameraPreviewActivity$70(this));
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setOnDeleteSticker(new CameraPreviewActivity$81(this));

        cameraController = new com.camera.function.main.glessential.CameraController(this, glRootView);
        glRender = cameraController.render;
        cameraController.renderListener = new CameraPreviewActivity$92(this);
        countdownText = (TextView) findViewById(R.id.tv_frag_camera_time_lapse_number);
        maskView = (FrameLayout) findViewById(R.id.mask_view);
        blurView = (FrameLayout) findViewById(R.id.blur_view);
        blurImage1 = (ImageView) findViewById(R.id.blur_image1);
        backPreview = (ImageView) findViewById(R.id.blur_image2);
        // Devices whose large-heap memory class is at least 128 MB set hasAccelerator. Below that
        // it keeps its default of false.
        if (((ActivityManager) getSystemService("activity")).getLargeMemoryClass() >= 128) {
            hasAccelerator = true;
        }
        // Package-name check against the decoded token; the result is not used
        StringBuilder tokenBuilder = new StringBuilder(com.camera.function.main.util.RemoteResourceManager.decrypt(encodedToken));
        tokenBuilder.reverse().toString().equals(getPackageName());
        topBar = findViewById(R.id.flash_top_view);
        bottomBar = findViewById(R.id.flash_bottom_view);
        collageIndicator = (CollageIndicatorView) findViewById(R.id.collage_indicator_view);
        burstController = new CollageController(this, collageIndicator);
        effectLayout = (LinearLayout) findViewById(R.id.top_bar);
        if (effectLayout != null) {
            effectLayout.setOnTouchListener(new CameraPreviewActivity$52(this));
        }
        bottomBar2 = (RelativeLayout) findViewById(R.id.bottom_bar);
        bottomBar2.setOnTouchListener(new CameraPreviewActivity$53(this));
        bottomBar2.postDelayed(new CameraPreviewActivity$54(this), 200L);
        sleepTipView = (TextView) findViewById(R.id.sleep_tip);
        sleepTipView.setOnClickListener(new CameraPreviewActivity$55(this));
        beautyButton2 = (ImageButton) findViewById(R.id.ib_beauty);
        beautyButton2.setOnClickListener(new CameraPreviewActivity$56(this));
        filterButton = (ImageButton) findViewById(R.id.ib_filter);
        filterButton.setOnClickListener(new CameraPreviewActivity$57(this));
        backButton2 = (ImageButton) findViewById(R.id.ib_color_temperature);
        backButton2.setOnClickListener(new CameraPreviewActivity$58(this));
        autoCollageButton = (ImageButton) findViewById(R.id.ib_auto_collage);
        autoCollageButton.setOnClickListener(new CameraPreviewActivity$60(this));
        stickerButton = (ImageButton) findViewById(R.id.ib_sticker);
        stickerButton.setOnClickListener(new CameraPreviewActivity$61(this));
        switchCameraButton = (ImageButton) findViewById(R.id.ib_switch_camera);
        // With a single camera the switch button takes no space in the layout.
        switchCameraButton.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        switchCameraButton.setOnClickListener(new CameraPreviewActivity$62(this));
        cameraController.switchListener = new CameraPreviewActivity$63(this);
        cameraController.openListener = new CameraPreviewActivity$64(this);
        flashButton = (ImageButton) findViewById(R.id.ib_flash);
        flashButton.setOnClickListener(new CameraPreviewActivity$65(this));
        flashButton2 = (ImageButton) findViewById(R.id.ib_led);
        flashButton2.setOnClickListener(new CameraPreviewActivity$66(this));
        // The rear camera shows flashButton and any other camera choice shows flashButton2.
        // INVISIBLE keeps both buttons' slots in the layout, so the bar does not shift when they
        // swap.
        String defaultCamera = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_default_camera", "default_rear_camera");
        if (defaultCamera.equals("default_rear_camera")) {
            flashButton.setVisibility(View.VISIBLE);
            flashButton2.setVisibility(View.INVISIBLE);
        } else {
            flashButton.setVisibility(View.INVISIBLE);
            flashButton2.setVisibility(View.VISIBLE);
        }
        ratioButton = (ImageButton) findViewById(R.id.ib_collage);
        ratioButton.setOnClickListener(new CameraPreviewActivity$67(this));
        moreButton = (ImageButton) findViewById(R.id.ib_more);
        moreButton.setOnClickListener(new CameraPreviewActivity$68(this));
        mirrorButton = (ImageButton) findViewById(R.id.ib_settings);
        mirrorButton.setOnClickListener(new CameraPreviewActivity$69(this));
        bottomControls = (LinearLayout) findViewById(R.id.cancel_pro_mode);
        bottomControls.setOnClickListener(new CameraPreviewActivity$71(this));
        autoFlashButton = (ImageButton) findViewById(R.id.ib_switch_video);
        autoFlashButton.setOnClickListener(new CameraPreviewActivity$72(this));
        progressBar = (CircleProgressBar) findViewById(R.id.video_progress);
        hintView = (TextView) findViewById(R.id.long_press_tip);
        // The first launch picks at random, with a 50% chance, whether long-press recording is
        // turned on and the hint hidden. The one-time flag is then cleared so the choice is made
        // only once.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_long_pressed_tip", true)) {
            if (new Random().nextInt(2) == 0) {
                hideHint();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_long_press_record", true).apply();
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_long_pressed_tip", false).apply();
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_long_press_record", false)) {
            hideHint();
        } else if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }
        shutterButton = (TakePhotoButton) findViewById(R.id.tpb);
        shutterButton.setOnClickListener(new CameraPreviewActivity$73(this));
        countdownLabel = (TextView) findViewById(R.id.take_photo_count);
        shutterButton.setScrollListener(new CameraPreviewActivity$74(this));
        shutterButton.setOnLongClickListener(new CameraPreviewActivity$75(this));
        shutterButton.setOnTouchListener(new CameraPreviewActivity$76(this));
        thumbnailView = (CircleImageView) findViewById(R.id.civ_gallery);
        thumbnailView.setOnClickListener(new CameraPreviewActivity$77(this));
        filterContainer = (FrameLayout) findViewById(R.id.remove_filter_effect);
        filterContainer.setOnClickListener(new CameraPreviewActivity$78(this));
        bottomFrame = (FrameLayout) findViewById(R.id.remove_sticker_effect);
        bottomFrame.setOnClickListener(new CameraPreviewActivity$79(this));
        applyButton = (ImageButton) findViewById(R.id.ib_compare);
        applyButton.setOnTouchListener(new CameraPreviewActivity$80(this));
        backButton = (ImageButton) findViewById(R.id.ib_random_filter);
        backButton.setOnClickListener(new CameraPreviewActivity$82(this));
        floatingShutterButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        floatingShutterButton.setOnFloatingCBClickListener(new CameraPreviewActivity$83(this));
        exposureLockButton = (ImageButton) findViewById(R.id.exposure_lock);
        exposureLockButton.setOnClickListener(new CameraPreviewActivity$84(this));
        initViews();
        // The beauty mode depends on the stored default camera: 10003 for the rear camera and
        // 10002 otherwise.
        String cameraPref = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_default_camera", "default_rear_camera");
        if (cameraPref.equals("default_rear_camera")) {
            applyBeautyMode(10003);
        } else {
            applyBeautyMode(10002);
        }
        // Slides previewContainer one screen width to the right over 250 ms, which moves it fully
        // off screen.
        previewContainer.animate().setDuration(250L).translationX(ScreenUtil.getScreenWidth(this));

        com.camera.function.main.util.RemoteResourceManager.updateTablesFromServer(this);
        CameraApplication cameraApp = CameraApplication.getInstance();
        com.camera.function.main.engine.stats.store.StatsHolder.sharedStats = new com.camera.function.main.engine.stats.store.StatsHolder();
        com.camera.function.main.engine.stats.store.StatsHolder.sharedStats.application = cameraApp;
        captureListener = new com.camera.function.main.engine.camera.capture.impl.CaptureListenerImpl();
        captureListener.setPlaybackComponent(new com.camera.function.main.player.PlaybackComponent());
        // The tracker is created and enabled only once. The ready flag keeps its listener from
        // being enabled twice, and the orientation starts at 1.
        if (cameraSession == null) {
            cameraSession = new com.camera.function.main.detect.OrientationTracker(this);
            com.camera.function.main.detect.OrientationTracker tracker = cameraSession;
            if (!tracker.ready) {
                tracker.ready = true;
                tracker.orientation = 1;
                tracker.listener.enable();
            }
        }
        previewController = new com.camera.function.main.ui.preview.PreviewSession(this, glRender);
        previewController.renderer.orientationTracker = cameraSession;
        previewController.renderer.setup(cameraController.cameraDevice.cameraId, glRender.frontCamera, false);
        // Both branches start with the passthrough effect. When the catalog is still empty, the
        // effects and filters are initialised again afterwards.
        if (com.camera.function.main.effect2.EffectCatalog.effects != null && com.camera.function.main.effect2.EffectCatalog.effects.size() > 0) {
            applyDownloadedFilter(new com.camera.function.main.effect2.EffectCatalog.Effect("none", -1, "none", "passthrough"));
        } else {
            applyDownloadedFilter(new com.camera.function.main.effect2.EffectCatalog.Effect("none", -1, "none", "passthrough"));
            com.camera.function.main.effect2.EffectCatalog.initEffects();
            com.camera.function.main.effect2.EffectCatalog.initFilters();
        }
        new Thread(new CameraPreviewActivity$111(this)).start();
        moreRecycler = (RecyclerView) findViewById(R.id.rv_more);
        filterSettings = new ArrayList<>();
        SharedPreferences defaultSP4 = PreferenceManager.getDefaultSharedPreferences(this);
        String grid = defaultSP4.getString("preference_grid", "preference_grid_none");
        String timerPref = defaultSP4.getString("preference_timer", "0");
        String soundTag = defaultSP4.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off";
        String mirrorTag = defaultSP4.getBoolean("preference_f_camera_mirror", true) ? "mirror_on" : "mirror_off";
        // The HDR entry is always first in filterSettings. Devices without HDR show it as unusable
        // rather than dropping it, so later indices do not shift.
        if (supportsHdrMode()) {
            filterSettings.add("hdr_off");
        } else {
            filterSettings.add("hdr_useless");
        }
        filterSettings.add("pro_off");
        // Strips the 11-character "preference_" prefix, so "preference_grid_none" becomes
        // "grid_none". A stored value shorter than 11 characters would throw here.
        filterSettings.add(grid.substring(11, grid.length()));
        filterSettings.add("touch_off");
        // Builds a tag such as "timer_3s" from the stored timer value, with a default of
        // "timer_0s".
        filterSettings.add("timer_" + timerPref + "s");
        filterSettings.add(soundTag);
        filterSettings.add(mirrorTag);
        filterSettings.add("vignette_off");
        filterSettings.add("tilt_shift_off");
        filterSettings.add("reduction_off");
        filterSettings.add("food_off");
        filterSettings.add("collage_off");
        controlPanel = new com.camera.function.main.ui.adapter.ControlPanel(this, filterSettings);
        // Lays out the more-panel toggles as 4 vertical spans.
        gridLayoutOther = new StaggeredGridLayoutManager(4, 1);
        moreRecycler.setLayoutManager(gridLayoutOther);
        moreRecycler.setAdapter(controlPanel);
        controlPanel.setOnItemClickListener(new CameraPreviewActivity$2(this));
        exposureSeekBar = (SeekBar) findViewById(R.id.sb_exposure);
        vignetteSeekBar = (SeekBar) findViewById(R.id.sb_vignette);
        // Vignette runs from 0 to 10 and starts at the midpoint of 5. Colour temperature runs from
        // 0 to 100 and starts at 50.
        vignetteSeekBar.setMax(10);
        vignetteSeekBar.setProgress(5);
        vignetteSeekBar.setOnSeekBarChangeListener(new CameraPreviewActivity$51(this));
        ColorTemperatureSeekBar colorSB = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        colorSB.setMax(100);
        colorSB.setProgress(50);
        colorSB.setOnProgressChangedListener(new CameraPreviewActivity$8(this));
        modeBar = (LinearLayout) findViewById(R.id.ll_scene);
        toolBar = (LinearLayout) findViewById(R.id.ll_white_balance);
        colorLayout = (LinearLayout) findViewById(R.id.ll_color);
        colorBar = (LinearLayout) findViewById(R.id.ll_iso);
        exposureLayout = (LinearLayout) findViewById(R.id.ll_exposure);
        filterBar = (LinearLayout) findViewById(R.id.ll_focus);
        isoText = (MarqueeTextView) findViewById(R.id.tv_iso);
        modeLabelPhoto = (MarqueeTextView) findViewById(R.id.tv_scene);
        colorText = (MarqueeTextView) findViewById(R.id.tv_color);
        modeLabelVideo = (MarqueeTextView) findViewById(R.id.tv_white_balance);
        exposureText = (MarqueeTextView) findViewById(R.id.tv_exposure);
        focusText = (MarqueeTextView) findViewById(R.id.tv_focus);
        hintText = (TextView) findViewById(R.id.pro_mode_name);
        settingsButton = (ImageButton) findViewById(R.id.ib_scene);
        exitButton = (ImageButton) findViewById(R.id.ib_white_balance);
        colorButton = (ImageButton) findViewById(R.id.ib_color);
        beautyButton = (ImageButton) findViewById(R.id.ib_iso);
        exposureButton = (ImageButton) findViewById(R.id.ib_exposure);
        focusButton = (ImageButton) findViewById(R.id.ib_focus);
        SharedPreferences defaultSP5 = PreferenceManager.getDefaultSharedPreferences(this);
        // A single editor is shared by all the pro-mode adapters' click listeners. Each listener
        // is responsible for committing its own change.
        SharedPreferences.Editor editor = defaultSP5.edit();
        effectList0 = (RecyclerView) findViewById(R.id.rv_scene);
        sceneItems = new ArrayList<>();
        sceneAdapter = new com.camera.function.main.ui.adapter.SceneAdapter(this, sceneItems);
        linearLayoutOther = new LinearLayoutManager(this, 0, false);
        effectList0.setAdapter(sceneAdapter);
        effectList0.setLayoutManager(linearLayoutOther);
        sceneAdapter.setOnItemClickListener(new CameraPreviewActivity$33(this, editor));
        effectList0.setOnTouchListener(new CameraPreviewActivity$34(this));
        colorList = (RecyclerView) findViewById(R.id.rv_white_balance);
        colorNames = new ArrayList<>();
        colorAdapter = new com.camera.function.main.ui.adapter.WhiteBalanceAdapter(this, colorNames);
        ratioLayout = new LinearLayoutManager(this, 0, false);
        colorList.setAdapter(colorAdapter);
        colorList.setLayoutManager(ratioLayout);
        colorAdapter.setOnItemClickListener(new CameraPreviewActivity$35(this, editor));
        colorList.setOnTouchListener(new CameraPreviewActivity$36(this));
        colorRecycler = (RecyclerView) findViewById(R.id.rv_color);
        colorItems = new ArrayList<>();
        colorAdapter2 = new com.camera.function.main.ui.adapter.ColorAdapter(this, colorItems);
        modeLayoutManager = new LinearLayoutManager(this, 0, false);
        colorRecycler.setAdapter(colorAdapter2);
        colorRecycler.setLayoutManager(modeLayoutManager);
        colorAdapter2.setOnItemClickListener(new CameraPreviewActivity$37(this, editor));
        colorRecycler.setOnTouchListener(new CameraPreviewActivity$38(this));
        isoRecycler = (RecyclerView) findViewById(R.id.rv_iso);
        isoItems = new ArrayList<>();
        isoAdapter = new com.camera.function.main.ui.adapter.IsoAdapter(this, isoItems);
        sceneLayoutManager = new LinearLayoutManager(this, 0, false);
        isoRecycler.setAdapter(isoAdapter);
        isoRecycler.setLayoutManager(sceneLayoutManager);
        isoAdapter.setOnItemClickListener(new CameraPreviewActivity$40(this, editor));
        isoRecycler.setOnTouchListener(new CameraPreviewActivity$41(this));
        bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.bsb_exposure);
        effectList4 = (RecyclerView) findViewById(R.id.rv_focus);
        effectNames = new ArrayList<>();
        effectAdapter = new com.camera.function.main.ui.adapter.FocusAdapter(this, effectNames);
        colorLayoutManager = new LinearLayoutManager(this, 0, false);
        effectList4.setAdapter(effectAdapter);
        effectList4.setLayoutManager(colorLayoutManager);
        effectAdapter.setOnItemClickListener(new CameraPreviewActivity$42(this, editor));
        effectList4.setOnTouchListener(new CameraPreviewActivity$43(this));
        modeBar.setOnClickListener(new CameraPreviewActivity$44(this, defaultSP5));
        toolBar.setOnClickListener(new CameraPreviewActivity$45(this, defaultSP5));
        colorLayout.setOnClickListener(new CameraPreviewActivity$46(this, defaultSP5));
        colorBar.setOnClickListener(new CameraPreviewActivity$47(this, defaultSP5));
        exposureLayout.setOnClickListener(new CameraPreviewActivity$48(this));
        filterBar.setOnClickListener(new CameraPreviewActivity$49(this, defaultSP5));
        // The mask is shown for anything taller than 1.8, which covers both the max and the s8
        // layouts.
        if (screenRatio > 1.8d) {
            findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        }
        brightnessOverlay = (FrameLayout) findViewById(R.id.white_screen_view);
        hdrWaitView = (FrameLayout) findViewById(R.id.hdr_wait_view);
        hdrWaitView.setOnTouchListener(new CameraPreviewActivity$103(this));
        new Handler().postDelayed(new CameraPreviewActivity$114(this), 500L);

        cameraStateManager = new com.camera.function.main.ui.PreviewLayoutManager(this);
        orientationListener = new OrientationEventListener(CameraApplication.getInstance()) {
            @Override
            public final void onOrientationChanged(int i) {
                com.camera.function.main.ui.PreviewLayoutManager manager = CameraPreviewActivity.this.cameraStateManager;
                if (i != -1) {
                    // Circular distance to the current orientation. For example, 350 against 0
                    // gives a distance of 10, so the orientation does not change. A rotation must
                    // exceed 60 degrees, which gives hysteresis against jitter near the
                    // boundaries. The value -1 means the device is lying flat and is ignored.
                    int abs = Math.abs(i - manager.orientation);
                    if ((abs > 180 ? 360 - abs : abs) > 60) {
                        // Snap to the nearest multiple of 90 degrees
                        int i2 = ((i + 45) / 90 * 90) % 360;
                        // The orientation is applied and saved only when the snapped value
                        // actually changes.
                        if (i2 != manager.orientation) {
                            manager.orientation = i2;
                            manager.applyOrientation();
                            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putInt("camera_orientation", manager.orientation).apply();
                        }
                    }
                }
            }
        };
        View contentView = findViewById(android.R.id.content);
        contentView.post(new Runnable() {
            @Override
            public final void run() {
                CameraPreviewActivity.onContentReady(CameraPreviewActivity.this);
            }
        });
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Window height changes are checked only while isLocked is set. The layout is
                // refreshed once per distinct height, because lastWindowHeight filters out repeat
                // layout passes.
                if (CameraPreviewActivity.this.isLocked) {
                    int windowHeight = ScreenUtil.getWindowHeight(CameraPreviewActivity.this);
                    if (windowHeight != CameraPreviewActivity.this.lastWindowHeight) {
                        CameraPreviewActivity.this.cameraStateManager.refresh();
                        CameraPreviewActivity.this.lastWindowHeight = windowHeight;
                    }
                }
            }
        });
        // With no window background, the preview surface is not overdrawn. Flag 128 keeps the
        // screen on while the camera is open.
        super.getWindow().setBackgroundDrawable(null);
        super.getWindow().addFlags(128);
        requestCameraPermissions();
        this.vibrator = (Vibrator) getSystemService("vibrator");
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
        }
    }

}
