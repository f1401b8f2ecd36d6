package com.camera.function.main.ui;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.effect2.Effect;
import com.camera.function.main.effect2.Sticker;
import com.camera.function.main.effect.render.engine.RenderEngine;
import com.camera.function.main.effect.render.filter.blend.BasicBlendFilter;
import com.camera.function.main.effect.render.filter.blend.BlendFilter;
import com.camera.function.main.effect.render.filter.blend.BlendParams;
import com.camera.function.main.effect.render.filter.blend.SimpleBlendFilter;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.effect.render.filter.core.ParamsParser;
import com.camera.function.main.player.PlaybackComponent;
import com.camera.function.main.effect.render.filter.face.FaceFilter;
import com.camera.function.main.effect.render.filter.face.FaceParams;
import com.camera.function.main.effect.render.filter.group.ConfiguredEffectGroup;
import com.camera.function.main.effect.render.filter.group.DefaultEffectGroup;
import com.camera.function.main.effect.render.filter.group.GroupParams;
import com.camera.function.main.effect.render.filter.overlay.OverlayFilter;
import com.camera.function.main.effect.render.filter.overlay.OverlayParams;
import com.camera.function.main.effect.render.filter.shader.ShaderFilter;
import com.camera.function.main.effect.render.filter.shader.ShaderParams;
import com.camera.function.main.effect.stats.AppStatistics;
import com.camera.function.main.io.StreamUtils;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.panel.PreviewSession;
import com.camera.function.main.util.FileUtil;
import com.camera.function.main.util.GalleryHelper;
import com.camera.function.main.util.ScreenUtil;
import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONException;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener, CaptureListener.EffectCallback {

    private static final AppStatistics sHelper = new AppStatistics();
    public GalleryHelper cameraSettings;
    public GLRender glRender;
    protected RenderEngine renderEngine;
    PreviewSession previewController;
    RecyclerView filterList;
    TakePhotoButton shutterButton;
    FloatingCameraButton floatingShutterButton;
    Effect beautyPreset = null;
    Sticker currentEffect = null;
    private FrameLayout previewContainer;
    private long lastBackPressTime = 0L;
    boolean collageEnabled;
    private AudioManager audioManager;

    public CameraController cameraController;
    private boolean audioRecordEnabled;
    public static float aspectRatio;
    ImageButton autoFlashButton;
    public boolean isPaused;
    public boolean capturePending;
    public boolean videoMode = false;
    public boolean recording = false;
    public boolean controlsHidden = false;
    private double latitude = 0.0;
    private double longitude = 0.0;
    ImageButton exposureLockButton;
    public GLRootView glRootView;

    private Toast exitToast;
    public ImageButton ratioButton;
    ImageButton autoCollageButton;
    public ImageButton moreButton;
    int cameraId = 1;
    int currentIndex;
    RecyclerView effectList2;
    RecyclerView effectList3;
    ImageButton flashButton;
    public boolean optionEnabled;

    // Builds the effect group for the given effect type from the files stored under path.
    static CaptureListener createRenderer(int type, String path) {
        // Every group starts with a playback stage, so an unknown or negative type still yields a
        // usable group holding only that stage.
        CaptureListener filterPlugin = new DefaultEffectGroup();
        filterPlugin.addFilter(new PlaybackComponent());
        // A negative type skips all file loading and returns the bare playback group.
        if (type >= 0) {
            try {
                // Types 0 and 2 read both "params.txt" and a "glsl" file from the same directory;
                // the parsed params receive the shader text before the filter is built.
                if (type == 0) {
                    File glslPath;
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    final String content = StreamUtils.readToString(fileInputStream);
                    ShaderParams config = ParamsParser.parseShaderParams(content);

                    glslPath = new File(path, "glsl");
                    fileInputStream = new FileInputStream(glslPath);
                    // The shader source must be set on the params before the filter is
                    // constructed, since the filter is given the completed config.
                    config.glslSource = StreamUtils.readToString(fileInputStream);

                    filterPlugin.addFilter(new ShaderFilter(path, config));
                } else if (type == 1) {
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String content = StreamUtils.readToString(fileInputStream);
                    OverlayParams config = ParamsParser.parseOverlayParams(content);
                    filterPlugin.addFilter(new OverlayFilter(path, config));
                } else if (type == 2) {
                    File glslPath;
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String content = StreamUtils.readToString(fileInputStream);
                    BlendParams config = ParamsParser.parseBlendParams(content);

                    glslPath = new File(path, "glsl");
                    fileInputStream = new FileInputStream(glslPath);
                    config.glslSource = StreamUtils.readToString(fileInputStream);

                    filterPlugin.addFilter(new BlendFilter(path, config));
                } else if (type == 3) {
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String content = StreamUtils.readToString(fileInputStream);
                    GroupParams config = ParamsParser.parseGroupParams(path, content);

                    filterPlugin = new ConfiguredEffectGroup(path, config);
                    // Re-adding playback keeps type 3 consistent with the other types, which all
                    // carry a playback stage.
                    filterPlugin.addFilter(new PlaybackComponent());
                } else if (type == 4) {
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String content = StreamUtils.readToString(fileInputStream);
                    FaceParams config = ParamsParser.parseFaceParams(content);

                    filterPlugin.addFilter(new FaceFilter(path, config));
                } else if (type == 5) {
                    filterPlugin.addFilter(new SimpleBlendFilter());
                } else if (type == 6) {
                    filterPlugin.addFilter(new BasicBlendFilter());
                }
            } catch (IOException e) {
                return filterPlugin;
            } catch (JSONException e) {
                return filterPlugin;
            }
        }
        return filterPlugin;
    }

    @Override
    public final void onFaceModeChanged(int cameraId, String sizeInfo) {
        // The id is stored before the mode adapter is updated, so the adapter reflects the new
        // selection.
        this.cameraId = cameraId;
        if (previewController != null && previewController.modeAdapter != null) {
            previewController.modeAdapter.setSelectedMode(this.cameraId);
        }
        if (sizeInfo != null) {
            // Only the two literal markers change the global face flag; any other non-null text
            // leaves it unchanged.
            if (sizeInfo.equals("no_need_face")) {
                CameraApplication.noFaceNeeded = true;
                if (glRootView != null) {
                    // The work is queued on the GL thread and then posted back to the UI thread,
                    // so the ratio switch runs after already queued render events and the view
                    // changes happen on the UI thread.
                    glRootView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both branches force the full-screen ratio and announce it by
                                    // broadcast; in collage mode the collage button is also hidden
                                    // and flash is enabled again.
                                    if (collageEnabled) {
                                        switchRatio("fs", 0);
                                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                                        sendBroadcast(new Intent("update_fs_btn_state"));
                                        autoCollageButton.setVisibility(View.INVISIBLE);
                                        enableFlashButton();
                                    } else {
                                        switchRatio("fs", 0);
                                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                                        sendBroadcast(new Intent("update_fs_btn_state"));
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (sizeInfo.equals("need_face")) {
                CameraApplication.noFaceNeeded = false;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the settings fragment is shown, the default back handling applies so the
            // fragment can be popped.
            CameraSettingsFragment settingsFragment = (CameraSettingsFragment) getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
            View rl_collage_bg = (View) findViewById(R.id.rl_collage_bg);
            if (settingsFragment != null) {
                return super.onKeyDown(keyCode, event);
            } else {
                // Back first closes the collage panel, then the more menu, before any other
                // action; with hidden controls the last step restores them instead of exiting.
                if (controlsHidden) {
                    if ((rl_collage_bg.getVisibility() == android.view.View.VISIBLE)) {
                        rl_collage_bg.setVisibility(View.GONE);
                        return true;
                    } else if (moreButton.isSelected()) {
                        hideMoreMenu();
                        return true;
                    } else {
                        restoreControls();
                        return true;
                    }
                } else {
                    if ((rl_collage_bg.getVisibility() == android.view.View.VISIBLE)) {
                        rl_collage_bg.setVisibility(View.GONE);
                        return true;
                    } else if (moreButton.isSelected()) {
                        hideMoreMenu();
                        return true;
                    } else {
                        // A second back press within 2000 ms of the first passes through to the
                        // default handling; otherwise the press is recorded and the exit toast is
                        // prepared.
                        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                            dismissExitToast();
                            super.onKeyDown(keyCode, event);
                        } else {
                            hideOverlayControls();
                            hideHint();

                            // This timestamp starts the 2000 ms window for the second press.
                            lastBackPressTime = System.currentTimeMillis();

                            int navigationGap = ScreenUtil.getScreenHeight(this);

                            exitToast = new Toast(this);
                            View view = View.inflate(this, R.layout.toast_exit_view, null);
                            exitToast.setView(view);
                            exitToast.setDuration(Toast.LENGTH_SHORT);

                            // Taller screens place the toast higher: for a 2000 px screen the
                            // offset is 500 px above 1.8 and 400 px otherwise.
                            if (aspectRatio > 1.8) {
                                exitToast.setGravity(Gravity.BOTTOM, 0, navigationGap / 4);
                            } else {
                                exitToast.setGravity(Gravity.BOTTOM, 0, navigationGap / 5);
                            }

                            if (hasWindowFocus()) {
                                super.onKeyDown(keyCode, event);
                            } else {
                                super.onKeyDown(keyCode, event);
                            }
                            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                            }
                        }
                    }
                }
                // Every back press that reaches this point is consumed here.
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // A missing setting falls back to "volume_take_pictures", so by default both volume
            // keys work as a shutter.
            String volumeKeyMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (volumeKeyMode != null) {
                if (volumeKeyMode.equals("volume_take_pictures")) {
                    toggleCapture();
                } else if (volumeKeyMode.equals("volume_record_video")) {
                    toggleRecordMode();
                } else if (volumeKeyMode.equals("volume_zoom")) {
                    // Each press moves the zoom offset by 0.01 and resets the other direction's
                    // accumulator, so repeated presses in one direction grow the step: three down
                    // presses pass -0.01, -0.02 and -0.03.
                    longitude -= 0.01;
                    latitude = 0;
                    cameraController.zoomControl.zoomBy(longitude);
                    showMessage("x " + TextUtils2.formatFloat(cameraController.getZoomRatio()));
                } else if (volumeKeyMode.equals("volume_system_volume")) {
                    try {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    } catch (SecurityException exception) {
                        exception.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Volume keys are always consumed, so the system volume changes only in the
            // "volume_system_volume" mode.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            String volumeKeyMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (volumeKeyMode != null) {
                if (volumeKeyMode.equals("volume_take_pictures")) {
                    toggleCapture();
                } else if (volumeKeyMode.equals("volume_record_video")) {
                    toggleRecordMode();
                } else if (volumeKeyMode.equals("volume_zoom")) {
                    // This mirrors the volume-down zoom with a positive, growing step.
                    latitude += 0.01;
                    longitude = 0;
                    cameraController.zoomControl.zoomBy(latitude);
                    showMessage("x " + TextUtils2.formatFloat(cameraController.getZoomRatio()));
                } else if (volumeKeyMode.equals("volume_system_volume")) {
                    try {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    } catch (SecurityException exception) {
                        exception.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    final void dismissExitToast() {
        if (exitToast != null) {
            exitToast.cancel();
        }
    }

    /**
     * This toggles between photo and video mode and, on entering video mode, also starts
     * recording.
     */
    private void toggleRecordMode() {
        if (videoMode) {
            // Leaving video mode stops and saves any active recording before the icons are reset.
            if (recording) {
                glRender.stopCaptureAndSave();
                enableMoreMenu();
            }

            recording = false;
            videoMode = false;
            shutterButton.setImageResource(R.drawable.ic_take_photo);
            floatingShutterButton.setImageResource(R.drawable.ic_take_photo);
            autoFlashButton.setImageResource(R.drawable.selector_switch_video);
            // Flash is shown only for the rear camera.
            if (glRender.frontCamera) {
                flashButton.setVisibility(View.INVISIBLE);
            } else {
                flashButton.setVisibility(View.VISIBLE);
            }
        } else {
            // A running focus timer is cancelled before entering video mode.
            if (isFocusActive()) {
                cancelFocusTimer();
            }

            videoMode = true;
            shutterButton.setImageResource(R.drawable.ic_record);
            floatingShutterButton.setImageResource(R.drawable.ic_record);
            autoFlashButton.setImageResource(R.drawable.selector_switch_picture);
        }

        // The controller switches mode after the flags change, so the block below sees the new
        // videoMode value.
        cameraController.switchCaptureMode();
        if (videoMode) {
            // The stop path runs only when the flags are inconsistent, since recording was left
            // true while entering video mode.
            if (recording) {
                recording = false;
                if (cameraController != null) {
                    cameraController.stopRecording();
                    enableMoreMenu();
                }
                if (shutterButton != null) {
                    shutterButton.setImageResource(R.drawable.ic_record);
                }
                if (floatingShutterButton != null) {
                    floatingShutterButton.setImageResource(R.drawable.ic_record);
                }
            } else {
                // Without microphone permission the request is made and the method returns with
                // video mode on and recording still false.
                if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    requestMicrophonePermission();
                    return;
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
                        // The callback is installed before recording starts, so it is ready when
                        // the file is saved.
                        glRender.saveCallback = new FileUtil.PathCallback() {
                            @Override
                            public void onPath(final String path) {
                                if (path != null) {
                                    // After a 500 ms delay, the file is inserted into the media
                                    // store and scanned on a separate thread, and then the
                                    // thumbnail is refreshed.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This marks the activity as paused so a later
                                            // thumbnail update can show the review animation.
                                            isPaused = true;
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FileUtil.insertVideoAndScan(getApplicationContext(), path);
                                                    updateGalleryThumbnail();
                                                    processSavedVideo(path);
                                                }
                                            }).start();
                                        }
                                    }, 500);
                                }
                            }
                        };
                    }
                    if (cameraController != null) {
                        cameraController.startRecording();

                        disableMoreMenu();
                    }
                } else {
                    // When audio recording is unavailable, recording is still flagged true and the
                    // end icon is shown, but only the toast follows.
                    showToast(getString(R.string.not_support_media_codec));
                }
            }
        }

    }

    /**
     * The latest media thumbnail is loaded off the UI thread and shown, or cleared, on the UI
     * thread.
     */
    public final void updateGalleryThumbnail() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadThumbnail();
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                if (cameraSettings != null) {
                    // The cached uri is cleared on every result, so the next lookup fetches it
                    // again.
                    cameraSettings.latestUri = null;
                }
                if (bm != null) {
                    showCapturedPicture(bm);
                    startGalleryHighlight(false);
                } else {
                    resetGalleryThumbnail();
                    startGalleryHighlight(false);
                }
            }

            private Bitmap loadThumbnail() {
                GalleryHelper.MediaItem latest = cameraSettings.getLatestMedia();
                KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // While the keyguard is active, no thumbnail is loaded and the gallery button is
                // reset.
                boolean isLocked = km != null && km.inKeyguardRestrictedInputMode();
                Bitmap retBm = null;
                if (latest != null) {
                    if (getContentResolver() == null) return null;
                    if (isLocked) return null;
                    try {
                        if (latest.isVideo) {
                            retBm = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
                                    latest.mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                        } else {
                            retBm = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
                                    latest.mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        }
                    } catch (NoClassDefFoundError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (retBm != null) {
                        // Rotation is about the bitmap centre; for a 320x240 thumbnail the pivot
                        // is (160, 120).
                        if (latest.orientation != 0) {
                            Matrix m = new Matrix();
                            m.setRotate(latest.orientation, (float) retBm.getWidth() * 0.5f, (float) retBm.getHeight() * 0.5f);
                            try {
                                Bitmap postRotateBm = Bitmap.createBitmap(retBm, 0, 0, retBm.getWidth(), retBm.getHeight(), m, true);
                                // createBitmap may return the same instance, so the source is
                                // recycled only when a new bitmap was made.
                                if (postRotateBm != retBm) {
                                    retBm.recycle();
                                    retBm = postRotateBm;
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
                return retBm;
            }
        }.execute();
    }

    public final void showCapturedPicture(Bitmap bitmap) {
        if (glRender != null) {
            // After a front screen flash, the overlay is hidden and the window brightness is
            // restored; the saved 0-255 value is scaled, so 128 becomes about 0.5.
            if (glRender.frontCamera && CameraApplication.frontScreenFlash) {
                brightnessOverlay.setVisibility(android.view.View.GONE);

                final int savedBrightness = getScreenBrightness();
                Window window = getWindow();
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.screenBrightness = (float) savedBrightness / 255;
                window.setAttributes(attr);
            }
        }
        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.civ_gallery);
        Bitmap thumb;
        int bH = bitmap.getHeight();
        int bW = bitmap.getWidth();
        // This crops the centred square from the longer side: for a 1080x1920 bitmap crop is 420,
        // giving a 1080x1080 square starting at y=420.
        if (bH > bW) {
            int crop = (bH - bW) / 2;
            thumb = Bitmap.createBitmap(bitmap, 0, crop, bW, bW);
        } else {
            int crop = (bW - bH) / 2;
            thumb = Bitmap.createBitmap(bitmap, crop, 0, bH, bH);
        }
        circleImageView.setImageBitmap(thumb);
        // The flip preview shows only when controls are hidden, a capture or save is pending, and
        // picture review is off; it fades out after 3000 ms.
        if (controlsHidden && (capturePending || isPaused)) {
            boolean isDelay = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_review_pictures", false);
            if (!isDelay) {
                isPaused = false;
                thumbnailView.setVisibility(android.view.View.VISIBLE);
                Animation flipAnim = AnimationUtils.loadAnimation(this, androidx.browser.R.id.end);
                thumbnailView.startAnimation(flipAnim);
                if (isAnimationRunning()) {
                    cancelAnimationTimer();
                }
                filterState = 1;
                fadeTask = new FadeOutTask();
                this.focusTimer.schedule(fadeTask, 3000L);
            }
        }
        // The pending flag is cleared on every call, even when no preview is shown.
        capturePending = false;
        if (paused) {
            boolean isWatermarkEnable = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_watermark", false);
            // Any extra processing gets a 100 ms message delay, and plain captures get 350 ms.
            if ((isWatermarkEnable || hasStickers() || beautyActive || filterActive || filterApplied)) {
                uiHandler.sendEmptyMessageDelayed(0, 100);
            } else {
                uiHandler.sendEmptyMessageDelayed(0, 350);
            }
        }
    }

    /**
     * This pager adapter shows a fixed list of pre-built views and adds or removes them from the
     * container by position.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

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
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself.
            return view == object;
        }

    }

    /**
     * Timer callbacks run off the UI thread, so these tasks only post messages or run on the UI
     * thread.
     */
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

    private final class TimeoutMessageTask extends TimerTask {

        private TimeoutMessageTask() {
        }

        @Override
        public void run() {
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessage(273);
            }
        }

    }

    final class HideHintTask extends TimerTask {

        private HideHintTask() {
        }

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check skips the reset if the hide task was cancelled after this
                    // callback was queued.
                    if (hideTask != null) {
                        cancelHideTask();
                        resetFocusControl();
                        hintText.setVisibility(android.view.View.INVISIBLE);
                    }
                }
            });
        }

    }

    final class ClearFlashTask extends TimerTask {

        private ClearFlashTask() {
        }

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        cancelHideTask();
                        resetColorControl();
                        hintText.setVisibility(android.view.View.INVISIBLE);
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

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        cancelHideTask();
                        resetExposureControl();
                        hintText.setVisibility(android.view.View.INVISIBLE);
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
                    // The fade runs only while the fade task is still set, and the view is hidden
                    // once the animation ends.
                    if (fadeTask != null) {
                        Animation fadeAnim = AnimationUtils.loadAnimation(CameraPreviewActivity.this, com.appsflyer.adx.R.id.cw_0);
                        thumbnailView.startAnimation(fadeAnim);
                        fadeAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                thumbnailView.setVisibility(android.view.View.INVISIBLE);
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

    final class DelayedActionTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The banner is hidden only if its task has not been cleared in the meantime.
                    if (bannerTask != null) {
                        hideBanner();
                    }
                }
            });
        }

    }

}
