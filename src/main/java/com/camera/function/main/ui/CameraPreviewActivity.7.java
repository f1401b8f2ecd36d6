package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.camera.CameraProxy;
import com.camera.function.main.debug.app.AppState;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.detect.OrientationTracker;
import com.camera.function.main.extra.stats.AppStatistics;
import com.camera.function.main.filter.basic.BasicFilter;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.service.NotificationService;
import com.camera.function.main.service.VersionUpdateService;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.panel.ControlPanel;
import com.camera.function.main.util.GalleryHelper;
import com.camera.function.main.util.ScreenUtil;
import com.galaxys.notecamera.ultrahd.R;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Camera preview screen.
 */
public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener, OrientationTracker.EffectCallback {

    private static final AppStatistics sHelper = new AppStatistics();

    public static float aspectRatio;

    public ControlPanel controlPanel;

    /** The gallery photo helper. */
    public GalleryHelper cameraSettings;

    public GLRender glRender;

    public CameraController cameraController;

    private FrameLayout previewContainer;

    /** The filter list. */
    RecyclerView filterList;

    /** The filter effect layout. */
    RecyclerView effectList;

    /** The filter list2. */
    RecyclerView filterList2;

    int selectedIndex;

    /** The trigger button. */
    TakePhotoButton shutterButton;

    /** The flash button. */
    ImageButton flashButton;

    /** The flash button2. */
    ImageButton flashButton2;

    LinearLayout bottomControls;

    FrameLayout bottomFrame;

    ImageButton applyButton;

    FloatingCameraButton floatingShutterButton;

    /**
     * The toggle collage mode button.
     */
    ImageButton autoCollageButton;

    private ObjectAnimator blinkAnimator;

    /** The seekbar vignette. */
    SeekBar vignetteSeekBar;

    FilterType currentFilter = FilterType.NONE;

    String flashMode = "flash_off";

    private CollageIndicatorView collageIndicator;

    public boolean videoMode = false;

    public boolean noiseReductionOn;

    public boolean isPaused;

    protected CaptureListener captureListener;
    /** The seekbar exposure*/
    SeekBar exposureSeekBar;

    FrameLayout beautyLayout;

    public ImageButton ratioButton;

    public ImageButton moreButton;

    ImageButton exposureLockButton;

    ImageButton backButton2;

    public ImageButton beautyButton2;

    public ImageButton stickerButton;

    public boolean recording = false;

    public boolean beautyActive = false;

    boolean foodModeOn;

    public View bottomBar;

    boolean collageEnabled;

    List<String> filterSettings;

    public View topBar;

    protected OrientationTracker cameraSession;

    private final class HandlerTickTask extends TimerTask {

        private HandlerTickTask() {
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            // A null handler means the screen has shut down, and the tick is dropped.
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(274);
            }
        }

    }

    /**
     * The Class ViewListPagerAdapter.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {

        /** The views. */
        private ArrayList<View> views;

        /**
         * Instantiates a new view list pager adapter.
         * 
         * @param views the views
         */
        public ViewListPagerAdapter(ArrayList<View> views) {
            super();
            this.views = views;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each view is added to and removed from the container by position; the list must not
            // change while the pager shows it.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int,
         * java.lang.Object)
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#getCount()
         */
        @Override
        public int getCount() {
            return views.size();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View,
         * java.lang.Object)
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity comparison matches each page to its key.
            return view == object;
        }
    }

    /**
     * The Class HideHintTask.
     */
    final class HideHintTask extends TimerTask {

        private HideHintTask() {
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // hideTask is the guard; if it was cleared before this ran on the UI thread,
                    // the hint is left as it is.
                    if (hideTask != null) {
                        cancelOverlayTimer();
                        resetFocusControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class FadeOutTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If fadeTask was cleared in the meantime, the fade is skipped so a newer
                    // thumbnail stays visible.
                    if (fadeTask == null) return;

                    Animation action = AnimationUtils.loadAnimation(CameraPreviewActivity.this, com.appsflyer.adx.R.id.cw_0);
                    thumbnailView.startAnimation(action);
                    action.setAnimationListener(new Animation.AnimationListener() {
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
            });
        }
    }

    final class ClearFlashTask extends TimerTask {

        private ClearFlashTask() {
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        cancelOverlayTimer();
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

        /*
         * (non-Javadoc)
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        cancelOverlayTimer();
                        resetExposureControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * The Class DelayedActionTask.
     */
    final class DelayedActionTask extends TimerTask {

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The settings are applied only while bannerTask is still set.
                    if (bannerTask != null) {
                        applyCaptureSettings();
                    }
                }
            });
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Missing camera or storage permission leads to the same request on restart.
        if (!PermissionUtils.isGranted("android.permission.CAMERA")) {
            requestCameraPermissions();
        } else {
            if (!PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                requestCameraPermissions();
            }
        }
	}

	void enableTiltShift() {
		// In food mode the tilt-shift choice is saved, so entering food mode again restores it.
		if (isFoodMode()) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("preference_color_temperature_tilt_shift", true);
            editor.apply();
        }

        // Tilt shift turns HDR and noise reduction off before it turns itself on, so those effects
        // never run together.
        if (isHdrOn()) {
            updateHdrState();
        }

        if (noiseReductionOn) {
            disableNoiseReduction();
        }

        // Slot 8 of filterSettings holds the tilt-shift state; slots 0, 7, 9 and 10 hold HDR,
        // vignette, noise reduction and food mode, and the panel reads these strings on refresh.
        filterSettings.set(8, "tilt_shift_on");

        cameraController.setTiltShift(true);
        // The menu closes after 2000 ms on the main looper, giving the user time to see the
        // change.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hideMoreMenu();
            }
        }, 2000);
    }

    void disableTiltShift() {
    	if (isFoodMode()) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("preference_color_temperature_tilt_shift", false);
			editor.apply();
		}
    	
        filterSettings.set(8, "tilt_shift_off");
        cameraController.setTiltShift(false);
        cameraController.setLineTiltShift(false);
    }

    void disableVignette() {
        filterSettings.set(7, "vignette_off");
        glRender.setVignette(false);
        vignetteSeekBar.setVisibility(View.GONE);
        controlPanel.panelView.refresh();
    }

    void disableNoiseReduction() {
        noiseReductionOn = false;

        filterSettings.set(9, "reduction_off");
        // Adding a BasicFilter to the main chain is what stands for noise reduction being off in
        // this method.
        cameraController.mainChain.addFilter(new BasicFilter(CameraApplication.getInstance()));

        if (stickerButton != null) {
            stickerButton.setVisibility(View.VISIBLE);
        }
    }

    public void enableFoodMode() {
        hideMoreMenu();

        foodModeOn = true;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The torch only turns on in food mode when that preference is set; the flash mode string
        // changes only when a camera is open.
        boolean openTorch = settings.getBoolean("preference_open_torch_in_food", false);
        CameraProxy camera = cameraController.camera;
        if (openTorch) {
            flashButton.setImageResource(R.drawable.ic_food_flash_torch);
            if (camera != null) {
                flashMode = "flash_torch";
                camera.setFlashMode(flashMode);
            }
        } else {
            flashButton.setImageResource(R.drawable.ic_food_flash_off);
            if (camera != null) {
                flashMode = "flash_off";
                camera.setFlashMode(flashMode);
            }
        }

        // Entering food mode turns off pro mode, HDR and beauty first, because those states
        // conflict with it.
        if (isProModeOn()) {
            resetProMode();
        }

        if (isHdrOn()) {
         	updateHdrState();
        }

        if (beautyActive) {
            setBeautyLevel(0);
        }

        if (beautyLayout.getVisibility() == View.VISIBLE) {
            restoreControls();
        }

        applyButton.setVisibility(View.VISIBLE);
        beautyButton2.setVisibility(View.INVISIBLE);
        TextView previewHint = (TextView) findViewById(R.id.tv_pro_mode);
        previewHint.setText(getResources().getString(R.string.food_mode));
        bottomControls.setVisibility(View.VISIBLE);

        filterSettings.set(10, "food_on");
        controlPanel.panelView.refresh();
        glRender.setWhiteBalance(true);

        ColorTemperatureSeekBar colorTemperatureSeekBar = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The color temperature slider starts at 75 when no value has been saved.
        int value = preferences.getInt("preference_color_temperature_value", 75);
        colorTemperatureSeekBar.setProgress(value);

        // The saved tilt-shift choice defaults to true, so the first entry to food mode turns tilt
        // shift on.
        if (preferences.getBoolean("preference_color_temperature_tilt_shift", true)) {
            enableTiltShift();
        }
    }

    public void disableFoodMode() {
        foodModeOn = false;

        restoreFlashMode();

        restoreFlashMode();

        applyButton.setVisibility(View.INVISIBLE);
        beautyButton2.setVisibility(View.VISIBLE);
        bottomControls.setVisibility(View.GONE);

        resetFoodModeButton();

        filterSettings.set(10, "food_off");
        controlPanel.panelView.refresh();
        glRender.setWhiteBalance(false);

        // Both tilt-shift variants go through disableTiltShift, which also clears the line tilt
        // shift.
        if (isTiltShiftOn()) {
            disableTiltShift();
        } else if (isTiltLineShift()) {
            disableTiltShift();
        }
    }

    public void resetFoodModeButton() {
        applyButton.setSelected(false);
        applyButton.setImageResource(R.drawable.selector_color_temperature);
        ColorTemperatureSeekBar colorTemperatureSeekBar = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        colorTemperatureSeekBar.setVisibility(View.INVISIBLE);
    }


    private void resetFlashButton() {
        if (flashButton != null) {
            flashButton.setClickable(true);
        }

        restoreFlashMode();
    }

    void resetRatioTo4x3() {
        // This does nothing unless collage is enabled; otherwise the current ratio is left as it
        // is.
        if (collageEnabled) {
            switchRatio("4x3", 0);
            ratioButton.setImageResource(R.drawable.ic_ratio_4x3);

            // update enable/disable button
            Intent intent = new Intent("update_4x3_btn_state");
            sendBroadcast(intent);
            autoCollageButton.setVisibility(View.INVISIBLE);

            resetFlashButton();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The "notification" flag is cleared on every start.
        sp.edit().putBoolean("notification", false).apply();
        // When the service is not running, notification push defaults to on; when it is already
        // running, the default is off, so it only restarts if the user has turned it on.
        if (!isServiceRunning(this, "com.camera.function.main.service.NotificationService")) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_notification_push", true)) {
                NotificationService.start(this);
            }
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_notification_push", false)) {
                NotificationService.start(this);
            }
        }

        if (!isServiceRunning(this, "com.camera.function.main.service.VersionUpdateService")) {
            VersionUpdateService.start(this);
        }

        cameraSettings = new GalleryHelper(this);

    }

    /**
     * Shows the collage panel: marks 1x1 as unsupported when no camera size fits it,
     * and shows either the ratio or the collage options.
     *
     * @param enable whether only the collage options are shown
     */
    private void updateCollageOptions(boolean enable) {
        if (moreButton.isSelected()) {
            hideMoreMenu();
        }

        View separator = findViewById(R.id.rl_collage_bg);
        separator.setVisibility(View.VISIBLE);

        if (collageEnabled) {
            collageIndicator.setVisibility(View.GONE);
        }

        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_collage);
        CameraController controller = cameraController;
        int width = ScreenUtil.getScreenWidth(controller.context);
        int height = ScreenUtil.getScreenHeight(controller.context);
        boolean supportsRatio;
        if (controller.supportedSizes != null) {
            List<Camera.Size> matchingSizes = new ArrayList<>();
            // The ratio is fixed to "1x1", so only the "1x1" case runs; the "4x3" and "fs" cases
            // are never reached in this method.
            String ratio = "1x1";
            for (Camera.Size size : controller.supportedSizes) {
                // Width divided by height, so a 1600x1200 size gives 1.333 and a 1080x1080 size
                // gives 1.0. Integer division here would truncate 1.333 down to 1.
                double sizeRatio = (double) size.width / size.height;
                switch (ratio) {
                    case "4x3":
                        if (Math.abs(sizeRatio - 1.3333333333333333) < 0.05) {
                            matchingSizes.add(size);
                        }
                        break;
                    case "1x1":
                        // A size counts as square when its ratio is within 0.05 of 1.0, so 1.04
                        // qualifies and 1.06 does not.
                        if (Math.abs(sizeRatio - 1.0) < 0.05) {
                            matchingSizes.add(size);
                        }
                        break;
                    case "fs":
                        // For full screen, height over width is compared with the camera ratio
                        // because camera sizes are landscape; a 1080x2160 screen gives 2.0.
                        if (Math.abs(sizeRatio - (double) height / width) < 0.05
                                || Math.abs(sizeRatio - 1.7777777777777777) < 0.05) {
                            matchingSizes.add(size);
                        }
                        break;
                    default:
                        break;
                }
            }
            // The panel treats 1x1 as supported as soon as one matching size exists, and as
            // unsupported when the size list is null or empty.
            supportsRatio = matchingSizes.size() != 0;
        } else {
            supportsRatio = false;
        }

        // The 1x1 button stays in the panel when unsupported; it gets a greyed icon and its click
        // only shows a message instead of switching ratio.
        if (!supportsRatio && fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                ImageButton ib_ratio_1x1 = (ImageButton) view.findViewById(R.id.ib_ratio_1x1);
                ib_ratio_1x1.setImageResource(R.drawable.ratio_1x1_useless);
                ib_ratio_1x1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMessage(AppState.mainUi, getResources().getString(R.string.do_not_support_1x1));
                    }
                });
            }
        }

        // Video mode and noise reduction both hide every collage layout, leaving only the ratio
        // buttons.
        if (!videoMode && !noiseReductionOn) {
            if (fragment != null) {
                View view = fragment.getView();
                if (view != null) {
                    View ib_ratio_16x9 = view.findViewById(R.id.ib_ratio_16x9);
                    View ib_ratio_1x1 = view.findViewById(R.id.ib_ratio_1x1);
                    View ib_ratio_4x3 = view.findViewById(R.id.ib_ratio_4x3);
                    View ib_collage_1x2 = view.findViewById(R.id.ib_collage_1x2);
                    View ib_collage_2x1 = view.findViewById(R.id.ib_collage_2x1);
                    View ib_collage_2x2 = view.findViewById(R.id.ib_collage_2x2);
                    View ib_collage_1x3 = view.findViewById(R.id.ib_collage_1x3);
                    View ib_collage_3x1 = view.findViewById(R.id.ib_collage_3x1);
                    View ib_collage_3x3 = view.findViewById(R.id.ib_collage_3x3);
                    // With enable set, the ratio buttons are hidden and only collage layouts are
                    // offered.
                    if (enable) {
                        ib_ratio_16x9.setVisibility(View.GONE);
                        ib_ratio_1x1.setVisibility(View.GONE);
                        ib_ratio_4x3.setVisibility(View.GONE);
                        ib_collage_1x2.setVisibility(View.VISIBLE);
                        ib_collage_2x1.setVisibility(View.VISIBLE);
                        ib_collage_2x2.setVisibility(View.VISIBLE);
                        ib_collage_1x3.setVisibility(View.VISIBLE);
                        ib_collage_3x1.setVisibility(View.VISIBLE);
                        ib_collage_3x3.setVisibility(View.VISIBLE);
                    } else {
                        ib_ratio_16x9.setVisibility(View.VISIBLE);
                        ib_ratio_1x1.setVisibility(View.VISIBLE);
                        ib_ratio_4x3.setVisibility(View.VISIBLE);
                        ib_collage_1x2.setVisibility(View.VISIBLE);
                        ib_collage_2x1.setVisibility(View.VISIBLE);
                        ib_collage_2x2.setVisibility(View.VISIBLE);
                        ib_collage_1x3.setVisibility(View.VISIBLE);
                        ib_collage_3x1.setVisibility(View.VISIBLE);
                        ib_collage_3x3.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                View ib_ratio_16x9 = view.findViewById(R.id.ib_ratio_16x9);
                View ib_ratio_1x1 = view.findViewById(R.id.ib_ratio_1x1);
                View ib_ratio_4x3 = view.findViewById(R.id.ib_ratio_4x3);
                View ib_collage_1x2 = view.findViewById(R.id.ib_collage_1x2);
                View ib_collage_2x1 = view.findViewById(R.id.ib_collage_2x1);
                View ib_collage_2x2 = view.findViewById(R.id.ib_collage_2x2);
                View ib_collage_1x3 = view.findViewById(R.id.ib_collage_1x3);
                View ib_collage_3x1 = view.findViewById(R.id.ib_collage_3x1);
                View ib_collage_3x3 = view.findViewById(R.id.ib_collage_3x3);
                ib_ratio_16x9.setVisibility(View.VISIBLE);
                ib_ratio_1x1.setVisibility(View.VISIBLE);
                ib_ratio_4x3.setVisibility(View.VISIBLE);
                ib_collage_1x2.setVisibility(View.GONE);
                ib_collage_2x1.setVisibility(View.GONE);
                ib_collage_2x2.setVisibility(View.GONE);
                ib_collage_1x3.setVisibility(View.GONE);
                ib_collage_3x1.setVisibility(View.GONE);
                ib_collage_3x3.setVisibility(View.GONE);
            }
        }

        ScreenUtil.refreshLayout(this);
    }

    void hideMoreMenu() {
        // Pro and food modes keep the bottom controls visible once the more menu closes.
        if (isProModeOn() || isFoodMode()) {
            bottomControls.setVisibility(View.VISIBLE);
        }

        FrameLayout moreLayout = (FrameLayout) findViewById(R.id.rl_more);
        moreLayout.setVisibility(View.GONE);

        moreButton.setSelected(false);
        moreButton.setImageResource(R.drawable.ic_more);
    }

    /**
     * The menu is closed before it is disabled, so it is not left open with a button that can no
     * longer close it.
     */
    private void disableMoreMenu() {
        if (moreButton.isSelected()) {
            hideMoreMenu();
        }

        moreButton.setClickable(false);
        moreButton.setImageResource(R.drawable.ic_more_useless);
    }

    void enableMoreMenu() {
        moreButton.setClickable(true);
        moreButton.setImageResource(R.drawable.ic_more);
    }

    void resetExposure() {
        if (exposureLockButton.isSelected()) {
            unlockExposure();
        }

        // This assumes a camera is open; with no camera, getCapabilities is called on null.
        CameraProxy.ExposureParam cameraCapabilities = cameraController.camera.getCapabilities();
        if (cameraCapabilities != null) {
            // LEFT is treated as the lowest exposure value, so the progress -LEFT puts the slider
            // at zero compensation; for example, with LEFT = -12 the progress is 12.
            exposureSeekBar.setProgress(-cameraCapabilities.LEFT);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        flashButton2.setSelected(false);
        flashButton2.setImageResource(R.drawable.ic_flash_off);
        exposureSeekBar.setVisibility(View.INVISIBLE);
        exposureLockButton.setVisibility(View.INVISIBLE);
    }

    void updateHdrState() {
        // In video mode HDR is marked unusable; otherwise it is turned off, or marked unusable
        // when the device has no HDR.
        if (videoMode) {
            if (filterSettings != null) {
                filterSettings.set(0, "hdr_useless");
            }
        } else {
            if (supportsHdrMode()) {
                if (filterSettings != null) {
                    filterSettings.set(0, "hdr_off");
                }
            } else {
                if (filterSettings != null) {
                    filterSettings.set(0, "hdr_useless");
                }
            }
        }

        if (controlPanel != null) {
            controlPanel.panelView.refresh();
        }
    }

    public void unlockExposure() {
        exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        exposureLockButton.setSelected(false);

        // The exposure lock button stays hidden for the front camera.
        if (!glRender.frontCamera) {
            exposureLockButton.setVisibility(View.VISIBLE);
        }

        exposureSeekBar.setVisibility(View.VISIBLE);

        cameraController.releaseExposureLock();
    }

    public void showMessage(String message) {
        final TextView show = (TextView) this.findViewById(R.id.show_message);
        show.setTextSize(18);
        show.setText(message);
        // Cancelling the previous animator keeps an older fade from hiding this message.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        show.setVisibility(View.VISIBLE);
        // The alpha keyframes 1, 1, 0 hold the message fully visible for the first half of the
        // 3000 ms and then fade it out.
        blinkAnimator = ObjectAnimator.ofFloat(show, "alpha", 1.0f, 1.0f, 0f);
        blinkAnimator.setDuration(3000);
        blinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                show.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        blinkAnimator.start();
    }

    void stopRecording() {
        // Does nothing when not recording, so repeated calls are harmless; the more menu is
        // enabled again only after a real stop.
        if (recording) {
            glRender.stopCaptureAndSave();
            recording = false;
            shutterButton.setImageResource(R.drawable.ic_record);
            floatingShutterButton.setImageResource(R.drawable.ic_record);
            enableMoreMenu();
        }
    }

}
