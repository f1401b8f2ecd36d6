package com.camera.function.main.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;
import com.camera.function.main.camera.Camera2Support;
import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.effect2.EffectCatalog.Effect;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.effect.stats.AppStatistics;
import com.camera.function.main.filter.denoise.NoiseReductionFilter;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.adapter.ControlPanel;
import com.camera.function.main.util.CameraSwitchTracker;
import com.camera.function.main.util.EventLogger;
import com.camera.function.main.util.ScreenUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements
        View.OnClickListener, CaptureListener.EffectCallback {

    private static final AppStatistics sHelper = new AppStatistics();

    public static float aspectRatio;
    public GLRootView glRootView;
    public GLRender glRender;

    public View topBar;
    int selectedIndex;
    int cameraMode;
    public boolean noiseReductionOn;
    protected CaptureListener captureListener;
    boolean collageEnabled;
    RecyclerView filterList2;
    List<String> filterSettings;
    Effect beautyPreset = null;
    Effect currentBorder = null;

    public View bottomBar;
    public boolean videoMode = false;
    public ControlPanel controlPanel;
    public ImageButton switchCameraButton;
    ImageButton beautyButton2;
    public ImageButton stickerButton;

    public boolean isPaused;
    public boolean controlsHidden = false;
    public boolean capturePending;
    public boolean filterApplied = false;
    public boolean filterActive = false;
    public boolean beautyActive = false;

    ImageButton flashButton2;
    RecyclerView effectList;
    public ImageButton exposureLockButton;

    boolean switchedCamera = false;

    /**
     * Pager adapter over a fixed list of pre-built views. Each page object is the view itself,
     * which is why isViewFromObject compares by identity.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> list) {
            this.views = list;
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = this.views.get(i);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Pages are removed by position, so the list must not change while the pager is
            // attached.
            viewGroup.removeView(this.views.get(i));
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Runs on the timer thread and only posts message 274 to messageHandler. A null handler means
     * the tick is dropped.
     */
    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
        }

        @Override
        public final void run() {
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Timer callbacks hop to the UI thread. bannerTask is checked there, so a task that was
     * cleared before the runnable executes has no effect.
     */
    final class DelayedActionTask extends TimerTask {
        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.bannerTask != null) {
                        CameraPreviewActivity.this.applyCaptureSettings();
                    }
                }
            });
        }
    }

    final class FadeOutTask extends TimerTask {
        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The fade runs only while fadeTask is still set. The thumbnail becomes
                    // INVISIBLE (4) only after the animation ends, so it stays in the layout.
                    if (CameraPreviewActivity.this.fadeTask != null) {
                        Animation fadeOutAnim = AnimationUtils
                                .loadAnimation(CameraPreviewActivity.this,
                                        com.appsflyer.adx.R.id.cw_0);
                        CameraPreviewActivity.this.thumbnailView.startAnimation(fadeOutAnim);
                        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                CameraPreviewActivity.this.thumbnailView.setVisibility(4);
                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Each of these hide tasks resets one pro control and hides the hint. They act only if
     * hideTask is still set when the UI runnable runs, and cancelHideTask is called first.
     */
    final class ClearFocusTask extends TimerTask {
        private ClearFocusTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetExposureControl();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    final class CaptureStatusTask extends TimerTask {
        private CaptureStatusTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetIsoControl();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    final class CountdownFinishTask extends TimerTask {
        private CountdownFinishTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetWhiteBalanceControl();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    final class HideHintTask extends TimerTask {
        private HideHintTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetFocusControl();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Switches between front and rear camera. Open flash and beauty panels are closed first so
     * they do not remain on screen over the other camera's preview.
     */
    static void switchCamera(final CameraPreviewActivity activity, final int cameraIndex) {
        if (activity.flashButton2.isSelected()) {
            activity.closeFlashMenu();
        }
        if (activity.beautyButton2.isSelected()) {
            activity.closeBeautyPanel();
        }
        // isFrontCamera is read before glRender.switchCamera runs, so this branch handles the
        // camera being left, not the one being entered.
        if (activity.glRender.isFrontCamera) {
            // The first catalog effect is not kept on the front camera; it is stashed and replaced by passthrough
            if (activity.beautyPreset != null && activity.beautyPreset == EffectCatalog.effects.get(0)) {
                // currentBorder holds the stashed effect. The rear branch reapplies it whenever it
                // is non-null, and nothing here clears it.
                activity.currentBorder = activity.beautyPreset;
                activity.applyEffect(new Effect("none", -1, "none", "passthrough"));
            }
            // Front flash is forced off on every switch made while the front camera is active.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("preference_front_flash", "front_flash_off").apply();
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
            }
        } else {
            if (activity.currentBorder != null) {
                activity.applyEffect(activity.currentBorder);
            }
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
            }
        }
        // switchedCamera only alternates the button icon between its selected and normal
        // drawables. It does not report which camera is actually in use.
        if (!activity.switchedCamera) {
            activity.switchedCamera = true;
            if (activity.switchCameraButton != null) {
                activity.switchCameraButton.setImageResource(
                        com.galaxys.notecamera.ultrahd.R.drawable.ic_switch_camera_sel);
            }
        } else {
            activity.switchedCamera = false;
            if (activity.switchCameraButton != null) {
                activity.switchCameraButton.setImageResource(
                        com.galaxys.notecamera.ultrahd.R.drawable.ic_switch_camera);
            }
        }
        activity.resetPreviewState();
        // Any running countdown is cancelled so a timed shot cannot fire during or after the
        // camera switch.
        if (activity.isCountingDown()) {
            activity.cancelCountdown();
        }
        // Unlike the null-guarded icon updates above, this line assumes switchCameraButton is
        // non-null.
        activity.switchCameraButton.setSelected(!activity.switchCameraButton.isSelected());
        // onCameraSwitched receives cameraIndex only once the renderer finishes switching, via the
        // callback. The tracker call below runs immediately, without waiting for that.
        activity.glRender.switchCamera(new Runnable() {
            @Override
            public void run() {
                activity.onCameraSwitched(cameraIndex);
            }
        });
        CameraSwitchTracker.onCameraSwitched(activity);
    }

    /**
     * Opens ShowVideoActivity for the saved file. Width and height are passed only when some
     * render effect was active during recording; otherwise both are 0.
     */
    static void openVideoPreview(CameraPreviewActivity activity, String savedMediaFile) {
        int longSide = 640;
        int shortSide = 480;
        // Any filter, beauty, face, vignette, tilt-shift, noise-reduction, color-temperature or
        // renderer effect counts as "processed". If none is on, the size falls through to 0x0
        // below.
        if (activity.filterApplied || activity.filterActive || activity.isFaceEffectOn() || activity.beautyActive
                || activity.isVignetteOn() || activity.noiseReductionOn || activity.isTiltShiftOn()
                || activity.isTiltLineShiftOn() || activity.glRender.hasActiveEffect()
                || activity.isColorTemperatureOn()) {
            if (activity.glRender != null) {
                if (activity.glRender.isFrontCamera) {
                    String string;
                    // The default size depends on total device memory. The front camera defaults
                    // to VGA at 1024 MB or less and to HD above that. A value the user has stored
                    // always takes precedence over the default.
                    if (CameraApplication.getTotalMemoryMb() <= 1024L) {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getContext())
                                .getString("front_camera_video_size", "video_size_vga");
                    } else {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getContext())
                                .getString("front_camera_video_size", "video_size_hd");
                    }
                    // The mapping is fhd 1080x1920, 1_1 1440x1440, hd 720x1280 and vga 640x480.
                    // VGA keeps the initial values. Any other stored string yields 0x0.
                    if (string != null) {
                        if (string.equals("video_size_fhd")) {
                            shortSide = 1080;
                            longSide = 1920;
                        } else if (string.equals("video_size_1_1")) {
                            longSide = 1440;
                            shortSide = 1440;
                        } else if (string.equals("video_size_hd")) {
                            shortSide = 720;
                            longSide = 1280;
                        } else if (!string.equals("video_size_vga")) {
                            longSide = 0;
                            shortSide = 0;
                        }
                    }
                } else {
                    String string;
                    // The rear camera has three memory tiers: up to 1024 MB defaults to VGA, up to
                    // 2048 MB to HD, and above that to FHD.
                    if (CameraApplication.getTotalMemoryMb() <= 1024L) {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getContext())
                                .getString("rear_camera_video_size", "video_size_vga");
                    } else if (CameraApplication.getTotalMemoryMb() > 1024L
                            && CameraApplication.getTotalMemoryMb() <= 2048L) {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getContext())
                                .getString("rear_camera_video_size", "video_size_hd");
                    } else {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getContext())
                                .getString("rear_camera_video_size", "video_size_fhd");
                    }
                    if (string != null) {
                        if (string.equals("video_size_fhd")) {
                            shortSide = 1080;
                            longSide = 1920;
                        } else if (string.equals("video_size_1_1")) {
                            longSide = 1440;
                            shortSide = 1440;
                        } else if (string.equals("video_size_hd")) {
                            shortSide = 720;
                            longSide = 1280;
                        } else if (!string.equals("video_size_vga")) {
                            longSide = 0;
                            shortSide = 0;
                        }
                    }
                }
            }
        } else {
            longSide = 0;
            shortSide = 0;
        }
        Intent intent = new Intent(activity, ShowVideoActivity.class);
        // The short side is sent as "video_width" and the long side as "video_height", so FHD
        // arrives as 1080 wide by 1920 tall.
        intent.putExtra("video_width", shortSide);
        intent.putExtra("video_height", longSide);
        intent.putExtra("saved_media_file", savedMediaFile);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing ShowVideoActivity and any
        // activities above it in the task are cleared rather than stacked again.
        intent.setFlags(67108864);
        activity.startActivity(intent);
        activity.overridePendingTransition(androidx.core.R.id.blocking, 0);
    }

    /**
     * Logs whether Camera2 or Camera1 is supported, once per install. The preference flag is
     * cleared after the first report, so later calls do nothing.
     */
    static void reportCameraApiSupport(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (defaultSharedPreferences.getBoolean("preference_send_support_camera_api_info", true)) {
            boolean supportsCamera2;
            // Camera2 requires API 21. Below that, Camera1 is always reported.
            if (Build.VERSION.SDK_INT >= 21) {
                Camera2Support camera2Support = new Camera2Support(activity);
                // Zero cameras counts as no Camera2 support. Otherwise every camera must pass; the
                // loop stops at the first one that fails.
                supportsCamera2 = camera2Support.getCameraCount() != 0;
                for (int i = 0; i < camera2Support.getCameraCount() && supportsCamera2; i++) {
                    if (!camera2Support.isCamera2Supported(i)) {
                        supportsCamera2 = false;
                    }
                }
            } else {
                supportsCamera2 = false;
            }
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            if (supportsCamera2) {
                EventLogger.logEvent(activity, "supports_camera2_para",
                        Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + "," + Build.MODEL);
            } else {
                EventLogger.logEvent(activity, "supports_camera1_para",
                        Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + "," + Build.MODEL);
            }
            editor.putBoolean("preference_send_support_camera_api_info", false);
            editor.apply();
        }
    }

    /**
     * HDR is a photo-only mode, so it is refused in video mode or when unsupported. Turning it on
     * first shuts down every other processing effect, because they do not combine with HDR.
     */
    static void toggleHdr(CameraPreviewActivity activity) {
        if (!activity.videoMode && activity.isHdrSupported()) {
            // filterSettings is indexed by slot: 0 hdr, 1 pro, 2 grid, 3 touch, 4 timer, 5 sound,
            // 6 mirror, 7 vignette, 8 tilt shift, 9 noise reduction. It must hold at least ten
            // entries.
            if (activity.filterSettings.get(0).equals("hdr_off")) {
                activity.closeActiveFilters();
                if (activity.isVignetteOn()) {
                    activity.closeVignette();
                }
                if (activity.isTiltShiftOn()) {
                    activity.closeTiltShift();
                }
                // Tilt-line mode is also closed by closeTiltShift, which handles both tilt
                // variants.
                if (activity.isTiltLineShiftOn()) {
                    activity.closeTiltShift();
                }
                if (activity.noiseReductionOn) {
                    activity.closeNoiseReduction();
                }
                if (activity.isColorTemperatureOn()) {
                    activity.closeColorTemperature();
                }
                activity.hideAdjustPanels();
                if (activity.beautyActive) {
                    activity.setBeautyLevel(0);
                }
                // Effect mode 0 is restored on the renderer, and cameraMode is kept in step with
                // it.
                if (activity.cameraMode != 0) {
                    activity.glRender.setEffectMode(0);
                    activity.cameraMode = 0;
                }
                if (activity.controlsHidden) {
                    activity.restoreControls();
                }
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                // The explanatory dialog appears only on the first HDR use. The flag is cleared
                // right after show(), so the dialog appears only once even if it is never tapped.
                if (defaultSharedPreferences.getBoolean("preference_first_use_hdr", true)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources()
                            .getString(com.galaxys.notecamera.ultrahd.R.string.hdr_dialog_title));
                    String message = activity.getResources()
                            .getString(com.galaxys.notecamera.ultrahd.R.string.hdr_dialog_message);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    String positiveText = activity.getResources()
                            .getString(com.galaxys.notecamera.ultrahd.R.string.hdr_dialog_positive);
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    builder.setPositiveButton(positiveText, positiveListener);
                    builder.create().show();
                    SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                    editor.putBoolean("preference_first_use_hdr", false);
                    editor.apply();
                }
                // The adapter is notified after the slot changes so the panel redraws the new
                // state.
                activity.filterSettings.set(0, "hdr_on");
                activity.controlPanel.notifyDataSetChanged();
            } else {
                activity.closeHdr();
            }
        } else {
            Toast.makeText(activity,
                    activity.getResources().getString(com.galaxys.notecamera.ultrahd.R.string.not_support_hdr), 0)
                    .show();
        }
    }

    /**
     * Entering pro mode closes the panels that would overlap it. The two delays order the UI
     * changes: the settings panel updates at 300 ms, and the pro controls appear at 400 ms after
     * it.
     */
    static void toggleProMode(final CameraPreviewActivity activity) {
        if (activity.filterSettings.get(1).equals("pro_off")) {
            activity.collapseSettingsPanel();
            if (activity.isCountingDown()) {
                activity.cancelCountdown();
            }
            if (activity.controlsHidden) {
                activity.restoreControls();
            }
            if (activity.beautyButton2.isSelected()) {
                activity.closeBeautyPanel();
            }
            if (activity.isColorTemperatureOn()) {
                activity.closeColorTemperature();
            }
            // These posts go to the Handler of the calling thread's Looper, so this method must be
            // called on a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.filterSettings.set(1, "pro_on");
                    activity.controlPanel.notifyDataSetChanged();
                }
            }, 300L);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.proControls.setVisibility(View.VISIBLE);
                }
            }, 400L);
        } else {
            activity.closeProMode();
        }
    }

    /**
     * Cycles the grid through none, then square, then 3x3, then back to none. Any unrecognised
     * stored value restarts at none.
     */
    static void cycleGrid(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        String current = defaultSharedPreferences.getString("preference_grid", "preference_grid_none");
        String next;
        if (current.equals("preference_grid_none")) {
            next = "preference_grid_square";
        } else if (current.equals("preference_grid_square")) {
            next = "preference_grid_3x3";
        } else {
            next = "preference_grid_none";
        }
        editor.putString("preference_grid", next);
        editor.apply();
        // Drops the "preference_" prefix, e.g. "grid_square"
        activity.filterSettings.set(2, next.substring(11, next.length()));
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * Only the panel slot changes here. Touch-shot state is not persisted by this method.
     */
    static void toggleTouchShot(CameraPreviewActivity activity) {
        if (activity.filterSettings.get(3).equals("touch_off")) {
            activity.filterSettings.set(3, "touch_on");
        } else {
            activity.filterSettings.set(3, "touch_off");
        }
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * Cycles the timer through 0, 3, 5, 10 and 15 seconds, then back to 0. An unknown stored value
     * resets to 0. The slot label becomes, for example, "timer_5s".
     */
    static void cycleTimer(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        String seconds;
        switch (defaultSharedPreferences.getString("preference_timer", "0")) {
            case "0":
                seconds = "3";
                break;
            case "3":
                seconds = "5";
                break;
            case "5":
                seconds = "10";
                break;
            case "10":
                seconds = "15";
                break;
            case "15":
                seconds = "0";
                break;
            default:
                seconds = "0";
                break;
        }
        editor.putString("preference_timer", seconds);
        editor.apply();
        // eventName is built but not passed on anywhere in this method.
        String eventName = "main_click_timer_" + seconds + "s";
        activity.filterSettings.set(4, "timer_" + seconds + "s");
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * The label shows the new state, so the stored value is read before it is inverted. Shutter
     * sound defaults to off.
     */
    static void toggleShutterSound(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        boolean soundOn = defaultSharedPreferences.getBoolean("preference_shutter_sound", false);
        if (soundOn) {
            activity.filterSettings.set(5, "sound_off");
        } else {
            activity.filterSettings.set(5, "sound_on");
        }
        activity.controlPanel.notifyDataSetChanged();
        editor.putBoolean("preference_shutter_sound", !soundOn);
        editor.apply();
    }

    /**
     * Same pattern as the shutter sound toggle, except that front mirroring defaults to on.
     */
    static void toggleFrontMirror(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        boolean mirrorOn = defaultSharedPreferences.getBoolean("preference_f_camera_mirror", true);
        if (mirrorOn) {
            activity.filterSettings.set(6, "mirror_off");
        } else {
            activity.filterSettings.set(6, "mirror_on");
        }
        activity.controlPanel.notifyDataSetChanged();
        editor.putBoolean("preference_f_camera_mirror", !mirrorOn);
        editor.apply();
    }

    /**
     * Vignette and HDR are mutually exclusive. The seek bar starts at progress 5 each time
     * vignette is turned on.
     */
    static void toggleVignette(CameraPreviewActivity activity) {
        if (activity.filterSettings.get(7).equals("vignette_off")) {
            if (activity.isHdrOn()) {
                activity.closeHdr();
            }
            activity.filterSettings.set(7, "vignette_on");
            activity.glRender.setVignetteEnabled(true);
            activity.vignetteSeekBar.setVisibility(0);
            activity.vignetteSeekBar.setProgress(5);
            activity.controlPanel.notifyDataSetChanged();
            activity.collapseSettingsPanel();
        } else {
            activity.closeVignette();
        }
    }

    /**
     * Tilt shift has three states: off, then circular tilt shift, then line tilt shift, then off
     * again. Any other slot value goes to closeTiltShift.
     */
    static void toggleTiltShift(final CameraPreviewActivity activity) {
        if (activity.filterSettings.get(8).equals("tilt_shift_off")) {
            activity.openTiltShift();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (defaultSharedPreferences.getBoolean("preference_first_open_tilt_shift", true)) {
                // The hint toast shows once, the first time either tilt mode is entered. It sits
                // at the bottom with an offset of a quarter of the screen height, so a 2000 px
                // screen lifts it by 500 px.
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                Toast toast = new Toast(activity);
                toast.setView(View.inflate(activity, com.galaxys.notecamera.ultrahd.R.layout.toast_view, null));
                toast.setDuration(1);
                toast.setGravity(80, 0, screenHeight / 4);
                toast.show();
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putBoolean("preference_first_open_tilt_shift", false);
                editor.apply();
            }
        } else if (activity.filterSettings.get(8).equals("tilt_shift_on")) {
            // Moving from circle to line mode hides the circle guide and shows the line guide. The
            // line guide is hidden again after 2 s.
            activity.effectController.setTiltCircleVisible(false);
            if (activity.isColorTemperatureOn()) {
                // When color temperature is on, this flag is stored at the moment of the switch to
                // line mode.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean("preference_color_temperature_tilt_shift", true);
                editor.apply();
            }
            if (activity.isHdrOn()) {
                activity.closeHdr();
            }
            if (activity.noiseReductionOn) {
                activity.closeNoiseReduction();
            }
            activity.filterSettings.set(8, "tilt_line_shift");
            activity.effectController.setTiltLineVisible(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.effectController.setTiltLineVisible(false);
                }
            }, 2000L);
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (defaultSharedPreferences.getBoolean("preference_first_open_tilt_shift", true)) {
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                Toast toast = new Toast(activity);
                toast.setView(View.inflate(activity, com.galaxys.notecamera.ultrahd.R.layout.toast_view, null));
                toast.setDuration(1);
                toast.setGravity(80, 0, screenHeight / 4);
                toast.show();
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putBoolean("preference_first_open_tilt_shift", false);
                editor.apply();
            }
        } else {
            activity.closeTiltShift();
        }
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * Turning noise reduction on replaces the renderer's current filter and hides the exposure
     * lock, the bottom tools and the pro controls. HDR and both tilt modes are closed first, since
     * they are exclusive with it.
     */
    static void toggleNoiseReduction(CameraPreviewActivity activity) {
        if (activity.filterSettings.get(9).equals("reduction_off")) {
            activity.noiseReductionOn = true;
            activity.hideAdjustPanels();
            if (activity.isHdrOn()) {
                activity.closeHdr();
            }
            if (activity.isTiltShiftOn()) {
                activity.closeTiltShift();
            }
            if (activity.isTiltLineShiftOn()) {
                activity.closeTiltShift();
            }
            activity.filterSettings.set(9, "reduction_on");
            activity.effectController.filterRenderer.setFilter(
                    new NoiseReductionFilter(CameraApplication.getContext()));
            activity.collapseSettingsPanel();
            if (activity.exposureLockButton != null) {
                activity.exposureLockButton.setVisibility(4);
            }
            activity.hideBottomTools();
            activity.proControls.setVisibility(4);
        } else {
            activity.closeNoiseReduction();
        }
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * Clears all effects and noise reduction. Controls are shown again only outside video mode.
     */
    static void resetEffects(CameraPreviewActivity activity) {
        activity.clearEffects();
        activity.closeNoiseReduction();
        if (!activity.videoMode) {
            activity.showControls(true);
        }
    }
}
