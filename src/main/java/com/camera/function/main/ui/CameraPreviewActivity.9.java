package com.camera.function.main.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;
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
import com.camera.function.main.camera.CameraEngine;
import com.camera.function.main.debug.monitor.DebugMonitor;
import com.camera.function.main.effect.EffectAdapter2;
import com.camera.function.main.effect.EffectAdapter3;
import com.camera.function.main.effect.EffectAdapter4;
import com.camera.function.main.effect.EffectAdapter5;
import com.camera.function.main.effect.FrameStickerAdapter;
import com.camera.function.main.effect.OnlineEffectAdapter;
import com.camera.function.main.effect.base.EffectHelper;
import com.camera.function.main.effect.cache.store.memory.MemoryCache;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.detect.OrientationTracker;
import com.camera.function.main.effect2.EffectPaths;
import com.camera.function.main.effect2.Effect;
import com.camera.function.main.effect2.Filter;
import com.camera.function.main.effect2.Sticker;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.preview.PreviewController;
import com.camera.function.main.util.RemoteResourceManager;
import com.camera.function.main.util.ScreenUtil;
import com.galaxys.notecamera.ultrahd.R;
import com.lzy.okgo.OkGo;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimerTask;

import okhttp3.Call;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener, CaptureListener.EffectCallback {
    private static final EffectHelper sHelper = new EffectHelper();
    public GLRender glRender;
    public View topBar;
    public View bottomBar;
    SeekBar exposureSeekBar;
    boolean collageEnabled;
    public boolean stickersHidden;
    protected OrientationTracker cameraSession;
    protected CaptureListener captureListener;
    private FrameLayout previewContainer;
    ControlsPanel controlsPanel;
    EffectAdapter2 beautyEffects;
    StickerTabAdapter effectTabAdapter;
    EffectAdapter3 captureSession;
    EffectAdapter5 effectManagerG;
    /**
     * The pause in onPause stops the camera and cancels pending effect downloads, and onResume
     * reopens the camera.
     */
    FrameStickerAdapter effectManagerD;
    EffectAdapter4 effectManagerF;
    OnlineEffectAdapter borderAdapter;
    int selectedIndex;
    TakePhotoButton shutterButton;
    ImageButton flashButton;
    ImageButton autoFlashButton;
    ImageButton flashButton2;
    LinearLayout bottomControls;
    FrameLayout filterContainer;
    FrameLayout bottomFrame;
    ImageButton backButton;
    CircleImageView thumbnailView;
    ImageButton autoCollageButton;
    TextView countdownLabel;
    private OrientationEventListener orientationListener;
    CircleProgressBar progressBar;
    public CameraController cameraController;
    public ImageButton switchCameraButton;
    public ImageButton moreButton;
    ImageButton exposureLockButton;
    public ImageButton filterButton;
    ImageButton backButton2;
    public ImageButton beautyButton2;
    public ImageButton stickerButton;
    public GLRootView glRootView;
    public PreviewLayoutManager cameraStateManager;
    String flashMode = "flash_off";
    public boolean recording = false;
    public boolean capturing = false;
    public boolean controlsHidden = false;

    /**
     * Every tick posts message 274 to tickHandler from the timer thread. It is skipped while no
     * handler is set.
     */
    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
        }

        HandlerTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            if (CameraPreviewActivity.this.tickHandler != null) {
                CameraPreviewActivity.this.tickHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * The adapter pages through a fixed list of views. Each page is the view itself, so
     * isViewFromObject compares by identity.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> list) {
            this.views = list;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // A view in the list can be attached to only one parent at a time. destroyItem removes
            // it before it is instantiated again.
            View v = this.views.get(i);
            viewGroup.addView(v);
            return v;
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
            return view == obj;
        }
    }

    /**
     * The four timer tasks below go back to the UI thread and act only while hideTask is still
     * set. A task that fires after the timer was stopped therefore does nothing.
     */
    final class TimerFinishTask extends TimerTask {
        private TimerFinishTask() {
        }

        TimerFinishTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        // The timer is stopped before the callback runs, so the callback can start
                        // a new hint timer without it being cleared here.
                        CameraPreviewActivity.stopHintTimer(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.onTimerFinished();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    final class DelayFinishTask extends TimerTask {
        private DelayFinishTask() {
        }

        DelayFinishTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.stopHintTimer(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.onDelayFinished();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    final class CountdownFinishTask extends TimerTask {
        private CountdownFinishTask() {
        }

        CountdownFinishTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.stopHintTimer(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.onCountdownFinished();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    final class HideBannerTask extends TimerTask {
        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // A banner task that fires after bannerTask was cleared does nothing.
                    if (CameraPreviewActivity.this.bannerTask != null) {
                        CameraPreviewActivity.this.hideBanner();
                    }
                }
            });
        }
    }

    final class ThumbnailFadeTask extends TimerTask {
        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The thumbnail is hidden only when the fade animation ends, so it stays
                    // visible while the animation plays.
                    if (CameraPreviewActivity.this.fadeTask != null) {
                        Animation animation = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                com.appsflyer.adx.R.id.cw_0);
                        CameraPreviewActivity.this.thumbnailView.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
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
     * This only acts while controls are hidden. It reverses the hide by sliding the preview back
     * by the panel offset and restoring each button according to the current mode.
     */
    final void restoreControls() {
        if (this.controlsHidden) {
            // A running hide or show animation is cancelled first so that it cannot overwrite the
            // visibility set here.
            if (isAnimationRunning()) {
                cancelAnimationTimer();
            }
            this.previewContainer.animate().setDuration(250L).translationX(ScreenUtil.getPanelOffset(this));
            this.controlsHidden = false;
            if (this.backButton2.isSelected()) {
                findViewById(R.id.sb_color_temperature).setVisibility(View.VISIBLE);
            }
            // In food mode backButton2 is shown in place of the beauty button. Only one of the two
            // is made visible.
            if (isFoodOn()) {
                this.backButton2.setVisibility(View.VISIBLE);
            } else {
                this.beautyButton2.setVisibility(View.VISIBLE);
            }
            // The exposure bar and lock reappear only on the front camera, and only when
            // flashButton2 is selected.
            if (this.glRender != null && this.glRender.frontCamera && this.flashButton2 != null && this.flashButton2.isSelected()) {
                this.exposureSeekBar.setVisibility(View.VISIBLE);
                this.exposureLockButton.setVisibility(View.VISIBLE);
            }
            this.filterButton.setVisibility(View.VISIBLE);
            this.autoFlashButton.setVisibility(View.VISIBLE);
            if (this.stickersHidden) {
                this.stickerButton.setVisibility(4);
            } else {
                this.stickerButton.setVisibility(View.VISIBLE);
            }
            this.thumbnailView.setVisibility(View.VISIBLE);
            if (this.collageEnabled && this.autoCollageButton != null) {
                this.autoCollageButton.setVisibility(View.VISIBLE);
            }
            this.bottomFrame.setVisibility(4);
            this.filterContainer.setVisibility(4);
            this.backButton.setVisibility(4);
            // The shutter animation is cancelled before the new one starts, so the shutter always
            // returns to scale 1 and offset 0. Both animations report to shutterEndListener.
            this.shutterButton.animate().cancel();
            this.shutterButton.animate().setListener(this.shutterEndListener).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(250L).start();
            this.progressBar.animate().setListener(this.shutterEndListener).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(250L).start();
            this.countdownLabel.animate().translationY(0.0f).setDuration(250L).start();
            this.thumbnailView.animate().translationY(0.0f).setDuration(0L).start();
            this.controlsPanel.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The release runs 200 ms after super.onPause() on the decor view's queue, so it happens
        // on the UI thread after the pause has returned. A quick pause and resume can therefore
        // queue both runnables, and they run in the order they were posted.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                CameraPreviewActivity.releaseOnPause(CameraPreviewActivity.this);
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                if (cameraController != null) {
                    CameraController controller = cameraController;
                    controller.paused = true;
                    if (controller.surfaceView != null) {
                        controller.surfaceView.onPause();
                    }
                    if (controller.glRender != null) {
                        GLRender render = controller.glRender;
                        // The camera is stopped and closed only when the camera manager reports it
                        // open, so a second pause does not close it twice.
                        if (render.cameraManager.opened) {
                            render.cameraManager.stopPreview();
                            render.cameraManager.closeCamera();
                        }
                    }
                    if (controller.canvasView != null) {
                        CanvasView canvasView = controller.canvasView;
                        canvasView.handler.removeCallbacks(canvasView.drawTask);
                    }
                }
                if (isAnimationRunning()) {
                    cancelAnimationTimer();
                }
                if (isOverlayShown()) {
                    hideOverlayControls();
                }
                if (isOverlayTimerActive()) {
                    cancelOverlayTimer();
                }
                if (exposureLockButton.isSelected()) {
                    unlockExposure();
                }
                if (moreButton.isSelected()) {
                    hideMoreMenu();
                }
                if (beautyEffects != null) {
                    EffectAdapter2 adapter = beautyEffects;
                    int count = adapter.thumbResIds.length;
                    // Reset the download state of every effect that has not finished downloading and cancel its request.
                    for (int index = 0; index < count; index++) {
                        // Preference keys are offset by 12 from the adapter index, so index 0
                        // reads "50109_12" and index 3 reads "50109_15". The request tag is the
                        // plain index, not the key.
                        int key = index + 12;
                        String state = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_" + key, null);
                        // A missing entry and an entry still marked "downloading" are both cleared
                        // and have their request cancelled. Any other stored state, such as a
                        // finished download, is left as it is.
                        if (state == null) {
                            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("50109_" + key, null).apply();
                            OkGo.getInstance().cancelTag(index);
                        } else if (state != null && state.equals("downloading")) {
                            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("50109_" + key, null).apply();
                            OkGo.getInstance().cancelTag(index);
                        }
                    }
                    if (adapter.downloadDialog != null && adapter.downloadDialog.isShowing()) {
                        adapter.downloadDialog.dismiss();
                    }
                    adapter.downloader.cancelAll();
                }
                if (captureSession != null) {
                    captureSession.pause();
                }
                if (effectManagerG != null) {
                    effectManagerG.pause();
                }
                if (effectManagerD != null) {
                    effectManagerD.pause();
                }
                if (effectManagerF != null) {
                    effectManagerF.pause();
                }
                if (borderAdapter != null) {
                    borderAdapter.pause();
                }
                if (effectTabAdapter != null) {
                    effectTabAdapter.clearDownloads();
                }
            }
        }, 200L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (orientationListener != null) {
                    orientationListener.enable();
                }
                if (cameraController != null) {
                    CameraController controller = cameraController;
                    controller.paused = false;
                    if (controller.surfaceView != null) {
                        controller.surfaceView.onResume();
                    }
                    if (controller.glRender != null) {
                        GLRender render = controller.glRender;
                        // Any camera left open is closed first so that openCamera always starts
                        // from a closed device, facing the side stored in frontCamera.
                        if (render.cameraManager.opened) {
                            render.cameraManager.stopPreview();
                            render.cameraManager.closeCamera();
                        }
                        render.cameraManager.setFrontFacing(render.frontCamera);
                        render.cameraManager.openCamera();
                        // The third argument to setupCamera is true only for the rear camera.
                        if (!render.frontCamera) {
                            render.setupCamera(render.cameraManager.cameraConfig, render.frontCamera, true);
                        } else {
                            render.setupCamera(render.cameraManager.cameraConfig, render.frontCamera, false);
                        }
                        render.previewPaused = false;
                        // After the camera is reopened, a "show_camera_preview" broadcast is sent
                        // through the application context.
                        CameraApplication.getInstance().sendBroadcast(new Intent("show_camera_preview"));
                    }
                    if (controller.canvasView != null) {
                        controller.canvasView.drawTask.run();
                    }
                }
                cameraStateManager.refresh();
                // In collage mode the flash is not restored and the ratio icons are not refreshed.
                if (!collageEnabled) {
                    if (isFoodOn()) {
                        CameraPreviewActivity.applyFoodFlash(CameraPreviewActivity.this);
                    } else {
                        restoreFlashMode();
                    }
                }
                CameraPreviewActivity.updatePreviewVisibility(CameraPreviewActivity.this);
                if (!collageEnabled) {
                    cameraStateManager.updateRatioIcons();
                }
                updateGalleryThumbnail();
                // In pro mode all manual controls are reset on every resume.
                if (isProModeOn()) {
                    CameraPreviewActivity.prepareProModeReset(CameraPreviewActivity.this);
                    resetAllControls();
                }
                if (glRender != null) {
                    if (glRender.frontCamera) {
                        if (switchCameraButton != null) {
                            switchCameraButton.setImageResource(R.drawable.ic_switch_camera_sel);
                        }
                    } else if (switchCameraButton != null) {
                        switchCameraButton.setImageResource(R.drawable.ic_switch_camera);
                    }
                }
                CameraPreviewActivity.updateCollageButton(CameraPreviewActivity.this);
                CameraPreviewActivity.updateStickerButton(CameraPreviewActivity.this);
            }
        }, 200L);
    }

    final void restoreFlashMode() {
        try {
            String flash = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");
            flashMode = flash;
            // Nothing changes, not even the icon, when the stored flash mode is unsupported or no
            // controller exists yet.
            if (cameraController != null && cameraController.supportsFlashMode(flash)) {
                Map<String, Integer> flashIconMap = buildFlashIconMap();
                if (flashButton != null) {
                    // flashIconMap.get(flash) is unboxed directly, so a stored mode missing from
                    // the map throws. The catch below absorbs it, and the flash is then left
                    // unset.
                    flashButton.setImageResource(flashIconMap.get(flash).intValue());
                }
                // The flash is applied to the camera 700 ms later. It re-reads flashMode at that
                // time, so a mode changed in between wins. Support is checked again because the
                // controller may have changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (cameraController != null && cameraController.supportsFlashMode(flashMode)) {
                            CameraEngine cameraCore = cameraController.cameraCore;
                            if (cameraCore != null) {
                                cameraCore.setFlashMode(flashMode);
                            }
                        }
                    }
                }, 700L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if it was registered, since unregistering an unknown
        // receiver throws.
        BroadcastReceiver receiver = this.actionReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (this.cameraController != null) {
            // glRender is dereferenced here without a null check, unlike the later check on
            // controller.glRender.
            GLRender render = this.cameraController.glRender;
            // The camera is closed before shutdown() and before the callbacks are cleared, so no
            // frame or picture callback arrives on a half-torn-down controller.
            if (render.cameraManager.opened) {
                render.cameraManager.closeCamera();
            }
            this.cameraController.shutdown();
            CameraController controller = this.cameraController;
            if (controller.cameraCore != null) {
                CameraEngine cameraCore = controller.cameraCore;
                if (cameraCore.shutterCallback != null) {
                    cameraCore.shutterCallback = null;
                }
                if (cameraCore.rawCallback != null) {
                    cameraCore.rawCallback = null;
                }
                if (cameraCore.focusHandler != null) {
                    cameraCore.focusHandler.stop();
                }
                if (cameraCore.context != null) {
                    cameraCore.context = null;
                }
                if (cameraCore.previewCallback != null) {
                    cameraCore.previewCallback = null;
                }
                if (cameraCore.errorCallback != null) {
                    cameraCore.errorCallback = null;
                }
                if (cameraCore.pictureCallback != null) {
                    cameraCore.pictureCallback = null;
                }
                if (cameraCore.camera != null) {
                    cameraCore.camera.setFaceDetectionListener(null);
                }
            }
            if (controller.glRender != null) {
                controller.glRender.release();
            }
            if (controller.videoListener != null) {
                controller.videoListener = null;
            }
            if (controller.photoListener != null) {
                controller.photoListener = null;
            }
            if (controller.activity != null) {
                controller.activity = null;
            }
            if (controller.recorder != null) {
                controller.recorder = null;
            }
            if (controller.previewListener != null) {
                controller.previewListener = null;
            }
            if (controller.focusListener != null) {
                controller.focusListener = null;
            }
            if (controller.faceListener != null) {
                controller.faceListener = null;
            }
            if (controller.errorListener != null) {
                controller.errorListener = null;
            }
        }
        if (this.cameraSession != null) {
            OrientationTracker tracker = this.cameraSession;
            // The tracker's listener is disabled only while the tracker is marked enabled, and the
            // flag is cleared first so this is not repeated.
            if (tracker.enabled) {
                tracker.enabled = false;
                tracker.listener.disable();
            }
            this.cameraSession = null;
        }
        if (this.previewController != null) {
            PreviewController preview = this.previewController;
            GLRender render = preview.glRender;
            // The encoder is released under encoderLock so that a render thread using it under the
            // same lock never sees a released encoder. The thread is quit only afterwards.
            synchronized (render.encoderLock) {
                if (render.encoder != null) {
                    render.encoder.release();
                    render.encoder = null;
                }
            }
            preview.renderThread.quit();
            this.previewController = null;
        }
        this.captureListener = null;
        DebugMonitor.instance = null;
        MemoryCache.instance = null;
        double d = 0.0d;
        this.latitude = d;
        this.longitude = d;
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        OkGo okGo = OkGo.getInstance();
        // Every queued and running OkHttp call on the shared OkGo client is cancelled, not only
        // this screen's requests.
        for (Call call : okGo.getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : okGo.getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }
        this.beautyBarVisible = true;
        this.isFlashEnabled = false;
        this.faceliftMode = false;
        this.bigEyesMode = false;
        // The "new_user_statistics" flag starts true and is set false when the first instance of
        // this screen is destroyed.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("new_user_statistics", false).apply();
        }
        // Java only treats these collection calls as requests, so nothing here depends on memory
        // actually being freed.
        System.gc();
        Runtime.getRuntime().gc();
        System.gc();
        Runtime.getRuntime().gc();
    }

    private void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(CameraPreviewActivity.this.getApplicationContext(), str, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void applyDownloadedFilter(Effect effect) {
        // Choosing "none" keeps the previous beautyPreset but still clears the other selections
        // and reloads the renderer.
        if (!effect.name.equals("none")) {
            this.beautyPreset = effect;
        }
        this.currentEffect = null;
        this.captureState = null;
        // Filters and downloaded effects load from the local effect directory, and stickers load
        // from the online directory.
        CaptureListener renderer = createRenderer(effect.type, EffectPaths.getLocalEffectDir() + "/" + effect.fileName);
        renderer.setEffectCallback(this);
        if (this.previewController != null) {
            // The renderer is installed only when previewController exists. Otherwise it is built
            // and then dropped, and the previous captureListener stays.
            this.captureListener = renderer;
            // cameraSession is read without a null check, so this path must not run after
            // onDestroy has cleared it.
            this.captureListener.setOrientation(this.cameraSession.getOrientation());
            this.previewController.setCaptureListener(this.captureListener);
        }
        // captureMode is capped at 5 before it is passed to the renderer, so a stored value of 7
        // is applied as 5.
        if (this.captureMode > 5) {
            this.captureMode = 5;
        }
        if (!(this.previewController == null || this.previewController.glRender == null)) {
            this.previewController.glRender.setCaptureMode(this.captureMode);
        }
        RemoteResourceManager.verifyPackageName(this);
    }

    private void applyLocalFilter(Filter filter) {
        this.captureState = filter;
        this.beautyPreset = null;
        this.currentEffect = null;
        this.currentBorder = null;
        CaptureListener renderer = createRenderer(filter.type, EffectPaths.getLocalEffectDir() + "/" + filter.fileName);
        renderer.setEffectCallback(this);
        if (this.previewController != null) {
            this.captureListener = renderer;
            this.captureListener.setOrientation(this.cameraSession.getOrientation());
            this.previewController.setCaptureListener(this.captureListener);
        }
        if (this.captureMode > 5) {
            this.captureMode = 5;
        }
        if (!(this.previewController == null || this.previewController.glRender == null)) {
            this.previewController.glRender.setCaptureMode(this.captureMode);
        }
        verifyPackageName(this.encodedToken);
    }

    private void applyCustomFilter(Sticker sticker) {
        this.currentEffect = sticker;
        this.beautyPreset = null;
        this.captureState = null;
        this.currentBorder = null;
        CaptureListener renderer = createRenderer(sticker.type, EffectPaths.getOnlineEffectDir() + "/" + sticker.fileName);
        renderer.setEffectCallback(this);
        if (this.previewController != null) {
            this.captureListener = renderer;
            this.captureListener.setOrientation(this.cameraSession.getOrientation());
            this.previewController.setCaptureListener(this.captureListener);
        }
        if (this.captureMode > 5) {
            this.captureMode = 5;
        }
        if (!(this.previewController == null || this.previewController.glRender == null)) {
            this.previewController.glRender.setCaptureMode(this.captureMode);
        }
        ScreenUtil.updateScreenLayout(this);
    }
}
