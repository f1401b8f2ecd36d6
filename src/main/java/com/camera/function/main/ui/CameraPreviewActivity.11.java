/*
 * Holds camera-preview screen state: buttons, effect adapters, selection flags and two Timers
 * whose tasks change the UI. A small pager adapter shows a fixed list of views as pages. Each
 * TimerTask runs on its Timer's background thread and hands its work to the UI thread with
 * runOnUiThread, where it acts only if its guard TimerTask field (hideTask, bannerTask or
 * fadeTask) is still non-null. onDestroy cancels both Timers so no queued task fires after the
 * activity is gone.
 */
package com.camera.function.main.ui;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.camera.function.main.effect.EffectAdapter;
import com.camera.function.main.effect.EffectAdapter2;
import com.camera.function.main.effect.EffectAdapter3;
import com.camera.function.main.effect.EffectAdapter4;
import com.camera.function.main.effect.EffectAdapter5;
import com.camera.function.main.effect.FrameStickerAdapter;
import com.camera.function.main.effect.OnlineEffectAdapter;
import com.camera.function.main.effect2.Effect;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.adapter.ControlPanel;
import com.camera.function.main.util.GalleryHelper;
import com.galaxys.notecamera.ultrahd.R;
import com.image.singleselector.view.CustomViewPager;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener, CaptureListener.EffectCallback {

    /**
     * The pages are the supplied views themselves, so each view is also its own key object, and
     * the identity check in isViewFromObject matches because instantiateItem returns the same view
     * it added.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            // Keeps a reference to the caller's list rather than a copy, so getCount reports
            // whatever size that list has when asked.
            views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewgroup, int i) {
            viewgroup.addView(views.get(i));
            return views.get(i);
        }

        @Override
        public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
            // Removes by position rather than through obj, which works because position i maps to
            // the same view that instantiateItem returned as obj.
            viewgroup.removeView(views.get(i));
        }

        @Override
        public final int getCount() {
            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * These counters are volatile so that a write made on one thread is visible to reads on any
     * other thread.
     */
    private volatile int focusState = 0;
    /**
     * A java.util.Timer runs all its tasks one after another on a single background thread, so a
     * slow task here delays the others queued on this Timer.
     */
    private final Timer hideTimer = new Timer();
    TimerTask fadeTask;
    private ValueAnimator galleryAnimator;

    public GalleryHelper galleryHelper;
    public GLRender glRender;
    public GLRootView glRootView;
    ImageButton colorTemperatureButton;
    ImageButton randomFilterButton;
    public ImageButton ratioButton;
    public ImageButton beautyButton;
    public ImageButton filterButton;
    ImageButton compareButton;
    public ImageButton stickerButton;

    private EffectAdapter effectAdapter;
    public ControlPanel controlPanel;
    public PreviewLayoutManager previewLayoutManager;
    private ImageView beautyIcon;
    private TextView beautyLabel;
    LinearLayout cancelProModeButton;
    public ImageButton frontFlashButton;

    public ImageButton moreButton;
    ImageButton exposureLockButton;

    StickerView stickerView;
    FrameLayout removeStickerButton;
    SeekBar exposureSeekBar;
    FrameLayout removeFilterButton;
    public long frameTime;

    EffectAdapter2 effectAdapter2;
    EffectAdapter3 effectAdapter3;
    FilterAdapter filterAdapter;
    RecyclerView onlineEffectList;
    EffectAdapter5 effectAdapter5;
    FrameStickerAdapter frameStickerAdapter;
    EffectAdapter4 effectAdapter4;
    List<String> filterSettings;
    OnlineEffectAdapter onlineEffectAdapter;

    Effect currentEffect = null;
    Effect currentBorder = null;

    String frontFlashMode = "front_flash_off";
    public boolean videoMode = false;
    boolean collageEnabled;

    public boolean recording = false;
    public boolean reviewEnabled;
    public boolean capturePending;
    private boolean hasAccelerator;
    public CameraController cameraController;
    public boolean controlsHidden = false;
    boolean firstLaunch = true;
    public boolean filterApplied = false;
    public boolean filterActive = false;
    public boolean beautyActive = false;
    private TimerTask hideTask;

    private volatile int filterState = 0;

    TextView proModeValueText;

    private TimerTask bannerTask;
    private volatile int captureCount = 0;
    private final Timer overlayTimer = new Timer();
    private TimerTask modeHideTask;
    private volatile int hintCountdown = 0;

    boolean paused = false;

    boolean smoothSelected = true;
    boolean isFlashEnabled = false;
    boolean faceliftMode = false;
    boolean bigEyesMode = false;

    int beautyLevel;

    CustomViewPager beautyPager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling discards every scheduled task and ends each Timer's thread; a cancelled Timer
        // cannot accept new tasks, so nothing may schedule on these Timers after this point.
        hideTimer.cancel();
        overlayTimer.cancel();
    }

    /**
     * Posts an empty message with the what value 274 so the handler, not the Timer thread, does
     * the follow-up work.
     */
    private final class NotifyHandlerTask extends TimerTask {

        private NotifyHandlerTask() {}

        /**
         * The byte argument is ignored; this overload only calls the private no-argument
         * constructor, so all instances behave the same.
         */
        NotifyHandlerTask(byte marker) {
            this();
        }

        @Override
        public final void run()
        {
            // Sending is skipped while messageHandler is null, so a run before the handler is set
            // does nothing.
            if( messageHandler != null )
            {
                messageHandler.sendEmptyMessage(274);
            }
        }
    }

    final class ClearFlashTask extends TimerTask {

        @Override
        public final void run()
        {
            // View calls must happen on the UI thread, while run() here executes on the Timer's
            // thread, so the work is posted with runOnUiThread.
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    // The guard is read when the posted block runs, not when the Timer fired, so
                    // setting hideTask to null in between turns an already posted run into a
                    // no-op.
                    if( hideTask != null ) {
                        // The order is: advance the capture state, reset the color control, then
                        // hide the value text.
                        CameraPreviewActivity.advanceCaptureState(CameraPreviewActivity.this);
                        resetColorControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        private ClearFlashTask() {
            super();
        }

        ClearFlashTask(byte marker) {
            this();
        }
    }

    /**
     * Same shape as ClearFlashTask, guarded by the same hideTask field, but it resets the exposure
     * control instead of the color control.
     */
    final class ClearFocusTask extends TimerTask {

        @Override
        public final void run()
        {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if (hideTask != null)
                    {
                        CameraPreviewActivity.advanceCaptureState(CameraPreviewActivity.this);
                        resetExposureControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        private ClearFocusTask() {
            super();
        }

        ClearFocusTask(byte marker) {
            this();
        }
    }

    /**
     * Applies the capture settings on the UI thread after the Timer delay, and only while
     * bannerTask is still set.
     */
    final class DelayedActionTask extends TimerTask
    {
        @Override
        public final void run()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( bannerTask != null )
                        applyCaptureSettings();
                }
            });
        }
    }

    final class FadeOutTask extends TimerTask
    {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // If fadeTask has been set to null before this block runs, the thumbnail is
                    // left as it is.
                    if( fadeTask != null )
                    {
                        Animation anim = AnimationUtils.loadAnimation(CameraPreviewActivity.this, com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
                        thumbnailView.startAnimation(anim);

                        // The listener is attached in the same UI-thread run that starts the
                        // animation, before the next frame is drawn, so its end callback still
                        // fires.
                        anim.setAnimationListener( new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // A view animation changes only how the view is drawn, not its
                                // visibility, so without this line the thumbnail would show again
                                // once the fade ends.
                                thumbnailView.setVisibility(View.INVISIBLE);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                        });
                    }
                }
            });
        }
    }

}
