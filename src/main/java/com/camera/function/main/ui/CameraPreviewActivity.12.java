package com.camera.function.main.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.camera.function.main.device.CameraDevice;
import com.camera.function.main.engine.detect.effect.task.EffectLoader;
import com.camera.function.main.detect.OrientationTracker;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.util.RemoteResourceManager;
import com.camera.function.main.util.ScreenUtil;
import com.camera.function.main.util.StackBlur;
import com.galaxys.notecamera.ultrahd.R;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

// Camera preview screen: ratio switching, collage layouts, beauty level buttons and timer tasks.
public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener, EffectLoader.EffectCallback {
    protected OrientationTracker cameraSession;
    public GLRender glRender;
    public boolean previewFlag;
    ImageButton flashButton;
    ImageButton actionButton;
    ImageButton optionButton;
    CollageCapture burstController;
    public ImageButton beautyButton;
    private ImageView bigEyesButton;
    private TextView bigEyesLabel;
    public boolean isPaused;
    public View bottomBar;
    public View topBar;
    List<String> filterSettings;
    boolean collageEnabled;
    public boolean videoMode = false;
    public PreviewLayoutManager cameraStateManager;
    public CameraController cameraController;
    int backPressCount = 0;
    private ImageView toneIcon;
    private ImageView faceLiftButton;
    private TextView beautyLabel;
    private TextView toneLabel;
    private TextView faceLiftText;
    private ImageView beautyIcon;
    boolean smoothSelected = true;
    boolean isFlashEnabled = false;
    boolean faceliftMode = false;
    boolean bigEyesMode = false;
    private CollageIndicatorView collageIndicator;
    RecyclerView filterList;

    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
        }

        HandlerTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = this.views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.views.get(position));
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    final class ClearFlashTask extends TimerTask {
        private ClearFlashTask() {
        }

        ClearFlashTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.resetHideTimer(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetColorControl();
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ClearFocusTask extends TimerTask {
        private ClearFocusTask() {
        }

        ClearFocusTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.resetHideTimer(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetExposureControl();
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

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
                    if (CameraPreviewActivity.this.fadeTask != null) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                com.appsflyer.adx.R.id.cw_0);
                        CameraPreviewActivity.this.thumbnailView.startAnimation(loadAnimation);
                        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                CameraPreviewActivity.this.thumbnailView.setVisibility(View.INVISIBLE);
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

    final class HideHintTask extends TimerTask {
        private HideHintTask() {
        }

        HideHintTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.resetHideTimer(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetFocusControl();
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public final boolean isTiltShiftOn() {
        return this.filterSettings.get(8).equals("tilt_shift_on");
    }

    public final boolean isTiltLineShift() {
        return this.filterSettings.get(8).equals("tilt_line_shift");
    }

    public final boolean isFoodOn() {
        return this.filterSettings.get(10).equals("food_on");
    }

    /**
     * Leaving collage mode first resets the layout to 0 so a plain ratio change never keeps a
     * stale collage grid; the 4:3 path from applyCollageLayout re-enables collage only after this
     * call returns.
     */
    public final void switchRatio(String ratio, final int i) {
        if (this.collageEnabled) {
            this.collageIndicator.setVisibility(View.GONE);
            this.collageEnabled = false;
            this.cameraController.setCollageLayout(0);
        }
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            int screenWidth = ScreenUtil.getScreenWidth(this);
            int screenHeight = ScreenUtil.getScreenHeight(this);
            String str;
            String str2;
            if (!this.videoMode) {
                if (this.glRender == null) {
                    str = "rear_camera_resolution";
                } else {
                    if (this.glRender.frontCamera) {
                        str = "front_camera_resolution";
                    } else {
                        str = "rear_camera_resolution";
                    }
                }
                // A single space is the "nothing saved" sentinel; in that case the current ratio
                // is taken as "fs", so asking for "fs" with no saved size returns early and
                // changes nothing.
                String savedResolution = defaultSharedPreferences.getString(str, " ");
                String str3 = "fs";
                if (!savedResolution.equals(" ")) {
                    str3 = aspectRatioOf(savedResolution);
                }
                // Same ratio as the saved size: no restart or blur mask is needed, only the
                // collage layout is applied when one was requested (i != 0).
                if (ratio.equals(str3)) {
                    if (i != 0) {
                        this.cameraController.setCollageLayout(i);
                        return;
                    }
                    return;
                }
                // Sizes are matched by width/height with a 0.05 tolerance, e.g. 4000x3000 gives
                // 1.333 and matches "4x3", while 1920x1080 gives 1.778 and does not.
                if (this.cameraController.supportedPictureSizes != null) {
                    List<Camera.Size> arrayList = new ArrayList<>();
                    Iterator<Camera.Size> it;
                    double d;
                    if (ratio.equals("4x3")) {
                        it = this.cameraController.supportedPictureSizes.iterator();
                        while (it.hasNext()) {
                            Camera.Size size = it.next();
                            // 1.3333 is 4/3; sizes are landscape (width > height), so the ratio is
                            // always at least 1.
                            if (Math.abs(((double) size.width) / ((double) size.height) - 1.3333333333333333d) < 0.05d) {
                                arrayList.add(size);
                            }
                        }
                    } else if (ratio.equals("1x1")) {
                        it = this.cameraController.supportedPictureSizes.iterator();
                        while (it.hasNext()) {
                            Camera.Size size2 = it.next();
                            if (Math.abs(((double) size2.width) / ((double) size2.height) - 1.0d) < 0.05d) {
                                arrayList.add(size2);
                            }
                        }
                        // No square size: fall back to screen-shaped or 16:9 sizes
                        if (arrayList.size() == 0) {
                            it = this.cameraController.supportedPictureSizes.iterator();
                            while (it.hasNext()) {
                                Camera.Size size3 = it.next();
                                d = ((double) size3.width) / ((double) size3.height);
                                // Screen height over width is compared because the sizes are
                                // landscape and the screen is portrait, e.g. a 1080x2160 screen
                                // gives 2.0, matching a 2:1 picture size; 1.7777 is 16/9 and is
                                // always accepted as well.
                                if (Math.abs(d - (((double) screenHeight) / ((double) screenWidth))) < 0.05d || Math.abs(d - 1.7777777777777777d) < 0.05d) {
                                    arrayList.add(size3);
                                }
                            }
                        }
                    } else if (ratio.equals("fs")) {
                        Iterator<Camera.Size> it2 = this.cameraController.supportedPictureSizes.iterator();
                        while (it2.hasNext()) {
                            Camera.Size size4 = it2.next();
                            d = ((double) size4.width) / ((double) size4.height);
                            if (Math.abs(d - (((double) screenHeight) / ((double) screenWidth))) < 0.05d || Math.abs(d - 1.7777777777777777d) < 0.05d) {
                                arrayList.add(size4);
                            }
                        }
                    }
                    // When no size matches, or the ratio string is none of the three, nothing is
                    // saved, but the preview is still restarted below.
                    if (arrayList.size() != 0) {
                        CameraDevice cameraDevice = this.cameraController.cameraDevice;
                        if (cameraDevice != null) {
                            Camera.Size chooseLargestSize = cameraDevice.chooseLargestSize(arrayList);
                            if (chooseLargestSize != null) {
                                // Saved as "width height", the same form aspectRatioOf reads back
                                // on the next call.
                                edit.putString(str, chooseLargestSize.width + " " + chooseLargestSize.height);
                                edit.apply();
                            }
                        }
                    }
                }
            } else {
                // Video mode reads glRender.frontCamera without the null check used for photos, so
                // glRender must already exist here.
                if (this.glRender.frontCamera) {
                    str = "video_size_hd";
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_front_video_size", true).apply();
                    str2 = "front_camera_video_size";
                } else {
                    // getTotalMemory is compared against 1024 and 2048; as the code stands, both
                    // the lowest and the highest bands default the rear camera to FHD, and only
                    // the middle band defaults to HD.
                    if (CameraApplication.getTotalMemory() <= 1024 || CameraApplication.getTotalMemory() > 2048) {
                        str = "video_size_fhd";
                    } else {
                        str = "video_size_hd";
                    }
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_rear_video_size", true).apply();
                    str2 = "rear_camera_video_size";
                }
                String savedVideoSize;
                // At 1024 or less the fallback is VGA whatever default was picked above.
                if (CameraApplication.getTotalMemory() <= 1024) {
                    savedVideoSize = defaultSharedPreferences.getString(str2, "video_size_vga");
                } else {
                    savedVideoSize = defaultSharedPreferences.getString(str2, str);
                }
                // "fs" keeps the memory-based default chosen above; any unknown ratio keeps the
                // size already saved.
                if (ratio.equals("4x3")) {
                    str = "video_size_vga";
                } else if (ratio.equals("1x1")) {
                    str = "video_size_1_1";
                } else if (!ratio.equals("fs")) {
                    str = savedVideoSize;
                }
                edit.putString(str2, str);
                edit.apply();
            }
            // Cover the preview with a blurred snapshot while the camera is reconfigured
            final View findViewById = findViewById(R.id.mask_view);
            // The snapshot is read on the GL thread, because the frame buffer is only valid there,
            // and then it is handed to the UI thread.
            this.glRender.queueRunnable(new Runnable() {
                @Override
                public final void run() {
                    CameraPreviewActivity.this.glRender.allocateSnapshot();
                    Bitmap readSnapshot = CameraPreviewActivity.this.glRender.readSnapshot();
                    final Bitmap flipBitmap = CameraPreviewActivity.this.glRender.flipBitmap(readSnapshot);
                    CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ImageView imageView = (ImageView) CameraPreviewActivity.this.findViewById(R.id.iv_blur_mask);
                            Matrix matrix = new Matrix();
                            // The bitmap is scaled to a quarter before blurring, e.g. 1080x1920
                            // becomes 270x480, so StackBlur at radius 20 does about 1/16 of the
                            // work.
                            matrix.postScale(0.25f, 0.25f);
                            imageView.setImageBitmap(StackBlur.blur(Bitmap.createBitmap(flipBitmap, 0, 0, flipBitmap.getWidth(), flipBitmap.getHeight(), matrix, false), 20));
                            findViewById.setVisibility(View.VISIBLE);
                            // stopPreview is queued on the filter thread before the next task, so
                            // the layout change below runs only after the preview has stopped.
                            CameraPreviewActivity.this.glRender.runOnFilterThread(new Runnable() {
                                @Override
                                public final void run() {
                                    CameraPreviewActivity.this.cameraController.cameraDevice.stopPreview();
                                }
                            });
                            // This nested hop (filter thread, UI thread, GL thread, UI thread)
                            // lets each queue drain in turn, so the layout is applied after
                            // pending GL work and the preview stop are finished.
                            CameraPreviewActivity.this.glRender.runOnFilterThread(new Runnable() {
                                @Override
                                public final void run() {
                                    CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            CameraPreviewActivity.this.glRender.queueRunnable(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            CameraPreviewActivity.this.cameraStateManager.layoutPreview();
                                                            CameraPreviewActivity.this.cameraController.setCollageLayout(i);
                                                            CameraPreviewActivity.this.cameraStateManager.syncBlurMaskLayout();
                                                            // The mask stays up another 500 ms to hide the first
                                                            // frames after the camera reconfigures.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public final void run() {
                                                                    findViewById.setVisibility(View.GONE);
                                                                }
                                                            }, 500);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
            // Any exception in the whole switch is only printed; the preference edits already
            // applied stay in place.
            enableFlashButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a grid name to a layout index from 1 to 6; an unknown name gives 0, which still enables
     * collage mode with no grid.
     */
    public final void applyCollageLayout(String str) {
        // Starts at 2 because the "2x1" case does not assign i.
        int i = 2;
        if (CameraApplication.scenesEffectApplied) {
            sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
        }
        if (isHdrOn()) {
            updateHdrState();
        }
        switch (str) {
            case "1x2":
                // The controller layout is set here only when collage is already active; otherwise
                // switchRatio applies it after the preview restarts.
                if (this.collageEnabled) {
                    this.cameraController.setCollageLayout(1);
                }
                this.burstController.setMode(1);
                i = 1;
                break;
            case "2x1":
                if (this.collageEnabled) {
                    this.cameraController.setCollageLayout(2);
                }
                this.burstController.setMode(2);
                break;
            case "2x2":
                if (this.collageEnabled) {
                    this.cameraController.setCollageLayout(3);
                }
                this.burstController.setMode(3);
                i = 3;
                break;
            case "1x3":
                if (this.collageEnabled) {
                    this.cameraController.setCollageLayout(4);
                }
                this.burstController.setMode(4);
                i = 4;
                break;
            case "3x1":
                i = 5;
                if (this.collageEnabled) {
                    this.cameraController.setCollageLayout(5);
                }
                this.burstController.setMode(5);
                break;
            case "3x3":
                i = 6;
                if (this.collageEnabled) {
                    this.cameraController.setCollageLayout(6);
                }
                this.burstController.setMode(6);
                break;
            default:
                i = 0;
                break;
        }
        // Collage capture always runs at 4:3
        if (!this.collageEnabled) {
            switchRatio("4x3", i);
            this.collageEnabled = true;
        }
        this.collageIndicator.setVisibility(View.VISIBLE);
        // The flash is greyed out at once and then re-evaluated after 700 ms, giving the camera
        // time to restart with the new ratio.
        if (this.flashButton != null) {
            this.flashButton.setImageResource(R.drawable.ic_flash_useless);
            this.flashButton.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.cameraController != null) {
                        Camera.Parameters parameters = CameraPreviewActivity.this.cameraController.getParameters();
                        if (parameters != null) {
                            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                            // With HDR on, the flash is shown as off and can be clicked.
                            if (CameraPreviewActivity.this.isHdrOn()) {
                                if (CameraPreviewActivity.this.flashButton != null) {
                                    CameraPreviewActivity.this.flashButton.setImageResource(R.drawable.ic_flash_off);
                                    CameraPreviewActivity.this.flashButton.setClickable(true);
                                    return;
                                }
                                return;
                            } else if (supportedFlashModes == null) {
                                return;
                            } else {
                                if (CameraPreviewActivity.this.flashButton != null) {
                                    // The button is enabled again only when "auto" is supported
                                    // and HDR is off; otherwise it stays greyed out from the step
                                    // above.
                                    if (!supportedFlashModes.contains("auto")) {
                                        CameraPreviewActivity.this.flashButton.setImageResource(R.drawable.ic_flash_useless);
                                        CameraPreviewActivity.this.flashButton.setClickable(false);
                                        return;
                                    }
                                    return;
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                    // Reached only when the controller or its parameters are null.
                    CameraPreviewActivity.this.flashButton.setImageResource(R.drawable.ic_flash_useless);
                    CameraPreviewActivity.this.flashButton.setClickable(false);
                }
            }, 700);
        }
    }

    // Compares the decoded, reversed argument with this app's package name
    final void verifyPackageName(String str) {
        // The decoded string is reversed before it is compared with the running package name; a
        // mismatch increments backPressCount.
        if (!new StringBuilder(RemoteResourceManager.decrypt(str)).reverse().toString().equals(getPackageName())) {
            this.backPressCount++;
            if (this.backPressCount == 2) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every beauty category maps its buttons to levels 0 to 5, where "none" is 0; the level is
        // applied to whichever category is currently selected in refreshBeautyButtons.
        switch (view.getId()) {
            case R.id.bigeyes_level_1:
                selectBeautyLevel(1);
                formatBeautyLevel(1);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_2:
                selectBeautyLevel(2);
                formatBeautyLevel(2);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_3:
                selectBeautyLevel(3);
                formatBeautyLevel(3);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_4:
                selectBeautyLevel(4);
                formatBeautyLevel(4);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_5:
                selectBeautyLevel(5);
                formatBeautyLevel(5);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_none:
                selectBeautyLevel(0);
                formatBeautyLevel(0);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_1:
                selectBeautyLevel(1);
                formatBeautyLevel(1);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_2:
                selectBeautyLevel(2);
                formatBeautyLevel(2);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_3:
                selectBeautyLevel(3);
                formatBeautyLevel(3);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_4:
                selectBeautyLevel(4);
                formatBeautyLevel(4);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_5:
                selectBeautyLevel(5);
                formatBeautyLevel(5);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_none:
                selectBeautyLevel(0);
                formatBeautyLevel(0);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_1:
                selectBeautyLevel(1);
                formatBeautyLevel(1);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_2:
                selectBeautyLevel(2);
                formatBeautyLevel(2);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_3:
                selectBeautyLevel(3);
                formatBeautyLevel(3);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_4:
                selectBeautyLevel(4);
                formatBeautyLevel(4);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_5:
                selectBeautyLevel(5);
                formatBeautyLevel(5);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_none:
                selectBeautyLevel(0);
                formatBeautyLevel(0);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_1:
                selectBeautyLevel(1);
                formatBeautyLevel(1);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_2:
                selectBeautyLevel(2);
                formatBeautyLevel(2);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_3:
                selectBeautyLevel(3);
                formatBeautyLevel(3);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_4:
                selectBeautyLevel(4);
                formatBeautyLevel(4);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_5:
                selectBeautyLevel(5);
                formatBeautyLevel(5);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_none:
                selectBeautyLevel(0);
                formatBeautyLevel(0);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            default:
                return;
        }
    }

    /**
     * Resets all four category buttons to white and unselected, then highlights the first active
     * one in this order: smooth, tone, facelift, big eyes.
     */
    final void refreshBeautyButtons() {
        int i = 0;
        this.beautyIcon.setImageResource(R.drawable.ic_beauty_smooth);
        this.toneIcon.setImageResource(R.drawable.ic_beauty_tone);
        this.faceLiftButton.setImageResource(R.drawable.ic_beauty_facelift);
        this.bigEyesButton.setImageResource(R.drawable.ic_beauty_big_eyes);
        this.beautyLabel.setTextColor(-1);
        this.toneLabel.setTextColor(-1);
        this.faceLiftText.setTextColor(-1);
        this.bigEyesLabel.setTextColor(-1);
        if (this.smoothSelected) {
            this.beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
            this.beautyLabel.setTextColor(Color.YELLOW);
            if (this.glRender != null) {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                if (this.glRender.frontCamera) {
                    // The default smooth level is 5 for the front camera and 0 for the rear
                    // camera; the other categories default to 0.
                    i = defaultSharedPreferences.getInt("preference_front_beauty_level", 5);
                } else {
                    i = defaultSharedPreferences.getInt("preference_rear_beauty_level", 0);
                }
            }
        } else if (this.isFlashEnabled) {
            this.toneIcon.setImageResource(R.drawable.ic_beauty_tone_sel);
            this.toneLabel.setTextColor(Color.YELLOW);
            i = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        } else if (this.faceliftMode) {
            this.faceLiftButton.setImageResource(R.drawable.ic_beauty_facelift_sel);
            this.faceLiftText.setTextColor(Color.YELLOW);
            i = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
        } else if (this.bigEyesMode) {
            this.bigEyesButton.setImageResource(R.drawable.ic_beauty_big_eyes_sel);
            this.bigEyesLabel.setTextColor(Color.YELLOW);
            i = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);
        }
        // When no category is selected, or glRender is null while smooth is selected, level 0 is
        // shown.
        selectBeautyLevel(i);
    }
}
