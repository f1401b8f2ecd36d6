/*
 * Part of the camera preview activity: its view, adapter and state fields, plus small helpers that
 * run on or hand work to the UI thread. The two tick tasks run on a timer thread and only post
 * empty messages to handlers held by the activity, so the handlers do the real work on their own
 * thread. The clear-focus task instead switches to the UI thread itself before touching views. The
 * pager adapter shows a fixed list of prebuilt views and adds or removes them from the pager
 * container by position.
 */
package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appsflyer.adx.custom.utils.AppUtils;
import com.appsflyer.adx.custom.utils.RateUtil;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.function.main.util.ScreenUtil;
import com.galaxys.notecamera.ultrahd.R;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

/**
 * Registers itself as the click listener for its views and as the effect callback of the capture
 * listener, so both kinds of event come back into this one activity.
 */
public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        com.camera.function.main.player.CaptureListener.EffectCallback {

    /**
     * Each run posts message 274 to messageHandler, so a repeating timer turns into a series of
     * handler messages that are handled outside the timer thread.
     */
    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {}

        @Override
        public final void run() {
            // The null check drops a tick that fires after messageHandler has been cleared,
            // instead of throwing a NullPointerException on the timer thread.
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Posts message 273 to timeoutHandler, a separate handler from the tick task's, so timeouts
     * and ticks are handled apart.
     */
    private final class TimeoutMessageTask extends TimerTask {
        private TimeoutMessageTask() {}

        @Override
        public final void run() {
            // A timeout that fires after timeoutHandler is nulled is ignored rather than crashing
            // the timer thread.
            if (CameraPreviewActivity.this.timeoutHandler != null) {
                CameraPreviewActivity.this.timeoutHandler.sendEmptyMessage(273);
            }
        }
    }

    /**
     * Static, so the value is shared by every instance of the activity and lasts as long as the
     * class is loaded, not just one activity lifetime.
     */
    public static float screenRatio;
    public GLRender glRender;
    public View flashTopView;
    public View flashBottomView;
    FrameLayout previewFrame;
    public GLRootView glRootView;
    StickerView stickerView;
    SeekBar exposureSeekBar;
    public com.camera.function.main.ui.adapter.ControlPanel controlPanel;
    List<String> filterSettings;
    boolean collageEnabled;
    public boolean isCapturing;

    protected com.camera.function.main.detect.OrientationTracker orientationTracker;
    protected com.camera.function.main.player.CaptureListener captureListener;
    private FrameLayout effectPanel;
    private TextView countdownText;

    public ImageButton switchCameraButton;
    public ImageButton stickerButton;
    public ImageButton beautyButton;
    public ImageButton filterButton;
    public ImageButton ratioButton;
    public ImageButton moreButton;
    public ImageButton settingsButton;
    ImageButton flashButton;
    ImageButton switchVideoButton;
    ImageButton frontFlashButton;
    ImageButton colorButton;
    ImageButton isoButton;
    ImageButton exposureButton;
    ImageButton focusButton;
    ImageButton sceneButton;
    ImageButton whiteBalanceButton;
    ImageButton compareButton;
    ImageButton randomFilterButton;
    ImageButton autoCollageButton;
    ImageButton colorTemperatureButton;
    FloatingCameraButton floatingShutterButton;
    ImageButton exposureLockButton;

    public com.camera.function.main.ui.PreviewLayoutManager previewLayoutManager;
    private OrientationEventListener orientationListener;
    private AudioManager audioManager;
    /**
     * Starts at 0, so the first height compared against it always counts as a change.
     */
    private int lastWindowHeight = 0;

    FrameLayout maskView;
    public com.camera.function.main.glessential.CameraController cameraController;
    private TextView hintView;
    TextView sleepTipView;

    TakePhotoButton shutterButton;
    TextView countdownLabel;

    LinearLayout cancelProModeButton;
    int cameraMode;
    CircleProgressBar progressBar;
    private Vibrator vibrator;
    TextView proModeValueText;

    CircleImageView thumbnailView;

    private boolean audioRecordEnabled;
    /**
     * Starts unlocked.
     */
    private boolean isLocked = false;
    private boolean hasAccelerator;
    private FrameLayout brightnessOverlay;
    FrameLayout hdrWaitView;

    com.camera.function.main.ui.preview.PreviewSession previewController;

    List<String> focusItems;
    com.camera.function.main.ui.adapter.FocusAdapter effectAdapter;

    RecyclerView effectList0;
    List<String> sceneItems;
    com.camera.function.main.ui.adapter.SceneAdapter sceneAdapter;

    RecyclerView whiteBalanceList;
    List<String> whiteBalanceItems;
    com.camera.function.main.ui.adapter.WhiteBalanceAdapter whiteBalanceAdapter;

    RecyclerView colorList;
    List<String> colorItems;
    com.camera.function.main.ui.adapter.ColorAdapter colorAdapter;

    RecyclerView isoList;
    List<String> isoItems;
    com.camera.function.main.ui.adapter.IsoAdapter isoAdapter;

    BubbleSeekBar bubbleSeekBar;
    private RecyclerView moreRecycler;
    SeekBar vignetteSeekBar;

    RecyclerView focusList;

    private StaggeredGridLayoutManager gridLayoutOther;

    CollageController collageCapture;
    private CollageIndicatorView collageIndicator;

    ArrayList<String> captureFiles;

    private LinearLayoutManager linearLayoutOther;
    private LinearLayoutManager ratioLayout;
    private LinearLayoutManager modeLayoutManager;
    private LinearLayoutManager sceneLayoutManager;
    private LinearLayoutManager colorLayoutManager;

    FrameLayout blurView;
    ImageView blurImage1;
    ImageView backPreview;
    private LinearLayout topBarLayout;

    /**
     * Never creates views; it hands the pager views that were built beforehand and kept in one
     * list, and uses each view itself as the page key.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // Position i indexes straight into the list, so the pager must ask only for positions
            // below getCount().
            View view = this.views.get(i);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Removes the view found at the same index, so the list must not be reordered between
            // instantiateItem and destroyItem, or a different view is removed from the container.
            viewGroup.removeView(this.views.get(i));
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            // Holds only because instantiateItem returns the view itself as the key object;
            // returning anything else there would make every page look unmatched.
            return view == obj;
        }
    }

    RelativeLayout bottomBarLayout;
    LinearLayout whiteBalanceLayout;
    LinearLayout exposureLayout;

    FrameLayout removeStickerButton;
    LinearLayout sceneLayout;
    FrameLayout removeFilterButton;

    LinearLayout isoLayout;
    LinearLayout focusLayout;
    LinearLayout colorLayout;

    MarqueeTextView isoText;
    MarqueeTextView sceneText;
    MarqueeTextView colorText;
    MarqueeTextView whiteBalanceText;
    MarqueeTextView exposureText;
    MarqueeTextView focusText;

    com.camera.function.main.effect2.EffectCatalog.Sticker currentEffect = null;
    /**
     * Starts at FilterType.NONE and not null, so code reading the current filter always gets a
     * value.
     */
    FilterType currentFilter = FilterType.NONE;

    String encodedToken = "we/tgR2WEinF0l1+wfVadD1A/+RE90fh";

    /**
     * Runs on a timer thread, so it does no view work directly and posts it to the UI thread
     * instead.
     */
    final class ClearFocusTask extends TimerTask {
        private ClearFocusTask() {}

        @Override
        public final void run() {
            // View changes must happen on the UI thread, and running there also orders this check
            // after any UI-thread code that changes hideTask.
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // hideTask is checked on the UI thread, so if it was already cleared before
                    // this runnable runs, the reset is skipped and the views keep their state.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetExposureControl();
                        // 4 is View.INVISIBLE, so the pro-mode value text stops showing but keeps
                        // its place in the layout.
                        CameraPreviewActivity.this.proModeValueText.setVisibility(4);
                    }
                }
            });
        }
    }

}
