/*
 * Holds the camera preview screen's shared state (render, camera and gallery helpers, current
 * filter, beauty and sticker choices, flash mode, recording flags) and the timer tasks and pager
 * adapter that act on it. Each TimerTask runs on a timer thread, so tasks that touch views post
 * their work through runOnUiThread. Six of them run only while hideTask is non-null. Each of those
 * clears the overlay through the static clearOverlayState, resets one pro-mode control and hides
 * proModeValueText. FadeOutTask is gated by fadeTask and DelayedActionTask by bannerTask. The two
 * handler tasks only post message codes.
 */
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
 * Receives view clicks and effect callbacks itself. Its fields are read and written by the inner
 * timer tasks through the outer instance, on the UI thread.
 */
public class CameraPreviewActivity extends AppCompatActivity implements
        View.OnClickListener,
        CaptureListener.EffectCallback {

    public GalleryHelper galleryHelper;

    public GLRender glRender;

    FrameLayout removeStickerButton;
    FrameLayout removeFilterButton;

    CircleImageView thumbnailView;

    TextView proModeValueText;

    long lastActivityTime;

    public long frameTime;

    public boolean previewStarted;

    RecyclerView filterList;
    RecyclerView onlineEffectList;
    FilterAdapter filterAdapter;

    RecyclerView stickerTabList;

    /**
     * Starts with no colour filter. The beauty preset, sticker and capture state stay null until
     * one is chosen.
     */
    FilterType currentFilter = FilterType.NONE;
    Effect beautyPreset = null;
    Sticker currentEffect = null;
    Filter captureState = null;

    ImageButton compareButton;

    /**
     * Flash starts off. The mode is kept as a string key, not an enum.
     */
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

    private TextView hintView;

    // Timer tasks
    private TimerTask bannerTask;
    TimerTask fadeTask;
    private TimerTask hideTask;


    /**
     * Scheduled on a Timer, so the view work is posted to the UI thread. The check runs when the
     * runnable executes, not when the timer fires, so a hideTask cleared in between leaves the
     * overlay untouched.
     */
    final class ClearFlashTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        // This variant resets the colour control. The sibling tasks below differ
                        // only in which reset they call.
                        resetColorControl();
                        // INVISIBLE rather than GONE, so the value label keeps its layout space
                        // for the next time it is shown.
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as ClearFlashTask, but resets the exposure control.
     */
    final class ClearFocusTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetExposureControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same gated clear, ending with the white balance reset.
     */
    final class CountdownFinishTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetWhiteBalanceControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same gated clear, ending with the scene reset.
     */
    final class ClearTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetSceneControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same gated clear, ending with the focus reset.
     */
    final class HideHintTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetFocusControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same gated clear, ending with the ISO reset.
     */
    final class CaptureStatusTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        CameraPreviewActivity.clearOverlayState(CameraPreviewActivity.this);
                        resetIsoControl();

                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Fades the gallery thumbnail out, but only if fadeTask is still set when the UI-thread
     * runnable runs.
     */
    final class FadeOutTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fadeTask != null) {
                        Animation fadeOut = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);

                        thumbnailView.startAnimation(fadeOut);
                        // The listener is attached in the same UI-thread pass as startAnimation,
                        // before any frame is drawn, so the end callback is still delivered.
                        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Hiding only after the animation ends keeps the thumbnail visible
                                // for the whole fade.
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

    /**
     * Does not touch views, so it posts straight from the timer thread. The Handler delivers code
     * 274 on its own looper, and the null check skips the post when no handler is set.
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
     * Same pattern as HandlerTickTask, posting code 273 to timeoutHandler.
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
     * Pages over a fixed list of pre-built views. The list is kept by reference, so the page count
     * follows whatever the list holds when the pager asks.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views = null;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view for that position from the container. The view stays in the list
            // for reuse.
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
     * Applies the capture settings on the UI thread, only while bannerTask is still non-null at
     * the moment the runnable runs.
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
