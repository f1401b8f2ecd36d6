/*
 * Timer-driven UI upkeep for the camera preview screen, plus a pager adapter over a fixed list of
 * views. Each TimerTask runs on a timer thread, so all but the handler tick post their work to the
 * UI thread with runOnUiThread before touching views. Each of those runnables first checks a
 * shared task field of the activity (hideTask, bannerTask or fadeTask) and does nothing when it is
 * null, so clearing that field stops work that was already queued. The three hideTask-guarded
 * tasks share one sequence: resetHideTimer, then one control reset, then hiding proModeValueText.
 */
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
    protected OrientationTracker orientationTracker;
    public GLRender glRender;
    public boolean previewFlag;
    ImageButton flashButton;
    ImageButton actionButton;
    ImageButton optionButton;
    CollageCapture collageCapture;
    public ImageButton isoButton;
    private ImageView bigEyesButton;
    private TextView bigEyesLabel;
    public boolean isPaused;
    public View flashBottomView;
    public View flashTopView;
    List<String> filterSettings;
    boolean collageEnabled;
    public boolean videoMode = false;
    public PreviewLayoutManager previewLayoutManager;
    public CameraController cameraController;
    /**
     * Starts at zero and is kept on the activity rather than in a handler.
     */
    int backPressCount = 0;
    private ImageView toneIcon;
    private ImageView faceLiftButton;
    private TextView beautyLabel;
    private TextView toneLabel;
    private TextView faceLiftText;
    private ImageView beautyIcon;
    /**
     * The only one of these mode flags that starts true; the other three start false.
     */
    boolean smoothSelected = true;
    boolean isFlashEnabled = false;
    boolean faceliftMode = false;
    boolean bigEyesMode = false;
    private CollageIndicatorView collageIndicator;
    RecyclerView filterList;

    /**
     * Posts message 274 to messageHandler from the timer thread, so the handler's own thread does
     * the work rather than this task.
     */
    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
        }

        /**
         * The byte argument is ignored; this constructor only forwards to the private no-argument
         * one.
         */
        HandlerTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            // Skips the send when messageHandler is null, which avoids a NullPointerException if
            // the tick fires before the handler exists or after it is cleared.
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Keeps a reference to the caller's list, so changes to that list change what the pager shows.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // identity.
            View view = this.views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the view up by position instead of using the object argument, so the list
            // order must not change between instantiateItem and destroyItem or a different view is
            // removed.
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

    /**
     * Despite its name, this task resets the color control and hides the pro-mode value text.
     */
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
                    // A null hideTask means the hide was cancelled after this runnable was queued,
                    // so the reset is skipped.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        // Runs resetHideTimer before resetting the control, the same order the
                        // focus and hint tasks use.
                        CameraPreviewActivity.resetHideTimer(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetColorControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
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
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Applies capture settings on the UI thread once the timer fires.
     */
    final class DelayedActionTask extends TimerTask {
        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // This task is gated on bannerTask, not hideTask, so it is cancelled by
                    // clearing that field.
                    if (CameraPreviewActivity.this.bannerTask != null) {
                        CameraPreviewActivity.this.applyCaptureSettings();
                    }
                }
            });
        }
    }

    /**
     * Fades the thumbnail out and then hides it.
     */
    final class FadeOutTask extends TimerTask {
        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // A null fadeTask cancels the fade even after this runnable is queued.
                    if (CameraPreviewActivity.this.fadeTask != null) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
                        CameraPreviewActivity.this.thumbnailView.startAnimation(loadAnimation);
                        // The listener is attached right after startAnimation is called. It still
                        // receives the end callback because the animation only runs on a later
                        // frame.
                        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // Setting the view invisible only when the animation ends lets the
                                // fade play out fully; without this the thumbnail would show again
                                // once the animation finishes.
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

    /**
     * Despite its name, this task resets the focus control, using the same guard and order as the
     * flash and focus tasks.
     */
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
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
}
