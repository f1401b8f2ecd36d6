/*
 * Part of the camera preview activity: the fields that hold its preview, filter, flash, collage
 * and pro-mode widgets and flags, plus small helper classes. Most helpers are `TimerTask`
 * subclasses. Timer tasks run on a background timer thread, so all but `HandlerTickTask` post
 * their work to the UI thread with `runOnUiThread`. There, each first re-checks a task field
 * (`hideTask`, `fadeTask` or `bannerTask`); if that field is null, the posted work does nothing.
 * `HandlerTickTask` instead queues a message on `messageHandler`. `ViewListPagerAdapter` serves a
 * fixed list of prebuilt views to a pager.
 */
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

    /**
     * Static, so one instance is shared by every instance of this activity.
     */
    private static final AppStatistics sHelper = new AppStatistics();

    /**
     * Static and public, so the value is shared across activity instances and readable from other
     * classes without an activity reference.
     */
    public static float aspectRatio;

    public ControlPanel controlPanel;

    /** The gallery photo helper. */
    public GalleryHelper galleryHelper;

    public GLRender glRender;

    public CameraController cameraController;

    private FrameLayout effectPanel;

    /** The filter list. */
    RecyclerView filterList;

    /** The filter effect layout. */
    RecyclerView effectList;

    /** The filter list2. */
    RecyclerView onlineEffectList;

    int glViewHeight;

    /** The trigger button. */
    TakePhotoButton shutterButton;

    /** The flash button. */
    ImageButton flashButton;

    /** The flash button2. */
    ImageButton frontFlashButton;

    LinearLayout cancelProModeButton;

    FrameLayout removeStickerButton;

    ImageButton compareButton;

    FloatingCameraButton floatingShutterButton;

    /**
     * The toggle collage mode button.
     */
    ImageButton autoCollageButton;

    private ObjectAnimator blinkAnimator;

    /** The seekbar vignette. */
    SeekBar vignetteSeekBar;

    /**
     * Starts with no filter selected.
     */
    FilterType currentFilter = FilterType.NONE;

    /**
     * Starts with the flash off.
     */
    String flashMode = "flash_off";

    private CollageIndicatorView collageIndicator;

    /**
     * Starts in photo mode rather than video mode.
     */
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

    ImageButton colorTemperatureButton;

    public ImageButton beautyButton;

    public ImageButton stickerButton;

    /**
     * Starts not recording; set by code elsewhere in the activity.
     */
    public boolean recording = false;

    public boolean beautyActive = false;

    public View flashBottomView;

    boolean collageEnabled;

    List<String> filterSettings;

    public View flashTopView;

    protected OrientationTracker orientationTracker;

    /**
     * Runs on the `Timer` thread and touches no views, so it needs no `runOnUiThread` hop.
     */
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
            // Skips the tick when the handler is null, so a tick that fires with no handler is
            // dropped instead of throwing.
            if (messageHandler != null) {
                // Only queues message 274. The handler processes it later on its own looper
                // thread, not on this timer thread.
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
            // Keeps the caller's list itself, so the pager reflects that list. Per `PagerAdapter`
            // rules, changes to the list require `notifyDataSetChanged`.
            this.views = views;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the page view itself as the key object, which is what lets
            // `isViewFromObject` compare by identity.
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
            // Looks the view up by position again rather than using `object`, so the list must not
            // reorder while pages are attached.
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
            // Identity comparison is enough because each key object is the view that
            // `instantiateItem` returned.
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
            // View changes must happen on the UI thread, so the reset is posted there instead of
            // run on the timer thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked after the hop to the UI thread. If `hideTask` was cleared after this
                    // task was scheduled, the reset is skipped. In this task, the guard covers the
                    // focus-control reset.
                    if (hideTask != null) {
                        cancelOverlayTimer();
                        resetFocusControl();
                        // Hidden with `INVISIBLE`, so the text keeps its layout space and
                        // surrounding views do not shift.
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Fades out the thumbnail view, guarded by `fadeTask` rather than `hideTask`.
     */
    final class FadeOutTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cleared `fadeTask` means this fade is skipped entirely, including the
                    // animation.
                    if (fadeTask == null) return;

                    // The fade runs on the UI thread because animations must start there.
                    Animation action = AnimationUtils.loadAnimation(CameraPreviewActivity.this, com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
                    thumbnailView.startAnimation(action);
                    action.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // A view animation does not change the view's real visibility, so
                            // without this the thumbnail would reappear once the fade ends.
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

    /**
     * Shares the `hideTask` guard with the other hide tasks, but resets the color control instead
     * of focus.
     */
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
                    // As in the other hide tasks, a cleared `hideTask` cancels the reset.
                    if (hideTask != null) {
                        cancelOverlayTimer();
                        resetColorControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as the other hide tasks, but resets the exposure control.
     */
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
                    // Skipped once `hideTask` is null, so a stale run does not undo a newer
                    // overlay.
                    if (hideTask != null) {
                        cancelOverlayTimer();
                        resetExposureControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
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
                    // A null `bannerTask` means the settings are not applied by this run.
                    if (bannerTask != null) {
                        applyCaptureSettings();
                    }
                }
            });
        }
    }

}
