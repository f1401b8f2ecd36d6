/*
 * Holds the state of a camera preview screen with a GL render view, and a set of TimerTask classes
 * for delayed work. Each task runs on a Timer thread. It either sends a numbered message to a
 * handler or moves to the UI thread through runOnUiThread before touching views. The UI-thread
 * tasks first check a shared field (fadeTask, hideTask or bannerTask) and do nothing if it is
 * null, so clearing that field cancels an effect that is already queued. A small PagerAdapter
 * shows a fixed list of views as pages.
 */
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

    /**
     * Static, so one value is shared by every instance of this activity and outlives any single
     * one.
     */
    public static float aspectRatio;
    Effect beautyPreset = null;
    public GLRootView glRootView;
    public GLRender glRender;
    public CameraEngine cameraController;
    public boolean videoMode = false;
    public boolean recording = false;
    public long frameTime;
    public View flashTopView;
    public View flashBottomView;
    public boolean capturePending;
    public boolean isPaused;
    public GalleryHelper galleryHelper;
    public ImageButton stickerButton;
    public ImageButton filterButton;
    public ImageButton ratioButton;
    public boolean captureFlag;

    SeekBar exposureSeekBar;
    private FrameLayout effectPanel;
    int glViewWidth;
    CollageCapture collageCapture;
    boolean collageEnabled;
    RecyclerView stickerList;

    RecyclerView stickerTabList;
    ScrollView effectScrollView;

    TakePhotoButton shutterButton;
    ImageButton frontFlashButton;
    FrameLayout removeFilterButton;
    ImageButton randomFilterButton;
    CircleImageView thumbnailView;
    RecyclerView filterList;
    ImageButton flashButton;
    ImageButton switchVideoButton;
    String encodedToken = "we/tgR2WEinF0l1+wfVadD1A/+RE90fh";
    FloatingCameraButton floatingShutterButton;
    private boolean audioRecordEnabled;
    int captureIntervalMode = 2;
    private FrameLayout brightnessOverlay;
    private TimerTask bannerTask;
    /**
     * Volatile, so a write from the Timer thread or a GL thread is seen by the UI thread without
     * extra locking.
     */
    private volatile int focusState = 0;
    /**
     * A java.util.Timer runs all its tasks one after another on one background thread. A task that
     * takes a long time therefore delays every task scheduled after it.
     */
    private final Timer idleTimer = new Timer();

    /**
     * Fades out the thumbnail on the UI thread once its delay ends, unless fadeTask has been
     * cleared in the meantime.
     */
    final class FadeOutTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The timer may already have fired when the fade is cancelled, so the
                            // null check is what actually stops the fade.
                            if (fadeTask != null) {
                                Animation animation = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                        com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
                                thumbnailView.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    // A view animation does not change the view's real visibility.
                                    // Without this line the thumbnail would snap back into view
                                    // after the fade.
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
     * Sends message 273 from the timer thread. The handler delivers it on its own looper's thread.
     * If timeoutHandler is null when the task runs, the message is dropped.
     */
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

    /**
     * On the UI thread, calls access$8700, resets the colour control and hides the pro-mode value
     * text.
     */
    final class ClearFlashTask extends TimerTask {

        private ClearFlashTask() {
        }

        @Override
        public void run() {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The same hideTask field guards this task, ClearFocusTask and
                            // HideHintTask. Setting it to null stops whichever of the three is
                            // pending.
                            if (hideTask != null) {
                                access$8700(CameraPreviewActivity.this);
                                resetColorControl();
                                proModeValueText.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Same steps as ClearFlashTask, except it resets the exposure control.
     */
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
                                proModeValueText.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Sends message 274 to messageHandler on each run. It is skipped while messageHandler is null.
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

    /**
     * Same steps as ClearFlashTask, except it resets the focus control.
     */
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
                                proModeValueText.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Calls applyCaptureSettings on the UI thread, but only while bannerTask is still set.
     */
    final class DelayedActionTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (bannerTask != null) {
                                applyCaptureSettings();
                            }
                        }
                    });
        }
    }

    /**
     * Pages are the given views themselves. Each view is both the page and its key, so
     * isViewFromObject can compare by identity.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            // The list is kept by reference. Later changes to it change getCount, and the pager
            // must then be told through notifyDataSetChanged.
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // A view can have only one parent, and addView throws if the view is still attached.
            // The pager must call destroyItem for a position before it creates that position
            // again.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position, not by the object passed in. This works only while the
            // list order has not changed since the page was created.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
