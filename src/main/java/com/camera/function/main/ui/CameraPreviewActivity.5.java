/*
 * Holds the state of a camera preview activity: GL preview views, control buttons, effect
 * selections and mode flags, together with a pager adapter over a fixed list of views and several
 * TimerTask subclasses. Each TimerTask runs on a timer thread. All but HandlerTickTask hand their
 * work to the UI thread through runOnUiThread. Each of those re-checks one of the activity's task
 * fields (bannerTask, fadeTask or hideTask) before acting. HandlerTickTask instead sends an empty
 * message to messageHandler. The four tasks guarded by hideTask call cancelHideTask, reset one
 * pro-mode control, and hide proModeValueText.
 */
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

    /**
     * Created once when the class loads and shared by every instance of the activity.
     */
    private static final AppStatistics sHelper = new AppStatistics();

    /**
     * Static, so one value is shared by all instances and outlives a single activity object while
     * the process lives.
     */
    public static float aspectRatio;
    public GLRootView glRootView;
    public GLRender glRender;

    public View flashTopView;
    int glViewHeight;
    protected CaptureListener captureListener;
    boolean collageEnabled;
    RecyclerView onlineEffectList;
    List<String> filterSettings;
    Effect beautyPreset = null;
    Effect currentBorder = null;

    public View flashBottomView;
    public boolean videoMode = false;
    public ControlPanel controlPanel;
    public ImageButton switchCameraButton;
    ImageButton beautyButton;
    public ImageButton stickerButton;

    public boolean isPaused;
    public boolean controlsHidden = false;
    public boolean capturePending;
    public boolean filterApplied = false;
    public boolean filterActive = false;
    public boolean beautyActive = false;

    ImageButton frontFlashButton;
    RecyclerView effectList;
    public ImageButton exposureLockButton;

    /**
     * Serves pages from a caller-supplied list of prebuilt views, one page per list entry.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        /**
         * Stores the list reference itself, so later changes to that list change what getCount
         * reports; PagerAdapter expects notifyDataSetChanged after such changes.
         */
        public ViewListPagerAdapter(ArrayList<View> list) {
            this.views = list;
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // A view can have only one parent, so this relies on destroyItem having removed the
            // same instance before the pager asks for that position again.
            View view = this.views.get(i);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView(this.views.get(i));
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == obj;
        }
    }

    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
        }

        @Override
        public final void run() {
            // The null check skips the tick when no handler is set. The message carries only the
            // what code 274, with no data.
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    final class DelayedActionTask extends TimerTask {
        @Override
        public final void run() {
            // TimerTask.run executes on the Timer's background thread, and views may only be
            // touched on the UI thread, so the work is posted there.
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Checked on the UI thread rather than in run(), so a task field cleared
                    // between firing and execution still stops the action.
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
                        // Only when fadeTask is still set does the thumbnail fade out, then become
                        // hidden.
                        Animation fadeOutAnim = AnimationUtils
                                .loadAnimation(CameraPreviewActivity.this,
                                        com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
                        CameraPreviewActivity.this.thumbnailView.startAnimation(fadeOutAnim);
                        // The listener is attached right after startAnimation in the same
                        // UI-thread call, before any frame runs the animation, so onAnimationEnd
                        // is not missed.
                        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // 4 is View.INVISIBLE, which hides the thumbnail but keeps its
                                // layout space.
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
     * Despite its name, this task resets the exposure control rather than focus.
     */
    final class ClearFocusTask extends TimerTask {
        private ClearFocusTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // hideTask is shared by this task and the ISO, white-balance and focus tasks.
                    // Whichever runs while it is still set calls cancelHideTask before resetting
                    // its control.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetExposureControl();
                        // The shared value readout is hidden after each reset.
                        CameraPreviewActivity.this.proModeValueText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Same flow as the exposure task, but resets the ISO control.
     */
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
                        CameraPreviewActivity.this.proModeValueText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Same flow, resetting the white-balance control.
     */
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
                        CameraPreviewActivity.this.proModeValueText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Same flow, resetting the focus control.
     */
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
                        CameraPreviewActivity.this.proModeValueText.setVisibility(4);
                    }
                }
            });
        }
    }
}
