/*
 * Holds the state of a camera preview screen: the GL render and root views, the capture and
 * orientation helpers, the effect and sticker adapters, the control widgets and the flash,
 * recording and capture flags. Most of the nested classes are TimerTask bodies that run on a timer
 * thread. The finish, banner and fade tasks hop onto the UI thread with runOnUiThread and act only
 * if the matching task field (hideTask, bannerTask or fadeTask) is still non-null, so clearing
 * that field stops a pending run. HandlerTickTask instead posts message 274 to tickHandler.
 * ViewListPagerAdapter serves a fixed list of views to a pager.
 */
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
    /**
     * Static, so a single EffectHelper is shared by every instance of this activity and outlives
     * any one of them.
     */
    private static final EffectHelper sHelper = new EffectHelper();
    public GLRender glRender;
    public View flashTopView;
    public View flashBottomView;
    SeekBar exposureSeekBar;
    boolean collageEnabled;
    public boolean stickersHidden;
    protected OrientationTracker orientationTracker;
    protected CaptureListener captureListener;
    private FrameLayout effectPanel;
    ControlsPanel controlsPanel;
    EffectAdapter2 effectAdapter2;
    StickerTabAdapter stickerTabAdapter;
    EffectAdapter3 effectAdapter3;
    EffectAdapter5 effectAdapter5;
    FrameStickerAdapter frameStickerAdapter;
    EffectAdapter4 effectAdapter4;
    OnlineEffectAdapter onlineEffectAdapter;
    int glViewHeight;
    TakePhotoButton shutterButton;
    ImageButton flashButton;
    ImageButton switchVideoButton;
    ImageButton frontFlashButton;
    LinearLayout cancelProModeButton;
    FrameLayout removeFilterButton;
    FrameLayout removeStickerButton;
    ImageButton randomFilterButton;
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
    ImageButton colorTemperatureButton;
    public ImageButton beautyButton;
    public ImageButton stickerButton;
    public GLRootView glRootView;
    public PreviewLayoutManager previewLayoutManager;
    /**
     * The flash mode is kept as a string key and starts as "flash_off" until changed.
     */
    String flashMode = "flash_off";
    /**
     * These three flags start false: not recording, not capturing, and with the controls shown.
     */
    public boolean recording = false;
    public boolean capturing = false;
    public boolean controlsHidden = false;

    /**
     * Never touches views itself; it only posts a message, and tickHandler's Looper decides which
     * thread handles message 274.
     */
    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private no-argument
         * one.
         */
        HandlerTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            // Guards against tickHandler having been cleared while the timer was still scheduled,
            // which would otherwise throw a NullPointerException on the timer thread.
            if (CameraPreviewActivity.this.tickHandler != null) {
                CameraPreviewActivity.this.tickHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Each page is the view itself, so the object returned as the page key is the same view that
     * isViewFromObject compares by identity.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> list) {
            this.views = list;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // The position comes from the pager and ranges from 0 to getCount() - 1; the list is
            // held by reference, so changing it without notifying the pager puts the two out of
            // step.
            View v = this.views.get(i);
            viewGroup.addView(v);
            return v;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Removes the view stored at that position rather than the passed object; both are the
            // same view because instantiateItem returned it as the key.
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
     * Ends the hint timer and calls onTimerFinished; the Delay and Countdown tasks below follow
     * the same steps and differ only in the callback they call.
     */
    final class TimerFinishTask extends TimerTask {
        private TimerFinishTask() {
        }

        TimerFinishTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            // Views can only be changed on the UI thread, so the work is posted there instead of
            // running on the timer thread.
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Re-checked on the UI thread because hideTask may be cleared between
                    // scheduling and running; when it is null the whole step is skipped. The order
                    // is: stop the hint timer, run the callback, then hide proModeValueText, where
                    // 4 is View.INVISIBLE.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.stopHintTimer(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.onTimerFinished();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Same steps as TimerFinishTask, but it calls onDelayFinished.
     */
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
                        CameraPreviewActivity.this.proModeValueText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Same steps as TimerFinishTask, but it calls onCountdownFinished.
     */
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
                        CameraPreviewActivity.this.proModeValueText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Hides the banner on the UI thread unless bannerTask has been cleared first.
     */
    final class HideBannerTask extends TimerTask {
        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.bannerTask != null) {
                        CameraPreviewActivity.this.hideBanner();
                    }
                }
            });
        }
    }

    /**
     * Fades the capture thumbnail out with the thumbnail_fade_out animation and hides it once the
     * animation ends, unless fadeTask was cleared first.
     */
    final class ThumbnailFadeTask extends TimerTask {
        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.fadeTask != null) {
                        Animation animation = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
                        CameraPreviewActivity.this.thumbnailView.startAnimation(animation);
                        // The listener is attached after startAnimation, but animation callbacks
                        // come from later frames, so the end callback still arrives.
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // INVISIBLE keeps the thumbnail's layout space, so nearby controls
                                // do not shift when it disappears; without this the view would
                                // reappear after the fade, since an animation does not keep its
                                // end state unless fillAfter is set.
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
}
