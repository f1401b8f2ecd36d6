/*
 * Holds the camera preview screen's state for beauty, sticker and filter effects and the timer
 * tasks that act on it. Each task runs on a timer thread; all but MessageTickTimerTask post their
 * work through runOnUiThread because they touch views. Each posted block first checks a task field
 * (fadeTask, bannerTask or hideTask) and does nothing if it is null, so clearing the field before
 * the timer fires cancels the pending work. MessageTickTimerTask instead sends a tick message to
 * messageHandler. A small pager adapter serves a fixed list of prebuilt views.
 */
package com.camera.function.main.ui;

import android.graphics.Color;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.TextView;
import com.camera.function.main.effect.EffectAdapter;
import com.camera.function.main.effect.EffectAdapter2;
import com.camera.function.main.effect.EffectAdapter3;
import com.camera.function.main.effect.EffectAdapter4;
import com.camera.function.main.effect.EffectAdapter5;
import com.camera.function.main.effect.FrameStickerAdapter;
import com.camera.function.main.effect.OnlineEffectAdapter;
import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.player.EffectCallback;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.util.RemoteResourceManager;
import com.galaxys.notecamera.ultrahd.R;
import java.util.ArrayList;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener ,
        EffectCallback{

    /**
     * What MessageTickTimerTask sends to messageHandler on each run, as an empty message with no
     * extra data.
     */
    private final static int TASK_HANDLE_TICK = 274;
    public GLRender glRender;
    boolean collageEnabled;
    RecyclerView recyclerView;
    private EffectAdapter effectAdapter;
    EffectAdapter2 effectAdapter2;
    EffectAdapter3 effectAdapter3;
    EffectAdapter5 effectAdapter5;
    FrameStickerAdapter frameStickerAdapter;
    EffectAdapter4 effectAdapter4;
    OnlineEffectAdapter onlineEffectAdapter;
    ImageButton compareButton;
    int beautyLevel;
    int cameraMode;
    private CollageIndicatorView collageIndicator;
    // 大眼
    private TextView bigEyesLevel1;
    private TextView bigEyesLevel2;
    private TextView bigEyesLevel3;
    private TextView bigEyesLevel4;
    private TextView bigEyesLevel5;
    private TextView labelA6;
    private TextView labelA7;
    private TextView labelA8;
    private TextView labelA9;
    private TextView labelA10;
    private View smoothIndicator; // 美肤标识
    private View toneIndicator; // 美肌标识
    private View faceLiftPoint;
    private View bigEyesIndicator;
    private FrameLayout frameA1;
    private FrameLayout frameA2;
    private FrameLayout faceLiftNoneLayout;
    private FrameLayout bigEyesFrame;
    private ImageView imageB1;
    private ImageView imageB2;
    private ImageView faceLiftNoneIcon;
    private ImageView bigEyesIcon;
    private TextView labelC1;
    private TextView labelC2;
    private TextView labelC3;
    private TextView labelC4;
    private TextView labelC5;
    // 瘦脸
    private TextView faceLiftLevel1Text;
    private TextView faceLiftLevel2Text;
    private TextView faceLiftLevel3Text;
    private TextView faceLiftLevel4Text;
    private TextView faceLiftLevel5Text;
    public ImageButton  beautyButton;
    public ImageButton  stickerButton;
    EffectCatalog.Effect beautyPreset = null;
    EffectCatalog.Sticker currentEffect = null;
    EffectCatalog.Filter captureState = null;
    public boolean filterApplied = false;
    public boolean filterActive = false;
    public boolean beautyActive = false;
    /**
     * Despite its name, checkPackageName increments this counter whenever its check fails.
     */
    int backPressCount = 0;
    boolean smoothSelected = true;
    boolean isFlashEnabled = false;
    boolean faceliftMode = false;
    boolean bigEyesMode = false;
    /**
     * Runs on the timer's own thread and does no view work itself; it hands each tick to
     * messageHandler, which runs the work on that handler's thread.
     */
    private final class MessageTickTimerTask extends TimerTask {
        private MessageTickTimerTask() {
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private no-argument
         * one so other code in the activity can create the task.
         */
        MessageTickTimerTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            // If messageHandler is null, the tick is dropped rather than queued for later.
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(TASK_HANDLE_TICK);
            }
        }
    }

    // 解密后反转的字符串应与当前包名一致
    final void checkPackageName(String handlerName) {
        // Decrypts the argument and reverses it before comparing it with getPackageName(); only a
        // mismatch increments backPressCount, and a match changes nothing.
        if (!new StringBuilder(RemoteResourceManager.decrypt(handlerName)).reverse().toString().equals(getPackageName())) {
            backPressCount++;
            if (backPressCount == 2) {}
        }
    }

    final class FadeOutTask extends TimerTask {

        @Override
        public final void run() {
            // Moves to the UI thread, because startAnimation and setVisibility on thumbnailView
            // must not run on the timer thread.
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    // A null fadeTask means the fade was cancelled after this task was scheduled,
                    // so the thumbnail is left as it is.
                    if (fadeTask != null) {
                        Animation fade = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                            com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
                        thumbnailView.startAnimation(fade);
                        fade.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // Hidden only once the fade has finished; INVISIBLE rather than
                                // GONE keeps its layout space, so the views around it do not
                                // shift.
                                thumbnailView.setVisibility(View.INVISIBLE);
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
    final class DelayedActionTask extends TimerTask {

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    if (bannerTask != null) {
                        // Runs only while bannerTask is still set, on the UI thread, so
                        // applyCaptureSettings can touch views directly.
                        applyCaptureSettings();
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
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    if (hideTask != null) {
                        // ClearFocusTask and CaptureStatusTask share this gate on hideTask, the
                        // access$8700 call and the hiding of proModeValueText; they differ only in
                        // which control they reset.
                        access$8700(CameraPreviewActivity.this);
                        // Resets exposure here, where CaptureStatusTask resets ISO instead.
                        resetExposureControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class CaptureStatusTask extends TimerTask {
        private CaptureStatusTask() {
        }

        CaptureStatusTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    if (hideTask != null) {
                        access$8700(CameraPreviewActivity.this);
                        // Resets ISO here, where ClearFocusTask resets exposure instead.
                        resetIsoControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
    /**
     * Keeps the list it was given, not a copy, so the pager pages always match its current
     * contents. The page view itself serves as the item key.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // Reuses the prebuilt view instead of inflating one. Adding it only works if
            // destroyItem has already taken it off its old parent, since a view with a parent
            // cannot be added again.
            View view = this.views.get(position);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // Looks the view up by position and ignores the object argument. This only works while
            // the list's order stays the same.
            viewGroup.removeView(this.views.get(position));
        }

        @Override
        public final int getCount() {
            // Changing the shared list means calling notifyDataSetChanged, so that PagerAdapter
            // picks up the new count.
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Identity comparison is enough because instantiateItem returns the page view itself
            // as its key.
            return view == object;
        }
    }
}
