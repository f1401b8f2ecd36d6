package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.camera.function.main.debug.app.AppState;
import com.camera.function.main.effect.EffectAdapter;
import com.camera.function.main.effect.EffectAdapter2;
import com.camera.function.main.effect.EffectAdapter3;
import com.camera.function.main.effect.EffectAdapter4;
import com.camera.function.main.effect.EffectAdapter5;
import com.camera.function.main.effect.FrameStickerAdapter;
import com.camera.function.main.effect.OnlineEffectAdapter;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.effect.capture.session.CameraSession;
import com.camera.function.main.effect.item.model.EffectItem;
import com.camera.function.main.effect.item.model.FrameItem;
import com.camera.function.main.effect.item.model.SceneItem;
import com.camera.function.main.effect.stats.AppStatistics;
import com.camera.function.main.feedback.FeedBackMoreActivity;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.adapter.ColorItemAdapter;
import com.camera.function.main.ui.adapter.ColorListAdapter;
import com.camera.function.main.ui.adapter.ControlPanel;
import com.camera.function.main.ui.adapter.EffectListAdapter;
import com.camera.function.main.ui.adapter.IsoListAdapter;
import com.camera.function.main.ui.adapter.SceneListAdapter;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.preview.PreviewSession;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.function.main.util.AnimationUtil;
import com.camera.function.main.util.FileUtil;
import com.camera.function.main.util.GalleryHelper;
import com.image.singleselector.view.CustomViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity
        implements View.OnClickListener, CaptureListener.EffectCallback {

    final class DelayedActionTask extends TimerTask {
        @Override
        public final void run() {
            // Timer callbacks run off the main thread, so view and capture work is posted with
            // runOnUiThread.
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // bannerTask is checked on the UI thread, just before acting, so a task
                    // cleared after this timer fired does not trigger a capture.
                    if (CameraPreviewActivity.this.bannerTask != null) {
                        CameraPreviewActivity.this.applyCaptureSettings();
                    }
                }
            });
        }
    }

    /**
     * This adapter pages over a fixed list of prebuilt views. Each position maps directly to
     * views.get(position), so the list must not change while the pager is attached.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> items) {
            this.views = items;
        }

        @Override
        public final Object instantiateItem(ViewGroup group, int position) {
            View view = this.views.get(position);
            // The page is added to the container and also returned as its key. isViewFromObject
            // then only has to compare identity.
            group.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup group, int position, Object object) {
            // The same list entry is removed, so a page can be re-added later without being
            // inflated again.
            group.removeView(this.views.get(position));
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    final class ClearFlashTask extends TimerTask {
        private ClearFlashTask() {
        }

        /**
         * This byte constructor only forwards to the private one, so the outer class can create
         * the task. The argument is unused.
         */
        ClearFlashTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The hideTask check makes a cleared task a no-op even if its timer already
                    // fired.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.access$8700(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetColorControl();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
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
                    // If fadeTask has been cleared, the thumbnail is left as it is and no fade
                    // animation starts.
                    if (CameraPreviewActivity.this.fadeTask != null) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                com.appsflyer.adx.R.id.cw_0);
                        CameraPreviewActivity.this.thumbnailView.startAnimation(loadAnimation);
                        // The listener is attached after startAnimation. It still receives
                        // onAnimationEnd because the animation only advances on later frames of
                        // this same UI thread.
                        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // The view becomes INVISIBLE, not GONE, so the layout keeps the
                                // thumbnail's space when it fades out.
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
                    // This shares the hideTask guard with ClearFlashTask and HideHintTask, so
                    // clearing that one field stops all three from resetting their controls.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.access$8700(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetExposureControl();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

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
                    // This guard matches the other hide tasks, so only the reset step differs
                    // between them: color, exposure or focus.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.access$8700(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetFocusControl();
                        CameraPreviewActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    private final class SleepCheckTask extends TimerTask {
        private SleepCheckTask() {
        }

        SleepCheckTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            // TimerTask.run executes on the Timer's background thread, so the check is handed to a
            // Handler rather than touching views here. The null check avoids a crash if the
            // handler field has already been cleared.
            if (CameraPreviewActivity.this.sleepCheckHandler != null) {
                CameraPreviewActivity.this.sleepCheckHandler.sendEmptyMessage(273);
            }
        }
    }

    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
        }

        HandlerTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            // This runs on the Timer thread. It only posts message 274 and leaves all UI work to
            // messageHandler.
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    public static float aspectRatio = 0.0f;
    static int enterProductionCount = 0;
    private static final AppStatistics sHelper = new AppStatistics();
    public GalleryHelper cameraSettings;
    public GLRender cGLRender;
    public long frameTime;
    public boolean hasTakePhoto;
    public boolean isPaused;
    public View topBar;
    public View bottomBar;
    SeekBar exposureSeekBar;
    public ControlPanel controlPanel;
    List<String> filterSettings;
    boolean collageEnabled;
    public boolean ratioLocked;
    protected CameraSession cameraSession;
    protected CaptureListener captureListener;
    private FrameLayout previewContainer;
    RecyclerView filterList;
    RecyclerView effectList;
    RecyclerView filterList2;
    private boolean audioRecordEnabled;
    private int countdownSeconds;
    private TextView countdownText;
    RelativeLayout bottomBar2;
    private LinearLayout effectLayout;
    FrameLayout galleryContainer;
    private ValueAnimator galleryAnimator;
    FilterAdapter filterAdapter;
    private EffectAdapter captureHelper;
    ControlsPanel controlsPanel;
    EffectAdapter2 emojiAdapter;
    StickerTabAdapter effectTabAdapter;
    StickerTabAdapter2 effectTabAdapter2;
    EffectAdapter3 effectAdapter;
    EffectAdapter5 gridEffectAdapter;
    FrameStickerAdapter frameStickerAdapter;
    EffectAdapter4 extraEffectAdapter;
    OnlineEffectAdapter borderAdapter;
    private StaggeredGridLayoutManager effectLayoutManager;
    private StaggeredGridLayoutManager gridLayoutEmoji;
    private StaggeredGridLayoutManager gridLayoutFilter;
    private LinearLayoutManager linearLayoutMain;
    private StaggeredGridLayoutManager gridLayoutOther;
    private LinearLayoutManager linearLayoutOther;
    RecyclerView effectList2;
    RecyclerView effectList3;
    ScrollView effectScrollView;
    int currentMode;
    int currentMode2;
    TakePhotoButton shutterButton;
    ImageButton flashButton;
    ImageButton autoFlashButton;
    ImageButton flashButton2;
    LinearLayout bottomControls;
    FrameLayout filterContainer;
    FrameLayout bottomFrame;
    ImageButton applyButton;
    ImageButton backButton;
    int concept;
    int lastConcept;
    CircleImageView thumbnailView;
    FloatingCameraButton floatingShutterButton;
    ImageButton autoCollageButton;
    TextView countdownLabel;
    StickerView stickerView;
    ImageButton colorButton;
    ImageButton beautyButton;
    ImageButton exposureButton;
    ImageButton focusButton;
    LinearLayout modeBar;
    LinearLayout toolBar;
    LinearLayout colorLayout;
    LinearLayout colorBar;
    LinearLayout exposureLayout;
    LinearLayout filterBar;
    MarqueeTextView modeLabelPhoto;
    MarqueeTextView modeLabelVideo;
    MarqueeTextView colorText;
    MarqueeTextView isoText;
    MarqueeTextView exposureText;
    MarqueeTextView focusText;
    RecyclerView sceneList;
    List<String> sceneItems;
    SceneListAdapter sceneAdapter;
    RecyclerView colorList;
    List<String> colorNames;
    ColorListAdapter colorAdapter;
    RecyclerView colorRecycler;
    List<String> colorItems;
    ColorItemAdapter colorAdapter2;
    RecyclerView isoRecycler;
    private LinearLayoutManager ratioLayout;
    private LinearLayoutManager modeLayoutManager;
    private LinearLayoutManager sceneLayoutManager;
    private LinearLayoutManager colorLayoutManager;
    private TimerTask bannerTask;
    ArrayList<String> capturedItems;
    private OrientationEventListener orientationListener;
    private AudioManager audioManager;
    TimerTask fadeTask;
    File currentDir;
    private boolean hasAccelerator;
    ImageButton settingsButton;
    ImageButton exitButton;
    FrameLayout blurView;
    ImageView blurImage1;
    ImageView blurImage2;
    TextView sleepTipView;
    long lastActivityTime;
    private Timer sleepTimer;
    private SleepCheckTask sleepTask;
    Timer progressTimer;
    private HandlerTickTask pingTask;
    long recordDuration;
    CircleProgressBar progressBar;
    int progressCount;
    private TextView hintView;
    FrameLayout maskView;
    private Vibrator vibrator;
    private FrameLayout brightnessOverlay;
    FrameLayout hdrWaitView;
    PreviewSession messageHelper;
    private Toast exitToast;
    List<String> isoItems;
    IsoListAdapter isoAdapter;
    BubbleSeekBar bubbleSeekBar;
    RecyclerView effectList4;
    List<String> effectNames;
    EffectListAdapter effectAdapter2;
    TextView hintText;
    private TimerTask modeHideTask;
    private TimerTask hideTask;
    private ObjectAnimator blinkAnimator;
    SeekBar vignetteSeekBar;
    private RecyclerView moreRecycler;
    CollageCapture msgHelper;
    private CollageIndicatorView collageIndicator;
    boolean isZooming;
    boolean isFront;
    boolean isGridOn;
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
    private ImageView beautyIcon;
    private ImageView iconA2;
    private ImageView faceLiftButton;
    private ImageView bigEyesButton;
    private View smoothIndicator;
    private View toneIndicator;
    private View faceLiftPoint;
    private View bigEyesIndicator;
    private TextView beautyLabel;
    private TextView labelB2;
    private TextView faceLiftText;
    private TextView bigEyesLabel;
    private View skinPanelView;
    private View tonePanelView;
    private View faceLiftPanelView;
    private View bigEyesPanelView;
    FrameLayout beautyLayout;
    private LinearLayout layoutA1;
    private LinearLayout layoutA2;
    private LinearLayout faceLiftLayout;
    private LinearLayout bigEyesLayout;
    CustomViewPager beautyPager;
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
    private TextView faceLiftLevel1Text;
    private TextView faceLiftLevel2Text;
    private TextView faceLiftLevel3Text;
    private TextView faceLiftLevel4Text;
    private TextView faceLiftLevel5Text;
    public com.camera.function.main.glessential.CameraController cameraController;
    public ImageButton switchCameraButton;
    public ImageButton ratioButton;
    public ImageButton moreButton;
    public ImageButton mirrorButton;
    ImageButton exposureLockButton;
    public ImageButton filterButton;
    ImageButton backButton2;
    public ImageButton beautyButton2;
    public ImageButton stickerButton;
    public GLRootView glRootView;
    public CameraStateManager cameraStateManager;
    FilterType currentFilter = FilterType.NONE;
    EffectItem currentEffect = null;
    SceneItem currentScene = null;
    FrameItem captureState = null;
    EffectItem currentBorder = null;
    String flashMode = "flash_off";
    String frontFlashMode = "front_flash_off";
    public boolean videoMode = false;
    public boolean recording = false;
    public boolean controlsHidden = false;
    boolean firstTime = true;
    public boolean filterApplied = false;
    public boolean filterActive = false;
    public boolean beautyActive = false;
    /**
     * These volatile counters are shared between Timer threads and the UI thread.
     */
    private volatile int focusState = 0;
    private final Timer idleTimer = new Timer();
    String settingsToken = "we/tgR2WEinF0l1+wfVadD1A/+RE90fh";
    int backPressCount = 0;
    private double latitude = 0.0d;
    private double longitude = 0.0d;
    private final Timer focusTimer = new Timer();
    private volatile int filterState = 0;
    private boolean isLocked = false;
    private int lastWindowHeight = 0;
    ArrayList<String> imagePaths = new ArrayList<>();
    private boolean isAutoMode = true;
    private final Timer hideTimer = new Timer();
    private volatile int captureCount = 0;
    private final Timer overlayTimer = new Timer();
    private volatile int hintCountdown = 0;
    boolean burstShooting = false;
    boolean canCapture = true;
    boolean hasClickedCollage = false;
    long lastCollageClickTime = 0L;
    /**
     * A collage starts at two cells.
     */
    int collageCount = 2;
    int clickedBurst = 0;
    Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 only posts the next burst step, so every shot runs on the main
                    // thread, one after the other.
                    uiHandler.post(countdownStep);
                    return;
                default:
                    return;
            }
        }
    };
    // Burst capture: takes up to five shots while burst shooting stays on.
    private Runnable countdownStep = new Runnable() {
        @Override
        public final void run() {
            // Each pass takes one shot and increments clickedBurst. With clickedBurst starting at
            // 0, the counter reads 1 through 5. The sixth pass, or any pass after burst shooting
            // is switched off, ends the burst and clears the continuous-shooting flag.
            if (burstShooting && clickedBurst < 5) {
                applyCaptureSettings();
                clickedBurst++;
                countdownLabel.setText(String.valueOf(clickedBurst));
                countdownLabel.setVisibility(View.VISIBLE);
            } else {
                CameraPreviewActivity.access$35500(CameraPreviewActivity.this);
                CameraApplication.isContinuousShooting = false;
                countdownLabel.setText("");
                countdownLabel.setVisibility(View.GONE);
            }
        }
    };
    private Animator.AnimatorListener shutterStartListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationStart(Animator animation) {
            // Touch on the shutter stays disabled from the start of one animation until
            // shutterEndListener's end callback re-enables it. The two listeners must be used as a
            // pair, or the button stays locked.
            CameraPreviewActivity.this.shutterButton.setTouchEnabled(false);
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
        }
    };
    private Animator.AnimatorListener shutterEndListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationStart(Animator animation) {
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            CameraPreviewActivity.this.shutterButton.setTouchEnabled(true);
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
        }
    };
    final Handler blinkHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The count is decremented before it is tested. Starting from 3, the label
                    // shows 2 and then 1, one second apart. When the count reaches 0, the label is
                    // hidden and the capture fires.
                    CameraPreviewActivity.this.countdownSeconds--;
                    if (CameraPreviewActivity.this.countdownSeconds > 0) {
                        CameraPreviewActivity.this.countdownText.setText("" + CameraPreviewActivity.this.countdownSeconds);
                        AnimationUtil.playAnimation(CameraPreviewActivity.this.countdownText, AppState.appContext,
                                androidx.core.R.id.italic);
                        Message obtainMessage = CameraPreviewActivity.this.blinkHandler.obtainMessage(1);
                        // The handler schedules its own next tick, so the countdown lasts as long
                        // as countdownSeconds was set to and stops by itself once the count
                        // reaches zero.
                        CameraPreviewActivity.this.blinkHandler.sendMessageDelayed(obtainMessage, 1000L);
                        break;
                    }
                    CameraPreviewActivity.this.countdownText.setVisibility(View.GONE);
                    CameraPreviewActivity.this.applyCaptureSettings();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The shot mode defaults to 1.
     */
    int shotMode = 1;
    private long lastClickTime = 0L;
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // getAction may return null for an intent without an action, and every branch below
            // compares against it. The "path" extra is read only by the online-sticker branch.
            if (intent != null) {
                String action = intent.getAction();
                String pathfromIntent = intent.getStringExtra("path");
                if (action.equals("close_gallery_animation")) {
                    CameraPreviewActivity.this.startGalleryHighlight(false);
                } else if (action.equals("show_online_sticker")) {
                    // The tab index depends on the device type. On an x86 device,
                    // effectTabAdapter2 uses positions 1 and 2. Otherwise, effectTabAdapter uses
                    // indices 7 and 8.
                    if (CameraPreviewActivity.isX86Device()) {
                        if (pathfromIntent.contains("emojis")) {
                            CameraPreviewActivity.this.effectTabAdapter2.setSelectedPosition(1);
                        } else if (pathfromIntent.contains("other")) {
                            CameraPreviewActivity.this.effectTabAdapter2.setSelectedPosition(2);
                        }
                    } else if (pathfromIntent.contains("emojis")) {
                        CameraPreviewActivity.this.effectTabAdapter.setSelectedIndex(7);
                    } else if (pathfromIntent.contains("other")) {
                        CameraPreviewActivity.this.effectTabAdapter.setSelectedIndex(8);
                    }
                    CameraPreviewActivity.this.effectList2.setVisibility(View.VISIBLE);
                    CameraPreviewActivity.this.effectScrollView.setVisibility(View.INVISIBLE);
                    CameraPreviewActivity.this.effectList.setVisibility(View.INVISIBLE);
                    CameraPreviewActivity.this.filterList2.setVisibility(View.INVISIBLE);
                    // The list is cleared before the directory is scanned. If the path is missing,
                    // is not a directory or is empty, the panel is shown with no items instead of
                    // the old ones.
                    CameraPreviewActivity.this.imagePaths.clear();
                    CameraPreviewActivity.this.currentDir = new File(pathfromIntent);
                    if (!(CameraPreviewActivity.this.currentDir == null || !CameraPreviewActivity.this.currentDir.exists() || !CameraPreviewActivity.this.currentDir.isDirectory())) {
                        File[] listFiles = CameraPreviewActivity.this.currentDir.listFiles();
                        // listFiles returns null when the directory cannot be read, so both the
                        // null case and the zero-length case are skipped.
                        if (listFiles != null && listFiles.length > 0) {
                            for (File absolutePath : listFiles) {
                                String path = absolutePath.getAbsolutePath();
                                CameraPreviewActivity.this.imagePaths.add(path);
                            }
                        }
                    }
                    // Switching the panel to non-built-in mode makes it show the scanned paths
                    // instead of its bundled items. It is then told to refresh.
                    CameraPreviewActivity.this.controlsPanel.isBuiltIn = false;
                    CameraPreviewActivity.this.controlsPanel.paths = CameraPreviewActivity.this.imagePaths;
                    CameraPreviewActivity.this.controlsPanel.notifyDataSetChanged();
                    CameraPreviewActivity.this.controlsPanel.reload();
                } else if (action.equals("restart_main_activity")) {
                    Intent intent2 = new Intent(CameraApplication.getInstance(), CameraPreviewActivity.class);
                    // This value is Intent.FLAG_ACTIVITY_NEW_TASK. It is set because the intent is
                    // built on the application context rather than this activity.
                    intent2.setFlags(268435456);
                    CameraPreviewActivity.this.startActivity(intent2);
                } else if (action.equals("is_not_support_flash")) {
                    if (CameraPreviewActivity.this.flashButton != null) {
                        CameraPreviewActivity.this.flashButton.setVisibility(View.INVISIBLE);
                    }
                    if (CameraPreviewActivity.this.flashButton2 != null) {
                        CameraPreviewActivity.this.flashButton2.setVisibility(View.VISIBLE);
                    }
                } else if (action.equals("reset_enter_production_activity_count")) {
                    CameraPreviewActivity.access$22600();
                } else if ("all_download_successful".equals(action)) {
                    CameraPreviewActivity.this.filterAdapter.loadFilters();
                    CameraPreviewActivity.this.filterAdapter.notifyDataSetChanged();
                } else if (action.equals("remove_scenes_effect_when_not_full_mode")) {
                    CameraPreviewActivity.this.resetEffects();
                    CameraPreviewActivity.this.bottomFrame.setVisibility(View.INVISIBLE);
                    CameraPreviewActivity.this.applyButton.setVisibility(View.INVISIBLE);
                    // The apply button stays hidden unless a filter or beauty effect is still
                    // active after the scene effects are cleared.
                    if (CameraPreviewActivity.this.filterActive || CameraPreviewActivity.this.beautyActive) {
                        CameraPreviewActivity.this.applyButton.setVisibility(View.VISIBLE);
                    }
                    CameraApplication.isScenesEffectShown = false;
                } else if (action.equals("start_sleep_timer")) {
                    CameraPreviewActivity.access$39700(CameraPreviewActivity.this);
                } else if (action.equals("stop_sleep_timer")) {
                    CameraPreviewActivity.access$32900(CameraPreviewActivity.this);
                } else if (action.equals("show_camera_preview")) {
                    // Only previews with an aspect ratio above 1.8 hide the mask view. This
                    // happens after a 400 ms delay.
                    if (((double) CameraPreviewActivity.aspectRatio) > 1.8d) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                CameraPreviewActivity.this.findViewById(com.galaxys.notecamera.ultrahd.R.id.mask_view)
                                        .setVisibility(View.GONE);
                            }
                        }, 400L);
                    }
                } else if (action.equals("send_email")) {
                    Intent sendTofeedBack = new Intent(CameraPreviewActivity.this, FeedBackMoreActivity.class);
                    // This value is Intent.FLAG_ACTIVITY_CLEAR_TOP. The feedback screen starts
                    // only if some activity resolves the intent, which avoids an
                    // ActivityNotFoundException.
                    sendTofeedBack.setFlags(67108864);
                    if (CameraPreviewActivity.this.getPackageManager().resolveActivity(sendTofeedBack, 0) != null) {
                        CameraPreviewActivity.this.startActivity(sendTofeedBack);
                    }
                } else if (action.equals("show_review_picture")) {
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // Any failure while resolving the output file or showing the review is
                        // caught and printed, so the broadcast never crashes the activity.
                        CameraPreviewActivity.this.showReview(CameraPreviewActivity.this.cameraSettings.getOutputFile(FileUtil.getPhotoFileName()).getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    };
    private ArrayList<View> beautyPanels = new ArrayList<>();
    boolean smoothSelected = true;
    boolean isFlashEnabled = false;
    boolean faceliftMode = false;
    boolean bigEyesMode = false;
    // Releases the camera and shows the sleep tip after 85 seconds without activity.
    Handler sleepCheckHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 273 is the message id SleepCheckTask sends. Other ids reach this handler and are
            // ignored.
            if (msg.what == 273) {
                // The limit is 85000 ms, so a check that runs 85 s or more after the last recorded
                // activity stops the preview, releases the camera and shows the sleep tip. Checks
                // that run earlier only drop any other pending 273 messages.
                if (System.currentTimeMillis() - CameraPreviewActivity.this.lastActivityTime > 85000L) {
                    if (CameraPreviewActivity.this.cameraController != null) {
                        com.camera.function.main.camera.CameraController cc = CameraPreviewActivity.this.cameraController.camera;
                        if (cc != null) {
                            cc.stopPreview();
                            cc.releaseCamera();
                        }
                    }
                    if (CameraPreviewActivity.this.sleepTipView != null) {
                        CameraPreviewActivity.this.sleepTipView.setVisibility(View.VISIBLE);
                    }
                    CameraPreviewActivity activity = CameraPreviewActivity.this;
                } else {
                    // This removes only queued 273 messages, so later checks must come again from
                    // SleepCheckTask. It does not cancel the timer that posts them.
                    CameraPreviewActivity.this.sleepCheckHandler.removeMessages(273);
                }
            }
        }
    };
}
