package com.camera.function.main.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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

import com.appsflyer.adx.custom.utils.AppUtils;
import com.appsflyer.adx.custom.utils.RateUtil;
import com.base.common.helper.RecyclerViewHelper;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.camera.function.main.camera.Camera2Support;
import com.camera.function.main.debug.app.AppState;
import com.camera.function.main.detect.OrientationTracker;
import com.camera.function.main.effect.EffectAdapter;
import com.camera.function.main.effect.EffectAdapter2;
import com.camera.function.main.effect.EffectAdapter3;
import com.camera.function.main.effect.EffectAdapter4;
import com.camera.function.main.effect.EffectAdapter5;
import com.camera.function.main.effect.FrameStickerAdapter;
import com.camera.function.main.effect.OnlineEffectAdapter;
import com.camera.function.main.effect.render.filter.blend.BasicBlendFilter;
import com.camera.function.main.effect.render.filter.blend.BlendFilter;
import com.camera.function.main.effect.render.filter.blend.BlendParams;
import com.camera.function.main.guide.TwoPeopleSwitchTips;
import com.camera.function.main.effect.render.filter.core.ParamsParser;
import com.camera.function.main.filter.multitriangle.MultiTriangleFilter;
import com.camera.function.main.filter.multitriangle.TriangleData;
import com.camera.function.main.effect.render.filter.group.ConfiguredEffectGroup;
import com.camera.function.main.effect.render.filter.group.GroupParams;
import com.camera.function.main.effect.render.filter.overlay.OverlayFilter;
import com.camera.function.main.effect.render.filter.overlay.OverlayParams;
import com.camera.function.main.effect.render.filter.shader.ShaderFilter;
import com.camera.function.main.effect.render.filter.shader.ShaderParams;
import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.effect2.EffectCatalog.Effect;
import com.camera.function.main.effect2.EffectCatalog.Filter;
import com.camera.function.main.effect2.EffectCatalog.Sticker;
import com.camera.function.main.effect2.EffectPaths;
import com.camera.function.main.face.FaceDetector;
import com.camera.function.main.feedback.FeedBackMoreActivity;
import com.camera.function.main.filter.basic.BasicFilter;
import com.camera.function.main.filter.denoise.NoiseReductionFilter;
import com.camera.function.main.filter.helper.FilterHelper;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.io.StreamUtils;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.player.PlaybackComponent;
import com.camera.function.main.service.NotificationService;
import com.camera.function.main.service.VersionUpdateService;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.adapter.ColorAdapter;
import com.camera.function.main.ui.adapter.ControlPanel;
import com.camera.function.main.ui.adapter.FocusAdapter;
import com.camera.function.main.ui.adapter.IsoAdapter;
import com.camera.function.main.ui.adapter.SceneAdapter;
import com.camera.function.main.ui.adapter.WhiteBalanceAdapter;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleConfigBuilder;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.function.main.util.AnimationUtil;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.FileUtil;
import com.camera.function.main.util.GalleryHelper;
import com.camera.function.main.util.DialogActivityListener;
import com.camera.function.main.util.DismissListener;
import com.camera.function.main.util.OpenSettingsListener;
import com.camera.function.main.util.SettingsRedirectListener;
import com.camera.function.main.util.RemoteResourceManager;
import com.camera.function.main.util.ScreenUtil;
import com.camera.function.main.util.StackBlur;
import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageLoader;
import com.image.singleselector.util.DensityUtil;
import com.image.singleselector.view.CustomViewPager;
import com.lzy.okgo.OkGo;
import de.hdodenhof.circleimageview.CircleImageView;
import okhttp3.Call;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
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
        ClearFlashTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The hideTask check makes a cleared task a no-op even if its timer already
                    // fired.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.resetHintCountdown(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetColorControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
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
                                com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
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

    final class ClearFocusTask extends TimerTask {
        ClearFocusTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // This shares the hideTask guard with ClearFlashTask and HideHintTask, so
                    // clearing that one field stops all three from resetting their controls.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.resetHintCountdown(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetExposureControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideHintTask extends TimerTask {
        HideHintTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // This guard matches the other hide tasks, so only the reset step differs
                    // between them: color, exposure or focus.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.resetHintCountdown(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetFocusControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private final class SleepCheckTask extends TimerTask {
        private SleepCheckTask() {
        }

        @Override
        public final void run() {
            // TimerTask.run executes on the Timer's background thread, so the check is handed to a
            // Handler rather than touching views here. The null check avoids a crash if the
            // handler field has already been cleared.
            if (CameraPreviewActivity.this.timeoutHandler != null) {
                CameraPreviewActivity.this.timeoutHandler.sendEmptyMessage(273);
            }
        }
    }

    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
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
    public GalleryHelper galleryHelper;
    public GLRender glRender;
    public long frameTime;
    public boolean capturePending;
    public boolean isPaused;
    public View flashTopView;
    public View flashBottomView;
    SeekBar exposureSeekBar;
    public ControlPanel controlPanel;
    List<String> filterSettings;
    boolean collageEnabled;
    public boolean ratioLocked;
    protected OrientationTracker orientationTracker;
    protected CaptureListener captureListener;
    private FrameLayout effectPanel;
    RecyclerView filterList;
    RecyclerView effectList;
    RecyclerView onlineEffectList;
    private boolean audioRecordEnabled;
    private int countdownSeconds;
    private TextView countdownText;
    RelativeLayout bottomBarLayout;
    private LinearLayout topBarLayout;
    FrameLayout previewFrame;
    private ValueAnimator galleryAnimator;
    FilterAdapter filterAdapter;
    private EffectAdapter effectAdapter;
    ControlsPanel controlsPanel;
    EffectAdapter2 effectAdapter2;
    StickerTabAdapter stickerTabAdapter;
    StickerTabAdapter2 stickerTabAdapter2;
    EffectAdapter3 effectAdapter3;
    EffectAdapter5 effectAdapter5;
    FrameStickerAdapter frameStickerAdapter;
    EffectAdapter4 effectAdapter4;
    OnlineEffectAdapter onlineEffectAdapter;
    private StaggeredGridLayoutManager effectLayoutManager;
    private StaggeredGridLayoutManager gridLayoutEmoji;
    private StaggeredGridLayoutManager gridLayoutFilter;
    private LinearLayoutManager linearLayoutMain;
    private StaggeredGridLayoutManager gridLayoutOther;
    private LinearLayoutManager linearLayoutOther;
    RecyclerView stickerList;
    RecyclerView stickerTabList;
    ScrollView effectScrollView;
    int glViewWidth;
    int glViewHeight;
    TakePhotoButton shutterButton;
    ImageButton flashButton;
    ImageButton switchVideoButton;
    ImageButton frontFlashButton;
    LinearLayout cancelProModeButton;
    FrameLayout removeFilterButton;
    FrameLayout removeStickerButton;
    ImageButton compareButton;
    ImageButton randomFilterButton;
    int concept;
    int lastConcept;
    public CircleImageView thumbnailView;
    FloatingCameraButton floatingShutterButton;
    ImageButton autoCollageButton;
    TextView countdownLabel;
    StickerView stickerView;
    ImageButton colorButton;
    public ImageButton isoButton;
    ImageButton exposureButton;
    ImageButton focusButton;
    public LinearLayout sceneLayout;
    LinearLayout whiteBalanceLayout;
    LinearLayout colorLayout;
    LinearLayout isoLayout;
    LinearLayout exposureLayout;
    LinearLayout focusLayout;
    MarqueeTextView sceneText;
    MarqueeTextView whiteBalanceText;
    MarqueeTextView colorText;
    MarqueeTextView isoText;
    MarqueeTextView exposureText;
    MarqueeTextView focusText;
    RecyclerView sceneList;
    List<String> sceneItems;
    SceneAdapter sceneAdapter;
    RecyclerView whiteBalanceList;
    List<String> whiteBalanceItems;
    WhiteBalanceAdapter whiteBalanceAdapter;
    RecyclerView colorList;
    List<String> colorItems;
    ColorAdapter colorAdapter;
    RecyclerView isoList;
    private LinearLayoutManager ratioLayout;
    private LinearLayoutManager modeLayoutManager;
    private LinearLayoutManager sceneLayoutManager;
    private LinearLayoutManager colorLayoutManager;
    private TimerTask bannerTask;
    ArrayList<String> galleryPaths;
    private OrientationEventListener orientationListener;
    private AudioManager audioManager;
    TimerTask fadeTask;
    File currentDir;
    private boolean hasAccelerator;
    ImageButton sceneButton;
    ImageButton whiteBalanceButton;
    FrameLayout blurView;
    ImageView blurImage1;
    ImageView backPreview;
    TextView sleepTipView;
    long lastActivityTime;
    private Timer sleepTimer;
    private SleepCheckTask sleepTask;
    Timer progressTimer;
    private HandlerTickTask progressTask;
    long recordDuration;
    CircleProgressBar progressBar;
    int captureProgress;
    private TextView hintView;
    FrameLayout maskView;
    private Vibrator vibrator;
    private FrameLayout brightnessOverlay;
    FrameLayout hdrWaitView;
    private Toast exitToast;
    List<String> isoItems;
    IsoAdapter isoAdapter;
    BubbleSeekBar bubbleSeekBar;
    RecyclerView focusList;
    List<String> focusItems;
    FocusAdapter focusAdapter;
    TextView proModeValueText;
    private TimerTask modeHideTask;
    private TimerTask hideTask;
    private ObjectAnimator blinkAnimator;
    SeekBar vignetteSeekBar;
    private RecyclerView moreRecycler;
    CollageCapture collageCapture;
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
    private ImageView toneButton;
    private ImageView faceLiftButton;
    private ImageView bigEyesButton;
    private View smoothIndicator;
    private View toneIndicator;
    private View faceLiftPoint;
    private View bigEyesIndicator;
    private TextView beautyLabel;
    private TextView toneText;
    private TextView faceLiftText;
    private TextView bigEyesLabel;
    private View skinPanelView;
    private View tonePanelView;
    private View faceLiftPanelView;
    private View bigEyesPanelView;
    FrameLayout beautyLayout;
    private LinearLayout smoothLayout;
    private LinearLayout toneLayout;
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
    public ImageButton settingsButton;
    ImageButton exposureLockButton;
    public ImageButton filterButton;
    ImageButton colorTemperatureButton;
    public ImageButton beautyButton;
    public ImageButton stickerButton;
    public GLRootView glRootView;
    public PreviewLayoutManager previewLayoutManager;
    FilterType currentFilter = FilterType.NONE;
    Effect beautyPreset = null;
    Sticker currentEffect = null;
    Filter captureState = null;
    Effect currentBorder = null;
    public String flashMode = "flash_off";
    String frontFlashMode = "front_flash_off";
    public boolean videoMode = false;
    public boolean recording = false;
    public boolean controlsHidden = false;
    boolean firstLaunch = true;
    public boolean filterApplied = false;
    public boolean filterActive = false;
    public boolean beautyActive = false;
    /**
     * These volatile counters are shared between Timer threads and the UI thread.
     */
    private volatile int focusState = 0;
    private final Timer idleTimer = new Timer();
    String encodedToken = "we/tgR2WEinF0l1+wfVadD1A/+RE90fh";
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
    boolean paused = false;
    boolean canCapture = true;
    boolean hasClickedCollage = false;
    long lastCollageClickTime = 0L;
    /**
     * A collage starts at two cells.
     */
    int captureIntervalMode = 2;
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
            if (paused && clickedBurst < 5) {
                applyCaptureSettings();
                clickedBurst++;
                countdownLabel.setText(String.valueOf(clickedBurst));
                countdownLabel.setVisibility(View.VISIBLE);
            } else {
                CameraPreviewActivity.resetTickCount(CameraPreviewActivity.this);
                CameraApplication.continuousShooting = false;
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
                                com.galaxys.notecamera.ultrahd.R.anim.countdown_pop);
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
    int cameraId = 1;
    private long lastBackPressTime = 0L;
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
                    // stickerTabAdapter2 uses positions 1 and 2. Otherwise, stickerTabAdapter uses
                    // indices 7 and 8.
                    if (CameraPreviewActivity.isX86Device()) {
                        if (pathfromIntent.contains("emojis")) {
                            CameraPreviewActivity.this.stickerTabAdapter2.setSelectedPosition(1);
                        } else if (pathfromIntent.contains("other")) {
                            CameraPreviewActivity.this.stickerTabAdapter2.setSelectedPosition(2);
                        }
                    } else if (pathfromIntent.contains("emojis")) {
                        CameraPreviewActivity.this.stickerTabAdapter.setSelectedIndex(7);
                    } else if (pathfromIntent.contains("other")) {
                        CameraPreviewActivity.this.stickerTabAdapter.setSelectedIndex(8);
                    }
                    CameraPreviewActivity.this.stickerList.setVisibility(View.VISIBLE);
                    CameraPreviewActivity.this.effectScrollView.setVisibility(View.INVISIBLE);
                    CameraPreviewActivity.this.effectList.setVisibility(View.INVISIBLE);
                    CameraPreviewActivity.this.onlineEffectList.setVisibility(View.INVISIBLE);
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
                    CameraPreviewActivity.this.controlsPanel.assetMode = false;
                    CameraPreviewActivity.this.controlsPanel.imagePaths = CameraPreviewActivity.this.imagePaths;
                    CameraPreviewActivity.this.controlsPanel.notifyDataSetChanged();
                    CameraPreviewActivity.this.controlsPanel.notifyDataSetChanged();
                } else if (action.equals("restart_main_activity")) {
                    Intent intent2 = new Intent(CameraApplication.getInstance(), CameraPreviewActivity.class);
                    // This value is Intent.FLAG_ACTIVITY_NEW_TASK. It is set because the intent is
                    // built on the application context rather than this activity.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CameraPreviewActivity.this.startActivity(intent2);
                } else if (action.equals("is_not_support_flash")) {
                    CameraPreviewActivity.this.flashUnavailable = true;
                    if (CameraPreviewActivity.this.flashButton != null) {
                        CameraPreviewActivity.this.flashButton.setVisibility(View.INVISIBLE);
                    }
                    if (CameraPreviewActivity.this.frontFlashButton != null) {
                        CameraPreviewActivity.this.frontFlashButton.setVisibility(View.VISIBLE);
                    }
                } else if (action.equals("reset_enter_production_activity_count")) {
                    CameraPreviewActivity.resetEnterProductionCount();
                } else if ("all_download_successful".equals(action)) {
                    CameraPreviewActivity.this.filterAdapter.loadFilters();
                    CameraPreviewActivity.this.filterAdapter.notifyDataSetChanged();
                } else if (action.equals("remove_scenes_effect_when_not_full_mode")) {
                    CameraPreviewActivity.this.resetEffects();
                    CameraPreviewActivity.this.removeStickerButton.setVisibility(View.INVISIBLE);
                    CameraPreviewActivity.this.compareButton.setVisibility(View.INVISIBLE);
                    // The apply button stays hidden unless a filter or beauty effect is still
                    // active after the scene effects are cleared.
                    if (CameraPreviewActivity.this.filterActive || CameraPreviewActivity.this.beautyActive) {
                        CameraPreviewActivity.this.compareButton.setVisibility(View.VISIBLE);
                    }
                    CameraApplication.fullScreenEffectOn = false;
                } else if (action.equals("start_sleep_timer")) {
                    CameraPreviewActivity.startSleepTimer(CameraPreviewActivity.this);
                } else if (action.equals("stop_sleep_timer")) {
                    CameraPreviewActivity.stopSleepTimer(CameraPreviewActivity.this);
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
                    sendTofeedBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (CameraPreviewActivity.this.getPackageManager().resolveActivity(sendTofeedBack, 0) != null) {
                        CameraPreviewActivity.this.startActivity(sendTofeedBack);
                    }
                } else if (action.equals("show_review_picture")) {
                    try {
                        // Any failure while resolving the output file or showing the review is
                        // caught and printed, so the broadcast never crashes the activity.
                        CameraPreviewActivity.this.showReview(CameraPreviewActivity.this.galleryHelper.getOutputFile(FileUtil.getPhotoFileName()).getAbsolutePath());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    };
    private ArrayList<View> beautyPages = new ArrayList<>();
    boolean smoothSelected = true;
    boolean isFlashEnabled = false;
    boolean faceliftMode = false;
    boolean bigEyesMode = false;
    // Releases the camera and shows the sleep tip after 85 seconds without activity.
    Handler timeoutHandler = new Handler() {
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
                        com.camera.function.main.camera.CameraController cc = CameraPreviewActivity.this.cameraController.cameraController;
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
                    CameraPreviewActivity.this.timeoutHandler.removeMessages(273);
                }
            }
        }
    };

    long lastFlipTime = 0;

    // 274: periodic recording tick, 275: start of a long-press recording
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 274) {
                // stop the recording once it has run longer than 11 seconds
                if (System.currentTimeMillis() - recordDuration > 11000) {
                    CameraApplication.longPressRecording = false;
                    if (isVideoRatioMismatched(CameraPreviewActivity.this)) {
                        if (maskView != null) maskView.setVisibility(View.VISIBLE);
                    }
                    stopProgressTimer(CameraPreviewActivity.this);
                    resetCaptureProgress(CameraPreviewActivity.this);
                    if (cameraController != null) {
                        cameraController.stopRecordingVideo();
                        enableMoreMenu();
                    }
                } else {
                    // Below the limit the periodic tick source and any queued 274 messages are
                    // cleared, so no further tick re-checks this recording from this branch.
                    advanceCaptureProgress(CameraPreviewActivity.this);
                    CameraPreviewActivity.this.messageHandler.removeMessages(274);
                }
            } else if (message.what == 275) {
                // longPressVideoSaving marks a save in progress and longPressRecording marks an
                // active recording; every exit path below clears longPressVideoSaving, and
                // longPressRecording is cleared here only when recording cannot start or by the
                // 274 timeout.
                CameraApplication.longPressVideoSaving = true;
                CameraApplication.longPressRecording = true;
                if (audioRecordEnabled) {
                    if (glRender != null) {
                        // The callback is installed before startRecording so the saved path is
                        // delivered here; a null path means the save produced no file, and then
                        // only the UI is restored and processSavedVideo is skipped.
                        glRender.saveCallback = new FileUtil.PathCallback() {
                            @Override
                            public final void onPath(String path) {
                                if (path != null) {
                                    openVideoPreview(CameraPreviewActivity.this, path);
                                    CameraApplication.longPressVideoSaving = false;
                                    // Returning to photo mode happens only while the overlay timer
                                    // is active; the mask stays visible during restartPreview and
                                    // refresh and is hidden 300 ms later so the preview switch is
                                    // covered.
                                    if (isVideoRatioMismatched(CameraPreviewActivity.this)) {
                                        if (maskView != null)
                                            maskView.setVisibility(View.VISIBLE);
                                        videoMode = false;
                                        // cameraController and previewLayoutManager are dereferenced
                                        // without null checks here, unlike the unsupported-codec
                                        // branch below.
                                        cameraController.cameraController.restartCamera();
                                        previewLayoutManager.refresh();
                                        if (shutterButton != null)
                                            shutterButton.setImageResource(R.drawable.ic_take_photo);
                                        if (maskView != null) {
                                            maskView.postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    maskView.setVisibility(View.GONE);
                                                }
                                            }, 300L);
                                        }
                                    }
                                } else {
                                    CameraApplication.longPressVideoSaving = false;

                                    if (isVideoRatioMismatched(CameraPreviewActivity.this)) {
                                        if (maskView != null)
                                            maskView.setVisibility(View.VISIBLE);
                                        videoMode = false;
                                        cameraController.cameraController.restartCamera();
                                        previewLayoutManager.refresh();
                                        if (shutterButton != null)
                                            shutterButton.setImageResource(R.drawable.ic_take_photo);
                                        if (maskView != null) {
                                            maskView.postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    maskView.setVisibility(View.GONE);
                                                }
                                            }, 300L);
                                        }
                                    }
                                }
                            }
                        };
                    }
                    if (cameraController != null) {
                        // Vibration pattern: wait 20 ms, vibrate 250 ms; repeat index -1 plays it
                        // once.
                        vibrator.vibrate(new long[]{20, 250L}, -1);
                        maskView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // recordDuration is the start timestamp that the 274 handler compares
                        // against the 11 second limit.
                        recordDuration = System.currentTimeMillis();
                        cameraController.startRecordingVideo();
                        disableMoreMenu();
                        startProgressTimer(CameraPreviewActivity.this);

                        // Records that the last recording came from a long press.
                        PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit()
                                .putBoolean("is_long_press_record", true).apply();
                    }
                } else {
                    // Without audio recording support no recording starts; both flags are cleared
                    // and the UI is returned to photo mode, with the mask hidden after 200 ms
                    // instead of 300.
                    showToast(getString(R.string.not_support_media_codec));
                    CameraApplication.longPressVideoSaving = false;
                    CameraApplication.longPressRecording = false;
                    if (isVideoRatioMismatched(CameraPreviewActivity.this)) {
                        if (maskView != null) maskView.setVisibility(View.VISIBLE);
                        videoMode = false;
                        if (cameraController != null) cameraController.cameraController.restartCamera();
                        if (previewLayoutManager != null) previewLayoutManager.refresh();
                        if (shutterButton != null)
                            shutterButton.setImageResource(R.drawable.ic_take_photo);
                        if (maskView != null) {
                            maskView.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    maskView.setVisibility(View.GONE);
                                }
                            }, 200L);
                        }
                    }
                }
            }
        }
    };

    final class CaptureStatusTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (hideTask != null) {
                        hintCountdown = 0;
                        resetIsoControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        CaptureStatusTask() {
        }
    }

    final class ClearTimerTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (hideTask != null) {
                        hintCountdown = 0;
                        resetSceneControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        ClearTimerTask() {
        }
    }

    /**
     * Always returns 0, so callers can reset and use the new value in one expression.
     */
    static int resetHintCountdown(CameraPreviewActivity activity) {
        activity.hintCountdown = 0;
        return 0;
    }

    static int resetEnterProductionCount() {
        enterProductionCount = 0;
        return 0;
    }

    // rounds to one decimal place, half up
    static float roundToOneDecimal(float value) {
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP; for example 2.25 becomes 2.3 and 2.24
        // becomes 2.2. BigDecimal.valueOf widens the float to double first, so a float whose
        // stored value lies just below a .x5 boundary can round down.
        return BigDecimal.valueOf(value).setScale(1, 4).floatValue();
    }

    // flips the preview card from the sharp image to a blurred, mirrored copy
    static void playFlipAnimation(CameraPreviewActivity activity, Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        // Scales to one tenth and flips vertically before blurring; a 1000x800 bitmap becomes a
        // 100x80 mirrored copy, which makes the blur cheaper.
        matrix.postScale(0.1F, -0.1F);
        Bitmap blurred = StackBlur.blur(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false), 5);
        activity.blurImage1.setImageBitmap(bitmap);
        activity.backPreview.setImageBitmap(blurred);
        // A large camera distance, density times 10000, keeps the 3D flip from looking distorted.
        float distance = activity.getResources().getDisplayMetrics().density * 10000.0F;
        activity.blurView.setCameraDistance(distance);
        FlipAnimator.Builder builder = new FlipAnimator.Builder(activity.blurView);
        builder.frontViewId = R.id.blur_image1;
        builder.backViewId = R.id.blur_image2;
        builder.direction = 1;
        // A builder may limit rotation by distance or by count, not both; rotationCount is set to
        // 1 only while rotationDistance is still unset at -1.
        if (builder.rotationDistance != -1.0F) {
            throw new IllegalArgumentException("You cannot specify both distance and count for rotation limitation.");
        }
        builder.rotationCount = 1.0F;
        // Direction -1 means unset; the direction was set to 1 above, so this check passes unless
        // 1 is not a valid direction.
        if (builder.direction == -1 || !FlipAnimator.isValidDirection(builder.direction)) {
            throw new IllegalArgumentException("You must specify a direction!");
        }
        FlipAnimator animator = new FlipAnimator(builder);
        animator.loop = false;
        // On the first flip the card is first turned to 180 and then immediately back to 0 with no
        // duration; later flips only snap to 0. The 1000 ms rotation to the given angle is then
        // animated.
        if (activity.lastFlipTime == 0L) {
            animator.rotateTo(180.0F, 0);
        }
        animator.rotateTo(0.0F, 0);
        // lastFlipTime is nonzero after the first flip, so the 180 degree step runs only once per
        // activity.
        activity.lastFlipTime = System.currentTimeMillis();
        animator.rotateTo(angle, 1000);
    }

    /**
     * Shows the second effect list with the beauty adapter and hides the first one. It
     * dereferences filterList, stickerList, effectList and previewLayoutManager without null checks,
     * so all must be set before this is called.
     */
    static void showEffectLists(CameraPreviewActivity activity) {
        activity.filterList.setVisibility(View.VISIBLE);
        activity.stickerList.setVisibility(View.VISIBLE);
        activity.stickerList.setAdapter(activity.effectAdapter2);
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.VISIBLE);
        activity.previewLayoutManager.refresh();
        activity.showSettingsPanel();
    }
    int beautyLevel;
    boolean firstPreview = true;

    /**
     * Same pattern as HideHintTask, but resets the white balance control.
     */
    final class CountdownFinishTask extends TimerTask {
        CountdownFinishTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.resetHintCountdown(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetWhiteBalanceControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    // Shows the sticker tab saved in preferences and, when an effect is active,
    // highlights the matching sticker in that tab's list.
    static void showStickerTab(CameraPreviewActivity activity) {
        // Shared by every tab's matching loop; each branch runs at most one loop, so starting at 0
        // is enough.
        int index = 0;
        // Tabs 0 to 8 are handled; any other stored value only updates the selected tab and
        // refreshes the grid adapter.
        int tab = PreferenceManager.getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", 0);
        activity.stickerTabAdapter.setSelectedIndex(tab);
        // Cleared on every call because tabs 7 and 8 fill this same list, and the grid adapter
        // keeps a reference to it rather than a copy.
        activity.imagePaths.clear();
        if (tab == 0) {
            activity.effectScrollView.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.VISIBLE);
            activity.onlineEffectList.setVisibility(View.VISIBLE);
            activity.filterList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
            activity.stickerTabList.setVisibility(View.VISIBLE);
            activity.onlineEffectList.setAdapter(activity.effectAdapter2);
        } else if (tab == 1) {
            activity.effectScrollView.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.GONE);
            activity.onlineEffectList.setVisibility(View.VISIBLE);
            activity.filterList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
            activity.stickerTabList.setVisibility(View.VISIBLE);
            activity.onlineEffectList.setAdapter(activity.effectAdapter4);
            // Data is only pushed when every catalog list has reached the full count; with partial
            // lists the adapter keeps whatever it showed before.
            if (RemoteResourceManager.newCnUrls.size() == RemoteResourceManager.newSize
                    && RemoteResourceManager.newUsUrls.size() == RemoteResourceManager.newSize
                    && RemoteResourceManager.newCnThumbnails.size() == RemoteResourceManager.newSize
                    && RemoteResourceManager.newUsThumbnails.size() == RemoteResourceManager.newSize) {
                activity.effectAdapter4.updateData(RemoteResourceManager.newCnUrls, RemoteResourceManager.newUsUrls,
                        RemoteResourceManager.newCnThumbnails, RemoteResourceManager.newUsThumbnails);
                // Highlighting only matters while an effect is applied; after showOriginal this
                // flag is false and no row is marked.
                if (activity.filterApplied) {
                    try {
                        for (; index < RemoteResourceManager.newCnUrls.size(); index++) {
                            String name = RemoteResourceManager.decrypt(RemoteResourceManager.newCnUrls.get(index));
                            // Matching is by substring, so the first item whose name contains the
                            // effect name wins, for example "heart" also matches "heart_big".
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.effectAdapter4.setSelectedPosition(index);
                                // Returning here skips the controlsPanel refresh at the end
                                // of the method.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while matching is only logged; the tab stays shown with no
                        // highlighted row.
                        e.printStackTrace();
                    }
                }
            }
        } else if (tab == 2) {
            activity.effectScrollView.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.GONE);
            activity.onlineEffectList.setVisibility(View.VISIBLE);
            activity.filterList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
            activity.stickerTabList.setVisibility(View.VISIBLE);
            activity.onlineEffectList.setAdapter(activity.onlineEffectAdapter);
            // Tabs 2 to 5 carry only items and icons, so only those two list sizes are checked
            // against the count.
            if (RemoteResourceManager.summerCnUrls.size() == RemoteResourceManager.summerSize
                    && RemoteResourceManager.summerUsUrls.size() == RemoteResourceManager.summerSize) {
                activity.onlineEffectAdapter.setUrls(RemoteResourceManager.summerCnUrls, RemoteResourceManager.summerUsUrls);
                if (activity.filterApplied) {
                    try {
                        for (; index < RemoteResourceManager.summerCnUrls.size(); index++) {
                            String name = RemoteResourceManager.decrypt(RemoteResourceManager.summerCnUrls.get(index));
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.onlineEffectAdapter.selectPosition(index);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (tab == 3) {
            activity.effectScrollView.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.GONE);
            activity.onlineEffectList.setVisibility(View.VISIBLE);
            activity.filterList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
            activity.stickerTabList.setVisibility(View.VISIBLE);
            activity.onlineEffectList.setAdapter(activity.effectAdapter3);
            if (RemoteResourceManager.glassesCnUrls.size() == RemoteResourceManager.glassesSize
                    && RemoteResourceManager.glassesUsUrls.size() == RemoteResourceManager.glassesSize) {
                activity.effectAdapter3.setUrls(RemoteResourceManager.glassesCnUrls, RemoteResourceManager.glassesUsUrls);
                if (activity.filterApplied) {
                    try {
                        for (; index < RemoteResourceManager.glassesCnUrls.size(); index++) {
                            String name = RemoteResourceManager.decrypt(RemoteResourceManager.glassesCnUrls.get(index));
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.effectAdapter3.setSelectedPosition(index);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (tab == 4) {
            activity.effectScrollView.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.GONE);
            activity.onlineEffectList.setVisibility(View.VISIBLE);
            activity.filterList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
            activity.stickerTabList.setVisibility(View.VISIBLE);
            activity.onlineEffectList.setAdapter(activity.effectAdapter5);
            if (RemoteResourceManager.scenesCnUrls.size() == RemoteResourceManager.scenesSize
                    && RemoteResourceManager.scenesUsUrls.size() == RemoteResourceManager.scenesSize) {
                activity.effectAdapter5.updateUrls(RemoteResourceManager.scenesCnUrls, RemoteResourceManager.scenesUsUrls);
                if (activity.filterApplied) {
                    try {
                        for (; index < RemoteResourceManager.scenesCnUrls.size(); index++) {
                            String name = RemoteResourceManager.decrypt(RemoteResourceManager.scenesCnUrls.get(index));
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.effectAdapter5.selectEffect(index);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (tab == 5) {
            activity.effectScrollView.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.GONE);
            activity.onlineEffectList.setVisibility(View.VISIBLE);
            activity.filterList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
            activity.stickerTabList.setVisibility(View.VISIBLE);
            activity.onlineEffectList.setAdapter(activity.frameStickerAdapter);
            if (RemoteResourceManager.frameCnUrls.size() == RemoteResourceManager.frameSize
                    && RemoteResourceManager.frameUsUrls.size() == RemoteResourceManager.frameSize) {
                activity.frameStickerAdapter.updateUrls(RemoteResourceManager.frameCnUrls, RemoteResourceManager.frameUsUrls);
                if (activity.filterApplied) {
                    try {
                        for (; index < RemoteResourceManager.frameCnUrls.size(); index++) {
                            String name = RemoteResourceManager.decrypt(RemoteResourceManager.frameCnUrls.get(index));
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.frameStickerAdapter.selectPosition(index);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (tab == 6) {
            // Tab 6 shows the built-in grid and ignores imagePaths.
            activity.controlsPanel.assetMode = true;
            activity.controlsPanel.notifyDataSetChanged();
            activity.stickerList.setVisibility(View.VISIBLE);
            activity.effectScrollView.setVisibility(View.INVISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.onlineEffectList.setVisibility(View.INVISIBLE);
        } else if (tab == 7) {
            activity.stickerList.setVisibility(View.VISIBLE);
            activity.effectScrollView.setVisibility(View.INVISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.onlineEffectList.setVisibility(View.INVISIBLE);
            // Emoji files are read from disk on each visit, so files added to the folder show up
            // the next time the tab opens.
            activity.currentDir = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
            if (activity.currentDir != null && activity.currentDir.exists() && activity.currentDir.isDirectory()) {
                File[] files = activity.currentDir.listFiles();
                if (files.length > 0) {
                    // Order follows File.listFiles, which has no guaranteed order.
                    for (File file : files) {
                        String absolutePath = file.getAbsolutePath();
                        activity.imagePaths.add(absolutePath);
                    }
                }
            }
            // The flag must be false before the notification so the grid reads paths instead of
            // built-in items.
            activity.controlsPanel.assetMode = false;
            activity.controlsPanel.imagePaths = activity.imagePaths;
            activity.controlsPanel.notifyDataSetChanged();
        } else if (tab == 8) {
            activity.stickerList.setVisibility(View.VISIBLE);
            activity.effectScrollView.setVisibility(View.INVISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.onlineEffectList.setVisibility(View.INVISIBLE);
            activity.currentDir = new File(EffectPaths.getStickerDir() + File.separator + "other");
            if (activity.currentDir != null && activity.currentDir.exists() && activity.currentDir.isDirectory()) {
                File[] files = activity.currentDir.listFiles();
                if (files.length > 0) {
                    for (File file : files) {
                        String absolutePath = file.getAbsolutePath();
                        activity.imagePaths.add(absolutePath);
                    }
                }
            }
            activity.controlsPanel.assetMode = false;
            activity.controlsPanel.imagePaths = activity.imagePaths;
            activity.controlsPanel.notifyDataSetChanged();
        }
        activity.controlsPanel.notifyDataSetChanged();
    }

    /**
     * Called after the camera opens; one-time control setup happens only on the first preview.
     */
    public static void onCameraOpened(CameraPreviewActivity activity) {
        com.camera.function.main.camera.CameraController settings = activity.cameraController.cameraController;
        if (activity.firstPreview) {
            activity.initPreviewControls();
            activity.setupExposureSlider();
            activity.firstPreview = false;
        }
        if (activity.isPreviewRestartPending()) {
            activity.restartPreview();
        }
        activity.refreshPreviewUi();
        if (settings != null) {
            // The bar progress is the compensation offset by the minimum, as setupExposureSlider
            // maps it: compensation 0 in a -6..6 range sets progress 6.
            activity.exposureSeekBar.setProgress(settings.getExposureCompensation() - activity.cameraController.minExposure);
        }
    }

    /**
     * Always returns true, so a caller can use it as a handled result.
     */
    static boolean markLocked(CameraPreviewActivity activity) {
        activity.isLocked = true;
        return true;
    }

    // Temporarily shows the unprocessed preview, remembering the current filter.
    static void showOriginal(CameraPreviewActivity activity) {
        // restoreEffects puts this value back; calling this twice before restoring would save NONE
        // and lose the real filter.
        activity.currentFilter = activity.glRender.filterType;
        activity.glRender.setFilterType(FilterType.NONE);
        activity.glRender.setEffect(activity, 0);
        activity.glRender.setFilterLevel(0);
        // An id of -1 with the "passthrough" shader gives a filter with no visible effect.
        Effect passthrough = new Effect("none", -1, "none",
                "passthrough");
        CaptureListener filter = createRenderer(passthrough.type, EffectPaths.getLocalEffectDir() + "/" + passthrough.targetName);
        filter.setEffectCallback(activity);
        // Without an effect renderer the passthrough filter is built but never installed.
        if (activity.glRender != null) {
            activity.captureListener = filter;
            activity.captureListener.setOrientation(activity.orientationTracker.getOrientation());
            activity.glRender.enqueueCommand(2, activity.captureListener, null);
        }
        // Intensity is capped at 5 while the original is shown and is not raised again by
        // restoreEffects.
        if (activity.captureMode > 5) {
            activity.captureMode = 5;
        }
        if (activity.glRender != null) {
            activity.glRender.setProcessorMode(activity.captureMode);
        }
        activity.filterApplied = false;
        activity.showMessage(activity.getResources().getString(R.string.original));
    }

    /**
     * Restores effects in priority order: face filter, sticker, then preset;
     * only one is applied.
     */
    static void restoreEffects(CameraPreviewActivity activity) {
        activity.glRender.setFilterType(activity.currentFilter);
        if (activity.captureState != null) {
            activity.applyLocalFilter(activity.captureState);
            activity.filterApplied = true;
        } else if (activity.currentEffect != null) {
            activity.applyCustomFilter(activity.currentEffect);
            activity.filterApplied = true;
        } else if (activity.beautyPreset != null) {
            activity.applyDownloadedFilter(activity.beautyPreset);
            activity.filterApplied = true;
        } else {
            activity.filterApplied = false;
        }
        // Zero levels are skipped because showOriginal already left beauty and tone at 0.
        if (activity.beautyLevel != 0) {
            activity.glRender.setEffect(activity, activity.beautyLevel);
        }
        if (activity.cameraMode != 0) {
            activity.glRender.setFilterLevel(activity.cameraMode);
        }
    }

    // When the saved resolution is not 4:3, stores the best 4:3 picture size and restarts the camera.
    static void ensureFourByThreeResolution(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        String key;
        if (activity.glRender.frontCamera) {
            key = "front_camera_resolution";
        } else {
            key = "rear_camera_resolution";
        }
        String resolution = defaultSharedPreferences.getString(key, " ");
        // A missing preference reads as " " and maps to "fs", so an unset resolution is treated as
        // not 4:3 and gets replaced.
        if (!(resolution.equals(" ") ? "fs" : aspectRatioOf(resolution)).equals("4x3")) {
            List<Camera.Size> sizes = activity.cameraController.supportedPictureSizes;
            if (sizes != null) {
                List<Camera.Size> list = new ArrayList<>();
                for (Camera.Size size : sizes) {
                    // Keeps sizes within 0.05 of 4:3; 1600x1200 gives 1.333 and passes, 1920x1080
                    // gives 1.778 and is dropped.
                    if (Math.abs((double) size.width / size.height - 1.3333333333333333) < 0.05) {
                        list.add(size);
                    }
                }
                if (list.size() != 0) {
                    com.camera.function.main.camera.CameraController camera = activity.cameraController.cameraController;
                    if (camera != null) {
                        Camera.Size size = camera.chooseLargestSize(list);
                        if (size != null) {
                            // Stored as "width height", for example "1600 1200", the same key read
                            // above.
                            editor.putString(key, size.width + " " + size.height);
                            editor.apply();
                        }
                    }
                }
                // The camera restarts whenever the supported size list exists, even when no 4:3
                // size was found and nothing was stored.
                activity.cameraController.cameraController.restartCamera();
            }
        }
    }

    /**
     * The rear camera shows the normal flash button; the front camera shows the front-flash
     * button.
     */
    static void updateFlashButtons(CameraPreviewActivity activity) {
        if (activity.glRender != null && !activity.glRender.frontCamera) {
            if (activity.flashButton != null) {
                activity.flashButton.setClickable(true);
                activity.flashButton.setVisibility(View.VISIBLE);
            }
            if (activity.frontFlashButton != null) {
                activity.frontFlashButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (activity.flashButton != null) {
                activity.flashButton.setClickable(false);
                activity.flashButton.setVisibility(View.INVISIBLE);
            }
            if (activity.frontFlashButton != null) {
                // Each switch to the front camera resets the front flash to off, or marks it
                // unusable when the device cannot do it.
                activity.frontFlashButton.setSelected(false);
                activity.frontFlashButton.setVisibility(View.VISIBLE);
                if (activity.isFrontFlashUnavailable()) {
                    activity.frontFlashButton.setClickable(false);
                    activity.frontFlashButton.setImageResource(R.drawable.ic_flash_useless);
                } else {
                    activity.frontFlashButton.setClickable(true);
                    activity.frontFlashButton.setImageResource(R.drawable.ic_flash_off);
                    activity.frontFlashMode = "front_flash_off";
                }
            }
        }
        // This runs after the branch above, so flashUnavailable overrides the rear button's state
        // whichever camera is active.
        if (activity.flashUnavailable) {
            if (activity.flashButton != null) {
                activity.flashButton.setImageResource(R.drawable.ic_flash_useless);
                activity.flashButton.setClickable(false);
            }
        } else {
            activity.restoreFlashMode();
        }
    }

    // Configures the exposure bar with the camera's compensation range, one section per step.
    static void setupExposureSeekBar(CameraPreviewActivity activity) {
        int minIndex = activity.cameraController.minExposure;
        int maxIndex = activity.cameraController.maxExposure;
        // Indices are scaled by the step; a step of 0.5 with indices -4..4 gives a range of
        // -2.0..2.0 and 8 sections.
        float minValue = activity.cameraController.exposureStep * minIndex;
        float maxValue = activity.cameraController.exposureStep * maxIndex;
        // One section per compensation index, so each mark on the bar is one camera step.
        int sectionCount = maxIndex - minIndex;
        BubbleConfigBuilder configBuilder = activity.bubbleSeekBar.getConfigBuilder();
        configBuilder.min = minValue;
        configBuilder.progress = minValue;
        configBuilder.max = maxValue;
        // This later assignment wins, so the bar always starts at 0 and not at the minimum.
        configBuilder.progress = 0.0F;
        configBuilder.floatType = true;
        configBuilder.sectionCount = sectionCount;
        configBuilder.showSectionText = true;
        configBuilder.sectionTextPosition = 2;
        configBuilder.autoAdjustSectionMark = true;
        // Copies every builder field onto the bar by hand; a field added to the builder has no
        // effect unless copied here too.
        BubbleSeekBar bar = configBuilder.seekBar;
        bar.min = configBuilder.min;
        bar.max = configBuilder.max;
        bar.progress = configBuilder.progress;
        bar.floatType = configBuilder.floatType;
        bar.trackSize = configBuilder.trackSize;
        bar.secondTrackSize = configBuilder.secondTrackSize;
        bar.thumbRadius = configBuilder.thumbRadius;
        bar.thumbRadiusOnDragging = configBuilder.thumbRadiusOnDragging;
        bar.trackColor = configBuilder.trackColor;
        bar.secondTrackColor = configBuilder.secondTrackColor;
        bar.thumbColor = configBuilder.thumbColor;
        bar.sectionCount = configBuilder.sectionCount;
        bar.showSectionMark = configBuilder.showSectionMark;
        bar.autoAdjustSectionMark = configBuilder.autoAdjustSectionMark;
        bar.showSectionText = configBuilder.showSectionText;
        bar.sectionTextSize = configBuilder.sectionTextSize;
        bar.sectionTextColor = configBuilder.sectionTextColor;
        bar.sectionTextPosition = configBuilder.sectionTextPosition;
        bar.sectionTextInterval = configBuilder.sectionTextInterval;
        bar.showThumbText = configBuilder.showThumbText;
        bar.thumbTextSize = configBuilder.thumbTextSize;
        bar.thumbTextColor = configBuilder.thumbTextColor;
        bar.showProgressInFloat = configBuilder.showProgressInFloat;
        // A negative duration falls back to 200 ms.
        if (configBuilder.animDuration < 0L) {
            bar.animDuration = 200L;
        } else {
            bar.animDuration = configBuilder.animDuration;
        }
        bar.touchToSeek = configBuilder.touchToSeek;
        bar.seekBySection = configBuilder.seekBySection;
        bar.bubbleColor = configBuilder.bubbleColor;
        bar.bubbleTextSize = configBuilder.bubbleTextSize;
        bar.bubbleTextColor = configBuilder.bubbleTextColor;
        bar.alwaysShowBubble = configBuilder.alwaysShowBubble;
        bar.alwaysShowBubbleDelay = configBuilder.alwaysShowBubbleDelay;
        bar.hideBubble = configBuilder.hideBubble;
        bar.rtl = configBuilder.rtl;
        bar.seekStepSection = configBuilder.seekStepSection;
        bar.applyConfigPriority();
        bar.measureBubble();
        // The listener is told about the starting value once, so the exposure it shows matches the
        // bar before any drag.
        if (bar.progressListener != null) {
            BubbleSeekBar.OnProgressChangedListener listener = bar.progressListener;
            bar.getProgress();
            listener.onProgressChanged(bar.getProgressFloat());
            bar.getProgress();
            bar.getProgressFloat();
        }
        // The builder is dropped once its values are copied, so later edits to it do not reach the
        // bar.
        bar.configBuilder = null;
        bar.requestLayout();
        // The section text and the progress listener both need sectionCount and minIndex to turn a
        // section back into a camera index.
        activity.bubbleSeekBar.setCustomSectionTextArray(new ExposureSectionLabelProvider(activity, sectionCount, minIndex));
        activity.bubbleSeekBar.setOnProgressChangedListener(new ExposureProgressListener(activity, sectionCount, minIndex));
    }

    static void scheduleCameraModeLabelUpdate(CameraPreviewActivity activity) {
        TextView view = (TextView) activity.findViewById(R.id.tv_camera_mode);
        // The label is updated 500 ms later on the view's UI thread, not right away.
        view.postDelayed(new CameraModeLabelTask(activity, view), 500L);
    }

    /**
     * Sets the ratio button icon and sends a broadcast naming the ratio of the saved resolution
     * for the active camera. The value " " marks an unset resolution and is treated as full
     * screen.
     */
    static void updateRatioButton(CameraPreviewActivity activity) {
        String resolution = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.glRender.frontCamera ? "front_camera_resolution" : "rear_camera_resolution", " ");
        String ratio;
        if (resolution.equals(" ")) {
            ratio = "fs";
        } else {
            ratio = aspectRatioOf(resolution);
        }
        switch (ratio) {
            case "fs":
                activity.ratioButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_ratio_fs);
                activity.sendBroadcast(new Intent("update_fs_btn_state"));
                break;
            case "4x3":
                activity.ratioButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_ratio_4x3);
                activity.sendBroadcast(new Intent("update_4x3_btn_state"));
                break;
            case "1x1":
                activity.ratioButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_ratio_1x1);
                activity.sendBroadcast(new Intent("update_1x1_btn_state"));
                break;
            // Unknown ratio names fall back to the full screen icon and broadcast.
            default:
                activity.ratioButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_ratio_fs);
                activity.sendBroadcast(new Intent("update_fs_btn_state"));
                break;
        }
    }

    /**
     * Only acts when sleep mode is on. It cancels the timer, drops queued 273 messages so no check
     * fires late, and records now as the last interaction.
     */
    static void stopSleepTimer(CameraPreviewActivity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_sleep_mode", false)) {
            if (activity.sleepTimer != null) {
                activity.sleepTimer.cancel();
                activity.sleepTimer = null;
            }
            if (activity.timeoutHandler != null) {
                activity.timeoutHandler.removeMessages(273);
            }
            activity.lastActivityTime = System.currentTimeMillis();
        }
    }

    static void enableFrontLed(CameraPreviewActivity activity) {
        com.camera.function.main.camera.CameraController.CameraCapabilities exposureInfo = activity.cameraController.cameraController.getCapabilities();
        if (exposureInfo != null) {
            SeekBar bar = activity.exposureSeekBar;
            int offset = -exposureInfo.minExposure;
            // Centres the seek bar on the middle exposure step, shifted by -minExposure so the bar
            // starts at zero. Example: minExposure -6 and 12 steps give ceil(12 / 2.0) + 6 = 12.
            bar.setProgress((int) Math.ceil((exposureInfo.maxExposure - exposureInfo.minExposure) / 2.0) + offset);
            // Stores 0 as the saved front exposure, whatever progress the bar was just given.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("front_exposure_progress", 0).apply();
        } else {
            Toast.makeText(activity, activity.getResources().getString(com.galaxys.notecamera.ultrahd.R.string.error),
                    0).show();
        }
        activity.frontFlashButton.setSelected(true);
        activity.frontFlashButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_led_on);
        activity.exposureSeekBar.setVisibility(View.VISIBLE);
        activity.exposureButton.setVisibility(View.VISIBLE);
    }

    static void disableControls(CameraPreviewActivity activity) {
        activity.setControlsEnabled(false);
    }

    static void showMoreMenu(CameraPreviewActivity activity) {
        // The bottom controls are hidden only when the beauty or filter panel is open, before the
        // more menu is shown.
        if (activity.isBeautyPanelShown() || activity.isFilterPanelShown()) {
            activity.cancelProModeButton.setVisibility(View.GONE);
        }
        ((FrameLayout) activity.findViewById(com.galaxys.notecamera.ultrahd.R.id.rl_more)).setVisibility(View.VISIBLE);
        activity.moreButton.setSelected(true);
        activity.moreButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_more_slt);
    }

    /**
     * Always returns false, so a caller can clear the flag and use the result in one expression.
     */
    static boolean clearCaptureInProgress(CameraPreviewActivity activity) {
        activity.recording = false;
        return false;
    }

    /** Whether the saved video size has another aspect ratio than the current picture ratio. */
    static boolean isVideoRatioMismatched(CameraPreviewActivity activity) {
        // The default width of 1440 stays in use only for "video_size_1_1", which sets just the
        // height, giving a 1440x1440 square.
        int videoWidth = 1440;
        boolean mismatched = false;
        if (activity.glRender != null) {
            if (activity.glRender.frontCamera) {
                String resolution = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("front_camera_resolution", " ");
                String ratio = resolution.equals(" ") ? "fs" : aspectRatioOf(resolution);
                String videoSize;
                // Devices with 1024 or less total memory default to VGA video on the front camera
                // and all others to HD. The stored preference wins when present.
                if (CameraApplication.getTotalMemory() <= 1024L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("front_camera_video_size", "video_size_vga");
                } else {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("front_camera_video_size", "video_size_hd");
                }
                int videoHeight;
                if (videoSize != null) {
                    if (videoSize.equals("video_size_fhd")) {
                        videoHeight = 1080;
                        videoWidth = 1920;
                    } else if (videoSize.equals("video_size_1_1")) {
                        videoHeight = 1440;
                    } else if (videoSize.equals("video_size_hd")) {
                        videoHeight = 720;
                        videoWidth = 1280;
                    } else if (!videoSize.equals("video_size_vga")) {
                        videoWidth = 0;
                        videoHeight = 0;
                    } else {
                        videoHeight = 480;
                        videoWidth = 640;
                    }
                } else {
                    videoHeight = 480;
                    videoWidth = 640;
                }
                // Example: 1280x720 gives 1.78, which is neither near 1.0 nor near 4:3, so it maps
                // to "fs". 640x480 gives 1.333 and maps to "4x3".
                double videoRatio = (double) videoWidth / videoHeight;
                // The video ratio is matched with a tolerance of 0.05, first against 1.0 and then
                // against 4:3 as a float value. Anything else is "fs".
                if (!ratio.equals(Math.abs(videoRatio - 1.0) < 0.05 ? "1x1"
                        : Math.abs(videoRatio - 1.3333333730697632) < 0.05 ? "4x3" : "fs")) {
                    mismatched = true;
                }
            } else {
                String resolution = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("rear_camera_resolution", " ");
                String ratio = resolution.equals(" ") ? "fs" : aspectRatioOf(resolution);
                String videoSize;
                // The rear camera has three memory tiers: up to 1024 gives VGA, up to 2048 gives
                // HD, and above that gives FHD. These apply only as defaults when nothing is
                // stored.
                if (CameraApplication.getTotalMemory() <= 1024L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("rear_camera_video_size", "video_size_vga");
                } else if (CameraApplication.getTotalMemory() > 1024L && CameraApplication.getTotalMemory() <= 2048L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("rear_camera_video_size", "video_size_hd");
                } else {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("rear_camera_video_size", "video_size_fhd");
                }
                int videoHeight;
                if (videoSize != null) {
                    if (videoSize.equals("video_size_fhd")) {
                        videoHeight = 1080;
                        videoWidth = 1920;
                    } else if (videoSize.equals("video_size_1_1")) {
                        videoHeight = 1440;
                    } else if (videoSize.equals("video_size_hd")) {
                        videoHeight = 720;
                        videoWidth = 1280;
                    } else if (!videoSize.equals("video_size_vga")) {
                        videoWidth = 0;
                        videoHeight = 0;
                    } else {
                        videoHeight = 480;
                        videoWidth = 640;
                    }
                } else {
                    videoHeight = 480;
                    videoWidth = 640;
                }
                double videoRatio = (double) videoWidth / videoHeight;
                if (!ratio.equals(Math.abs(videoRatio - 1.0) < 0.05 ? "1x1"
                        : Math.abs(videoRatio - 1.3333333730697632) < 0.05 ? "4x3" : "fs")) {
                    mismatched = true;
                }
            }
        }
        return mismatched;
    }

    /**
     * Cancelling the Timer alone leaves any 274 messages already queued, so those are removed too.
     */
    static void stopProgressTimer(CameraPreviewActivity activity) {
        if (activity.progressTimer != null) {
            activity.progressTimer.cancel();
            activity.progressTimer = null;
        }
        if (activity.messageHandler != null) {
            activity.messageHandler.removeMessages(274);
        }
    }

    static void resetCaptureProgress(CameraPreviewActivity activity) {
        activity.captureProgress = 0;
        if (activity.progressBar != null) {
            activity.progressBar.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
            activity.progressBar.setProgress(0);
            activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    static int resetTickCount(CameraPreviewActivity activity) {
        activity.clickedBurst = 0;
        return 0;
    }

    /**
     * Lists images and then videos from the save folder bucket, sorts them with Image's
     * comparator, and opens the viewer on them. If there is nothing to show or the query fails, it
     * opens the empty production screen instead.
     */
    static void openGallery(CameraPreviewActivity activity) {
        activity.closePanels();
        activity.pauseCamera();
        try {
            activity.galleryPaths.clear();
            ArrayList<Image> list = new ArrayList<>();
            String path = GalleryHelper.resolveDcimFile(activity.galleryHelper.getSaveLocation()).getPath();
            // MediaStore groups files by bucket name, which is the last path segment of the save
            // folder.
            String folderName = path.substring(path.lastIndexOf(File.separator) + 1);
            Cursor cursor = activity.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added"},
                    "bucket_display_name =?", new String[]{folderName}, "date_added");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex("_data"));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                    list.add(new Image(data, dateAdded, null, 0L));
                }
                cursor.close();
            }
            Cursor videoCursor = activity.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added"},
                    "bucket_display_name =?", new String[]{folderName}, "date_added");
            if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                    String data = videoCursor.getString(videoCursor.getColumnIndex("_data"));
                    long dateAdded = videoCursor.getLong(videoCursor.getColumnIndex("date_added"));
                    list.add(new Image(data, dateAdded, null, 0L));
                }
                videoCursor.close();
            }
            Collections.sort(list, new Image());
            for (Image image : list) {
                String imagePath = image.path;
                // The bucket match is by name only, so the path is also checked to contain the
                // folder name. Entries with a null path are skipped.
                if (imagePath != null && imagePath.contains(folderName)) {
                    activity.galleryPaths.add(imagePath);
                }
            }
            if (activity.galleryPaths != null && activity.galleryPaths.size() > 0) {
                enterProductionCount++;
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putInt("enter_production_activity_count", enterProductionCount).apply();
                ImageLoader.setImagePaths(activity.galleryPaths);
                Intent intent = new Intent(activity, ShowProductionImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("select_image_from_where", "select_image_from_main");
                intent.putExtra("select_position", 0);
                intent.putExtra("select_image_folder_path", folderName);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.galaxys.notecamera.ultrahd.R.anim.screen_enter, 0);
            } else {
                Intent intent = new Intent(activity, ImageProductionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.galaxys.notecamera.ultrahd.R.anim.screen_enter, 0);
            }
        } catch (SQLiteException e) {
            Intent intent = new Intent(activity, ImageProductionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(com.galaxys.notecamera.ultrahd.R.anim.screen_enter, 0);
        } catch (Exception e) {
            Intent intent = new Intent(activity, ImageProductionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(com.galaxys.notecamera.ultrahd.R.anim.screen_enter, 0);
        }
        // Once the gallery hint has been shown, its pending fade is cancelled and the thumbnail is
        // hidden.
        if (activity.controlsHidden) {
            if (activity.fadeTask != null) {
                activity.fadeTask.cancel();
                activity.fadeTask = null;
            }
            if (activity.thumbnailView != null) {
                activity.thumbnailView.setVisibility(View.INVISIBLE);
            }
        }
        activity.verifyPackageName(activity.encodedToken);
    }

    static void openFilterShop(CameraPreviewActivity activity) {
        activity.startActivityForResult(new Intent(activity, FilterShopActivity.class), 3);
        activity.overridePendingTransition(com.galaxys.notecamera.ultrahd.R.anim.screen_enter,
                com.galaxys.notecamera.ultrahd.R.anim.screen_exit);
    }

    /**
     * Always returns true after setting the pending flag.
     */
    static boolean markActionPending(CameraPreviewActivity activity) {
        activity.firstLaunch = true;
        return true;
    }

    /**
     * Dispatches action 10004 only while an action is pending.
     */
    static void dispatchPendingAction(CameraPreviewActivity activity) {
        if (activity.firstLaunch) {
            activity.applyBeautyMode(10004);
        }
    }

    static Sticker clearCurrentSticker(CameraPreviewActivity activity) {
        activity.currentEffect = null;
        return null;
    }

    static void resetFaceShapeLevels(CameraPreviewActivity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("preference_beauty_facelift_level", 0)
                .apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("preference_beauty_bigeyes_level", 0)
                .apply();
    }

    static void advanceCaptureProgress(CameraPreviewActivity activity) {
        activity.captureProgress++;
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(activity.captureProgress);
        }
    }

    /**
     * Reuses one Timer and replaces the task, cancelling the old one first so only one tick stream
     * posts 274. The first tick comes after 500 ms, then one every 100 ms.
     */
    static void startProgressTimer(CameraPreviewActivity activity) {
        if (activity.progressTimer == null) {
            activity.progressTimer = new Timer();
        }
        if (activity.progressTask != null) {
            activity.progressTask.cancel();
        }
        if (activity.progressTimer != null) {
            activity.progressTask = activity.new HandlerTickTask();
            activity.progressTimer.schedule(activity.progressTask, 500L, 100L);
        }
    }

    /**
     * Applies the saved front flash mode to the icon and the shared front flash flag. Only
     * "front_led_on" restores the saved exposure, and it does so after a 200 ms delay.
     */
    static void restoreFrontFlash(final CameraPreviewActivity activity) {
        if (activity.glRender != null && activity.glRender.frontCamera) {
            final int frontExposure = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getInt("front_exposure_progress", 0);
            activity.frontFlashMode = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getString("preference_front_flash", "front_flash_off");
            if (activity.frontFlashMode.equals("front_flash_off")) {
                CameraApplication.frontScreenFlashOn = false;
                activity.frontFlashButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_flash_off);
            } else if (activity.frontFlashMode.equals("front_flash_on")) {
                CameraApplication.frontScreenFlashOn = true;
                activity.frontFlashButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_flash_on);
            } else if (activity.frontFlashMode.equals("front_led_on")) {
                CameraApplication.frontScreenFlashOn = false;
                activity.frontFlashButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_led_on);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // restores the saved front exposure once the LED is on
                        activity.exposureSeekBar.setProgress(frontExposure);
                        activity.frontFlashButton.setSelected(true);
                    }
                }, 200L);
            }
        }
    }

    static void refreshMoreOptions(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String grid = defaultSharedPreferences.getString("preference_grid", "preference_grid_none");
        String timer = defaultSharedPreferences.getString("preference_timer", "0");
        String sound = defaultSharedPreferences.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off";
        String mirror = defaultSharedPreferences.getBoolean("preference_f_camera_mirror", true) ? "mirror_on" : "mirror_off";
        // drops the "preference_" prefix of the grid value
        activity.filterSettings.set(2, grid.substring(11, grid.length()));
        // Example: a timer value of "3" becomes "timer_3s".
        activity.filterSettings.set(4, "timer_" + timer + "s");
        activity.filterSettings.set(5, sound);
        activity.filterSettings.set(6, mirror);
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * Only acts when sleep mode is on. It posts a 273 check after 1 s, then every 30 s, and resets
     * the interaction time so the idle span counts from now.
     */
    static void startSleepTimer(CameraPreviewActivity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_sleep_mode", false)) {
            if (activity.sleepTimer == null) {
                activity.sleepTimer = new Timer();
            }
            if (activity.sleepTask != null) {
                activity.sleepTask.cancel();
            }
            if (activity.sleepTimer != null) {
                // A cancelled TimerTask cannot be scheduled again, so each start needs a new
                // instance.
                activity.sleepTask = activity.new SleepCheckTask();
                activity.sleepTimer.schedule(activity.sleepTask, 1000L, 30000L);
            }
            activity.lastActivityTime = System.currentTimeMillis();
        }
    }

    /**
     * Setting the image resource can change the padding, so the padding is saved first and
     * restored afterwards.
     */
    static void clearGalleryThumbnail(CameraPreviewActivity activity) {
        CircleImageView view = (CircleImageView) activity.findViewById(com.galaxys.notecamera.ultrahd.R.id.civ_gallery);
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();
        view.setImageBitmap(null);
        view.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_gallery_none);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        activity.hasGalleryThumbnail = false;
    }

    static int resetFrameCounter(CameraPreviewActivity activity) {
        activity.hintCountdown = 0;
        return 0;
    }
    int cameraMode;
    public boolean noiseReductionOn;

    boolean switchedCamera = false;

    /**
     * Switches between front and rear camera. Open flash and beauty panels are closed first so
     * they do not remain on screen over the other camera's preview.
     */
    static void switchCamera(final CameraPreviewActivity activity, final int cameraIndex) {
        if (activity.frontFlashButton.isSelected()) {
            activity.resetExposure();
        }
        if (activity.beautyButton.isSelected()) {
            activity.restoreControls();
        }
        // frontCamera is read before the switch runs, so this branch handles the
        // camera being left, not the one being entered.
        if (activity.glRender.frontCamera) {
            // The first catalog effect is not kept on the front camera; it is stashed and replaced by passthrough
            if (activity.beautyPreset != null && activity.beautyPreset == EffectCatalog.effects.get(0)) {
                // currentBorder holds the stashed effect. The rear branch reapplies it whenever it
                // is non-null, and nothing here clears it.
                activity.currentBorder = activity.beautyPreset;
                activity.applyDownloadedFilter(new Effect("none", -1, "none", "passthrough"));
            }
            // Front flash is forced off on every switch made while the front camera is active.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("preference_front_flash", "front_flash_off").apply();
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
            }
        } else {
            if (activity.currentBorder != null) {
                activity.applyDownloadedFilter(activity.currentBorder);
            }
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
            }
        }
        // switchedCamera only alternates the button icon between its selected and normal
        // drawables. It does not report which camera is actually in use.
        if (!activity.switchedCamera) {
            activity.switchedCamera = true;
            if (activity.switchCameraButton != null) {
                activity.switchCameraButton.setImageResource(
                        com.galaxys.notecamera.ultrahd.R.drawable.ic_switch_camera_sel);
            }
        } else {
            activity.switchedCamera = false;
            if (activity.switchCameraButton != null) {
                activity.switchCameraButton.setImageResource(
                        com.galaxys.notecamera.ultrahd.R.drawable.ic_switch_camera);
            }
        }
        activity.resetPreviewState();
        // Any running countdown is cancelled so a timed shot cannot fire during or after the
        // camera switch.
        if (activity.isFocusActive()) {
            activity.cancelFocusTimer();
        }
        // Unlike the null-guarded icon updates above, this line assumes switchCameraButton is
        // non-null.
        activity.switchCameraButton.setSelected(!activity.switchCameraButton.isSelected());
        // The switch itself runs on the GL thread: snapshot, flip animation, then the controls
        // follow the new camera.
        activity.glRender.queueRunnable(new PhotoCaptureTask(activity, cameraIndex));
    }

    /**
     * Opens ShowVideoActivity for the saved file. Width and height are passed only when some
     * render effect was active during recording; otherwise both are 0.
     */
    static void openVideoPreview(CameraPreviewActivity activity, String savedMediaFile) {
        int longSide = 640;
        int shortSide = 480;
        // Any filter, beauty, face, vignette, tilt-shift, noise-reduction, color-temperature or
        // renderer effect counts as "processed". If none is on, the size falls through to 0x0
        // below.
        if (activity.filterApplied || activity.filterActive || activity.hasStickers() || activity.beautyActive
                || activity.isVignetteOn() || activity.noiseReductionOn || activity.isTiltShiftOn()
                || activity.isTiltLineShift() || activity.glRender.isFilterLevelSet()
                || activity.isFoodOn()) {
            if (activity.glRender != null) {
                if (activity.glRender.frontCamera) {
                    String string;
                    // The default size depends on total device memory. The front camera defaults
                    // to VGA at 1024 MB or less and to HD above that. A value the user has stored
                    // always takes precedence over the default.
                    if (CameraApplication.getTotalMemory() <= 1024L) {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                .getString("front_camera_video_size", "video_size_vga");
                    } else {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                .getString("front_camera_video_size", "video_size_hd");
                    }
                    // The mapping is fhd 1080x1920, 1_1 1440x1440, hd 720x1280 and vga 640x480.
                    // VGA keeps the initial values. Any other stored string yields 0x0.
                    if (string != null) {
                        if (string.equals("video_size_fhd")) {
                            shortSide = 1080;
                            longSide = 1920;
                        } else if (string.equals("video_size_1_1")) {
                            longSide = 1440;
                            shortSide = 1440;
                        } else if (string.equals("video_size_hd")) {
                            shortSide = 720;
                            longSide = 1280;
                        } else if (!string.equals("video_size_vga")) {
                            longSide = 0;
                            shortSide = 0;
                        }
                    }
                } else {
                    String string;
                    // The rear camera has three memory tiers: up to 1024 MB defaults to VGA, up to
                    // 2048 MB to HD, and above that to FHD.
                    if (CameraApplication.getTotalMemory() <= 1024L) {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                .getString("rear_camera_video_size", "video_size_vga");
                    } else if (CameraApplication.getTotalMemory() > 1024L
                            && CameraApplication.getTotalMemory() <= 2048L) {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                .getString("rear_camera_video_size", "video_size_hd");
                    } else {
                        string = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                .getString("rear_camera_video_size", "video_size_fhd");
                    }
                    if (string != null) {
                        if (string.equals("video_size_fhd")) {
                            shortSide = 1080;
                            longSide = 1920;
                        } else if (string.equals("video_size_1_1")) {
                            longSide = 1440;
                            shortSide = 1440;
                        } else if (string.equals("video_size_hd")) {
                            shortSide = 720;
                            longSide = 1280;
                        } else if (!string.equals("video_size_vga")) {
                            longSide = 0;
                            shortSide = 0;
                        }
                    }
                }
            }
        } else {
            longSide = 0;
            shortSide = 0;
        }
        Intent intent = new Intent(activity, ShowVideoActivity.class);
        // The short side is sent as "video_width" and the long side as "video_height", so FHD
        // arrives as 1080 wide by 1920 tall.
        intent.putExtra("video_width", shortSide);
        intent.putExtra("video_height", longSide);
        intent.putExtra("saved_media_file", savedMediaFile);
        // An existing ShowVideoActivity and any activities above it in the task are cleared
        // rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.galaxys.notecamera.ultrahd.R.anim.screen_enter, 0);
    }

    /**
     * Logs whether Camera2 or Camera1 is supported, once per install. The preference flag is
     * cleared after the first report, so later calls do nothing.
     */
    static void reportCameraApiSupport(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (defaultSharedPreferences.getBoolean("preference_send_support_camera_api_info", true)) {
            boolean supportsCamera2;
            // Camera2 requires API 21. Below that, Camera1 is always reported.
            if (Build.VERSION.SDK_INT >= 21) {
                Camera2Support camera2Support = new Camera2Support(activity);
                // Zero cameras counts as no Camera2 support. Otherwise every camera must pass; the
                // loop stops at the first one that fails.
                supportsCamera2 = camera2Support.getCameraCount() != 0;
                for (int i = 0; i < camera2Support.getCameraCount() && supportsCamera2; i++) {
                    if (!camera2Support.isCamera2Supported(i)) {
                        supportsCamera2 = false;
                    }
                }
            } else {
                supportsCamera2 = false;
            }
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            if (supportsCamera2) {
                EventTracker.trackEvent(activity, "supports_camera2_para",
                        Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + "," + Build.MODEL);
            } else {
                EventTracker.trackEvent(activity, "supports_camera1_para",
                        Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + "," + Build.MODEL);
            }
            editor.putBoolean("preference_send_support_camera_api_info", false);
            editor.apply();
        }
    }

    /**
     * HDR is a photo-only mode, so it is refused in video mode or when unsupported. Turning it on
     * first shuts down every other processing effect, because they do not combine with HDR.
     */
    static void toggleHdr(CameraPreviewActivity activity) {
        if (!activity.videoMode && activity.supportsHdrMode()) {
            // filterSettings is indexed by slot: 0 hdr, 1 pro, 2 grid, 3 touch, 4 timer, 5 sound,
            // 6 mirror, 7 vignette, 8 tilt shift, 9 noise reduction. It must hold at least ten
            // entries.
            if (activity.filterSettings.get(0).equals("hdr_off")) {
                activity.clearFilter();
                if (activity.isVignetteOn()) {
                    activity.disableVignette();
                }
                if (activity.isTiltShiftOn()) {
                    activity.disableTiltShift();
                }
                // Tilt-line mode is also closed by disableTiltShift, which handles both tilt
                // variants.
                if (activity.isTiltLineShift()) {
                    activity.disableTiltShift();
                }
                if (activity.noiseReductionOn) {
                    activity.disableNoiseReduction();
                }
                if (activity.isFoodOn()) {
                    activity.disableFoodMode();
                }
                activity.hideAdjustPanels();
                if (activity.beautyActive) {
                    activity.setBeautyLevel(0);
                }
                // Effect mode 0 is restored on the renderer, and cameraMode is kept in step with
                // it.
                if (activity.cameraMode != 0) {
                    activity.glRender.setFilterLevel(0);
                    activity.cameraMode = 0;
                }
                if (activity.controlsHidden) {
                    activity.restoreControls();
                }
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                // The explanatory dialog appears only on the first HDR use. The flag is cleared
                // right after show(), so the dialog appears only once even if it is never tapped.
                if (defaultSharedPreferences.getBoolean("preference_first_use_hdr", true)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources()
                            .getString(com.galaxys.notecamera.ultrahd.R.string.hdr_dialog_title));
                    String message = activity.getResources()
                            .getString(com.galaxys.notecamera.ultrahd.R.string.hdr_dialog_message);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    String positiveText = activity.getResources()
                            .getString(com.galaxys.notecamera.ultrahd.R.string.hdr_dialog_positive);
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    builder.setPositiveButton(positiveText, positiveListener);
                    builder.create().show();
                    SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                    editor.putBoolean("preference_first_use_hdr", false);
                    editor.apply();
                }
                // The adapter is notified after the slot changes so the panel redraws the new
                // state.
                activity.filterSettings.set(0, "hdr_on");
                activity.controlPanel.notifyDataSetChanged();
            } else {
                activity.updateHdrState();
            }
        } else {
            Toast.makeText(activity,
                    activity.getResources().getString(com.galaxys.notecamera.ultrahd.R.string.not_support_hdr), 0)
                    .show();
        }
    }

    /**
     * Entering pro mode closes the panels that would overlap it. The two delays order the UI
     * changes: the settings panel updates at 300 ms, and the pro controls appear at 400 ms after
     * it.
     */
    static void toggleProMode(final CameraPreviewActivity activity) {
        if (activity.filterSettings.get(1).equals("pro_off")) {
            activity.hideMoreMenu();
            if (activity.isFocusActive()) {
                activity.cancelFocusTimer();
            }
            if (activity.controlsHidden) {
                activity.restoreControls();
            }
            if (activity.beautyButton.isSelected()) {
                activity.restoreControls();
            }
            if (activity.isFoodOn()) {
                activity.disableFoodMode();
            }
            // These posts go to the Handler of the calling thread's Looper, so this method must be
            // called on a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.filterSettings.set(1, "pro_on");
                    activity.controlPanel.notifyDataSetChanged();
                }
            }, 300L);
            new Handler().postDelayed(new ProModeSetupTask(activity), 400L);
        } else {
            activity.resetProMode();
        }
    }

    /**
     * Cycles the grid through none, then square, then 3x3, then back to none. Any unrecognised
     * stored value restarts at none.
     */
    static void cycleGrid(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        String current = defaultSharedPreferences.getString("preference_grid", "preference_grid_none");
        String next;
        if (current.equals("preference_grid_none")) {
            next = "preference_grid_square";
        } else if (current.equals("preference_grid_square")) {
            next = "preference_grid_3x3";
        } else {
            next = "preference_grid_none";
        }
        editor.putString("preference_grid", next);
        editor.apply();
        // Drops the "preference_" prefix, e.g. "grid_square"
        activity.filterSettings.set(2, next.substring(11, next.length()));
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * Only the panel slot changes here. Touch-shot state is not persisted by this method.
     */
    static void toggleTouchShot(CameraPreviewActivity activity) {
        if (activity.filterSettings.get(3).equals("touch_off")) {
            activity.filterSettings.set(3, "touch_on");
        } else {
            activity.filterSettings.set(3, "touch_off");
        }
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * Cycles the timer through 0, 3, 5, 10 and 15 seconds, then back to 0. An unknown stored value
     * resets to 0. The slot label becomes, for example, "timer_5s".
     */
    static void cycleTimer(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        String seconds;
        switch (defaultSharedPreferences.getString("preference_timer", "0")) {
            case "0":
                seconds = "3";
                break;
            case "3":
                seconds = "5";
                break;
            case "5":
                seconds = "10";
                break;
            case "10":
                seconds = "15";
                break;
            case "15":
                seconds = "0";
                break;
            default:
                seconds = "0";
                break;
        }
        editor.putString("preference_timer", seconds);
        editor.apply();
        // eventName is built but not passed on anywhere in this method.
        String eventName = "main_click_timer_" + seconds + "s";
        activity.filterSettings.set(4, "timer_" + seconds + "s");
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * The label shows the new state, so the stored value is read before it is inverted. Shutter
     * sound defaults to off.
     */
    static void toggleShutterSound(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        boolean soundOn = defaultSharedPreferences.getBoolean("preference_shutter_sound", false);
        if (soundOn) {
            activity.filterSettings.set(5, "sound_off");
        } else {
            activity.filterSettings.set(5, "sound_on");
        }
        activity.controlPanel.notifyDataSetChanged();
        editor.putBoolean("preference_shutter_sound", !soundOn);
        editor.apply();
    }

    /**
     * Same pattern as the shutter sound toggle, except that front mirroring defaults to on.
     */
    static void toggleFrontMirror(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        boolean mirrorOn = defaultSharedPreferences.getBoolean("preference_f_camera_mirror", true);
        if (mirrorOn) {
            activity.filterSettings.set(6, "mirror_off");
        } else {
            activity.filterSettings.set(6, "mirror_on");
        }
        activity.controlPanel.notifyDataSetChanged();
        editor.putBoolean("preference_f_camera_mirror", !mirrorOn);
        editor.apply();
    }

    /**
     * Vignette and HDR are mutually exclusive. The seek bar starts at progress 5 each time
     * vignette is turned on.
     */
    static void toggleVignette(CameraPreviewActivity activity) {
        if (activity.filterSettings.get(7).equals("vignette_off")) {
            if (activity.isHdrOn()) {
                activity.updateHdrState();
            }
            activity.filterSettings.set(7, "vignette_on");
            activity.glRender.setVignette(true);
            activity.vignetteSeekBar.setVisibility(View.VISIBLE);
            activity.vignetteSeekBar.setProgress(5);
            activity.controlPanel.notifyDataSetChanged();
            activity.hideMoreMenu();
        } else {
            activity.disableVignette();
        }
    }

    /**
     * Tilt shift has three states: off, then circular tilt shift, then line tilt shift, then off
     * again. Any other slot value goes to disableTiltShift.
     */
    static void toggleTiltShift(final CameraPreviewActivity activity) {
        if (activity.filterSettings.get(8).equals("tilt_shift_off")) {
            activity.enableTiltShift();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (defaultSharedPreferences.getBoolean("preference_first_open_tilt_shift", true)) {
                // The hint toast shows once, the first time either tilt mode is entered. It sits
                // at the bottom with an offset of a quarter of the screen height, so a 2000 px
                // screen lifts it by 500 px.
                int screenHeight = ScreenUtil.getScreenHeight(activity);
                Toast toast = new Toast(activity);
                toast.setView(View.inflate(activity, com.galaxys.notecamera.ultrahd.R.layout.toast_view, null));
                toast.setDuration(1);
                toast.setGravity(80, 0, screenHeight / 4);
                toast.show();
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putBoolean("preference_first_open_tilt_shift", false);
                editor.apply();
            }
        } else if (activity.filterSettings.get(8).equals("tilt_shift_on")) {
            // Moving from circle to line mode hides the circle guide and shows the line guide. The
            // line guide is hidden again after 2 s.
            activity.cameraController.setRingVisible(false);
            if (activity.isFoodOn()) {
                // When color temperature is on, this flag is stored at the moment of the switch to
                // line mode.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean("preference_color_temperature_tilt_shift", true);
                editor.apply();
            }
            if (activity.isHdrOn()) {
                activity.updateHdrState();
            }
            if (activity.noiseReductionOn) {
                activity.disableNoiseReduction();
            }
            activity.filterSettings.set(8, "tilt_line_shift");
            activity.cameraController.setLineVisible(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.cameraController.setLineVisible(false);
                }
            }, 2000L);
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (defaultSharedPreferences.getBoolean("preference_first_open_tilt_shift", true)) {
                int screenHeight = ScreenUtil.getScreenHeight(activity);
                Toast toast = new Toast(activity);
                toast.setView(View.inflate(activity, com.galaxys.notecamera.ultrahd.R.layout.toast_view, null));
                toast.setDuration(1);
                toast.setGravity(80, 0, screenHeight / 4);
                toast.show();
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putBoolean("preference_first_open_tilt_shift", false);
                editor.apply();
            }
        } else {
            activity.disableTiltShift();
        }
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * Turning noise reduction on replaces the renderer's current filter and hides the exposure
     * lock, the bottom tools and the pro controls. HDR and both tilt modes are closed first, since
     * they are exclusive with it.
     */
    static void toggleNoiseReduction(CameraPreviewActivity activity) {
        if (activity.filterSettings.get(9).equals("reduction_off")) {
            activity.noiseReductionOn = true;
            activity.hideAdjustPanels();
            if (activity.isHdrOn()) {
                activity.updateHdrState();
            }
            if (activity.isTiltShiftOn()) {
                activity.disableTiltShift();
            }
            if (activity.isTiltLineShift()) {
                activity.disableTiltShift();
            }
            activity.filterSettings.set(9, "reduction_on");
            activity.glRender.addFilter(
                    new NoiseReductionFilter(CameraApplication.getInstance()));
            activity.hideMoreMenu();
            if (activity.exposureLockButton != null) {
                activity.exposureLockButton.setVisibility(View.INVISIBLE);
            }
            activity.hideBottomTools();
            activity.proControls.setVisibility(View.INVISIBLE);
        } else {
            activity.disableNoiseReduction();
        }
        activity.controlPanel.notifyDataSetChanged();
    }

    /**
     * Clears all effects and noise reduction. Controls are shown again only outside video mode.
     */
    static void resetEffects(CameraPreviewActivity activity) {
        activity.resetEffects();
        activity.disableNoiseReduction();
        if (!activity.videoMode) {
            activity.showControls(true);
        }
    }

    /**
     * Setup order matters here. The layout is chosen from the screen aspect ratio before any
     * findViewById call. cameraController must exist before glRender and its listeners are read.
     * initViews runs before effectPanel is animated. The face detector is built only after
     * glRender and orientationTracker exist.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(1);

        AppUtils.firstTimeAd(this, "fullscreen");
        RateUtil.show(this, 2);

        galleryPaths = new ArrayList<>();

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("close_gallery_animation");
        actionFilter.addAction("show_online_sticker");
        actionFilter.addAction("restart_main_activity");
        actionFilter.addAction("is_not_support_flash");
        actionFilter.addAction("reset_enter_production_activity_count");
        actionFilter.addAction("all_download_successful");
        actionFilter.addAction("remove_scenes_effect_when_not_full_mode");
        actionFilter.addAction("start_sleep_timer");
        actionFilter.addAction("stop_sleep_timer");
        actionFilter.addAction("show_camera_preview");
        actionFilter.addAction("send_email");
        actionFilter.addAction("show_review_picture");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, actionFilter);
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Height over width of the portrait display. For example, 2160 / 1080 = 2.0.
        float height = displayMetrics.heightPixels * 1.0f;
        displayMetrics = getResources().getDisplayMetrics();
        aspectRatio = height / (displayMetrics.widthPixels * 1.0f);
        // Above 2.05 uses the tallest layout. Ratios up to 1.8 (for example 1920 / 1080 ≈ 1.78)
        // take the branch below. Ratios between 1.8 and 2.05 use the s8 layout.
        if (aspectRatio > 2.05d) {
            setContentView(R.layout.camera_preview_max);
        } else if (aspectRatio <= 1.8d || aspectRatio > 2.05d) {
            // Rescales the system density to a 360-unit wide layout unless ScreenUtil says otherwise
            float density;
            if ("width".equals("width")) {
                density = ScreenUtil.scale(ScreenUtil.displayMetrics.widthPixels, 360.0f);
            } else {
                density = ScreenUtil.scale(ScreenUtil.displayMetrics.heightPixels, 640.0f);
            }
            // scaledDensity keeps the system's original font-to-density proportion. densityDpi
            // follows the Android baseline of 160 dpi per 1.0 density, so a density of 3.0 gives
            // 480.
            float scaledDensity = ScreenUtil.scaledDensity / ScreenUtil.density * density;
            int densityDpi = (int) (160.0f * density);
            DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
            // System metrics are changed only for positive values and never on tablets. Any other
            // case keeps the stock density.
            if (density > 0.0f && densityDpi > 0 && scaledDensity > 0.0f && !ScreenUtil.isTablet(this)) {
                system.density = density;
                system.densityDpi = densityDpi;
                system.scaledDensity = scaledDensity;
            }
            setContentView(R.layout.camera_preview);
        } else {
            setContentView(R.layout.camera_preview_s8);
        }

        com.camera.function.main.debug.app.AppState.appContext = CameraApplication.getInstance();
        com.camera.function.main.debug.app.AppState.mainUi = new com.camera.function.main.ui.ToastHolder();
        com.camera.function.main.effect2.EffectCatalog.initEffects();
        com.camera.function.main.effect2.EffectCatalog.initFilters();

        // Audio recording is enabled only when both feature flags equal 1.
        audioRecordEnabled = (com.camera.function.main.device.FeatureSwitches.getPrimaryFlag() == 1)
                && (com.camera.function.main.device.FeatureSwitches.getSecondaryFlag() == 1);

        // Reads the country the download hosts are chosen by, off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateCountryInfo(CameraPreviewActivity.this);
            }
        }).start();

        previewFrame = (FrameLayout) findViewById(R.id.preview);
        glRootView = new GLRootView(CameraApplication.getInstance());
        previewFrame.addView(glRootView.getView());

        glRootView.setOnSpreadHeightListener(new PreviewSpreadHeightListener(this));
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setOnDeleteSticker(new StickerDismissListener(this));

        cameraController = new com.camera.function.main.glessential.CameraController(this, glRootView);
        glRender = cameraController.renderer;
        cameraController.sizeListener = new PreviewSizeListener(this);
        countdownText = (TextView) findViewById(R.id.tv_frag_camera_time_lapse_number);
        maskView = (FrameLayout) findViewById(R.id.mask_view);
        blurView = (FrameLayout) findViewById(R.id.blur_view);
        blurImage1 = (ImageView) findViewById(R.id.blur_image1);
        backPreview = (ImageView) findViewById(R.id.blur_image2);
        // Devices whose large-heap memory class is at least 128 MB set hasAccelerator. Below that
        // it keeps its default of false.
        if (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass() >= 128) {
            hasAccelerator = true;
        }
        // Package-name check against the decoded token; the result is not used
        StringBuilder tokenBuilder = new StringBuilder(com.camera.function.main.util.RemoteResourceManager.decrypt(encodedToken));
        tokenBuilder.reverse().toString().equals(getPackageName());
        flashTopView = findViewById(R.id.flash_top_view);
        flashBottomView = findViewById(R.id.flash_bottom_view);
        collageIndicator = (CollageIndicatorView) findViewById(R.id.collage_indicator_view);
        collageCapture = new CollageCapture(this, collageIndicator);
        topBarLayout = (LinearLayout) findViewById(R.id.top_bar);
        if (topBarLayout != null) {
            topBarLayout.setOnTouchListener(new TopBarTouchBlockListener(this));
        }
        bottomBarLayout = (RelativeLayout) findViewById(R.id.bottom_bar);
        bottomBarLayout.setOnTouchListener(new BottomBarTouchBlockListener(this));
        bottomBarLayout.postDelayed(new BottomControlsRevealTask(this), 200L);
        sleepTipView = (TextView) findViewById(R.id.sleep_tip);
        sleepTipView.setOnClickListener(new SleepTipClickListener(this));
        beautyButton = (ImageButton) findViewById(R.id.ib_beauty);
        beautyButton.setOnClickListener(new BeautyPanelClickListener(this));
        filterButton = (ImageButton) findViewById(R.id.ib_filter);
        filterButton.setOnClickListener(new FilterPanelClickListener(this));
        colorTemperatureButton = (ImageButton) findViewById(R.id.ib_color_temperature);
        colorTemperatureButton.setOnClickListener(new ColorTemperatureClickListener(this));
        autoCollageButton = (ImageButton) findViewById(R.id.ib_auto_collage);
        autoCollageButton.setOnClickListener(new AutoCollageClickListener(this));
        stickerButton = (ImageButton) findViewById(R.id.ib_sticker);
        stickerButton.setOnClickListener(new ModeSwitchClickListener(this));
        switchCameraButton = (ImageButton) findViewById(R.id.ib_switch_camera);
        // With a single camera the switch button takes no space in the layout.
        switchCameraButton.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        cameraController.swipeListener = new SwipeListener(this);
        cameraController.touchListener = new PreviewTouchListener(this);
        flashButton = (ImageButton) findViewById(R.id.ib_flash);
        flashButton.setOnClickListener(new FlashToggleClickListener(this));
        frontFlashButton = (ImageButton) findViewById(R.id.ib_led);
        frontFlashButton.setOnClickListener(new FrontFlashClickListener(this));
        // The rear camera shows flashButton and any other camera choice shows frontFlashButton.
        // INVISIBLE keeps both buttons' slots in the layout, so the bar does not shift when they
        // swap.
        String defaultCamera = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_default_camera", "default_rear_camera");
        if (defaultCamera.equals("default_rear_camera")) {
            flashButton.setVisibility(View.VISIBLE);
            frontFlashButton.setVisibility(View.INVISIBLE);
        } else {
            flashButton.setVisibility(View.INVISIBLE);
            frontFlashButton.setVisibility(View.VISIBLE);
        }
        ratioButton = (ImageButton) findViewById(R.id.ib_collage);
        ratioButton.setOnClickListener(new ToggleOptionsClickListener(this));
        moreButton = (ImageButton) findViewById(R.id.ib_more);
        moreButton.setOnClickListener(new MoreMenuClickListener(this));
        settingsButton = (ImageButton) findViewById(R.id.ib_settings);
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        cancelProModeButton = (LinearLayout) findViewById(R.id.cancel_pro_mode);
        proControls = findViewById(R.id.pro_mode);
        cancelProModeButton.setOnClickListener(new CancelProModeClickListener(this));
        switchVideoButton = (ImageButton) findViewById(R.id.ib_switch_video);
        switchVideoButton.setOnClickListener(new PhotoVideoSwitchClickListener(this));
        progressBar = (CircleProgressBar) findViewById(R.id.video_progress);
        hintView = (TextView) findViewById(R.id.long_press_tip);
        // The first launch picks at random, with a 50% chance, whether long-press recording is
        // turned on and the hint hidden. The one-time flag is then cleared so the choice is made
        // only once.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_long_pressed_tip", true)) {
            if (new Random().nextInt(2) == 0) {
                hideHint();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_long_press_record", true).apply();
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_long_pressed_tip", false).apply();
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_long_press_record", false)) {
            hideHint();
        } else if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }
        shutterButton = (TakePhotoButton) findViewById(R.id.tpb);
        shutterButton.setOnClickListener(new ShutterTakePhotoListener(this));
        countdownLabel = (TextView) findViewById(R.id.take_photo_count);
        shutterButton.setScrollListener(new ShutterZoomListener(this));
        shutterButton.setOnLongClickListener(new ShutterLongPressListener(this));
        shutterButton.setOnTouchListener(new ShutterPressStateListener(this));
        thumbnailView = (CircleImageView) findViewById(R.id.civ_gallery);
        thumbnailView.setOnClickListener(new GalleryThumbnailClickListener(this));
        removeFilterButton = (FrameLayout) findViewById(R.id.remove_filter_effect);
        removeFilterButton.setOnClickListener(new RemoveFilterClickListener(this));
        removeStickerButton = (FrameLayout) findViewById(R.id.remove_sticker_effect);
        removeStickerButton.setOnClickListener(new RemoveStickerEffectClickListener(this));
        compareButton = (ImageButton) findViewById(R.id.ib_compare);
        compareButton.setOnTouchListener(new CompareHoldTouchListener(this));
        randomFilterButton = (ImageButton) findViewById(R.id.ib_random_filter);
        randomFilterButton.setOnClickListener(new RandomFilterClickListener(this));
        floatingShutterButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        floatingShutterButton.setOnFloatingCBClickListener(new FloatingShutterTapListener(this));
        exposureLockButton = (ImageButton) findViewById(R.id.exposure_lock);
        exposureLockButton.setOnClickListener(new ExposureLockClickListener(this));
        initViews();
        // The beauty mode depends on the stored default camera: 10003 for the rear camera and
        // 10002 otherwise.
        String cameraPref = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_default_camera", "default_rear_camera");
        if (cameraPref.equals("default_rear_camera")) {
            applyBeautyMode(10003);
        } else {
            applyBeautyMode(10002);
        }
        // Slides effectPanel one screen width to the right over 250 ms, which moves it fully
        // off screen.
        effectPanel.animate().setDuration(250L).translationX(ScreenUtil.getScreenWidth(this));

        com.camera.function.main.util.RemoteResourceManager.updateTablesFromServer(this);
        CameraApplication cameraApp = CameraApplication.getInstance();
        com.camera.function.main.audio.SharedStats.instance = new com.camera.function.main.audio.SharedStats();
        com.camera.function.main.audio.SharedStats.instance.context = cameraApp;
        captureListener = new CaptureListener();
        captureListener.addFilter(new com.camera.function.main.player.PlaybackComponent());
        // The tracker is created and enabled only once. The ready flag keeps its listener from
        // being enabled twice, and the orientation starts at 1.
        if (orientationTracker == null) {
            orientationTracker = new com.camera.function.main.detect.OrientationTracker(this);
            com.camera.function.main.detect.OrientationTracker tracker = orientationTracker;
            if (!tracker.ready) {
                tracker.ready = true;
                tracker.orientation = 1;
                tracker.listener.enable();
            }
        }
        glRender.frameSource = orientationTracker;
        initFrameProcessor(this);
        // Both branches start with the passthrough effect. When the catalog is still empty, the
        // effects and filters are initialised again afterwards.
        if (com.camera.function.main.effect2.EffectCatalog.effects != null && com.camera.function.main.effect2.EffectCatalog.effects.size() > 0) {
            applyDownloadedFilter(new com.camera.function.main.effect2.EffectCatalog.Effect("none", -1, "none", "passthrough"));
        } else {
            applyDownloadedFilter(new com.camera.function.main.effect2.EffectCatalog.Effect("none", -1, "none", "passthrough"));
            com.camera.function.main.effect2.EffectCatalog.initEffects();
            com.camera.function.main.effect2.EffectCatalog.initFilters();
        }
        new Thread(new BackgroundStartupTask(this)).start();
        moreRecycler = (RecyclerView) findViewById(R.id.rv_more);
        filterSettings = new ArrayList<>();
        SharedPreferences defaultSP4 = PreferenceManager.getDefaultSharedPreferences(this);
        String grid = defaultSP4.getString("preference_grid", "preference_grid_none");
        String timerPref = defaultSP4.getString("preference_timer", "0");
        String soundTag = defaultSP4.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off";
        String mirrorTag = defaultSP4.getBoolean("preference_f_camera_mirror", true) ? "mirror_on" : "mirror_off";
        // The HDR entry is always first in filterSettings. Devices without HDR show it as unusable
        // rather than dropping it, so later indices do not shift.
        if (supportsHdrMode()) {
            filterSettings.add("hdr_off");
        } else {
            filterSettings.add("hdr_useless");
        }
        filterSettings.add("pro_off");
        // Strips the 11-character "preference_" prefix, so "preference_grid_none" becomes
        // "grid_none". A stored value shorter than 11 characters would throw here.
        filterSettings.add(grid.substring(11, grid.length()));
        filterSettings.add("touch_off");
        // Builds a tag such as "timer_3s" from the stored timer value, with a default of
        // "timer_0s".
        filterSettings.add("timer_" + timerPref + "s");
        filterSettings.add(soundTag);
        filterSettings.add(mirrorTag);
        filterSettings.add("vignette_off");
        filterSettings.add("tilt_shift_off");
        filterSettings.add("reduction_off");
        filterSettings.add("food_off");
        filterSettings.add("collage_off");
        controlPanel = new com.camera.function.main.ui.adapter.ControlPanel(this, filterSettings);
        // Lays out the more-panel toggles as 4 vertical spans.
        gridLayoutOther = new StaggeredGridLayoutManager(4, 1);
        moreRecycler.setLayoutManager(gridLayoutOther);
        moreRecycler.setAdapter(controlPanel);
        controlPanel.setOnItemClickListener(new ControlPanelOptionListener(this));
        exposureSeekBar = (SeekBar) findViewById(R.id.sb_exposure);
        vignetteSeekBar = (SeekBar) findViewById(R.id.sb_vignette);
        // Vignette runs from 0 to 10 and starts at the midpoint of 5. Colour temperature runs from
        // 0 to 100 and starts at 50.
        vignetteSeekBar.setMax(10);
        vignetteSeekBar.setProgress(5);
        vignetteSeekBar.setOnSeekBarChangeListener(new VignetteSeekBarListener(this));
        ColorTemperatureSeekBar colorSB = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        colorSB.setMax(100);
        colorSB.setProgress(50);
        colorSB.setOnProgressChangedListener(new ColorTemperatureChangeListener(this));
        sceneLayout = (LinearLayout) findViewById(R.id.ll_scene);
        whiteBalanceLayout = (LinearLayout) findViewById(R.id.ll_white_balance);
        colorLayout = (LinearLayout) findViewById(R.id.ll_color);
        isoLayout = (LinearLayout) findViewById(R.id.ll_iso);
        exposureLayout = (LinearLayout) findViewById(R.id.ll_exposure);
        focusLayout = (LinearLayout) findViewById(R.id.ll_focus);
        isoText = (MarqueeTextView) findViewById(R.id.tv_iso);
        sceneText = (MarqueeTextView) findViewById(R.id.tv_scene);
        colorText = (MarqueeTextView) findViewById(R.id.tv_color);
        whiteBalanceText = (MarqueeTextView) findViewById(R.id.tv_white_balance);
        exposureText = (MarqueeTextView) findViewById(R.id.tv_exposure);
        focusText = (MarqueeTextView) findViewById(R.id.tv_focus);
        proModeValueText = (TextView) findViewById(R.id.pro_mode_name);
        sceneButton = (ImageButton) findViewById(R.id.ib_scene);
        whiteBalanceButton = (ImageButton) findViewById(R.id.ib_white_balance);
        colorButton = (ImageButton) findViewById(R.id.ib_color);
        isoButton = (ImageButton) findViewById(R.id.ib_iso);
        exposureButton = (ImageButton) findViewById(R.id.ib_exposure);
        focusButton = (ImageButton) findViewById(R.id.ib_focus);
        SharedPreferences defaultSP5 = PreferenceManager.getDefaultSharedPreferences(this);
        // A single editor is shared by all the pro-mode adapters' click listeners. Each listener
        // is responsible for committing its own change.
        SharedPreferences.Editor editor = defaultSP5.edit();
        sceneList = (RecyclerView) findViewById(R.id.rv_scene);
        sceneItems = new ArrayList<>();
        sceneAdapter = new com.camera.function.main.ui.adapter.SceneAdapter(this, sceneItems);
        linearLayoutOther = new LinearLayoutManager(this, 0, false);
        sceneList.setAdapter(sceneAdapter);
        sceneList.setLayoutManager(linearLayoutOther);
        sceneAdapter.setOnItemClickListener(new SceneSelectedListener(this, editor));
        sceneList.setOnTouchListener(new SceneListTouchListener(this));
        whiteBalanceList = (RecyclerView) findViewById(R.id.rv_white_balance);
        whiteBalanceItems = new ArrayList<>();
        whiteBalanceAdapter = new com.camera.function.main.ui.adapter.WhiteBalanceAdapter(this, whiteBalanceItems);
        ratioLayout = new LinearLayoutManager(this, 0, false);
        whiteBalanceList.setAdapter(whiteBalanceAdapter);
        whiteBalanceList.setLayoutManager(ratioLayout);
        whiteBalanceAdapter.setOnItemClickListener(new WhiteBalanceSelectedListener(this, editor));
        whiteBalanceList.setOnTouchListener(new WhiteBalanceListTouchListener(this));
        colorList = (RecyclerView) findViewById(R.id.rv_color);
        colorItems = new ArrayList<>();
        colorAdapter = new com.camera.function.main.ui.adapter.ColorAdapter(this, colorItems);
        modeLayoutManager = new LinearLayoutManager(this, 0, false);
        colorList.setAdapter(colorAdapter);
        colorList.setLayoutManager(modeLayoutManager);
        colorAdapter.setOnItemClickListener(new ColorSelectedListener(this, editor));
        colorList.setOnTouchListener(new ColorListTouchListener(this));
        isoList = (RecyclerView) findViewById(R.id.rv_iso);
        isoItems = new ArrayList<>();
        isoAdapter = new com.camera.function.main.ui.adapter.IsoAdapter(this, isoItems);
        sceneLayoutManager = new LinearLayoutManager(this, 0, false);
        isoList.setAdapter(isoAdapter);
        isoList.setLayoutManager(sceneLayoutManager);
        isoAdapter.setOnItemClickListener(new IsoSelectedListener(this, editor));
        isoList.setOnTouchListener(new IsoListTouchListener(this));
        bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.bsb_exposure);
        focusList = (RecyclerView) findViewById(R.id.rv_focus);
        focusItems = new ArrayList<>();
        focusAdapter = new com.camera.function.main.ui.adapter.FocusAdapter(this, focusItems);
        colorLayoutManager = new LinearLayoutManager(this, 0, false);
        focusList.setAdapter(focusAdapter);
        focusList.setLayoutManager(colorLayoutManager);
        focusAdapter.setOnItemClickListener(new FocusModeSelectedListener(this, editor));
        focusList.setOnTouchListener(new FocusListTouchListener(this));
        sceneLayout.setOnClickListener(new ScenePanelClickListener(this, defaultSP5));
        whiteBalanceLayout.setOnClickListener(new WhiteBalancePanelClickListener(this, defaultSP5));
        colorLayout.setOnClickListener(new ColorPanelClickListener(this, defaultSP5));
        isoLayout.setOnClickListener(new IsoPanelClickListener(this, defaultSP5));
        exposureLayout.setOnClickListener(new ExposurePanelClickListener(this));
        focusLayout.setOnClickListener(new FocusPanelClickListener(this, defaultSP5));
        // The mask is shown for anything taller than 1.8, which covers both the max and the s8
        // layouts.
        if (aspectRatio > 1.8d) {
            findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        }
        brightnessOverlay = (FrameLayout) findViewById(R.id.white_screen_view);
        hdrWaitView = (FrameLayout) findViewById(R.id.hdr_wait_view);
        hdrWaitView.setOnTouchListener(new HdrWaitTouchBlockListener(this));
        new Handler().postDelayed(new FilterAuxiliaryOffsetTask(this), 500L);

        previewLayoutManager = new com.camera.function.main.ui.PreviewLayoutManager(this);
        orientationListener = new OrientationEventListener(CameraApplication.getInstance()) {
            @Override
            public final void onOrientationChanged(int i) {
                com.camera.function.main.ui.PreviewLayoutManager manager = CameraPreviewActivity.this.previewLayoutManager;
                if (i != -1) {
                    // Circular distance to the current orientation. For example, 350 against 0
                    // gives a distance of 10, so the orientation does not change. A rotation must
                    // exceed 60 degrees, which gives hysteresis against jitter near the
                    // boundaries. The value -1 means the device is lying flat and is ignored.
                    int abs = Math.abs(i - manager.rotationOffset);
                    if ((abs > 180 ? 360 - abs : abs) > 60) {
                        // Snap to the nearest multiple of 90 degrees
                        int i2 = ((i + 45) / 90 * 90) % 360;
                        // The orientation is applied and saved only when the snapped value
                        // actually changes.
                        if (i2 != manager.rotationOffset) {
                            manager.rotationOffset = i2;
                            manager.rotateControls();
                            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putInt("camera_orientation", manager.rotationOffset).apply();
                        }
                    }
                }
            }
        };
        View contentView = findViewById(android.R.id.content);
        contentView.post(new Runnable() {
            @Override
            public final void run() {
                CameraPreviewActivity.markLocked(CameraPreviewActivity.this);
            }
        });
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Window height changes are checked only while isLocked is set. The layout is
                // refreshed once per distinct height, because lastWindowHeight filters out repeat
                // layout passes.
                if (CameraPreviewActivity.this.isLocked) {
                    int windowHeight = ScreenUtil.getWindowHeight(CameraPreviewActivity.this);
                    if (windowHeight != CameraPreviewActivity.this.lastWindowHeight) {
                        CameraPreviewActivity.this.previewLayoutManager.refresh();
                        CameraPreviewActivity.this.lastWindowHeight = windowHeight;
                    }
                }
            }
        });
        // With no window background, the preview surface is not overdrawn. Flag 128 keeps the
        // screen on while the camera is open.
        super.getWindow().setBackgroundDrawable(null);
        super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestCameraPermissions();
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
        }
    }

    boolean foodModeOn;

    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Missing camera or storage permission leads to the same request on restart.
        if (!PermissionUtils.isGranted("android.permission.CAMERA")) {
            requestCameraPermissions();
        } else {
            if (!PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                requestCameraPermissions();
            }
        }
	}

	void enableTiltShift() {
		// In food mode the tilt-shift choice is saved, so entering food mode again restores it.
		if (isFoodOn()) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("preference_color_temperature_tilt_shift", true);
            editor.apply();
        }

        // Tilt shift turns HDR and noise reduction off before it turns itself on, so those effects
        // never run together.
        if (isHdrOn()) {
            updateHdrState();
        }

        if (noiseReductionOn) {
            disableNoiseReduction();
        }

        // Slot 8 of filterSettings holds the tilt-shift state; slots 0, 7, 9 and 10 hold HDR,
        // vignette, noise reduction and food mode, and the panel reads these strings on refresh.
        filterSettings.set(8, "tilt_shift_on");

        cameraController.setRingVisible(true);
        // The menu closes after 2000 ms on the main looper, giving the user time to see the
        // change.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hideMoreMenu();
            }
        }, 2000);
    }

    void disableTiltShift() {
    	if (isFoodOn()) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("preference_color_temperature_tilt_shift", false);
			editor.apply();
		}
    	
        filterSettings.set(8, "tilt_shift_off");
        cameraController.setRingVisible(false);
        cameraController.setLineVisible(false);
    }

    void disableVignette() {
        filterSettings.set(7, "vignette_off");
        glRender.setVignette(false);
        vignetteSeekBar.setVisibility(View.GONE);
        controlPanel.notifyDataSetChanged();
    }

    void disableNoiseReduction() {
        noiseReductionOn = false;

        filterSettings.set(9, "reduction_off");
        // Adding a BasicFilter to the main chain is what stands for noise reduction being off in
        // this method.
        glRender.addFilter(new BasicFilter(CameraApplication.getInstance()));

        if (stickerButton != null) {
            stickerButton.setVisibility(View.VISIBLE);
        }
    }

    public void enableFoodMode() {
        hideMoreMenu();

        foodModeOn = true;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The torch only turns on in food mode when that preference is set; the flash mode string
        // changes only when a camera is open.
        boolean openTorch = settings.getBoolean("preference_open_torch_in_food", false);
        com.camera.function.main.camera.CameraController camera = cameraController.cameraController;
        if (openTorch) {
            flashButton.setImageResource(R.drawable.ic_food_flash_torch);
            if (camera != null) {
                flashMode = "flash_torch";
                camera.setFlashMode(flashMode);
            }
        } else {
            flashButton.setImageResource(R.drawable.ic_food_flash_off);
            if (camera != null) {
                flashMode = "flash_off";
                camera.setFlashMode(flashMode);
            }
        }

        // Entering food mode turns off pro mode, HDR and beauty first, because those states
        // conflict with it.
        if (isProModeOn()) {
            resetProMode();
        }

        if (isHdrOn()) {
         	updateHdrState();
        }

        if (beautyActive) {
            setBeautyLevel(0);
        }

        if (beautyLayout.getVisibility() == View.VISIBLE) {
            restoreControls();
        }

        colorTemperatureButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        TextView previewHint = (TextView) findViewById(R.id.tv_pro_mode);
        previewHint.setText(getResources().getString(R.string.food_mode));
        cancelProModeButton.setVisibility(View.VISIBLE);

        filterSettings.set(10, "food_on");
        controlPanel.notifyDataSetChanged();
        glRender.setWhiteBalance(true);

        ColorTemperatureSeekBar colorTemperatureSeekBar = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The color temperature slider starts at 75 when no value has been saved.
        int value = preferences.getInt("preference_color_temperature_value", 75);
        colorTemperatureSeekBar.setProgress(value);

        // The saved tilt-shift choice defaults to true, so the first entry to food mode turns tilt
        // shift on.
        if (preferences.getBoolean("preference_color_temperature_tilt_shift", true)) {
            enableTiltShift();
        }
    }

    public void disableFoodMode() {
        foodModeOn = false;

        restoreFlashMode();

        restoreFlashMode();

        colorTemperatureButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        cancelProModeButton.setVisibility(View.GONE);

        resetFoodModeButton();

        filterSettings.set(10, "food_off");
        controlPanel.notifyDataSetChanged();
        glRender.setWhiteBalance(false);

        // Both tilt-shift variants go through disableTiltShift, which also clears the line tilt
        // shift.
        if (isTiltShiftOn()) {
            disableTiltShift();
        } else if (isTiltLineShift()) {
            disableTiltShift();
        }
    }

    public void resetFoodModeButton() {
        colorTemperatureButton.setSelected(false);
        colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature);
        ColorTemperatureSeekBar colorTemperatureSeekBar = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        colorTemperatureSeekBar.setVisibility(View.INVISIBLE);
    }


    private void resetFlashButton() {
        if (flashButton != null) {
            flashButton.setClickable(true);
        }

        restoreFlashMode();
    }

    void resetRatioTo4x3() {
        // This does nothing unless collage is enabled; otherwise the current ratio is left as it
        // is.
        if (collageEnabled) {
            switchRatio("4x3", 0);
            ratioButton.setImageResource(R.drawable.ic_ratio_4x3);

            // update enable/disable button
            Intent intent = new Intent("update_4x3_btn_state");
            sendBroadcast(intent);
            autoCollageButton.setVisibility(View.INVISIBLE);

            resetFlashButton();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The "notification" flag is cleared on every start.
        sp.edit().putBoolean("notification", false).apply();
        // When the service is not running, notification push defaults to on; when it is already
        // running, the default is off, so it only restarts if the user has turned it on.
        if (!isServiceRunning(this, "com.camera.function.main.service.NotificationService")) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_notification_push", true)) {
                NotificationService.start(this);
            }
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_notification_push", false)) {
                NotificationService.start(this);
            }
        }

        if (!isServiceRunning(this, "com.camera.function.main.service.VersionUpdateService")) {
            VersionUpdateService.start(this);
        }

        galleryHelper = new GalleryHelper(this);

    }

    /**
     * Shows the collage panel: marks 1x1 as unsupported when no camera size fits it,
     * and shows either the ratio or the collage options.
     *
     * @param enable whether only the collage options are shown
     */
    void updateCollageOptions(boolean enable) {
        if (moreButton.isSelected()) {
            hideMoreMenu();
        }

        View separator = findViewById(R.id.rl_collage_bg);
        separator.setVisibility(View.VISIBLE);

        if (collageEnabled) {
            collageIndicator.setVisibility(View.GONE);
        }

        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_collage);
        CameraController controller = cameraController;
        int width = ScreenUtil.getScreenWidth(controller.activity);
        int height = ScreenUtil.getScreenHeight(controller.activity);
        boolean supportsRatio;
        if (controller.supportedPictureSizes != null) {
            List<Camera.Size> matchingSizes = new ArrayList<>();
            // The ratio is fixed to "1x1", so only the "1x1" case runs; the "4x3" and "fs" cases
            // are never reached in this method.
            String ratio = "1x1";
            for (Camera.Size size : controller.supportedPictureSizes) {
                // Width divided by height, so a 1600x1200 size gives 1.333 and a 1080x1080 size
                // gives 1.0. Integer division here would truncate 1.333 down to 1.
                double sizeRatio = (double) size.width / size.height;
                switch (ratio) {
                    case "4x3":
                        if (Math.abs(sizeRatio - 1.3333333333333333) < 0.05) {
                            matchingSizes.add(size);
                        }
                        break;
                    case "1x1":
                        // A size counts as square when its ratio is within 0.05 of 1.0, so 1.04
                        // qualifies and 1.06 does not.
                        if (Math.abs(sizeRatio - 1.0) < 0.05) {
                            matchingSizes.add(size);
                        }
                        break;
                    case "fs":
                        // For full screen, height over width is compared with the camera ratio
                        // because camera sizes are landscape; a 1080x2160 screen gives 2.0.
                        if (Math.abs(sizeRatio - (double) height / width) < 0.05
                                || Math.abs(sizeRatio - 1.7777777777777777) < 0.05) {
                            matchingSizes.add(size);
                        }
                        break;
                    default:
                        break;
                }
            }
            // The panel treats 1x1 as supported as soon as one matching size exists, and as
            // unsupported when the size list is null or empty.
            supportsRatio = matchingSizes.size() != 0;
        } else {
            supportsRatio = false;
        }

        // The 1x1 button stays in the panel when unsupported; it gets a greyed icon and its click
        // only shows a message instead of switching ratio.
        if (!supportsRatio && fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                ImageButton ib_ratio_1x1 = (ImageButton) view.findViewById(R.id.ib_ratio_1x1);
                ib_ratio_1x1.setImageResource(R.drawable.ratio_1x1_useless);
                ib_ratio_1x1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMessage(AppState.mainUi, getResources().getString(R.string.do_not_support_1x1));
                    }
                });
            }
        }

        // Video mode and noise reduction both hide every collage layout, leaving only the ratio
        // buttons.
        if (!videoMode && !noiseReductionOn) {
            if (fragment != null) {
                View view = fragment.getView();
                if (view != null) {
                    View ib_ratio_16x9 = view.findViewById(R.id.ib_ratio_16x9);
                    View ib_ratio_1x1 = view.findViewById(R.id.ib_ratio_1x1);
                    View ib_ratio_4x3 = view.findViewById(R.id.ib_ratio_4x3);
                    View ib_collage_1x2 = view.findViewById(R.id.ib_collage_1x2);
                    View ib_collage_2x1 = view.findViewById(R.id.ib_collage_2x1);
                    View ib_collage_2x2 = view.findViewById(R.id.ib_collage_2x2);
                    View ib_collage_1x3 = view.findViewById(R.id.ib_collage_1x3);
                    View ib_collage_3x1 = view.findViewById(R.id.ib_collage_3x1);
                    View ib_collage_3x3 = view.findViewById(R.id.ib_collage_3x3);
                    // With enable set, the ratio buttons are hidden and only collage layouts are
                    // offered.
                    if (enable) {
                        ib_ratio_16x9.setVisibility(View.GONE);
                        ib_ratio_1x1.setVisibility(View.GONE);
                        ib_ratio_4x3.setVisibility(View.GONE);
                        ib_collage_1x2.setVisibility(View.VISIBLE);
                        ib_collage_2x1.setVisibility(View.VISIBLE);
                        ib_collage_2x2.setVisibility(View.VISIBLE);
                        ib_collage_1x3.setVisibility(View.VISIBLE);
                        ib_collage_3x1.setVisibility(View.VISIBLE);
                        ib_collage_3x3.setVisibility(View.VISIBLE);
                    } else {
                        ib_ratio_16x9.setVisibility(View.VISIBLE);
                        ib_ratio_1x1.setVisibility(View.VISIBLE);
                        ib_ratio_4x3.setVisibility(View.VISIBLE);
                        ib_collage_1x2.setVisibility(View.VISIBLE);
                        ib_collage_2x1.setVisibility(View.VISIBLE);
                        ib_collage_2x2.setVisibility(View.VISIBLE);
                        ib_collage_1x3.setVisibility(View.VISIBLE);
                        ib_collage_3x1.setVisibility(View.VISIBLE);
                        ib_collage_3x3.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                View ib_ratio_16x9 = view.findViewById(R.id.ib_ratio_16x9);
                View ib_ratio_1x1 = view.findViewById(R.id.ib_ratio_1x1);
                View ib_ratio_4x3 = view.findViewById(R.id.ib_ratio_4x3);
                View ib_collage_1x2 = view.findViewById(R.id.ib_collage_1x2);
                View ib_collage_2x1 = view.findViewById(R.id.ib_collage_2x1);
                View ib_collage_2x2 = view.findViewById(R.id.ib_collage_2x2);
                View ib_collage_1x3 = view.findViewById(R.id.ib_collage_1x3);
                View ib_collage_3x1 = view.findViewById(R.id.ib_collage_3x1);
                View ib_collage_3x3 = view.findViewById(R.id.ib_collage_3x3);
                ib_ratio_16x9.setVisibility(View.VISIBLE);
                ib_ratio_1x1.setVisibility(View.VISIBLE);
                ib_ratio_4x3.setVisibility(View.VISIBLE);
                ib_collage_1x2.setVisibility(View.GONE);
                ib_collage_2x1.setVisibility(View.GONE);
                ib_collage_2x2.setVisibility(View.GONE);
                ib_collage_1x3.setVisibility(View.GONE);
                ib_collage_3x1.setVisibility(View.GONE);
                ib_collage_3x3.setVisibility(View.GONE);
            }
        }

        GalleryHelper.verifyPackageName(this);
    }

    void hideMoreMenu() {
        // Pro and food modes keep the bottom controls visible once the more menu closes.
        if (isProModeOn() || isFoodOn()) {
            cancelProModeButton.setVisibility(View.VISIBLE);
        }

        FrameLayout moreLayout = (FrameLayout) findViewById(R.id.rl_more);
        moreLayout.setVisibility(View.GONE);

        moreButton.setSelected(false);
        moreButton.setImageResource(R.drawable.ic_more);
    }

    /**
     * The menu is closed before it is disabled, so it is not left open with a button that can no
     * longer close it.
     */
    private void disableMoreMenu() {
        if (moreButton.isSelected()) {
            hideMoreMenu();
        }

        moreButton.setClickable(false);
        moreButton.setImageResource(R.drawable.ic_more_useless);
    }

    void enableMoreMenu() {
        moreButton.setClickable(true);
        moreButton.setImageResource(R.drawable.ic_more);
    }

    void resetExposure() {
        if (exposureLockButton.isSelected()) {
            unlockExposure();
        }

        // This assumes a camera is open; with no camera, getCapabilities is called on null.
        com.camera.function.main.camera.CameraController.CameraCapabilities cameraCapabilities = cameraController.cameraController.getCapabilities();
        if (cameraCapabilities != null) {
            // LEFT is treated as the lowest exposure value, so the progress -LEFT puts the slider
            // at zero compensation; for example, with LEFT = -12 the progress is 12.
            exposureSeekBar.setProgress(-cameraCapabilities.minExposure);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        frontFlashButton.setSelected(false);
        frontFlashButton.setImageResource(R.drawable.ic_flash_off);
        exposureSeekBar.setVisibility(View.INVISIBLE);
        exposureLockButton.setVisibility(View.INVISIBLE);
    }

    void updateHdrState() {
        // In video mode HDR is marked unusable; otherwise it is turned off, or marked unusable
        // when the device has no HDR.
        if (videoMode) {
            if (filterSettings != null) {
                filterSettings.set(0, "hdr_useless");
            }
        } else {
            if (supportsHdrMode()) {
                if (filterSettings != null) {
                    filterSettings.set(0, "hdr_off");
                }
            } else {
                if (filterSettings != null) {
                    filterSettings.set(0, "hdr_useless");
                }
            }
        }

        if (controlPanel != null) {
            controlPanel.notifyDataSetChanged();
        }
    }

    public void unlockExposure() {
        exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        exposureLockButton.setSelected(false);

        // The exposure lock button stays hidden for the front camera.
        if (!glRender.frontCamera) {
            exposureLockButton.setVisibility(View.VISIBLE);
        }

        exposureSeekBar.setVisibility(View.VISIBLE);

        if (cameraController.aeLocked) cameraController.toggleAeLock();
    }

    public void showMessage(String message) {
        final TextView show = (TextView) this.findViewById(R.id.show_message);
        show.setTextSize(18);
        show.setText(message);
        // Cancelling the previous animator keeps an older fade from hiding this message.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        show.setVisibility(View.VISIBLE);
        // The alpha keyframes 1, 1, 0 hold the message fully visible for the first half of the
        // 3000 ms and then fade it out.
        blinkAnimator = ObjectAnimator.ofFloat(show, "alpha", 1.0f, 1.0f, 0f);
        blinkAnimator.setDuration(3000);
        blinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                show.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        blinkAnimator.start();
    }

    public void stopRecording() {
        // Does nothing when not recording, so repeated calls are harmless; the more menu is
        // enabled again only after a real stop.
        if (recording) {
            glRender.stopCaptureAndSave();
            recording = false;
            shutterButton.setImageResource(R.drawable.ic_record);
            floatingShutterButton.setImageResource(R.drawable.ic_record);
            enableMoreMenu();
        }
    }

    /**
     * Toggles video recording in video mode, and in photo mode starts a capture, collage burst or
     * countdown. Any exception in either branch ends in the catch below, which shows a generic
     * error toast.
     */
    final void toggleCapture() {
        try {

            if (videoMode) {
                if (recording) {
                    recording = false;
                    if (cameraController != null) {
                        cameraController.stopRecordingVideo();
                        // The more menu is turned back on only when a controller exists to stop,
                        // to match the disable done at startRecording.
                        enableMoreMenu();
                    }
                    if (shutterButton != null) {
                        shutterButton.setImageResource(R.drawable.ic_record);
                    }
                    if (floatingShutterButton != null) {
                        floatingShutterButton.setImageResource(R.drawable.ic_record);
                    }
                } else {
                    // The check comes before any state change. If the microphone permission is
                    // missing, recording stays false and the next tap can try again.
                    if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                        requestMicrophonePermission();
                        return;
                    }
                    boolean isNewUser = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).getBoolean("new_user_statistics", true);
                    if (isNewUser) {

                    }

                    recording = true;
                    if (shutterButton != null) {
                        shutterButton.setImageResource(R.drawable.ic_record_end);
                    }
                    if (floatingShutterButton != null) {
                        floatingShutterButton.setImageResource(R.drawable.ic_record_end);
                    }
                    if (audioRecordEnabled) {
                        if (glRender != null) {
                            // The callback is set before startRecording so that it is in place
                            // when the render side reports the saved file path.
                            glRender.saveCallback = new FileUtil.PathCallback() {
                                @Override
                                public void onPath(final String path) {
                                    if (path != null) {
                                        // new Handler() binds to the looper of the thread running
                                        // onPath, so that thread must have one. The 500 ms delay
                                        // comes before the file is inserted into the media store
                                        // and scanned.
                                        new Handler().postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        isPaused = true;
                                                        // Scanning, the thumbnail refresh and
                                                        // processSavedVideo run off the UI thread.
                                                        // processSavedVideo then prepares its own looper on
                                                        // this thread.
                                                        new Thread(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        FileUtil.insertVideoAndScan(getApplicationContext(), path);
                                                                        updateGalleryThumbnail();
                                                                        processSavedVideo(path);
                                                                    }
                                                                })
                                                                .start();
                                                    }
                                                },
                                                500L);
                                    }
                                }
                            };
                        }
                        if (cameraController != null) {
                            cameraController.startRecordingVideo();
                            // The more menu stays disabled for the whole recording and is
                            // re-enabled in the stop branch above.
                            disableMoreMenu();
                        }
                    } else {
                        showToast(getString(R.string.not_support_media_codec));
                    }
                }
            } else {
                // This flag is raised for every photo-mode tap, whether it leads to a collage, an
                // immediate capture or a countdown.
                capturePending = true;
                if (collageEnabled) {
                    // Collage interval modes: 0 takes one GL snapshot plus a camera picture, and
                    // 1, 2 and 3 start a timed burst at 125, 500 and 2000 ms. Any other value does
                    // nothing.
                    if (captureIntervalMode == 0) {

                        // Runs on the GL thread, because reading the snapshot needs the render
                        // context that owns the frame.
                        glRender.queueRunnable(
                                new Runnable() {
                                    public void run() {
                                        CameraPreviewActivity.this.glRender.allocateSnapshot();
                                        Bitmap snapshot = CameraPreviewActivity.this.glRender.readSnapshot();
                                        Bitmap flipped = CameraPreviewActivity.this.glRender.flipBitmap(snapshot);
                                        com.camera.function.main.camera.CameraController controller = CameraPreviewActivity.this.cameraController.cameraController;

                                        try {
                                            // The UI refresh is skipped during bracketed bursts
                                            // and when capture effects are turned off.
                                            if (!controller.burstMode && !CameraApplication.skipCaptureAnimation && controller.activity != null) {
                                                controller.activity.runOnUiThread(new com.camera.function.main.camera.UiRefreshTask(controller));
                                            }

                                            boolean shutter = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                                                    .getBoolean("preference_shutter_sound", false);
                                            com.camera.function.main.camera.ShutterSilencer shutterCallback = null;
                                            if (shutter) {
                                                shutterCallback = new com.camera.function.main.camera.ShutterSilencer(controller);
                                            }

                                            // Camera.enableShutterSound exists only from API 17.
                                            // Older devices keep their default shutter behaviour.
                                            if (Build.VERSION.SDK_INT >= 17 && controller.camera != null) {
                                                controller.camera.enableShutterSound(shutter);
                                            }

                                            com.camera.function.main.camera.PictureSaver pictureCallback = new com.camera.function.main.camera.PictureSaver(controller);

                                            // A RuntimeException from takePicture is caught here,
                                            // so the flipped snapshot is still added to the
                                            // collage below.
                                            try {
                                                if (controller.camera != null) {
                                                    controller.camera.takePicture(shutterCallback, null, pictureCallback);
                                                }
                                            } catch (RuntimeException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                        }

                                        collageCapture.addBitmap(flipped);
                                    }
                                });

                    } else if (captureIntervalMode == 3) {
                        collageCapture.startCapture(2000L);
                    } else if (captureIntervalMode == 2) {
                        collageCapture.startCapture(500L);
                    } else if (captureIntervalMode == 1) {
                        collageCapture.startCapture(125L);
                    }
                } else if (!isFocusActive()) {
                    long delayMillis = getTimerDelayMillis();
                    if (delayMillis == 0L) {
                        applyCaptureSettings();
                    } else {
                        // State 1 marks a countdown in progress. applyCaptureSettings resets it to
                        // 0 when the shot actually fires.
                        focusState = 1;
                        // Absolute deadline for the countdown. With a 3 s timer started at t = 10
                        // 000 ms, frameTime is 13 000.
                        frameTime = System.currentTimeMillis() + delayMillis;
                        // The task is kept in bannerTask. DelayedActionTask fires only while that
                        // field is non-null, so clearing it stops a pending shot.
                        idleTimer.schedule(bannerTask = new DelayedActionTask(), delayMillis);
                    }
                } else {
                    cancelFocusTimer();
                    if (cameraController != null) {
                        cameraController.showToast(AppState.mainUi, this.getResources().getString(R.string.cancelled_timer));
                    }
                }
            }
            verifyPackageName(encodedToken);
        } catch (final Exception e) {
            Toast.makeText(this, this.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            this.startGalleryHighlight(false);
        }
    }

    /**
     * Runs on a worker thread after a video is saved. It checks that a thumbnail can be made, then
     * looks the file up again after a delay.
     */
    public final void processSavedVideo(final String path) {
        GalleryHelper.MediaItem latestMedia = galleryHelper.getLatestMedia();
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // On a locked screen the thumbnail check is skipped, so no toast appears over the lock
        // screen.
        boolean locked = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
        if (latestMedia != null && getContentResolver() != null && !locked) {
            try {
                // A null MINI_KIND thumbnail for the newest video leads to a failure toast. Toasts
                // need the UI thread, hence runOnUiThread.
                if (latestMedia.isVideo
                        && MediaStore.Video.Thumbnails.getThumbnail(
                                getContentResolver(), latestMedia.mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null) == null) {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(
                                                    CameraPreviewActivity.this,
                                                    getResources().getString(R.string.fail_get_thumbnail),
                                                    Toast.LENGTH_LONG)
                                            .show();
                                }
                            });
                }
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }
        if (path != null) {
            // Called from a worker thread, which needs its own looper for the delayed lookup
            Looper.prepare();
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            String width = null;
                            try {
                                String[] projection = {"_data", "width", "height"};
                                Cursor cursor = getContentResolver()
                                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                String height;
                                if (cursor != null) {
                                    height = null;
                                    width = null;
                                    // Every row is scanned, and if several rows have the same
                                    // path, the last one's width and height win.
                                    while (cursor.moveToNext()) {
                                        String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                        if (data != null && data.equals(path)) {
                                            width = cursor.getString(cursor.getColumnIndexOrThrow("width"));
                                            height = cursor.getString(cursor.getColumnIndexOrThrow("height"));
                                        }
                                    }
                                    cursor.close();
                                } else {
                                    height = null;
                                }
                                if (width != null && height != null) {
                                    if (width != null && height != null) {
                                        CameraPreviewActivity activity = CameraPreviewActivity.this;
                                    }
                                } else {
                                    CameraPreviewActivity activity = CameraPreviewActivity.this;
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Looper.myLooper().quit();
                        }
                    },
                    3500L);
            // Blocks this worker thread until the queued lookup has run and quit its looper.
            Looper.loop();
        }
    }

    /**
     * Maps the camera's exposure compensation range onto a seek bar that starts at 0.
     */
    public final void setupExposureSlider() {
        try {
            final com.camera.function.main.camera.CameraController controller = cameraController.cameraController;
            if (controller != null) {
                final com.camera.function.main.camera.CameraController.CameraCapabilities capabilities = controller.getCapabilities();
                if (capabilities != null) {
                    if (capabilities.exposureAdjustable) {
                        // The seek bar runs from 0 to the width of the range. A range of -3..3
                        // gives max 6.
                        exposureSeekBar.setMax(capabilities.maxExposure - capabilities.minExposure);
                        int pCompensation = controller.getExposureCompensation();
                        // Offset by the minimum, so compensation 0 in a -3..3 range shows as
                        // progress 3.
                        exposureSeekBar.setProgress(pCompensation - capabilities.minExposure);
                        exposureSeekBar.setOnSeekBarChangeListener(
                                new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        // Uses the same lock as the parameter change in
                                        // applyCaptureSettings, so exposure and rotation updates
                                        // do not interleave.
                                        synchronized (controller) {
                                            if (controller.previewRunning) {
                                                try {
                                                    // Converts back from progress to compensation.
                                                    // Progress 5 with min -3 gives +2.
                                                    controller.setExposureCompensation(capabilities.minExposure + progress);
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                    cameraController.showToast(
                                                            AppState.mainUi,
                                                            getResources().getString(R.string.failed_to_adjust_exposure_compensation));
                                                }
                                            }
                                        }
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    // Only the final value is saved when the finger lifts, not
                                    // every step of the drag.
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        int progress = seekBar.getProgress();
                                        PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                                                .edit()
                                                .putInt("front_exposure_progress", progress)
                                                .apply();
                                    }
                                });
                        exposureSeekBar.setOnTouchListener(
                                new View.OnTouchListener() {
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        if (!glRender.frontCamera) {
                                            if (isOverlayShown()) {
                                                hideOverlayControls();
                                            }
                                            showOverlayControls();
                                        }
                                        // Returning false lets the seek bar handle the touch as
                                        // well.
                                        return false;
                                    }
                                });
                        controller.setExposureCompensation(0);
                    } else {
                        controller.setExposureCompensation(0);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the actual photo capture: front-screen flash, rotation, optional exposure bracketing,
     * then focus or shoot.
     */
    private void applyCaptureSettings() {
        focusState = 0;
        if (cameraController != null) {
            com.camera.function.main.camera.CameraController controller = cameraController.cameraController;
            if (controller != null) {
                // With the front camera and front flash on, a bright overlay and full window
                // brightness light the subject.
                if (glRender != null && glRender.frontCamera && CameraApplication.frontScreenFlashOn) {
                    brightnessOverlay.setVisibility(View.VISIBLE);
                    Window window = getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.screenBrightness = 1.0f;
                    window.setAttributes(attributes);
                }

                try {
                    if (controller.camera != null) {
                        int displayOrientation = controller.displayOrientation;
                        // Checked again inside the lock, because the camera can be released
                        // between the outer check and here.
                        synchronized (controller) {
                            if (controller.camera != null) {
                                Camera.Parameters parameters = controller.camera.getParameters();
                                parameters.setRotation(displayOrientation);
                                controller.camera.setParameters(parameters);
                            }
                        }

                        // Burst state is reset before every shot so that earlier bracketing values
                        // do not carry over.
                        controller.burstImages.clear();
                        controller.burstExposures = null;
                        controller.burstCount = 0;
                        controller.burstMode = controller.activity.isHdrOn();
                        if (controller.burstMode) {
                            if (controller.activity != null) {
                                controller.activity.runOnUiThread(new com.camera.function.main.camera.ControlsRevealTask(controller));
                            }
                            Camera.Parameters parameters = controller.camera.getParameters();
                            // Half the limit goes to each side of the base exposure. A limit of 4
                            // gives 2 below and 2 above, 5 entries in all.
                            int how_many_bracketed_images = controller.burstLimit / 2;
                            int min_exposure_c = parameters.getMinExposureCompensation();
                            int max_exposure_c = parameters.getMaxExposureCompensation();

                            float exposure_step = controller.getExposureCompensationStep();
                            if (exposure_step == 0.0f) {
                                // A reported step of 0 would cause a division by zero below, so a
                                // third of a stop is used instead.
                                exposure_step = 0.33333334F;
                            }

                            int current_exposure_c = controller.getExposureCompensation();
                            int black_exposure_c = Math.max(
                                    (int) ((controller.maxZoomRatio / how_many_bracketed_images + 1e-05) / exposure_step), 1);
                            List<Integer> exposures = new ArrayList<>();

                            exposures.add(current_exposure_c);
                            int i;
                            for (i = 0; i < how_many_bracketed_images; ++i) {
                                exposures.add(Math.max(current_exposure_c - black_exposure_c * (how_many_bracketed_images - i), min_exposure_c));
                            }

                            for (i = 0; i < how_many_bracketed_images; ++i) {
                                exposures.add(Math.min(current_exposure_c + black_exposure_c * (i + 1), max_exposure_c));
                            }

                            controller.burstExposures = exposures;
                            // The count always equals the list size, 1 + 2 × the per-side number.
                            controller.burstCount = exposures.size();
                        }

                        // In pro mode with auto focus, the picture is taken from the autofocus
                        // callback. Otherwise it is taken at once.
                        if (controller.activity.isProModeOn()
                                && controller.getFocusModeName().equals("focus_mode_auto")) {
                            controller.autoFocus(new com.camera.function.main.camera.AutoFocusHandler(controller));
                        } else {
                            controller.takePicture();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both bars become visible, slide in from their edges over 150 ms, then are hidden again when
     * the top animation ends.
     */
    public final void slideInPanels() {
        if (flashTopView != null) {
            flashTopView.setVisibility(View.VISIBLE);
        }

        if (flashBottomView != null) {
            flashBottomView.setVisibility(View.VISIBLE);
        }

        ObjectAnimator topBarAnimator = ObjectAnimator.ofFloat(flashTopView, "translationY", -flashTopView.getHeight(), 0.0F);
        // The bottom bar's start offset uses the top bar's height.
        ObjectAnimator bottomBarAnimator = ObjectAnimator.ofFloat(flashBottomView, "translationY", flashTopView.getHeight(), 0.0F);
        topBarAnimator.setDuration(150L);
        bottomBarAnimator.setDuration(150L);
        topBarAnimator.start();
        bottomBarAnimator.start();
        // The listener is added after start, but it still receives the end of this 150 ms run.
        topBarAnimator.addListener(
                new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (flashTopView != null) {
                            flashTopView.setVisibility(View.INVISIBLE);
                        }

                        if (flashBottomView != null) {
                            flashBottomView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Reads the timer preference in seconds and returns milliseconds. "3" gives 3000, and a value
     * that is not a number gives 0.
     */
    private long getTimerDelayMillis() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String timer = preferences.getString("preference_timer", "0");
        long delay = 0L;
        try {
            // Cast to long before multiplying, so large second counts do not overflow int.
            delay = (long) Integer.parseInt(timer) * 1000L;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return  delay;
    }

    /**
     * Hides the main controls and moves the shutter, progress, countdown and thumbnail views up
     * out of the way.
     */
    final void showSettingsPanel() {
        // controlsHidden is set below, so repeated calls do nothing until it is cleared.
        if (!controlsHidden) {
            dismissExitToast();
            hideHint();
            hideOverlayControls();
            effectPanel.animate().setDuration(250L).translationX(0.0F);
            effectPanel.setVisibility(View.VISIBLE);
            controlsHidden = true;

            if (colorTemperatureButton.isSelected()) {
                View sb_temperature = this.findViewById(R.id.sb_color_temperature);
                sb_temperature.setVisibility(View.INVISIBLE);
            }

            colorTemperatureButton.setVisibility(View.INVISIBLE);

            beautyButton.setVisibility(View.INVISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
            switchVideoButton.setVisibility(View.INVISIBLE);
            stickerButton.setVisibility(View.INVISIBLE);
            thumbnailView.setVisibility(View.INVISIBLE);
            autoCollageButton.setVisibility(View.INVISIBLE);

            if (glRender != null && glRender.frontCamera) {
                if (frontFlashButton != null) {
                    if (frontFlashButton.isSelected()) {
                        exposureSeekBar.setVisibility(View.INVISIBLE);
                        exposureLockButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The shift is larger when the effect list is visible. Ratio buckets are above 2.05,
            // 1.8 to 2.05, and the rest.
            if (effectScrollView != null && effectScrollView.getVisibility() == View.VISIBLE) {
                float btnTranslationY;
                if (aspectRatio > 2.05) {
                    // With a shutter 100 px tall on a tall screen, the shift is -300 px.
                    btnTranslationY = -Math.round((float) shutterButton.getHeight() * 3.0F);
                } else if (aspectRatio > 1.8 && aspectRatio <= 2.05) {
                    btnTranslationY = -Math.round((float) shutterButton.getHeight() * 3.26F);
                } else {
                    btnTranslationY = -DensityUtil.dpToPx(this, 206.0F);
                }

                // Cancelling first makes the new animation start from the button's current
                // position instead of queuing behind the old one.
                shutterButton.animate().cancel();
                shutterButton
                        .animate()
                        .setListener(shutterStartListener)
                        .translationY(btnTranslationY)
                        .scaleX(0.9F)
                        .scaleY(0.9F)
                        .setDuration(250L)
                        .start();
                shutterButton.setActive(false);
                progressBar
                        .animate()
                        .setListener(shutterStartListener)
                        .translationY(btnTranslationY)
                        .scaleX(0.9F)
                        .scaleY(0.9F)
                        .setDuration(250L)
                        .start();
                countdownLabel.animate().translationY(btnTranslationY).setDuration(250L).start();
                // When the back button is shown, the thumbnail goes a further 40 dp up to clear
                // it.
                if (randomFilterButton.getVisibility() == View.VISIBLE) {
                    thumbnailView
                            .animate()
                            .translationY(btnTranslationY - DensityUtil.dpToPx(this, 40.0F))
                            .setDuration(0L)
                            .start();
                } else {
                    thumbnailView.animate().translationY(btnTranslationY).setDuration(0L).start();
                }

                View fv = this.findViewById(R.id.filter_auxiliary_layout);
                fv.animate().translationY(btnTranslationY).setDuration(0L).start();
            } else {
                float btnTranslationY;
                if (aspectRatio > 2.05) {
                    btnTranslationY = -Math.round(shutterButton.getHeight() * 2.5F);
                } else if (aspectRatio > 1.8 && aspectRatio <= 2.05) {
                    btnTranslationY = -Math.round(shutterButton.getHeight() * 2.8F);
                } else {
                    // Fixed dp distance for screens of ratio 1.8 or less, where the shutter height
                    // is not used.
                    btnTranslationY = -DensityUtil.dpToPx(this, 180.0F);
                }

                shutterButton.animate().cancel();
                shutterButton
                        .animate()
                        .setListener(shutterStartListener)
                        .translationY(btnTranslationY)
                        .scaleX(0.9F)
                        .scaleY(0.9F)
                        .setDuration(250L)
                        .start();
                shutterButton.setActive(false);
                progressBar
                        .animate()
                        .setListener(shutterStartListener)
                        .translationY(btnTranslationY)
                        .scaleX(0.9F)
                        .scaleY(0.9F)
                        .setDuration(250L)
                        .start();
                countdownLabel.animate().translationY(btnTranslationY).setDuration(250L).start();
                if (randomFilterButton.getVisibility() == View.VISIBLE) {
                    thumbnailView
                            .animate()
                            .translationY(btnTranslationY - DensityUtil.dpToPx(this, 40.0F))
                            .setDuration(0L)
                            .start();
                } else {
                    thumbnailView.animate().translationY(btnTranslationY).setDuration(0L).start();
                }

                View fv = this.findViewById(R.id.filter_auxiliary_layout);
                fv.animate().translationY(btnTranslationY).setDuration(0L).start();
            }
        }
    }

    /**
     * This only acts while controls are hidden. It reverses the hide by sliding the preview back
     * by the panel offset and restoring each button according to the current mode.
     */
    final void restoreControls() {
        if (this.controlsHidden) {
            // A running hide or show animation is cancelled first so that it cannot overwrite the
            // visibility set here.
            if (isAnimationRunning()) {
                cancelAnimationTimer();
            }
            this.effectPanel.animate().setDuration(250L).translationX(ScreenUtil.getScreenWidth(this));
            this.controlsHidden = false;
            if (this.colorTemperatureButton.isSelected()) {
                findViewById(R.id.sb_color_temperature).setVisibility(View.VISIBLE);
            }
            // In food mode colorTemperatureButton is shown in place of the beauty button. Only one of the two
            // is made visible.
            if (isFoodOn()) {
                this.colorTemperatureButton.setVisibility(View.VISIBLE);
            } else {
                this.beautyButton.setVisibility(View.VISIBLE);
            }
            // The exposure bar and lock reappear only on the front camera, and only when
            // frontFlashButton is selected.
            if (this.glRender != null && this.glRender.frontCamera && this.frontFlashButton != null && this.frontFlashButton.isSelected()) {
                this.exposureSeekBar.setVisibility(View.VISIBLE);
                this.exposureLockButton.setVisibility(View.VISIBLE);
            }
            this.filterButton.setVisibility(View.VISIBLE);
            this.switchVideoButton.setVisibility(View.VISIBLE);
            if (this.noiseReductionOn) {
                this.stickerButton.setVisibility(View.INVISIBLE);
            } else {
                this.stickerButton.setVisibility(View.VISIBLE);
            }
            this.thumbnailView.setVisibility(View.VISIBLE);
            if (this.collageEnabled && this.autoCollageButton != null) {
                this.autoCollageButton.setVisibility(View.VISIBLE);
            }
            this.removeStickerButton.setVisibility(View.INVISIBLE);
            this.removeFilterButton.setVisibility(View.INVISIBLE);
            this.randomFilterButton.setVisibility(View.INVISIBLE);
            // The shutter animation is cancelled before the new one starts, so the shutter always
            // returns to scale 1 and offset 0. Both animations report to shutterEndListener.
            this.shutterButton.animate().cancel();
            this.shutterButton.animate().setListener(this.shutterEndListener).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(250L).start();
            this.progressBar.animate().setListener(this.shutterEndListener).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(250L).start();
            this.countdownLabel.animate().translationY(0.0f).setDuration(250L).start();
            this.thumbnailView.animate().translationY(0.0f).setDuration(0L).start();
            this.controlsPanel.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The release runs 200 ms after super.onPause() on the decor view's queue, so it happens
        // on the UI thread after the pause has returned. A quick pause and resume can therefore
        // queue both runnables, and they run in the order they were posted.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                CameraPreviewActivity.releaseOnPause(CameraPreviewActivity.this);
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                if (cameraController != null) {
                    CameraController controller = cameraController;
                    controller.paused = true;
                    if (controller.glView != null) {
                        controller.glView.onPause();
                    }
                    if (controller.renderer != null) {
                        GLRender render = controller.renderer;
                        // The camera is stopped and closed only when the camera manager reports it
                        // open, so a second pause does not close it twice.
                        if (render.cameraManager.camera != null) {
                            render.cameraManager.stopPreview();
                            render.cameraManager.releaseCamera();
                        }
                    }
                    if (controller.canvasView != null) {
                        CanvasView canvasView = controller.canvasView;
                        canvasView.handler.removeCallbacks(canvasView.invalidateTask);
                    }
                }
                if (isAnimationRunning()) {
                    cancelAnimationTimer();
                }
                if (isOverlayShown()) {
                    hideOverlayControls();
                }
                if (isOverlayTimerActive()) {
                    cancelOverlayTimer();
                }
                if (exposureLockButton.isSelected()) {
                    unlockExposure();
                }
                if (moreButton.isSelected()) {
                    hideMoreMenu();
                }
                if (effectAdapter2 != null) {
                    EffectAdapter2 adapter = effectAdapter2;
                    int count = adapter.thumbResIds.length;
                    // Reset the download state of every effect that has not finished downloading and cancel its request.
                    for (int index = 0; index < count; index++) {
                        // Preference keys are offset by 12 from the adapter index, so index 0
                        // reads "50109_12" and index 3 reads "50109_15". The request tag is the
                        // plain index, not the key.
                        int key = index + 12;
                        String state = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_" + key, null);
                        // A missing entry and an entry still marked "downloading" are both cleared
                        // and have their request cancelled. Any other stored state, such as a
                        // finished download, is left as it is.
                        if (state == null) {
                            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("50109_" + key, null).apply();
                            OkGo.getInstance().cancelTag(index);
                        } else if (state != null && state.equals("downloading")) {
                            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("50109_" + key, null).apply();
                            OkGo.getInstance().cancelTag(index);
                        }
                    }
                    if (adapter.downloadDialog != null && adapter.downloadDialog.isShowing()) {
                        adapter.downloadDialog.dismiss();
                    }
                }
                if (effectAdapter3 != null) {
                    effectAdapter3.cancelDownloads();
                }
                if (effectAdapter5 != null) {
                    effectAdapter5.resetDownloadStates();
                }
                if (frameStickerAdapter != null) {
                    frameStickerAdapter.cancelDownloads();
                }
                if (effectAdapter4 != null) {
                    effectAdapter4.cancelDownloads();
                }
                if (onlineEffectAdapter != null) {
                    onlineEffectAdapter.cancelDownloads();
                }
                if (stickerTabAdapter != null) {
                    stickerTabAdapter.clearDownloads();
                }
            }
        }, 200L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (orientationListener != null) {
                    orientationListener.enable();
                }
                if (cameraController != null) {
                    CameraController controller = cameraController;
                    controller.paused = false;
                    if (controller.glView != null) {
                        controller.glView.onResume();
                    }
                    if (controller.renderer != null) {
                        GLRender render = controller.renderer;
                        // Any camera left open is closed first so that openCamera always starts
                        // from a closed device, facing the side stored in frontCamera.
                        if (render.cameraManager.camera != null) {
                            render.cameraManager.stopPreview();
                            render.cameraManager.releaseCamera();
                        }
                        render.cameraManager.openCamera(render.frontCamera);
                        render.cameraManager.beginPreview();
                        // After the camera is reopened, a "show_camera_preview" broadcast is sent
                        // through the application context.
                        CameraApplication.getInstance().sendBroadcast(new Intent("show_camera_preview"));
                    }
                    if (controller.canvasView != null) {
                        controller.canvasView.invalidateTask.run();
                    }
                }
                previewLayoutManager.refresh();
                CameraPreviewActivity.refreshMoreOptions(CameraPreviewActivity.this);
                // In collage mode the flash is not restored and the ratio icons are not refreshed.
                if (!collageEnabled) {
                    if (isFoodOn()) {
                        CameraPreviewActivity.applyFlashModeDelayed(CameraPreviewActivity.this);
                    } else {
                        restoreFlashMode();
                    }
                }
                CameraPreviewActivity.updatePreviewVisibility(CameraPreviewActivity.this);
                if (!collageEnabled) {
                    previewLayoutManager.updateRatioIcons();
                }
                updateGalleryThumbnail();
                // In pro mode all manual controls are reset on every resume.
                if (isProModeOn()) {
                    CameraPreviewActivity.prepareProModeReset(CameraPreviewActivity.this);
                    resetAllControls();
                }
                if (glRender != null) {
                    if (glRender.frontCamera) {
                        if (switchCameraButton != null) {
                            switchCameraButton.setImageResource(R.drawable.ic_switch_camera_sel);
                        }
                    } else if (switchCameraButton != null) {
                        switchCameraButton.setImageResource(R.drawable.ic_switch_camera);
                    }
                }
                CameraPreviewActivity.updateCollageButton(CameraPreviewActivity.this);
                CameraPreviewActivity.updateStickerButton(CameraPreviewActivity.this);
            }
        }, 200L);
    }

    final void restoreFlashMode() {
        try {
            String flash = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");
            flashMode = flash;
            // Nothing changes, not even the icon, when the stored flash mode is unsupported or no
            // controller exists yet.
            if (cameraController != null && cameraController.isFlashModeSupported(flash)) {
                Map<String, Integer> flashIconMap = buildFlashIconMap();
                if (flashButton != null) {
                    // flashIconMap.get(flash) is unboxed directly, so a stored mode missing from
                    // the map throws. The catch below absorbs it, and the flash is then left
                    // unset.
                    flashButton.setImageResource(flashIconMap.get(flash).intValue());
                }
                // The flash is applied to the camera 700 ms later. It re-reads flashMode at that
                // time, so a mode changed in between wins. Support is checked again because the
                // controller may have changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (cameraController != null && cameraController.isFlashModeSupported(flashMode)) {
                            com.camera.function.main.camera.CameraController cameraCore = cameraController.cameraController;
                            if (cameraCore != null) {
                                cameraCore.setFlashMode(flashMode);
                            }
                        }
                    }
                }, 700L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        idleTimer.cancel();
        focusTimer.cancel();
        hideTimer.cancel();
        overlayTimer.cancel();
        // The receiver is unregistered only if it was registered, since unregistering an unknown
        // receiver throws.
        BroadcastReceiver receiver = this.actionReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (this.cameraController != null) {
            // glRender is dereferenced here without a null check, unlike the later check on
            // controller.renderer.
            GLRender render = this.cameraController.renderer;
            // The camera is closed before shutdown() and before the callbacks are cleared, so no
            // frame or picture callback arrives on a half-torn-down controller.
            if (render.cameraManager.camera != null) {
                render.cameraManager.releaseCamera();
            }
            this.cameraController.resetState();
            CameraController controller = this.cameraController;
            if (controller.cameraController != null) {
                com.camera.function.main.camera.CameraController cameraCore = controller.cameraController;
                cameraCore.photoListener = null;
                cameraCore.burstListener = null;
                cameraCore.frameListener = null;
                cameraCore.sizeListener = null;
                cameraCore.activity = null;
                if (cameraCore.camera != null) {
                    cameraCore.camera.setFaceDetectionListener(null);
                }
            }
            if (controller.renderer != null) {
                controller.renderer.release();
            }
            controller.sizeListener = null;
            controller.touchListener = null;
            controller.swipeListener = null;
            if (controller.activity != null) {
                controller.activity = null;
            }
        }
        if (this.orientationTracker != null) {
            OrientationTracker tracker = this.orientationTracker;
            // The tracker's listener is disabled only while the tracker is marked enabled, and the
            // flag is cleared first so this is not repeated.
            if (tracker.ready) {
                tracker.ready = false;
                tracker.listener.disable();
            }
            this.orientationTracker = null;
        }
        if (this.glRender != null && this.glRender.processor != null) {
            this.glRender.processor.stop();
        }
        this.captureListener = null;
        this.latitude = 0.0d;
        this.longitude = 0.0d;
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        OkGo okGo = OkGo.getInstance();
        // Every queued and running OkHttp call on the shared OkGo client is cancelled, not only
        // this screen's requests.
        for (Call call : okGo.getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : okGo.getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }
        this.smoothSelected = true;
        this.isFlashEnabled = false;
        this.faceliftMode = false;
        this.bigEyesMode = false;
        // The "new_user_statistics" flag starts true and is set false when the first instance of
        // this screen is destroyed.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("new_user_statistics", false).apply();
        }
        // Java only treats these collection calls as requests, so nothing here depends on memory
        // actually being freed.
        System.gc();
        Runtime.getRuntime().gc();
        System.gc();
        Runtime.getRuntime().gc();
    }

    private void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(CameraPreviewActivity.this.getApplicationContext(), str, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void applyDownloadedFilter(Effect effect) {
        // Choosing "none" keeps the previous beautyPreset but still clears the other selections
        // and reloads the renderer.
        if (!effect.name.equals("none")) {
            this.beautyPreset = effect;
        }
        this.currentEffect = null;
        this.captureState = null;
        // Filters and downloaded effects load from the local effect directory, and stickers load
        // from the online directory.
        CaptureListener renderer = createRenderer(effect.type, EffectPaths.getLocalEffectDir() + "/" + effect.targetName);
        renderer.setEffectCallback(this);
        if (this.glRender != null) {
            // The renderer is installed only when glRender exists. Otherwise it is built
            // and then dropped, and the previous captureListener stays.
            this.captureListener = renderer;
            // orientationTracker is read without a null check, so this path must not run after
            // onDestroy has cleared it.
            this.captureListener.setOrientation(this.orientationTracker.getOrientation());
            this.glRender.enqueueCommand(2, this.captureListener, null);
        }
        // captureMode is capped at 5 before it is passed to the renderer, so a stored value of 7
        // is applied as 5.
        if (this.captureMode > 5) {
            this.captureMode = 5;
        }
        if (this.glRender != null) {
            this.glRender.setProcessorMode(this.captureMode);
        }
        RemoteResourceManager.verifyPackageName(this);
    }

    private void applyLocalFilter(Filter filter) {
        this.captureState = filter;
        this.beautyPreset = null;
        this.currentEffect = null;
        this.currentBorder = null;
        CaptureListener renderer = createRenderer(filter.type, EffectPaths.getLocalEffectDir() + "/" + filter.targetName);
        renderer.setEffectCallback(this);
        if (this.glRender != null) {
            this.captureListener = renderer;
            this.captureListener.setOrientation(this.orientationTracker.getOrientation());
            this.glRender.enqueueCommand(2, this.captureListener, null);
        }
        if (this.captureMode > 5) {
            this.captureMode = 5;
        }
        if (this.glRender != null) {
            this.glRender.setProcessorMode(this.captureMode);
        }
        verifyPackageName(this.encodedToken);
    }

    private void applyCustomFilter(Sticker sticker) {
        this.currentEffect = sticker;
        this.beautyPreset = null;
        this.captureState = null;
        this.currentBorder = null;
        CaptureListener renderer = createRenderer(sticker.type, EffectPaths.getOnlineEffectDir() + "/" + sticker.targetName);
        renderer.setEffectCallback(this);
        if (this.glRender != null) {
            this.captureListener = renderer;
            this.captureListener.setOrientation(this.orientationTracker.getOrientation());
            this.glRender.enqueueCommand(2, this.captureListener, null);
        }
        if (this.captureMode > 5) {
            this.captureMode = 5;
        }
        if (this.glRender != null) {
            this.glRender.setProcessorMode(this.captureMode);
        }
        GalleryHelper.verifyPackageName(this);
    }

    // Builds the effect group for the given effect type from the files stored under path.
    static CaptureListener createRenderer(int type, String path) {
        // Every group starts with a playback stage, so an unknown or negative type still yields a
        // usable group holding only that stage.
        CaptureListener filterPlugin = new CaptureListener();
        filterPlugin.addFilter(new PlaybackComponent());
        // A negative type skips all file loading and returns the bare playback group.
        if (type >= 0) {
            try {
                // Types 0 and 2 read both "params.txt" and a "glsl" file from the same directory;
                // the parsed params receive the shader text before the filter is built.
                if (type == 0) {
                    File glslPath;
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    final String content = StreamUtils.readAll(fileInputStream);
                    ShaderParams config = ParamsParser.parseShaderParams(content);

                    glslPath = new File(path, "glsl");
                    fileInputStream = new FileInputStream(glslPath);
                    // The shader source must be set on the params before the filter is
                    // constructed, since the filter is given the completed config.
                    config.glslSource = StreamUtils.readAll(fileInputStream);

                    filterPlugin.addFilter(new ShaderFilter(path, config));
                } else if (type == 1) {
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String content = StreamUtils.readAll(fileInputStream);
                    OverlayParams config = ParamsParser.parseOverlayParams(content);
                    filterPlugin.addFilter(new OverlayFilter(path, config));
                } else if (type == 2) {
                    File glslPath;
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String content = StreamUtils.readAll(fileInputStream);
                    BlendParams config = ParamsParser.parseBlendParams(content);

                    glslPath = new File(path, "glsl");
                    fileInputStream = new FileInputStream(glslPath);
                    config.glslSource = StreamUtils.readAll(fileInputStream);

                    filterPlugin.addFilter(new BlendFilter(path, config));
                } else if (type == 3) {
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String content = StreamUtils.readAll(fileInputStream);
                    GroupParams config = ParamsParser.parseGroupParams(path, content);

                    filterPlugin = new ConfiguredEffectGroup(path, config);
                    // Re-adding playback keeps type 3 consistent with the other types, which all
                    // carry a playback stage.
                    filterPlugin.addFilter(new PlaybackComponent());
                } else if (type == 4) {
                    File file = new File(path, "params.txt");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    String content = StreamUtils.readAll(fileInputStream);
                    TriangleData config = ParamsParser.parseFaceParams(content);

                    filterPlugin.addFilter(new MultiTriangleFilter(path, config));
                } else if (type == 5) {
                    filterPlugin.addFilter(new TwoPeopleSwitchTips());
                } else if (type == 6) {
                    filterPlugin.addFilter(new BasicBlendFilter());
                }
            } catch (IOException e) {
                return filterPlugin;
            } catch (JSONException e) {
                return filterPlugin;
            }
        }
        return filterPlugin;
    }

    @Override
    public final void onFaceModeChanged(int cameraId, String sizeInfo) {
        // The id is stored before the mode adapter is updated, so the adapter reflects the new
        // selection.
        this.cameraId = cameraId;
        if (glRender != null) {
            glRender.setProcessorMode(this.cameraId);
        }
        if (sizeInfo != null) {
            // Only the two literal markers change the global face flag; any other non-null text
            // leaves it unchanged.
            if (sizeInfo.equals("no_need_face")) {
                CameraApplication.noFaceNeeded = true;
                if (glRootView != null) {
                    // The work is queued on the GL thread and then posted back to the UI thread,
                    // so the ratio switch runs after already queued render events and the view
                    // changes happen on the UI thread.
                    glRootView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both branches force the full-screen ratio and announce it by
                                    // broadcast; in collage mode the collage button is also hidden
                                    // and flash is enabled again.
                                    if (collageEnabled) {
                                        switchRatio("fs", 0);
                                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                                        sendBroadcast(new Intent("update_fs_btn_state"));
                                        autoCollageButton.setVisibility(View.INVISIBLE);
                                        resetFlashButton();
                                    } else {
                                        switchRatio("fs", 0);
                                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                                        sendBroadcast(new Intent("update_fs_btn_state"));
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (sizeInfo.equals("need_face")) {
                CameraApplication.noFaceNeeded = false;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the settings fragment is shown, the default back handling applies so the
            // fragment can be popped.
            CameraSettingsFragment settingsFragment = (CameraSettingsFragment) getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
            View rl_collage_bg = (View) findViewById(R.id.rl_collage_bg);
            if (settingsFragment != null) {
                return super.onKeyDown(keyCode, event);
            } else {
                // Back first closes the collage panel, then the more menu, before any other
                // action; with hidden controls the last step restores them instead of exiting.
                if (controlsHidden) {
                    if ((rl_collage_bg.getVisibility() == android.view.View.VISIBLE)) {
                        rl_collage_bg.setVisibility(View.GONE);
                        return true;
                    } else if (moreButton.isSelected()) {
                        hideMoreMenu();
                        return true;
                    } else {
                        restoreControls();
                        return true;
                    }
                } else {
                    if ((rl_collage_bg.getVisibility() == android.view.View.VISIBLE)) {
                        rl_collage_bg.setVisibility(View.GONE);
                        return true;
                    } else if (moreButton.isSelected()) {
                        hideMoreMenu();
                        return true;
                    } else {
                        // A second back press within 2000 ms of the first passes through to the
                        // default handling; otherwise the press is recorded and the exit toast is
                        // shown.
                        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                            dismissExitToast();
                            super.onKeyDown(keyCode, event);
                        } else {
                            hideOverlayControls();
                            hideHint();

                            // This timestamp starts the 2000 ms window for the second press.
                            lastBackPressTime = System.currentTimeMillis();

                            int navigationGap = ScreenUtil.getScreenHeight(this);

                            exitToast = new Toast(this);
                            View view = View.inflate(this, R.layout.toast_exit_view, null);
                            exitToast.setView(view);
                            exitToast.setDuration(Toast.LENGTH_SHORT);

                            // Taller screens place the toast higher: for a 2000 px screen the
                            // offset is 500 px above 1.8 and 400 px otherwise.
                            if (aspectRatio > 1.8) {
                                exitToast.setGravity(Gravity.BOTTOM, 0, navigationGap / 4);
                            } else {
                                exitToast.setGravity(Gravity.BOTTOM, 0, navigationGap / 5);
                            }

                            if (hasWindowFocus()) {
                                exitToast.show();
                            }
                            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                            }
                        }
                    }
                }
                // Every back press that reaches this point is consumed here.
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // A missing setting falls back to "volume_take_pictures", so by default both volume
            // keys work as a shutter.
            String volumeKeyMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (volumeKeyMode != null) {
                if (volumeKeyMode.equals("volume_take_pictures")) {
                    toggleCapture();
                } else if (volumeKeyMode.equals("volume_record_video")) {
                    toggleRecordMode();
                } else if (volumeKeyMode.equals("volume_zoom")) {
                    // Each press moves the zoom offset by 0.01 and resets the other direction's
                    // accumulator, so repeated presses in one direction grow the step: three down
                    // presses pass -0.01, -0.02 and -0.03.
                    longitude -= 0.01;
                    latitude = 0;
                    cameraController.cameraController.adjustZoom(longitude);
                    showMessage("x " + TextUtils2.formatFloat(cameraController.currentZoomFactor()));
                } else if (volumeKeyMode.equals("volume_system_volume")) {
                    try {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    } catch (SecurityException exception) {
                        exception.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Volume keys are always consumed, so the system volume changes only in the
            // "volume_system_volume" mode.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            String volumeKeyMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (volumeKeyMode != null) {
                if (volumeKeyMode.equals("volume_take_pictures")) {
                    toggleCapture();
                } else if (volumeKeyMode.equals("volume_record_video")) {
                    toggleRecordMode();
                } else if (volumeKeyMode.equals("volume_zoom")) {
                    // This mirrors the volume-down zoom with a positive, growing step.
                    latitude += 0.01;
                    longitude = 0;
                    cameraController.cameraController.adjustZoom(latitude);
                    showMessage("x " + TextUtils2.formatFloat(cameraController.currentZoomFactor()));
                } else if (volumeKeyMode.equals("volume_system_volume")) {
                    try {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    } catch (SecurityException exception) {
                        exception.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    final void dismissExitToast() {
        if (exitToast != null) {
            exitToast.cancel();
        }
    }

    /**
     * This toggles between photo and video mode and, on entering video mode, also starts
     * recording.
     */
    private void toggleRecordMode() {
        if (videoMode) {
            // Leaving video mode stops and saves any active recording before the icons are reset.
            if (recording) {
                glRender.stopCaptureAndSave();
                enableMoreMenu();
            }

            recording = false;
            videoMode = false;
            shutterButton.setImageResource(R.drawable.ic_take_photo);
            floatingShutterButton.setImageResource(R.drawable.ic_take_photo);
            switchVideoButton.setImageResource(R.drawable.selector_switch_video);
            // Flash is shown only for the rear camera.
            if (glRender.frontCamera) {
                flashButton.setVisibility(View.INVISIBLE);
            } else {
                flashButton.setVisibility(View.VISIBLE);
            }
        } else {
            // A running focus timer is cancelled before entering video mode.
            if (isFocusActive()) {
                cancelFocusTimer();
            }

            videoMode = true;
            shutterButton.setImageResource(R.drawable.ic_record);
            floatingShutterButton.setImageResource(R.drawable.ic_record);
            switchVideoButton.setImageResource(R.drawable.selector_switch_picture);
        }

        // The camera reopens for the new mode after the flags change, so the block below sees the
        // new videoMode value.
        cameraController.cameraController.restartCamera();
        if (videoMode) {
            // The stop path runs only when the flags are inconsistent, since recording was left
            // true while entering video mode.
            if (recording) {
                recording = false;
                if (cameraController != null) {
                    cameraController.stopRecordingVideo();
                    enableMoreMenu();
                }
                if (shutterButton != null) {
                    shutterButton.setImageResource(R.drawable.ic_record);
                }
                if (floatingShutterButton != null) {
                    floatingShutterButton.setImageResource(R.drawable.ic_record);
                }
            } else {
                // Without microphone permission the request is made and the method returns with
                // video mode on and recording still false.
                if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    requestMicrophonePermission();
                    return;
                }
                recording = true;

                if (shutterButton != null) {
                    shutterButton.setImageResource(R.drawable.ic_record_end);
                }
                if (floatingShutterButton != null) {
                    floatingShutterButton.setImageResource(R.drawable.ic_record_end);
                }

                if (audioRecordEnabled) {
                    if (glRender != null) {
                        // The callback is installed before recording starts, so it is ready when
                        // the file is saved.
                        glRender.saveCallback = new FileUtil.PathCallback() {
                            @Override
                            public void onPath(final String path) {
                                if (path != null) {
                                    // After a 500 ms delay, the file is inserted into the media
                                    // store and scanned on a separate thread, and then the
                                    // thumbnail is refreshed.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This marks the activity as paused so a later
                                            // thumbnail update can show the review animation.
                                            isPaused = true;
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FileUtil.insertVideoAndScan(getApplicationContext(), path);
                                                    updateGalleryThumbnail();
                                                    processSavedVideo(path);
                                                }
                                            }).start();
                                        }
                                    }, 500);
                                }
                            }
                        };
                    }
                    if (cameraController != null) {
                        cameraController.startRecordingVideo();

                        disableMoreMenu();
                    }
                } else {
                    // When audio recording is unavailable, recording is still flagged true and the
                    // end icon is shown, but only the toast follows.
                    showToast(getString(R.string.not_support_media_codec));
                }
            }
        }

    }

    /**
     * The latest media thumbnail is loaded off the UI thread and shown, or cleared, on the UI
     * thread.
     */
    public final void updateGalleryThumbnail() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadThumbnail();
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                if (galleryHelper != null) {
                    // The cached uri is cleared on every result, so the next lookup fetches it
                    // again.
                    galleryHelper.latestUri = null;
                }
                if (bm != null) {
                    showCapturedPicture(bm);
                    startGalleryHighlight(false);
                } else {
                    clearGalleryThumbnail(CameraPreviewActivity.this);
                    startGalleryHighlight(false);
                }
            }

            private Bitmap loadThumbnail() {
                GalleryHelper.MediaItem latest = galleryHelper.getLatestMedia();
                KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // While the keyguard is active, no thumbnail is loaded and the gallery button is
                // reset.
                boolean isLocked = km != null && km.inKeyguardRestrictedInputMode();
                Bitmap retBm = null;
                if (latest != null) {
                    if (getContentResolver() == null) return null;
                    if (isLocked) return null;
                    try {
                        if (latest.isVideo) {
                            retBm = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
                                    latest.mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                        } else {
                            retBm = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
                                    latest.mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        }
                    } catch (NoClassDefFoundError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (retBm != null) {
                        // Rotation is about the bitmap centre; for a 320x240 thumbnail the pivot
                        // is (160, 120).
                        if (latest.orientation != 0) {
                            Matrix m = new Matrix();
                            m.setRotate(latest.orientation, (float) retBm.getWidth() * 0.5f, (float) retBm.getHeight() * 0.5f);
                            try {
                                Bitmap postRotateBm = Bitmap.createBitmap(retBm, 0, 0, retBm.getWidth(), retBm.getHeight(), m, true);
                                // createBitmap may return the same instance, so the source is
                                // recycled only when a new bitmap was made.
                                if (postRotateBm != retBm) {
                                    retBm.recycle();
                                    retBm = postRotateBm;
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
                return retBm;
            }
        }.execute();
    }

    public final void showCapturedPicture(Bitmap bitmap) {
        if (glRender != null) {
            // After a front screen flash, the overlay is hidden and the window brightness is
            // restored; the saved 0-255 value is scaled, so 128 becomes about 0.5.
            if (glRender.frontCamera && CameraApplication.frontScreenFlashOn) {
                brightnessOverlay.setVisibility(android.view.View.GONE);

                final int savedBrightness = getScreenBrightness();
                Window window = getWindow();
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.screenBrightness = (float) savedBrightness / 255;
                window.setAttributes(attr);
            }
        }
        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.civ_gallery);
        Bitmap thumb;
        int bH = bitmap.getHeight();
        int bW = bitmap.getWidth();
        // This crops the centred square from the longer side: for a 1080x1920 bitmap crop is 420,
        // giving a 1080x1080 square starting at y=420.
        if (bH > bW) {
            int crop = (bH - bW) / 2;
            thumb = Bitmap.createBitmap(bitmap, 0, crop, bW, bW);
        } else {
            int crop = (bW - bH) / 2;
            thumb = Bitmap.createBitmap(bitmap, crop, 0, bH, bH);
        }
        circleImageView.setImageBitmap(thumb);
        // The flip preview shows only when controls are hidden, a capture or save is pending, and
        // picture review is off; it fades out after 3000 ms.
        if (controlsHidden && (capturePending || isPaused)) {
            boolean isDelay = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_review_pictures", false);
            if (!isDelay) {
                isPaused = false;
                thumbnailView.setVisibility(android.view.View.VISIBLE);
                Animation flipAnim = AnimationUtils.loadAnimation(this, com.galaxys.notecamera.ultrahd.R.anim.thumbnail_zoom_in);
                thumbnailView.startAnimation(flipAnim);
                if (isAnimationRunning()) {
                    cancelAnimationTimer();
                }
                filterState = 1;
                fadeTask = new FadeOutTask();
                this.focusTimer.schedule(fadeTask, 3000L);
            }
        }
        // The pending flag is cleared on every call, even when no preview is shown.
        capturePending = false;
        if (paused) {
            boolean isWatermarkEnable = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_watermark", false);
            // Any extra processing gets a 100 ms message delay, and plain captures get 350 ms.
            if ((isWatermarkEnable || hasStickers() || beautyActive || filterActive || filterApplied)) {
                uiHandler.sendEmptyMessageDelayed(0, 100);
            } else {
                uiHandler.sendEmptyMessageDelayed(0, 350);
            }
        }
    }

    // While "show_review" is still set, whether the review screen opens is picked at random once.
    public final void showReview(String savedImageImg)
    {
        // "show_review" defaults to true, so the first call after install takes this branch. The
        // flag is cleared at the end of the branch whatever the random pick was.
        boolean standardReviewDialog2 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_review", true);
        if( standardReviewDialog2 )
        {
            int rotation = previewLayoutManager.rotationOffset;
            // This is a 50/50 pick. On 0 the screen opens only if review is already enabled or
            // collage is on. On 1 it opens when a capture is pending in the foreground or collage
            // is on, and review is then switched on for later calls.
            int choice = new Random().nextInt(2);
            if( choice == 0 )
            {
                boolean review2 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_review_pictures", false);
                if( review2 || collageEnabled )
                {
                    // The review screen is never started while paused or when no capture is
                    // waiting, so a late save callback does not pop it over another screen.
                    if( !paused && capturePending )
                    {
                        Intent showPictureActivity = new Intent(this, ShowPictureActivity.class);
                        showPictureActivity.putExtra("saved_image_file", savedImageImg);
                        showPictureActivity.putExtra("saved_image_rotation", rotation);
                        // CLEAR_TOP finishes any review screen already above this one instead of
                        // stacking a second copy.
                        showPictureActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(showPictureActivity);
                        overridePendingTransition(com.galaxys.notecamera.ultrahd.R.anim.screen_enter, 0);
                    }
                }
            }
            else if( choice == 1 && (!paused && capturePending || collageEnabled) )
            {
                Intent showPictureActivity = new Intent(this, ShowPictureActivity.class);
                showPictureActivity.putExtra("saved_image_file", savedImageImg);
                showPictureActivity.putExtra("saved_image_rotation", rotation);
                showPictureActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(showPictureActivity);
                overridePendingTransition(com.galaxys.notecamera.ultrahd.R.anim.screen_enter, 0);
                // Choosing branch 1 makes review sticky. Later calls go through the else branch
                // with "preference_review_pictures" set to true.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_review_pictures", true).apply();
            }

            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_review", false).apply();
        }
        else
        {
            // This is the normal path once the one-time pick is done: review only if the
            // preference or collage mode asks for it.
            boolean review2= PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_review_pictures", false);

            if( review2 || collageEnabled )
            {
                if( !paused && capturePending )
                {
                    int rotation = previewLayoutManager.rotationOffset;
                    Intent showPictureActivity = new Intent(this, ShowPictureActivity.class);
                    showPictureActivity.putExtra("saved_image_file", savedImageImg);
                    showPictureActivity.putExtra("saved_image_rotation", rotation);
                    showPictureActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(showPictureActivity);
                    overridePendingTransition(com.galaxys.notecamera.ultrahd.R.anim.screen_enter, 0);
                }
            }
        }
    }
    public final void startGalleryHighlight(boolean start)
    {
        // This may be called from any thread. The view lookup and the animator work are moved to
        // the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final CircleImageView galleryView = (CircleImageView) findViewById(R.id.civ_gallery);
                if( start )
                {
                    if( galleryAnimator == null )
                    {
                        // The color runs from white at alpha 200 to white at alpha 0x3f.
                        // ArgbEvaluator blends the channels; without it the two ints would be
                        // interpolated as plain numbers and give garbage colors.
                        galleryAnimator = ValueAnimator.ofInt(Color.argb(200, 255, 255, 255), Color.argb(0x3f, 255, 255, 255));
                        galleryAnimator.setEvaluator( new ArgbEvaluator() );
                        // INFINITE with REVERSE pulses back and forth, 500 ms each way, until
                        // cancel() is called. The animator is built once and reused across calls.
                        galleryAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        galleryAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        galleryAnimator.setDuration(500);
                    }
                    galleryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator)
                        {
                            // MULTIPLY with a translucent white tint dims the thumbnail in step
                            // with the animated alpha.
                            galleryView.setColorFilter((Integer)animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
                        }
                    });
                    galleryAnimator.start();
                }
                else if( galleryAnimator != null )
                    galleryAnimator.cancel();
                galleryView.setColorFilter(null);
            }
        });
    }

    /**
     * filterState is 1 while fadeTask is scheduled and back to 0 once it is cancelled.
     */
    public final boolean isAnimationRunning()
    {
        return filterState == 1;
    }

    /**
     * This only acts while the fade is pending. Nulling fadeTask also makes an already-fired
     * FadeOutTask skip its UI work, because that task checks fadeTask on the UI thread.
     */
    public final void cancelAnimationTimer()
    {
        if( isAnimationRunning() )
        {
            if( fadeTask != null )
            {
                fadeTask.cancel();
                fadeTask = null;
            }
            filterState = 0;
        }
    }

    public final boolean isOverlayTimerActive()
    {
        return hintCountdown == 1;
    }

    public final void cancelOverlayTimer()
    {
        if( isOverlayTimerActive() )
        {
            if( hideTask != null )
            {
                hideTask.cancel();
                hideTask = null;
            }
            hintCountdown = 0;
        }
    }

    /**
     * Only one overlay task is pending at a time. A new request cancels the old one first, then
     * fires the new task after 3000 ms on overlayTimer's thread.
     */
    public final void scheduleOverlayTask(TimerTask task)
    {
        if( isOverlayTimerActive() )
            cancelOverlayTimer();
        hintCountdown = 1;
        overlayTimer.schedule(hideTask = task, 3 * 1000);
    }

    public final boolean isOverlayShown()
    {
        return captureCount == 1;
    }

    /**
     * The exposure controls are shown and their hide is scheduled 5000 ms later. captureCount == 1
     * marks them as shown until the task runs or hideOverlayControls cancels it.
     */
    final void showOverlayControls()
    {
        if( exposureSeekBar != null )
        {
            exposureSeekBar.setVisibility(View.VISIBLE);
        }
        if( exposureLockButton != null )
        {
            exposureLockButton.setVisibility(View.VISIBLE);
        }
        captureCount = 1;

        final class HideOverlayTask extends TimerTask {
            @Override
            public final void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on the UI thread after the timer fires. If
                        // hideOverlayControls has already nulled modeHideTask, this late task does
                        // nothing.
                        if(modeHideTask!=null) {
                            captureCount = 0;
                            if( exposureSeekBar != null )
                            {
                                exposureSeekBar.setVisibility(View.INVISIBLE);
                            }
                            if( exposureLockButton != null )
                            {
                                exposureLockButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        }

        hideTimer.schedule(modeHideTask = new HideOverlayTask(), 5 * 1000);
    }

    public final boolean isFocusActive()
    {
        return focusState == 1;
    }

    /**
     * This requires the overlay to be shown. After the cancel, the exposure lock stays visible
     * only while it is selected, so a locked exposure remains visible to the user.
     */
    public final void hideOverlayControls()
    {
        if( isOverlayShown() )
        {
            if( modeHideTask != null )
            {
                modeHideTask.cancel();
                modeHideTask = null;
            }
            captureCount = 0;
            // Unlike showOverlayControls, this dereferences both views without null checks, so it
            // must only run after they are bound.
            exposureSeekBar.setVisibility(View.INVISIBLE);
            if( exposureLockButton.isSelected() )
                exposureLockButton.setVisibility(View.VISIBLE);
            else
                exposureLockButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This cancels the pending bannerTask. DelayedActionTask also checks bannerTask on the UI
     * thread, so nulling it stops a task that has already fired.
     */
    public final void cancelFocusTimer()
    {
        if( isFocusActive() )
        {
            if( bannerTask != null )
            {
                bannerTask.cancel();
                bannerTask = null;
            }
            focusState = 0;
        }
    }

    static Map<String, Integer> buildFlashIconMap()
    {
        Map<String, Integer> flashIcons = new HashMap<>();
        flashIcons.put("flash_on", R.drawable.ic_flash_on);
        flashIcons.put("flash_auto", R.drawable.ic_flash_auto);
        flashIcons.put("flash_off", R.drawable.ic_flash_off);
        return flashIcons;
    }

    public final void showMessage(ToastHolder ar, String str)
    {
        cameraController.showToast(ar, str);
    }

    /**
     * HDR needs API 21 or higher, hasAccelerator, and camera support. All three must hold.
     */
    public final boolean supportsHdrMode()
    {
        if( Build.VERSION.SDK_INT < 21 )
            return false;
        if( !hasAccelerator ) {
            return false;
        }
        if( !cameraController.hdrEnabled ) {
            return false;
        }
        return true;
    }

    final boolean isHdrOn()
    {
        // filterSettings is positional: index 0 holds HDR, 1 holds pro mode, 7 holds vignette.
        // isHdrOn and isVignetteOn need it non-null; only isProModeOn checks for null.
        return filterSettings.get(0).equals("hdr_on");
    }

    public final boolean isVignetteOn()
    {
        return filterSettings.get(7).equals("vignette_on");
    }

    public final boolean isFlashSelected()
    {
        return moreButton == null ? false : moreButton.isSelected();
    }

    /**
     * Up to 1000 running services are scanned, and the full class name is compared exactly. An
     * empty list gives false.
     */
    private static boolean isServiceRunning( Context ctx, String svc )
    {
        boolean result = false;
        ActivityManager am = (ActivityManager)ctx.getSystemService( ACTIVITY_SERVICE );
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices( 1000 );
        if( list.size() > 0 )
        {
            int len = list.size();
            for( int index = 0; index < len; index++ )
            {
                if( list.get(index).service.getClassName().toString().equals(svc) )
                {
                    return true;
                }
            }

            return false;
        }
        return result;
    }

    /**
     * The input is "W H" separated by one space. Fewer than two parts gives "4x3", and non-numeric
     * parts throw NumberFormatException. Examples: "1920 1080" is 1.78, which gives "fs"; "1440
     * 1440" gives "1x1"; "1600 1200" is 1.333, which gives "4x3".
     */
    public static String aspectRatioOf(String str)
    {
        String[] split = str.split(" ");
        String ratioStr;
        if( split.length < 2 )
        {
            ratioStr = "4x3";
        }
        else
        {
            double ratio = (double)Integer.valueOf( split[0] ) / Integer.valueOf( split[1] );
            // A tolerance of 0.05 absorbs sizes that are not exactly square or exactly 4:3.
            if( Math.abs( ratio - 1.0d ) < 0.05d )
                ratioStr = "1x1";
            else if( Math.abs( ratio - 1.3333333730697632d) < 0.05d )
                ratioStr = "4x3";
            else
                ratioStr = "fs";
        }

        return ratioStr;
    }

    public final boolean hasStickers()
    {
        return stickerView != null && stickerView.getBank().size() != 0;
    }

    /**
     * Null gives "fs". "video_size_vga" and unknown keys keep 640x480, which is 1.333 and gives
     * "4x3". FHD is 1.78 and HD is 1.78, so both give "fs". "video_size_1_1" gives "1x1".
     */
    static public String sizeRatioOf(String videoQualityStr)
    {
        int width = 640;
        int height = 480;
        String ratio2;
        if( videoQualityStr != null )
        {
            if( videoQualityStr.equals("video_size_fhd") ) {
                width = 1920;
                height = 1080;
            }
            else if( videoQualityStr.equals("video_size_1_1") ) {
                width = 1440;
                height = 1440;
            }
            else if( videoQualityStr.equals("video_size_hd") ) {
                width = 1280;
                height = 720;
            }
            else if( videoQualityStr.equals("video_size_vga") ) {
            }
            else {
            }

            double ratio = (double)width / (double)height;
            if( Math.abs(ratio - 1.0d) < 0.05d )
                ratio2 = "1x1";
            else if( Math.abs(ratio - 1.3333333730697632d) < 0.05d )
                ratio2 = "4x3";
            else
                ratio2 = "fs";
        }
        else
        {
            ratio2 = "fs";

        }

        return ratio2;
    }

    /**
     * Every effect adapter must be initialised before this runs. The "none"/"passthrough" effect
     * sends a no-op effect to the renderer rather than leaving the last one applied.
     */
    public final void resetEffects() {
        effectAdapter.clearSelection();
        effectAdapter2.resetSelection();
        effectAdapter3.clearSelection();
        effectAdapter5.clearSelection();
        frameStickerAdapter.clearSelection();
        effectAdapter4.clearSelection();
        onlineEffectAdapter.clearSelection();
        final Effect effect = new Effect("none", -1, "none", "passthrough");
        applyDownloadedFilter(effect);
        filterApplied = false;
        stickerButton.setImageResource(R.drawable.selector_sticker);
        if (currentEffect != null) {
            currentEffect = null;
        }
        if (currentBorder != null) {
            currentBorder = null;
        }
        if (CameraApplication.fullScreenEffectOn) {
            CameraApplication.fullScreenEffectOn = false;
        }
    }

    /**
     * Rear camera: the level is 0 while a filter or effect is on (10005), otherwise the stored
     * rear level (10003). Front camera: the stored front level (10002) on API 21+ or when
     * appTotalMemory is at least 2048, otherwise the stored rear level.
     */
    public final void restoreBeautyLevel()
    {
        if( glRender != null )
        {
            if( !glRender.frontCamera )
            {
                firstLaunch = true;
                if( filterApplied || filterActive )
                {
                    applyBeautyMode(10005);
                }
                else
                {
                    applyBeautyMode(10003);
                }
            }
            else if( Build.VERSION.SDK_INT >= 21 || CameraApplication.appTotalMemory >= 2048 )
            {
                applyBeautyMode(10002);
            }
            else
            {
                applyBeautyMode(10003);
            }
        }
    }

    /**
     * Mode to level mapping. 10001 and 10003 use the stored rear level, default 0. 10002 uses the
     * stored front level, default 5. 10004 gives 5 on the front camera and 0 otherwise. 10005 and
     * any other code give 0.
     */
    public final void applyBeautyMode(int i) {
        int result = 0;
        int filter_beauty_level = PreferenceManager.getDefaultSharedPreferences( this ).getInt("preference_rear_beauty_level", 0);
        int beauty_level2 = PreferenceManager.getDefaultSharedPreferences( this ).getInt("preference_front_beauty_level", 5);
        if( i != 10001 && i != 10003 )
        {
            if( i == 10002 )
            {
                result = beauty_level2;
            }
            else if( i == 10004 )
            {
                if( glRender != null )
                {
                    if( glRender.frontCamera )
                    {
                        result = 5;
                    }
                    else
                    {
                        result = 0;
                    }
                }
                else
                {
                    result = 0;
                }
            }
            else if( i != 10005 )
            {
                result = 0;
            }
        }
        else
        {
            result = filter_beauty_level;
        }
        setBeautyLevel(result);
    }

    /**
     * The sub-mode flags are reset first, so smooth is always the highlighted option after a level
     * change.
     */
    public final void setBeautyLevel(int i) {
        smoothSelected = true;
        isFlashEnabled = false;
        faceliftMode = false;
        bigEyesMode = false;

        if( i == 0 )
        {
            beautyActive = false;
            if( beautyButton != null )
            {
                beautyButton.setImageResource(R.drawable.selector_beauty);
            }
            // The apply button is hidden only when beauty, filter and effect are all off, because
            // any one of them still needs it.
            if( !filterActive && !filterApplied )
            {
                if(compareButton != null) {
                    compareButton.setVisibility(View.INVISIBLE);
                }
            }
            beautyLevel = 0;

            if(smoothSelected) {
                beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautyLabel.setTextColor(0xffffff00);
            } else {
                beautyIcon.setImageResource(R.drawable.ic_beauty_smooth);
                beautyLabel.setTextColor(0xffffffff);
            }
        }
        else
        {
            beautyActive = true;
            if( beautyButton != null )
            {
                beautyButton.setImageResource(R.drawable.selector_beauty_slt);
            }
            if( compareButton != null )
            {
                compareButton.setVisibility(View.VISIBLE);
            }
            updateHdrState();

            beautyLevel = i;
            if(smoothSelected) {
                beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautyLabel.setTextColor(0xffffff00);
            }
        }

        refreshBeautyButtons();
        beautyPager.setCurrentItem(0);
        // The level is stored under the front or rear key according to the current camera. Without
        // a renderer, nothing is applied or persisted.
        if( glRender != null )
        {
            glRender.setEffect(this, i);
            if( glRender.frontCamera )
            {
                PreferenceManager.getDefaultSharedPreferences( this ).edit().putInt("preference_front_beauty_level", i).apply();
            }
            else
            {
                PreferenceManager.getDefaultSharedPreferences( this ).edit().putInt("preference_rear_beauty_level", i).apply();
            }
        }
    }

    public final void clearFilter()
    {
        // Index 2 in the filter list is the entry chosen when the filter is cleared. The list is
        // refreshed before the renderer drops the filter.
        filterAdapter.setSelectedIndex(2);
        glRender.setFilterType(FilterType.NONE );

        filterActive = false;
        filterButton.setImageResource(R.drawable.selector_filter);
    }

    /**
     * Effects and filter are cleared before beauty, so setBeautyLevel(0) sees them off and hides
     * the apply button.
     */
    final void resetModes()
    {
        if( filterApplied )
        {
            resetEffects();
        }
        if( filterActive ) {
            clearFilter();
        }
        setBeautyLevel(0);
        beautyButton.setImageResource( R.drawable.selector_beauty );
        compareButton.setVisibility(View.INVISIBLE);
        
        effectAdapter3.clearSelection();
        effectAdapter5.clearSelection();
        frameStickerAdapter.clearSelection();
        effectAdapter4.clearSelection();
        onlineEffectAdapter.clearSelection();
    }

    final void resetProMode()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
        ((RelativeLayout)findViewById(R.id.pro_mode)).setVisibility(View.INVISIBLE);
        // Pro mode is switched off in filterSettings before the control panel refresh, so the
        // panel redraws in its off state.
        filterSettings.set(1, "pro_off");
        controlPanel.notifyDataSetChanged();
        cancelProModeButton.setVisibility(View.GONE);
        previewLayoutManager.refresh();
        beautyButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        // The front camera has no torch, so the flash state is forced back to front-flash-off.
        if( glRender != null && glRender.frontCamera )
        {
            frontFlashButton.setClickable(true);
            frontFlashButton.setImageResource(R.drawable.ic_flash_off);
            frontFlashMode = "front_flash_off";
        }
        resetAllControls();
        if( glRender != null && glRender.frontCamera )
        {
            // The front beauty level is restored after the pro controls are reset. The default
            // here is 3, whereas applyBeautyMode uses 5.
            setBeautyLevel(preferences.getInt("preference_front_beauty_level", 3));
        }
        // The preview refresh is delayed 100 ms so the layout changes above take effect first. The
        // Handler binds to the looper of the calling thread.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                previewLayoutManager.refresh();
            }
        }, 100 );
    }

    public final boolean isProModeOn()
    {
        if( filterSettings == null ) {
            return false;
        }
        else {
            return filterSettings.get(1).equals("pro_on");
        }
    }

    /**
     * Every pro sub-control is set back to unselected, with a white label and its list hidden, and
     * the shared hint text is hidden last.
     */
    public final void resetAllControls()
    {
        resetIsoControl();
        resetSceneControl();
        resetColorControl();
        resetWhiteBalanceControl();
        resetExposureControl();
        resetFocusControl();
        proModeValueText.setVisibility(View.INVISIBLE);
    }

    public final void resetIsoControl()
    {
        isoLayout.setSelected(false);
        isoButton.setImageResource(R.drawable.ic_iso);
        isoList.setVisibility(View.INVISIBLE);
        isoText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void resetSceneControl()
    {
        sceneLayout.setSelected(false);
        sceneButton.setImageResource(R.drawable.ic_scene);
        sceneList.setVisibility( View.INVISIBLE);
        sceneText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void resetColorControl()
    {
        colorLayout.setSelected(false);
        colorButton.setImageResource(R.drawable.ic_color);
        colorList.setVisibility(View.INVISIBLE);
        colorText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void resetWhiteBalanceControl()
    {
        whiteBalanceLayout.setSelected(false);
        whiteBalanceButton.setImageResource(R.drawable.ic_white_balance);
        whiteBalanceList.setVisibility(View.INVISIBLE);
        whiteBalanceText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void resetExposureControl()
    {
        exposureLayout.setSelected(false);
        exposureButton.setImageResource(R.drawable.ic_exposure_btn);
        bubbleSeekBar.setVisibility(View.INVISIBLE);
        exposureText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void resetFocusControl()
    {
        focusLayout.setSelected(false);
        focusButton.setImageResource(R.drawable.ic_focus);
        focusList.setVisibility(View.INVISIBLE);
        focusText.setTextColor(getResources().getColor(R.color.white));
    }

    public final boolean isTiltShiftOn() {
        return this.filterSettings.get(8).equals("tilt_shift_on");
    }

    public final boolean isTiltLineShift() {
        return this.filterSettings.get(8).equals("tilt_line_shift");
    }

    public final boolean isFoodOn() {
        return this.filterSettings.get(10).equals("food_on");
    }

    /**
     * Leaving collage mode first resets the layout to 0 so a plain ratio change never keeps a
     * stale collage grid; the 4:3 path from applyCollageLayout re-enables collage only after this
     * call returns.
     */
    public final void switchRatio(String ratio, final int i) {
        if (this.collageEnabled) {
            this.collageIndicator.setVisibility(View.GONE);
            this.collageEnabled = false;
            this.cameraController.setCollageMode(0);
        }
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            int screenWidth = ScreenUtil.getScreenWidth(this);
            int screenHeight = ScreenUtil.getScreenHeight(this);
            String str;
            String str2;
            if (!this.videoMode) {
                if (this.glRender == null) {
                    str = "rear_camera_resolution";
                } else {
                    if (this.glRender.frontCamera) {
                        str = "front_camera_resolution";
                    } else {
                        str = "rear_camera_resolution";
                    }
                }
                // A single space is the "nothing saved" sentinel; in that case the current ratio
                // is taken as "fs", so asking for "fs" with no saved size returns early and
                // changes nothing.
                String savedResolution = defaultSharedPreferences.getString(str, " ");
                String str3 = "fs";
                if (!savedResolution.equals(" ")) {
                    str3 = aspectRatioOf(savedResolution);
                }
                // Same ratio as the saved size: no restart or blur mask is needed, only the
                // collage layout is applied when one was requested (i != 0).
                if (ratio.equals(str3)) {
                    if (i != 0) {
                        this.cameraController.setCollageMode(i);
                        return;
                    }
                    return;
                }
                // Sizes are matched by width/height with a 0.05 tolerance, e.g. 4000x3000 gives
                // 1.333 and matches "4x3", while 1920x1080 gives 1.778 and does not.
                if (this.cameraController.supportedPictureSizes != null) {
                    List<Camera.Size> arrayList = new ArrayList<>();
                    Iterator<Camera.Size> it;
                    double d;
                    if (ratio.equals("4x3")) {
                        it = this.cameraController.supportedPictureSizes.iterator();
                        while (it.hasNext()) {
                            Camera.Size size = it.next();
                            // 1.3333 is 4/3; sizes are landscape (width > height), so the ratio is
                            // always at least 1.
                            if (Math.abs(((double) size.width) / ((double) size.height) - 1.3333333333333333d) < 0.05d) {
                                arrayList.add(size);
                            }
                        }
                    } else if (ratio.equals("1x1")) {
                        it = this.cameraController.supportedPictureSizes.iterator();
                        while (it.hasNext()) {
                            Camera.Size size2 = it.next();
                            if (Math.abs(((double) size2.width) / ((double) size2.height) - 1.0d) < 0.05d) {
                                arrayList.add(size2);
                            }
                        }
                        // No square size: fall back to screen-shaped or 16:9 sizes
                        if (arrayList.size() == 0) {
                            it = this.cameraController.supportedPictureSizes.iterator();
                            while (it.hasNext()) {
                                Camera.Size size3 = it.next();
                                d = ((double) size3.width) / ((double) size3.height);
                                // Screen height over width is compared because the sizes are
                                // landscape and the screen is portrait, e.g. a 1080x2160 screen
                                // gives 2.0, matching a 2:1 picture size; 1.7777 is 16/9 and is
                                // always accepted as well.
                                if (Math.abs(d - (((double) screenHeight) / ((double) screenWidth))) < 0.05d || Math.abs(d - 1.7777777777777777d) < 0.05d) {
                                    arrayList.add(size3);
                                }
                            }
                        }
                    } else if (ratio.equals("fs")) {
                        Iterator<Camera.Size> it2 = this.cameraController.supportedPictureSizes.iterator();
                        while (it2.hasNext()) {
                            Camera.Size size4 = it2.next();
                            d = ((double) size4.width) / ((double) size4.height);
                            if (Math.abs(d - (((double) screenHeight) / ((double) screenWidth))) < 0.05d || Math.abs(d - 1.7777777777777777d) < 0.05d) {
                                arrayList.add(size4);
                            }
                        }
                    }
                    // When no size matches, or the ratio string is none of the three, nothing is
                    // saved, but the preview is still restarted below.
                    if (arrayList.size() != 0) {
                        com.camera.function.main.camera.CameraController cameraDevice = this.cameraController.cameraController;
                        if (cameraDevice != null) {
                            Camera.Size chooseLargestSize = cameraDevice.chooseLargestSize(arrayList);
                            if (chooseLargestSize != null) {
                                // Saved as "width height", the same form aspectRatioOf reads back
                                // on the next call.
                                edit.putString(str, chooseLargestSize.width + " " + chooseLargestSize.height);
                                edit.apply();
                            }
                        }
                    }
                }
            } else {
                // Video mode reads glRender.frontCamera without the null check used for photos, so
                // glRender must already exist here.
                if (this.glRender.frontCamera) {
                    str = "video_size_hd";
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_front_video_size", true).apply();
                    str2 = "front_camera_video_size";
                } else {
                    // getTotalMemory is compared against 1024 and 2048; as the code stands, both
                    // the lowest and the highest bands default the rear camera to FHD, and only
                    // the middle band defaults to HD.
                    if (CameraApplication.getTotalMemory() <= 1024 || CameraApplication.getTotalMemory() > 2048) {
                        str = "video_size_fhd";
                    } else {
                        str = "video_size_hd";
                    }
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_rear_video_size", true).apply();
                    str2 = "rear_camera_video_size";
                }
                String savedVideoSize;
                // At 1024 or less the fallback is VGA whatever default was picked above.
                if (CameraApplication.getTotalMemory() <= 1024) {
                    savedVideoSize = defaultSharedPreferences.getString(str2, "video_size_vga");
                } else {
                    savedVideoSize = defaultSharedPreferences.getString(str2, str);
                }
                // "fs" keeps the memory-based default chosen above; any unknown ratio keeps the
                // size already saved.
                if (ratio.equals("4x3")) {
                    str = "video_size_vga";
                } else if (ratio.equals("1x1")) {
                    str = "video_size_1_1";
                } else if (!ratio.equals("fs")) {
                    str = savedVideoSize;
                }
                edit.putString(str2, str);
                edit.apply();
            }
            // Cover the preview with a blurred snapshot while the camera is reconfigured
            final View findViewById = findViewById(R.id.mask_view);
            // The snapshot is read on the GL thread, because the frame buffer is only valid there,
            // and then it is handed to the UI thread.
            this.glRender.queueRunnable(new Runnable() {
                @Override
                public final void run() {
                    CameraPreviewActivity.this.glRender.allocateSnapshot();
                    Bitmap readSnapshot = CameraPreviewActivity.this.glRender.readSnapshot();
                    final Bitmap flipBitmap = CameraPreviewActivity.this.glRender.flipBitmap(readSnapshot);
                    CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ImageView imageView = (ImageView) CameraPreviewActivity.this.findViewById(R.id.iv_blur_mask);
                            Matrix matrix = new Matrix();
                            // The bitmap is scaled to a quarter before blurring, e.g. 1080x1920
                            // becomes 270x480, so StackBlur at radius 20 does about 1/16 of the
                            // work.
                            matrix.postScale(0.25f, 0.25f);
                            imageView.setImageBitmap(StackBlur.blur(Bitmap.createBitmap(flipBitmap, 0, 0, flipBitmap.getWidth(), flipBitmap.getHeight(), matrix, false), 20));
                            findViewById.setVisibility(View.VISIBLE);
                            // The camera restart (reopened at the saved size) is queued on the
                            // filter thread before the next task, so the layout change below runs
                            // only after the preview has restarted.
                            CameraPreviewActivity.this.glRender.runOnFilterThread(new Runnable() {
                                @Override
                                public final void run() {
                                    CameraPreviewActivity.this.cameraController.cameraController.restartCamera();
                                }
                            });
                            // This nested hop (filter thread, UI thread, GL thread, UI thread)
                            // lets each queue drain in turn, so the layout is applied after
                            // pending GL work and the camera restart are finished.
                            CameraPreviewActivity.this.glRender.runOnFilterThread(new Runnable() {
                                @Override
                                public final void run() {
                                    CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            CameraPreviewActivity.this.glRender.queueRunnable(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            CameraPreviewActivity.this.previewLayoutManager.layoutPreview();
                                                            CameraPreviewActivity.this.cameraController.setCollageMode(i);
                                                            CameraPreviewActivity.this.previewLayoutManager.syncBlurMaskLayout();
                                                            // The mask stays up another 500 ms to hide the first
                                                            // frames after the camera reconfigures.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public final void run() {
                                                                    findViewById.setVisibility(View.GONE);
                                                                }
                                                            }, 500);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
            // Any exception in the whole switch is only printed; the preference edits already
            // applied stay in place.
            resetFlashButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a grid name to a layout index from 1 to 6; an unknown name gives 0, which still enables
     * collage mode with no grid.
     */
    public final void applyCollageLayout(String str) {
        // Starts at 2 because the "2x1" case does not assign i.
        int i = 2;
        if (CameraApplication.fullScreenEffectOn) {
            sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
        }
        if (isHdrOn()) {
            updateHdrState();
        }
        switch (str) {
            case "1x2":
                // The controller layout is set here only when collage is already active; otherwise
                // switchRatio applies it after the preview restarts.
                if (this.collageEnabled) {
                    this.cameraController.setCollageMode(1);
                }
                this.collageCapture.setMode(1);
                i = 1;
                break;
            case "2x1":
                if (this.collageEnabled) {
                    this.cameraController.setCollageMode(2);
                }
                this.collageCapture.setMode(2);
                break;
            case "2x2":
                if (this.collageEnabled) {
                    this.cameraController.setCollageMode(3);
                }
                this.collageCapture.setMode(3);
                i = 3;
                break;
            case "1x3":
                if (this.collageEnabled) {
                    this.cameraController.setCollageMode(4);
                }
                this.collageCapture.setMode(4);
                i = 4;
                break;
            case "3x1":
                i = 5;
                if (this.collageEnabled) {
                    this.cameraController.setCollageMode(5);
                }
                this.collageCapture.setMode(5);
                break;
            case "3x3":
                i = 6;
                if (this.collageEnabled) {
                    this.cameraController.setCollageMode(6);
                }
                this.collageCapture.setMode(6);
                break;
            default:
                i = 0;
                break;
        }
        // Collage capture always runs at 4:3
        if (!this.collageEnabled) {
            switchRatio("4x3", i);
            this.collageEnabled = true;
        }
        this.collageIndicator.setVisibility(View.VISIBLE);
        // The flash is greyed out at once and then re-evaluated after 700 ms, giving the camera
        // time to restart with the new ratio.
        if (this.flashButton != null) {
            this.flashButton.setImageResource(R.drawable.ic_flash_useless);
            this.flashButton.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.cameraController != null) {
                        Camera.Parameters parameters = CameraPreviewActivity.this.cameraController.cameraController.camera.getParameters();
                        if (parameters != null) {
                            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                            // With HDR on, the flash is shown as off and can be clicked.
                            if (CameraPreviewActivity.this.isHdrOn()) {
                                if (CameraPreviewActivity.this.flashButton != null) {
                                    CameraPreviewActivity.this.flashButton.setImageResource(R.drawable.ic_flash_off);
                                    CameraPreviewActivity.this.flashButton.setClickable(true);
                                    return;
                                }
                                return;
                            } else if (supportedFlashModes == null) {
                                return;
                            } else {
                                if (CameraPreviewActivity.this.flashButton != null) {
                                    // The button is enabled again only when "auto" is supported
                                    // and HDR is off; otherwise it stays greyed out from the step
                                    // above.
                                    if (!supportedFlashModes.contains("auto")) {
                                        CameraPreviewActivity.this.flashButton.setImageResource(R.drawable.ic_flash_useless);
                                        CameraPreviewActivity.this.flashButton.setClickable(false);
                                        return;
                                    }
                                    return;
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                    // Reached only when the controller or its parameters are null.
                    CameraPreviewActivity.this.flashButton.setImageResource(R.drawable.ic_flash_useless);
                    CameraPreviewActivity.this.flashButton.setClickable(false);
                }
            }, 700);
        }
    }

    // Compares the decoded, reversed argument with this app's package name
    final void verifyPackageName(String str) {
        // The decoded string is reversed before it is compared with the running package name; a
        // mismatch increments backPressCount.
        if (!new StringBuilder(RemoteResourceManager.decrypt(str)).reverse().toString().equals(getPackageName())) {
            this.backPressCount++;
            if (this.backPressCount == 2) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every beauty category maps its buttons to levels 0 to 5, where "none" is 0; the level is
        // applied to whichever category is currently selected in refreshBeautyButtons.
        switch (view.getId()) {
            case R.id.bigeyes_level_1:
                selectBeautyLevel(1);
                formatBeautyLevel(1);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_2:
                selectBeautyLevel(2);
                formatBeautyLevel(2);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_3:
                selectBeautyLevel(3);
                formatBeautyLevel(3);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_4:
                selectBeautyLevel(4);
                formatBeautyLevel(4);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_5:
                selectBeautyLevel(5);
                formatBeautyLevel(5);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.bigeyes_level_none:
                selectBeautyLevel(0);
                formatBeautyLevel(0);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_1:
                selectBeautyLevel(1);
                formatBeautyLevel(1);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_2:
                selectBeautyLevel(2);
                formatBeautyLevel(2);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_3:
                selectBeautyLevel(3);
                formatBeautyLevel(3);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_4:
                selectBeautyLevel(4);
                formatBeautyLevel(4);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_5:
                selectBeautyLevel(5);
                formatBeautyLevel(5);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.facelift_level_none:
                selectBeautyLevel(0);
                formatBeautyLevel(0);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_1:
                selectBeautyLevel(1);
                formatBeautyLevel(1);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_2:
                selectBeautyLevel(2);
                formatBeautyLevel(2);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_3:
                selectBeautyLevel(3);
                formatBeautyLevel(3);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_4:
                selectBeautyLevel(4);
                formatBeautyLevel(4);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_5:
                selectBeautyLevel(5);
                formatBeautyLevel(5);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.skin_level_none:
                selectBeautyLevel(0);
                formatBeautyLevel(0);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_1:
                selectBeautyLevel(1);
                formatBeautyLevel(1);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_2:
                selectBeautyLevel(2);
                formatBeautyLevel(2);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_3:
                selectBeautyLevel(3);
                formatBeautyLevel(3);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_4:
                selectBeautyLevel(4);
                formatBeautyLevel(4);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_5:
                selectBeautyLevel(5);
                formatBeautyLevel(5);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            case R.id.tone_level_none:
                selectBeautyLevel(0);
                formatBeautyLevel(0);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
                return;
            default:
                return;
        }
    }

    /**
     * Resets all four category buttons to white and unselected, then highlights the first active
     * one in this order: smooth, tone, facelift, big eyes.
     */
    final void refreshBeautyButtons() {
        int i = 0;
        this.beautyIcon.setImageResource(R.drawable.ic_beauty_smooth);
        this.toneButton.setImageResource(R.drawable.ic_beauty_tone);
        this.faceLiftButton.setImageResource(R.drawable.ic_beauty_facelift);
        this.bigEyesButton.setImageResource(R.drawable.ic_beauty_big_eyes);
        this.beautyLabel.setTextColor(-1);
        this.toneText.setTextColor(-1);
        this.faceLiftText.setTextColor(-1);
        this.bigEyesLabel.setTextColor(-1);
        if (this.smoothSelected) {
            this.beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
            this.beautyLabel.setTextColor(Color.YELLOW);
            if (this.glRender != null) {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                if (this.glRender.frontCamera) {
                    // The default smooth level is 5 for the front camera and 0 for the rear
                    // camera; the other categories default to 0.
                    i = defaultSharedPreferences.getInt("preference_front_beauty_level", 5);
                } else {
                    i = defaultSharedPreferences.getInt("preference_rear_beauty_level", 0);
                }
            }
        } else if (this.isFlashEnabled) {
            this.toneButton.setImageResource(R.drawable.ic_beauty_tone_sel);
            this.toneText.setTextColor(Color.YELLOW);
            i = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        } else if (this.faceliftMode) {
            this.faceLiftButton.setImageResource(R.drawable.ic_beauty_facelift_sel);
            this.faceLiftText.setTextColor(Color.YELLOW);
            i = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
        } else if (this.bigEyesMode) {
            this.bigEyesButton.setImageResource(R.drawable.ic_beauty_big_eyes_sel);
            this.bigEyesLabel.setTextColor(Color.YELLOW);
            i = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);
        }
        // When no category is selected, or glRender is null while smooth is selected, level 0 is
        // shown.
        selectBeautyLevel(i);
    }

    /**
     * Only the primary ABI string is checked, so a device is counted as x86 when that string
     * contains "x86".
     */
    static boolean isX86Device() {
        return Build.CPU_ABI.contains("x86");
    }

    /**
     * 选中当前美颜项的级别，保存后应用全部美颜设置
     */
    private void selectBeautyLevel(int index) {

        // Only the first true flag among smoothSelected, isFlashEnabled, faceliftMode and
        // bigEyesMode picks which row of level buttons is redrawn, so the flags are read in that
        // priority order. Each row is first reset to unselected and then one button is
        // highlighted: index 0 is the "none" button and 1 to 5 are the level labels. Any other
        // index leaves the whole row unselected but is still saved below.
        if (smoothSelected) {
            imageB1.setImageResource(R.drawable.ic_beauty_none);
            frameA1.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelC1.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelC2.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelC3.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelC4.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelC5.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelC1.setTextColor(Color.WHITE);
            labelC2.setTextColor(Color.WHITE);
            labelC3.setTextColor(Color.WHITE);
            labelC4.setTextColor(Color.WHITE);
            labelC5.setTextColor(Color.WHITE);
            switch (index) {
                case 0:
                    frameA1.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    imageB1.setImageResource(R.drawable.ic_beauty_none_sel);
                    break;
                case 1:
                    labelC1.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelC1.setTextColor(Color.YELLOW);
                    break;
                case 2:
                    labelC2.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelC2.setTextColor(Color.YELLOW);
                    break;
                case 3:
                    labelC3.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelC3.setTextColor(Color.YELLOW);
                    break;
                case 4:
                    labelC4.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelC4.setTextColor(Color.YELLOW);
                    break;
                case 5:
                    labelC5.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelC5.setTextColor(Color.YELLOW);
                    break;
            }
        } else if (isFlashEnabled) {
            imageB2.setImageResource(R.drawable.ic_beauty_none);
            frameA2.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelA6.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelA7.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelA8.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelA9.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelA10.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            labelA6.setTextColor(Color.WHITE);
            labelA7.setTextColor(Color.WHITE);
            labelA8.setTextColor(Color.WHITE);
            labelA9.setTextColor(Color.WHITE);
            labelA10.setTextColor(Color.WHITE);
            switch (index) {
                case 0:
                    frameA2.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    imageB2.setImageResource(R.drawable.ic_beauty_none_sel);
                    break;
                case 1:
                    labelA6.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelA6.setTextColor(Color.YELLOW);
                    break;
                case 2:
                    labelA7.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelA7.setTextColor(Color.YELLOW);
                    break;
                case 3:
                    labelA8.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelA8.setTextColor(Color.YELLOW);
                    break;
                case 4:
                    labelA9.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelA9.setTextColor(Color.YELLOW);
                    break;
                case 5:
                    labelA10.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    labelA10.setTextColor(Color.YELLOW);
                    break;
            }
        } else if (faceliftMode) {
            faceLiftNoneIcon.setImageResource(R.drawable.ic_beauty_none);
            faceLiftNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            faceLiftLevel1Text.setTextColor(Color.WHITE);
            faceLiftLevel2Text.setTextColor(Color.WHITE);
            faceLiftLevel3Text.setTextColor(Color.WHITE);
            faceLiftLevel4Text.setTextColor(Color.WHITE);
            faceLiftLevel5Text.setTextColor(Color.WHITE);
            switch (index) {
                case 0:
                    faceLiftNoneLayout.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftNoneIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    break;
                case 1:
                    faceLiftLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel1Text.setTextColor(Color.YELLOW);
                    break;
                case 2:
                    faceLiftLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel2Text.setTextColor(Color.YELLOW);
                    break;
                case 3:
                    faceLiftLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel3Text.setTextColor(Color.YELLOW);
                    break;
                case 4:
                    faceLiftLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel4Text.setTextColor(Color.YELLOW);
                    break;
                case 5:
                    faceLiftLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel5Text.setTextColor(Color.YELLOW);
                    break;
            }
        } else if (bigEyesMode) {
            bigEyesIcon.setImageResource(R.drawable.ic_beauty_none);
            bigEyesFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel1.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel2.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel3.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel4.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel5.setBackgroundResource(R.drawable.bg_beauty_level_btn);
            bigEyesLevel1.setTextColor(Color.WHITE);
            bigEyesLevel2.setTextColor(Color.WHITE);
            bigEyesLevel3.setTextColor(Color.WHITE);
            bigEyesLevel4.setTextColor(Color.WHITE);
            bigEyesLevel5.setTextColor(Color.WHITE);
            switch (index) {
                case 0:
                    bigEyesFrame.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesIcon.setImageResource(R.drawable.ic_beauty_none_sel);
                    break;
                case 1:
                    bigEyesLevel1.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel1.setTextColor(Color.YELLOW);
                    break;
                case 2:
                    bigEyesLevel2.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel2.setTextColor(Color.YELLOW);
                    break;
                case 3:
                    bigEyesLevel3.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel3.setTextColor(Color.YELLOW);
                    break;
                case 4:
                    bigEyesLevel4.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel4.setTextColor(Color.YELLOW);
                    break;
                case 5:
                    bigEyesLevel5.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel5.setTextColor(Color.YELLOW);
                    break;
            }
        }
        // The chosen index is saved before all four levels are read back, so the reads below see
        // the new value together with the levels stored earlier for the other beauty items.
        if (smoothSelected) {
            // The smoothing level is stored per camera, so the front and rear cameras keep
            // separate levels.
            if (glRender != null) {
                if (glRender.frontCamera) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", index).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", index).apply();
                }
            }
        } else if (isFlashEnabled) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", index).apply();
        } else if (this.faceliftMode) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_facelift_level", index).apply();
        } else if (this.bigEyesMode) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_bigeyes_level", index).apply();
        }
        // The defaults differ: with nothing saved yet, the front camera reads smoothing level 5
        // and the rear camera reads 0. Without a renderer the smoothing level counts as 0.
        int smoothLevel = this.glRender != null ? this.glRender.frontCamera ? PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_front_beauty_level", 5) : PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_rear_beauty_level", 0) : 0;
        int toneLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        int faceliftLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
        int bigEyesLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);
        if (smoothLevel == 0) {
            beautyActive = false;
            if (!filterActive && !filterApplied) {
                compareButton.setVisibility(View.INVISIBLE);
            }
            beautyLevel = 0;
        } else {
            beautyActive = true;
            compareButton.setVisibility(View.VISIBLE);
            updateHdrState();
            beautyLevel = smoothLevel;
        }
        glRender.setEffect(this, smoothLevel);
        // Face-lift and big-eyes are applied as a combined local filter. Only when both are 0 is
        // the user's own filter choice restored, checked in this order: the beautyPreset effect
        // first, then the currentEffect sticker, and otherwise a reset to the first catalog filter
        // when captureState was set.
        if (faceliftLevel == 0 && bigEyesLevel == 0) {
            if (beautyPreset != null) {
                applyDownloadedFilter(beautyPreset);
                filterApplied = true;
            } else if (currentEffect != null) {
                applyCustomFilter(currentEffect);
                filterApplied = true;
            } else if (captureState != null) {
                // Filter 0 of the catalog is used as the neutral filter. Clearing captureState
                // makes this reset happen only once.
                applyLocalFilter(EffectCatalog.filters.get(0));
                filterApplied = false;
                captureState = null;
            }
            // The apply button's visibility is decided several times in this method, and the last
            // rule to run wins. Each check hides the button only when no smoothing, filter or
            // beauty state is active, and any active state shows it again.
            if (!filterActive && !beautyActive) {
                compareButton.setVisibility(View.INVISIBLE);
            }
            if (filterApplied) {
                compareButton.setVisibility(View.VISIBLE);
            }
        } else {
            filterApplied = true;
            compareButton.setVisibility(View.VISIBLE);
            // 大眼与瘦脸级别组合对应的滤镜
            String filterKey = "eyes" + bigEyesLevel + "face" + faceliftLevel;
            int filterIndex = 0;
            // The loop keeps the last filter whose key matches. If no key matches, filterIndex
            // stays 0 and the neutral first filter is applied.
            for (int i = 0; i < EffectCatalog.filters.size(); i++) {
                if (EffectCatalog.filters.get(i).name.equals(filterKey)) {
                    filterIndex = i;
                }
            }
            applyLocalFilter(EffectCatalog.filters.get(filterIndex));
            // A combined face filter replaces any filter or sticker chosen in the effect lists, so
            // every adapter's selection and the sticker button are reset to match.
            effectAdapter.clearSelection();
            effectAdapter2.resetSelection();
            effectAdapter3.clearSelection();
            effectAdapter5.clearSelection();
            frameStickerAdapter.clearSelection();
            effectAdapter4.clearSelection();
            onlineEffectAdapter.clearSelection();
            stickerButton.setImageResource(R.drawable.selector_sticker);
            CameraApplication.fullScreenEffectOn = false;
        }
        // The tone level is handled apart from the filter choice. Its value is kept in cameraMode
        // and passed to the renderer, where 0 means no tone adjustment.
        if (toneLevel == 0) {
            if (!filterActive && !filterApplied && !beautyActive) {
                compareButton.setVisibility(View.INVISIBLE);
            }
            cameraMode = 0;
        } else {
            compareButton.setVisibility(View.VISIBLE);
            cameraMode = toneLevel;
        }
        glRender.setFilterLevel(toneLevel);
        // The beauty button shows its selected icon whenever any of the four levels is non-zero.
        if (smoothLevel == 0 && toneLevel == 0 && faceliftLevel == 0 && bigEyesLevel == 0) {
            beautyButton.setImageResource(R.drawable.selector_beauty);
        } else {
            beautyButton.setImageResource(R.drawable.selector_beauty_slt);
        }
        // Each beauty item has its own dot indicator, which is visible only while that item's
        // level is non-zero.
        if (smoothLevel == 0) {
            smoothIndicator.setVisibility(View.INVISIBLE);
        } else {
            smoothIndicator.setVisibility(View.VISIBLE);
        }
        if (toneLevel == 0) {
            toneIndicator.setVisibility(View.INVISIBLE);
        } else {
            toneIndicator.setVisibility(View.VISIBLE);
        }
        if (faceliftLevel == 0) {
            faceLiftPoint.setVisibility(View.INVISIBLE);
        } else {
            faceLiftPoint.setVisibility(View.VISIBLE);
        }
        if (bigEyesLevel == 0) {
            bigEyesIndicator.setVisibility(View.INVISIBLE);
        } else {
            bigEyesIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void formatBeautyLevel(int progress) {
        if (smoothSelected) {
            String.valueOf(progress);
        } else if (isFlashEnabled) {
            String.valueOf(progress);
        } else if (faceliftMode) {
            String.valueOf(progress);
        } else if (bigEyesMode) {
            String.valueOf(progress);
        }
    }

    /**
     * Hides the collage background overlay. The collage indicator is shown again only when collage
     * mode is on.
     */
    public void clickCollageBg(View view) {
        findViewById(R.id.rl_collage_bg).setVisibility(View.GONE);
        if (collageEnabled) {
            collageIndicator.setVisibility(View.VISIBLE);
        }
    }

    private
    void initViews() {
        effectPanel = (FrameLayout) findViewById(R.id.rl_effect);
        beautyLayout = (FrameLayout) findViewById(R.id.beauty_layout);
        beautyPager = (CustomViewPager) findViewById(R.id.beauty_pager);
        smoothLayout = (LinearLayout) findViewById(R.id.smooth);
        toneLayout = (LinearLayout) findViewById(R.id.tone);
        faceLiftLayout = (LinearLayout) findViewById(R.id.face_lift);
        bigEyesLayout = (LinearLayout) findViewById(R.id.big_eyes);
        skinPanelView = View.inflate(this, R.layout.skin_btn_layout, null);
        tonePanelView = View.inflate(this, R.layout.tone_btn_layout, null);
        faceLiftPanelView = View.inflate(this, R.layout.facelift_btn_layout, null);
        bigEyesPanelView = View.inflate(this, R.layout.bigeyes_btn_layout, null);
        frameA1 = (FrameLayout) skinPanelView.findViewById(R.id.skin_level_none);
        imageB1 = (ImageView) skinPanelView.findViewById(R.id.skin_none_icon);
        labelC1 = (TextView) skinPanelView.findViewById(R.id.skin_level_1);
        labelC2 = (TextView) skinPanelView.findViewById(R.id.skin_level_2);
        labelC3 = (TextView) skinPanelView.findViewById(R.id.skin_level_3);
        labelC4 = (TextView) skinPanelView.findViewById(R.id.skin_level_4);
        labelC5 = (TextView) skinPanelView.findViewById(R.id.skin_level_5);
        frameA2 = (FrameLayout) tonePanelView.findViewById(R.id.tone_level_none);
        imageB2 = (ImageView) tonePanelView.findViewById(R.id.tone_none_icon);
        labelA6 = (TextView) tonePanelView.findViewById(R.id.tone_level_1);
        labelA7 = (TextView) tonePanelView.findViewById(R.id.tone_level_2);
        labelA8 = (TextView) tonePanelView.findViewById(R.id.tone_level_3);
        labelA9 = (TextView) tonePanelView.findViewById(R.id.tone_level_4);
        labelA10 = (TextView) tonePanelView.findViewById(R.id.tone_level_5);
        faceLiftNoneLayout = (FrameLayout) faceLiftPanelView.findViewById(R.id.facelift_level_none);
        faceLiftNoneIcon = (ImageView) faceLiftPanelView.findViewById(R.id.facelift_none_icon);
        faceLiftLevel1Text = (TextView) faceLiftPanelView.findViewById(R.id.facelift_level_1);
        faceLiftLevel2Text = (TextView) faceLiftPanelView.findViewById(R.id.facelift_level_2);
        faceLiftLevel3Text = (TextView) faceLiftPanelView.findViewById(R.id.facelift_level_3);
        faceLiftLevel4Text = (TextView) faceLiftPanelView.findViewById(R.id.facelift_level_4);
        faceLiftLevel5Text = (TextView) faceLiftPanelView.findViewById(R.id.facelift_level_5);
        bigEyesFrame = (FrameLayout) bigEyesPanelView.findViewById(R.id.bigeyes_level_none);
        bigEyesIcon = (ImageView) bigEyesPanelView.findViewById(R.id.bigeyes_none_icon);
        bigEyesLevel1 = (TextView) bigEyesPanelView.findViewById(R.id.bigeyes_level_1);
        bigEyesLevel2 = (TextView) bigEyesPanelView.findViewById(R.id.bigeyes_level_2);
        bigEyesLevel3 = (TextView) bigEyesPanelView.findViewById(R.id.bigeyes_level_3);
        bigEyesLevel4 = (TextView) bigEyesPanelView.findViewById(R.id.bigeyes_level_4);
        bigEyesLevel5 = (TextView) bigEyesPanelView.findViewById(R.id.bigeyes_level_5);
        beautyIcon = (ImageView) findViewById(R.id.smooth_btn);
        toneButton = (ImageView) findViewById(R.id.tone_btn);
        faceLiftButton = (ImageView) findViewById(R.id.face_lift_btn);
        bigEyesButton = (ImageView) findViewById(R.id.big_eyes_btn);
        beautyLabel = (TextView) findViewById(R.id.smooth_text);
        toneText = (TextView) findViewById(R.id.tone_text);
        faceLiftText = (TextView) findViewById(R.id.face_lift_text);
        bigEyesLabel = (TextView) findViewById(R.id.big_eyes_text);
        smoothIndicator = findViewById(R.id.smooth_point);
        toneIndicator = findViewById(R.id.tone_point);
        faceLiftPoint = findViewById(R.id.face_lift_point);
        bigEyesIndicator = findViewById(R.id.big_eyes_point);
        beautyPages.add(skinPanelView);
        beautyPages.add(tonePanelView);
        beautyPages.add(faceLiftPanelView);
        beautyPages.add(bigEyesPanelView);
        // The page order here (skin, tone, face lift, big eyes) must match the indices used by the
        // tab listeners and by onPageSelected.
        beautyPager.setAdapter(new ViewListPagerAdapter(beautyPages));
        smoothLayout.setOnClickListener(new SmoothTabClickListener(this));
        toneLayout.setOnClickListener(new ToneTabClickListener(this));
        faceLiftLayout.setOnClickListener(new FaceLiftTabClickListener(this));
        bigEyesLayout.setOnClickListener(new BeautyClickListener(this));
        beautyPager.setOnPageChangeListener(new BeautyPageChangeListener(this));
        frameA1.setOnClickListener(this);
        labelC1.setOnClickListener(this);
        labelC2.setOnClickListener(this);
        labelC3.setOnClickListener(this);
        labelC4.setOnClickListener(this);
        labelC5.setOnClickListener(this);
        frameA2.setOnClickListener(this);
        labelA6.setOnClickListener(this);
        labelA7.setOnClickListener(this);
        labelA8.setOnClickListener(this);
        labelA9.setOnClickListener(this);
        labelA10.setOnClickListener(this);
        faceLiftNoneLayout.setOnClickListener(this);
        faceLiftLevel1Text.setOnClickListener(this);
        faceLiftLevel2Text.setOnClickListener(this);
        faceLiftLevel3Text.setOnClickListener(this);
        faceLiftLevel4Text.setOnClickListener(this);
        faceLiftLevel5Text.setOnClickListener(this);
        bigEyesFrame.setOnClickListener(this);
        bigEyesLevel1.setOnClickListener(this);
        bigEyesLevel2.setOnClickListener(this);
        bigEyesLevel3.setOnClickListener(this);
        bigEyesLevel4.setOnClickListener(this);
        bigEyesLevel5.setOnClickListener(this);
        // On x86 the face-lift and big-eyes tabs are hidden, and swiping is locked so that their
        // pages cannot be reached.
        if (isX86Device()) {
            faceLiftLayout.setVisibility(View.GONE);
            bigEyesLayout.setVisibility(View.GONE);
            beautyPager.setIsCanScroll(false);
        }
        filterList = (RecyclerView) findViewById(R.id.filter_list);
        filterList.setHasFixedSize(true);
        // This is a two-row grid that scrolls horizontally, because orientation 0 is horizontal.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, 0, false);
        filterList.setLayoutManager(layoutManager);
        List<FilterType> filterTypes = new ArrayList<>();
        FilterType.values();
        // Only the first 95 FilterType constants become fixed list entries. The enum must keep at
        // least that many values in this order, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 95; i++) {
            filterTypes.add(FilterType.values()[i]);
        }
        filterAdapter = new FilterAdapter(this, filterTypes);
        filterList.setAdapter(filterAdapter);
        filterAdapter.setOnFilterChangeListener(new FilterAdapter.OnFilterChangeListener() {
            @Override
            public final
            void onFilterChanged(int position, FilterType type) {
                if (type == FilterType.STORE) {
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    openFilterShop(CameraPreviewActivity.this);
                    return;
                }
                if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                        .getBoolean("new_user_statistics", true)) {
                }
                if (FilterHelper.getFilterName(type).equals("Oslo")) {
                }
                EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_filters_para",
                        FilterHelper.getFilterName(type));
                showMessage(FilterHelper.getFilterName(type));
                // Filters past the 95 built-in ones come from the adapter's downloaded list
                if (FilterHelper.isSceneFilter(type)) {
                    // A downloaded filter's adapter position counts the built-in entries too, so
                    // subtracting 95 gives its index in the downloaded list; position 95 maps to
                    // index 0.
                    glRender.setFilter(filterAdapter.getFilterPath(position - 95), type);
                } else {
                    glRender.setFilterType(type);
                }
                if (type.equals(FilterType.NONE)) {
                    filterActive = false;
                    // The apply button is hidden only when no effect and no beauty setting remain.
                    // Otherwise clearing the filter would hide a control the other features still
                    // need.
                    if (!filterApplied && !beautyActive) {
                        compareButton.setVisibility(View.INVISIBLE);
                    }
                    removeFilterButton.setVisibility(View.INVISIBLE);
                    removeStickerButton.setVisibility(View.INVISIBLE);
                    filterButton.setImageResource(R.drawable.selector_filter);
                } else {
                    filterActive = true;
                    removeFilterButton.setVisibility(View.VISIBLE);
                    removeStickerButton.setVisibility(View.INVISIBLE);
                    filterButton.setImageResource(R.drawable.selector_filter_slt);
                    compareButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                }
            }

            @Override
            public final
            void onFilterSelected(int position) {
                RecyclerViewHelper.scrollToItem(filterList, position);
            }
        });
        effectScrollView = (ScrollView) findViewById(R.id.effect_scrollview);
        effectList = (RecyclerView) findViewById(R.id.effect_list);
        effectList.setHasFixedSize(true);
        // The f() override returning false is shared by both effect grids. The sticker grid below
        // uses a plain manager without it.
        effectLayoutManager = new StaggeredGridLayoutManager(5, 1) {
            @Override
            public final
            boolean canScrollVertically() {
                return false;
            }
        };
        effectList.setLayoutManager(effectLayoutManager);
        effectAdapter = new EffectAdapter(this, EffectCatalog.effects);
        effectList.setAdapter(effectAdapter);
        effectAdapter.setOnEffectChangeListener(new EffectAdapter.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Effect effect) {
                // Tapping the effect that is already selected falls through to the reset branch,
                // so a second tap on the same item turns the effect off instead of reapplying it.
                if (beautyPreset == null || !beautyPreset.equals(effect)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_local_effect_para",
                            String.valueOf(EffectCatalog.effects.indexOf(effect)));
                    showSettingsPanel();
                    removeStickerButton.setVisibility(View.VISIBLE);
                    removeFilterButton.setVisibility(View.INVISIBLE);
                    compareButton.setVisibility(View.VISIBLE);
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    updateHdrState();
                    afterEffectSelected();
                    applyDownloadedFilter(effect);
                    // Only one effect source can be selected at a time. Each listener clears every
                    // adapter except its own, so a new adapter added here must also be cleared in
                    // all the other listeners.
                    effectAdapter2.resetSelection();
                    effectAdapter3.clearSelection();
                    effectAdapter5.clearSelection();
                    frameStickerAdapter.clearSelection();
                    effectAdapter4.clearSelection();
                    onlineEffectAdapter.clearSelection();
                    // Local and other online effects clear the full-screen flag that scene and
                    // frame effects set.
                    CameraApplication.fullScreenEffectOn = false;
                    if (effect.name.equals("10012_2")) {
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                removeStickerButton.setVisibility(View.INVISIBLE);
                compareButton.setVisibility(View.INVISIBLE);
                // After an effect is cleared, the apply button stays visible while a filter or
                // beauty setting is still active. This mirrors the NONE-filter branch, which keeps
                // it for an effect or beauty setting.
                if (filterActive || beautyActive) {
                    compareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        onlineEffectList = (RecyclerView) findViewById(R.id.online_effect_list);
        onlineEffectList.setHasFixedSize(true);
        gridLayoutEmoji = new StaggeredGridLayoutManager(5, 1) {
            @Override
            public final
            boolean canScrollVertically() {
                return false;
            }
        };
        onlineEffectList.setLayoutManager(gridLayoutEmoji);
        effectAdapter2 = new EffectAdapter2(this);
        onlineEffectList.setAdapter(effectAdapter2);
        effectAdapter2.setOnEffectChangeListener(new EffectAdapter2.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Sticker effect) {
                // Online stickers are matched by id rather than by object, so a freshly loaded
                // Sticker with the same id still counts as the current one and toggles off.
                if (currentEffect == null || !currentEffect.name.equals(effect.name)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_online_effect_para", effect.name);
                    showSettingsPanel();
                    removeStickerButton.setVisibility(View.VISIBLE);
                    removeFilterButton.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    compareButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    effectAdapter.clearSelection();
                    effectAdapter3.clearSelection();
                    effectAdapter5.clearSelection();
                    frameStickerAdapter.clearSelection();
                    effectAdapter4.clearSelection();
                    onlineEffectAdapter.clearSelection();
                    afterEffectSelected();
                    CameraApplication.fullScreenEffectOn = false;
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                removeStickerButton.setVisibility(View.INVISIBLE);
                compareButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    compareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        effectAdapter3 = new EffectAdapter3(this);
        effectAdapter3.setOnEffectChangeListener(new EffectAdapter3.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.name.equals(effect.name)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_glasses_effect_para", effect.name);
                    showSettingsPanel();
                    removeStickerButton.setVisibility(View.VISIBLE);
                    removeFilterButton.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    compareButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    effectAdapter.clearSelection();
                    effectAdapter2.resetSelection();
                    effectAdapter5.clearSelection();
                    frameStickerAdapter.clearSelection();
                    effectAdapter4.clearSelection();
                    onlineEffectAdapter.clearSelection();
                    afterEffectSelected();
                    CameraApplication.fullScreenEffectOn = false;
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                removeStickerButton.setVisibility(View.INVISIBLE);
                compareButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    compareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        effectAdapter5 = new EffectAdapter5(this);
        effectAdapter5.setOnEffectChangeListener(new EffectAdapter5.OnEffectChangeListener() {
            @Override
            public final
            void onEffectChanged(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.name.equals(effect.name)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_scenes_effect_para", effect.name);
                    showSettingsPanel();
                    removeStickerButton.setVisibility(View.VISIBLE);
                    removeFilterButton.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    compareButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    effectAdapter.clearSelection();
                    effectAdapter2.resetSelection();
                    effectAdapter3.clearSelection();
                    frameStickerAdapter.clearSelection();
                    effectAdapter4.clearSelection();
                    onlineEffectAdapter.clearSelection();
                    afterEffectSelected();
                    // Scene and frame effects force full-screen mode. The ratio is switched to
                    // "fs" and a broadcast is sent so that other parts of the UI can update their
                    // own ratio button.
                    CameraApplication.fullScreenEffectOn = true;
                    // In collage mode the auto-collage button is also hidden and flash is
                    // re-enabled. The ratio switch is the same in both branches.
                    if (collageEnabled) {
                        switchRatio("fs", 0);
                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                        sendBroadcast(new Intent("update_fs_btn_state"));
                        autoCollageButton.setVisibility(View.INVISIBLE);
                        resetFlashButton();
                    } else {
                        switchRatio("fs", 0);
                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                        sendBroadcast(new Intent("update_fs_btn_state"));
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                removeStickerButton.setVisibility(View.INVISIBLE);
                compareButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    compareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        frameStickerAdapter = new FrameStickerAdapter(this);
        frameStickerAdapter.setOnEffectChangeListener(new FrameStickerAdapter.OnEffectChangeListener() {
            @Override
            public final
            void onEffectChanged(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.name.equals(effect.name)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_frame_effect_para", effect.name);
                    showSettingsPanel();
                    removeStickerButton.setVisibility(View.VISIBLE);
                    removeFilterButton.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    compareButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    effectAdapter.clearSelection();
                    effectAdapter2.resetSelection();
                    effectAdapter3.clearSelection();
                    effectAdapter5.clearSelection();
                    effectAdapter4.clearSelection();
                    onlineEffectAdapter.clearSelection();
                    afterEffectSelected();
                    CameraApplication.fullScreenEffectOn = true;
                    if (collageEnabled) {
                        switchRatio("fs", 0);
                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                        sendBroadcast(new Intent("update_fs_btn_state"));
                        autoCollageButton.setVisibility(View.INVISIBLE);
                        resetFlashButton();
                    } else {
                        switchRatio("fs", 0);
                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                        sendBroadcast(new Intent("update_fs_btn_state"));
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                removeStickerButton.setVisibility(View.INVISIBLE);
                compareButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    compareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        effectAdapter4 = new EffectAdapter4(this);
        effectAdapter4.setOnEffectChangeListener(new EffectAdapter4.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.name.equals(effect.name)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_world_effect_para", effect.name);
                    showSettingsPanel();
                    removeStickerButton.setVisibility(View.VISIBLE);
                    removeFilterButton.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    compareButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    effectAdapter.clearSelection();
                    effectAdapter2.resetSelection();
                    effectAdapter3.clearSelection();
                    effectAdapter5.clearSelection();
                    frameStickerAdapter.clearSelection();
                    onlineEffectAdapter.clearSelection();
                    // World effects leave the full-screen flag and the ratio unchanged.
                    afterEffectSelected();
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                removeStickerButton.setVisibility(View.INVISIBLE);
                compareButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    compareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        onlineEffectAdapter = new OnlineEffectAdapter(this);
        onlineEffectAdapter.setOnEffectChangeListener(new OnlineEffectAdapter.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.name.equals(effect.name)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_world_effect_para", effect.name);
                    showSettingsPanel();
                    removeStickerButton.setVisibility(View.VISIBLE);
                    removeFilterButton.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    compareButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    effectAdapter.clearSelection();
                    effectAdapter2.resetSelection();
                    effectAdapter3.clearSelection();
                    effectAdapter5.clearSelection();
                    frameStickerAdapter.clearSelection();
                    effectAdapter4.clearSelection();
                    afterEffectSelected();
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                removeStickerButton.setVisibility(View.INVISIBLE);
                compareButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    compareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        stickerList.setHasFixedSize(true);
        gridLayoutFilter = new StaggeredGridLayoutManager(5, 1);
        final ArrayList<String> stickerPaths = new ArrayList<>();
        String stickerDir = "sticker" + File.separator + "A";
        try {
            // The asset file names are joined to the directory here so that each entry can be
            // passed straight to AssetManager.open. An IOException leaves the list empty, and so
            // does the sticker panel.
            for (String fileName : getAssets().list(stickerDir)) {
                stickerPaths.add(stickerDir + File.separator + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        controlsPanel = new ControlsPanel(this, stickerPaths);
        controlsPanel.assetMode = true;
        stickerList.setAdapter(controlsPanel);
        stickerList.setLayoutManager(gridLayoutFilter);
        controlsPanel.setOnItemClickListener(new ControlsPanel.OnItemClickListener() {

            @Override
            public final
            void onItemClick(int position) {
                // In asset mode the tapped position indexes stickerPaths, which was built from the
                // asset directory. Otherwise it indexes the file paths listed from the chosen
                // tab's directory.
                if (controlsPanel.assetMode) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_stamp_effect_para", String.valueOf(position));
                    StickerView stickerView = (StickerView) findViewById(R.id.sticker_view);
                    stickerView.setVisibility(View.VISIBLE);
                    Bitmap bitmap = null;
                    AssetManager assetManager = getAssets();
                    try {
                        // The stream is closed only when decoding returns normally. A failed open
                        // leaves the bitmap null, and then no sticker is added.
                        InputStream is = assetManager.open(stickerPaths.get(position));
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        stickerView.addSticker(bitmap);
                    }
                } else {
                    String event = "main_click_heart_effect";
                    // A pending download on the tab adapter changes which event name is logged.
                    // Nothing is logged when there is no tab adapter, as on x86 devices.
                    if (stickerTabAdapter != null && stickerTabAdapter.downloadPending) {
                        event = "main_click_emoji_effect";
                    }
                    if (stickerTabAdapter != null) {
                        EventTracker.trackEvent(CameraPreviewActivity.this, event + "_para", String.valueOf(position));
                    }
                    StickerView stickerView = (StickerView) findViewById(R.id.sticker_view);
                    stickerView.setVisibility(View.VISIBLE);
                    List<String> imagePaths = controlsPanel.imagePaths;
                    // The size check keeps a tap that arrives after the list changed from reading
                    // past the end of imagePaths.
                    if (imagePaths.size() > 0 && imagePaths.size() > position) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
                        if (bitmap != null) {
                            stickerView.addSticker(bitmap);
                        }
                    }
                }
                if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                        .getBoolean("new_user_statistics", true)) {
                }
            }

            @Override
            public final
            void onClearRequested() {
                stickerView.clearStickers();
            }
        });
        stickerTabList = (RecyclerView) findViewById(R.id.sticker_tab_list);
        stickerTabList.setHasFixedSize(true);
        // On x86 devices a reduced tab adapter is used with no online sticker tabs: tab 0 is the
        // asset stickers and every other tab is a directory path. The same devices hide the
        // face-lift and big-eyes tabs and lock the beauty pager against swiping.
        if (isX86Device()) {
            stickerTabAdapter2 = new StickerTabAdapter2(this);
            linearLayoutMain = new LinearLayoutManager(this);
            linearLayoutMain.setOrientation(0);
            stickerTabList.setLayoutManager(linearLayoutMain);
            stickerTabList.setAdapter(stickerTabAdapter2);
            stickerTabAdapter2.setOnItemClickListener(new StickerTabAdapter2.OnTabClickListener() {

                @Override
                public final
                void onItemClick(int position, String hint) {
                    // The shared path list is cleared before every tab switch. The panel holds a
                    // reference to this same list, so it must be refilled before the reload.
                    imagePaths.clear();
                    if (position == 0) {
                        controlsPanel.assetMode = true;
                        controlsPanel.notifyDataSetChanged();
                        stickerList.setVisibility(View.VISIBLE);
                        effectScrollView.setVisibility(View.INVISIBLE);
                        effectList.setVisibility(View.INVISIBLE);
                        onlineEffectList.setVisibility(View.INVISIBLE);
                    } else {
                        stickerList.setVisibility(View.VISIBLE);
                        effectScrollView.setVisibility(View.INVISIBLE);
                        effectList.setVisibility(View.INVISIBLE);
                        onlineEffectList.setVisibility(View.INVISIBLE);
                        currentDir = new File(hint);
                        // Only an existing directory contributes files. Otherwise the panel
                        // reloads with an empty list.
                        if (!(currentDir == null || !currentDir.exists() || !currentDir.isDirectory())) {
                            File[] files = currentDir.listFiles();
                            if (files.length > 0) {
                                for (File f : files) {
                                    String imagePath = f.getAbsolutePath();
                                    imagePaths.add(imagePath);
                                }
                            }
                        }
                        // Leaving asset mode makes item taps decode from imagePaths instead of the
                        // asset list.
                        controlsPanel.assetMode = false;
                        controlsPanel.imagePaths = imagePaths;
                        controlsPanel.notifyDataSetChanged();
                    }
                    controlsPanel.notifyDataSetChanged();
                }
            });

        } else {
            stickerTabAdapter = new StickerTabAdapter(this);
            linearLayoutMain = new LinearLayoutManager(this);
            linearLayoutMain.setOrientation(0);
            stickerTabList.setLayoutManager(linearLayoutMain);
            stickerTabList.setHasFixedSize(true);
            stickerTabList.setAdapter(stickerTabAdapter);
            stickerTabAdapter.setOnItemClickListener(new StickerTabAdapter.OnItemClickListener() {

                @Override
                public final
                void onItemClick(int position, String hint) {
                    imagePaths.clear();
                    if (position == 0) {
                        effectScrollView.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.VISIBLE);
                        onlineEffectList.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        stickerList.setVisibility(View.INVISIBLE);
                        stickerTabList.setVisibility(View.VISIBLE);
                        // Tab 0 shows the local effect grid together with the first online
                        // adapter. Tabs 1 to 5 hide the local grid and swap the shared online
                        // list's adapter.
                        onlineEffectList.setAdapter(effectAdapter2);
                    } else if (position == 1) {
                        effectScrollView.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.GONE);
                        onlineEffectList.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        stickerList.setVisibility(View.INVISIBLE);
                        stickerTabList.setVisibility(View.VISIBLE);
                        onlineEffectList.setAdapter(effectAdapter4);
                        // The online data is applied only once every URL and thumbnail list has
                        // reached the expected count, so a partly loaded set is never shown.
                        if (RemoteResourceManager.newCnUrls.size() == RemoteResourceManager.newSize && RemoteResourceManager.newUsUrls.size() == RemoteResourceManager.newSize && RemoteResourceManager.newCnThumbnails.size() == RemoteResourceManager.newSize && RemoteResourceManager.newUsThumbnails.size() == RemoteResourceManager.newSize) {
                            effectAdapter4.updateData(RemoteResourceManager.newCnUrls, RemoteResourceManager.newUsUrls, RemoteResourceManager.newCnThumbnails, RemoteResourceManager.newUsThumbnails);
                            if (filterApplied) {
                                // When an effect is already applied, the stored URLs are decoded
                                // and searched for the current effect's id so that its item is
                                // shown as selected. The first match returns early, which skips
                                // the panel refresh at the end of this method.
                                try {
                                    for (int i = 0; i < RemoteResourceManager.newCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.newCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.name))) {
                                            effectAdapter4.setSelectedPosition(i);
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (position == 2) {
                        effectScrollView.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.GONE);
                        onlineEffectList.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        stickerList.setVisibility(View.INVISIBLE);
                        stickerTabList.setVisibility(View.VISIBLE);
                        onlineEffectList.setAdapter(onlineEffectAdapter);
                        if (RemoteResourceManager.summerCnUrls.size() == RemoteResourceManager.summerSize && RemoteResourceManager.summerUsUrls.size() == RemoteResourceManager.summerSize) {
                            onlineEffectAdapter.setUrls(RemoteResourceManager.summerCnUrls, RemoteResourceManager.summerUsUrls);
                            if (filterApplied) {
                                try {
                                    for (int i = 0; i < RemoteResourceManager.summerCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.summerCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.name))) {
                                            onlineEffectAdapter.selectPosition(i);
                                            return;
                                        }
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } else if (position == 3) {
                        effectScrollView.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.GONE);
                        onlineEffectList.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        stickerList.setVisibility(View.INVISIBLE);
                        stickerTabList.setVisibility(View.VISIBLE);
                        onlineEffectList.setAdapter(effectAdapter3);
                        if (RemoteResourceManager.glassesCnUrls.size() == RemoteResourceManager.glassesSize && RemoteResourceManager.glassesUsUrls.size() == RemoteResourceManager.glassesSize) {
                            effectAdapter3.setUrls(RemoteResourceManager.glassesCnUrls, RemoteResourceManager.glassesUsUrls);
                            if (filterApplied) {
                                try {
                                    for (int i = 0; i < RemoteResourceManager.glassesCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.glassesCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.name))) {
                                            effectAdapter3.setSelectedPosition(i);
                                            return;
                                        }
                                    }
                                } catch (Exception e22) {
                                    e22.printStackTrace();
                                }
                            }
                        }
                    } else if (position == 4) {
                        effectScrollView.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.GONE);
                        onlineEffectList.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        stickerList.setVisibility(View.INVISIBLE);
                        stickerTabList.setVisibility(View.VISIBLE);
                        onlineEffectList.setAdapter(effectAdapter5);
                        if (RemoteResourceManager.scenesCnUrls.size() == RemoteResourceManager.scenesSize && RemoteResourceManager.scenesUsUrls.size() == RemoteResourceManager.scenesSize) {
                            effectAdapter5.updateUrls(RemoteResourceManager.scenesCnUrls, RemoteResourceManager.scenesUsUrls);
                            if (filterApplied) {
                                try {
                                    for (int i = 0; i < RemoteResourceManager.scenesCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.scenesCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.name))) {
                                            effectAdapter5.selectEffect(i);
                                            return;
                                        }
                                    }
                                } catch (Exception e222) {
                                    e222.printStackTrace();
                                }
                            }
                        }
                    } else if (position == 5) {
                        effectScrollView.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.GONE);
                        onlineEffectList.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        stickerList.setVisibility(View.INVISIBLE);
                        stickerTabList.setVisibility(View.VISIBLE);
                        onlineEffectList.setAdapter(frameStickerAdapter);
                        if (RemoteResourceManager.frameCnUrls.size() == RemoteResourceManager.frameSize && RemoteResourceManager.frameUsUrls.size() == RemoteResourceManager.frameSize) {
                            frameStickerAdapter.updateUrls(RemoteResourceManager.frameCnUrls, RemoteResourceManager.frameUsUrls);
                            if (filterApplied) {
                                try {
                                    for (int i = 0; i < RemoteResourceManager.frameCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.frameCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.name))) {
                                            frameStickerAdapter.selectPosition(i);
                                            return;
                                        }
                                    }
                                } catch (Exception e2222) {
                                    e2222.printStackTrace();
                                }
                            }
                        }
                    } else if (position == 6) {
                        // Tab 6 shows the built-in asset stickers. Tabs past 6 treat the hint as a
                        // directory of sticker images.
                        controlsPanel.assetMode = true;
                        controlsPanel.notifyDataSetChanged();
                        stickerList.setVisibility(View.VISIBLE);
                        effectScrollView.setVisibility(View.INVISIBLE);
                        effectList.setVisibility(View.INVISIBLE);
                        onlineEffectList.setVisibility(View.INVISIBLE);
                    } else {
                        stickerList.setVisibility(View.VISIBLE);
                        effectScrollView.setVisibility(View.INVISIBLE);
                        effectList.setVisibility(View.INVISIBLE);
                        onlineEffectList.setVisibility(View.INVISIBLE);
                        currentDir = new File(hint);
                        if (!(currentDir == null || !currentDir.exists() || !currentDir.isDirectory())) {
                            File[] files = currentDir.listFiles();
                            if (files.length > 0) {
                                for (File f : files) {
                                    String imagePath = f.getAbsolutePath();
                                    imagePaths.add(imagePath);
                                }
                            }
                        }
                        controlsPanel.assetMode = false;
                        controlsPanel.imagePaths = imagePaths;
                        controlsPanel.notifyDataSetChanged();
                    }
                    // Refreshing runs for every tab unless one of the selection searches above
                    // returned early.
                    controlsPanel.notifyDataSetChanged();
                }
            });
        }
    }

    int captureMode = 1;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Both trim levels run the same teardown while the camera is active; only RUNNING_LOW also
        // calls CameraApplication.trimCaches().
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            if (cameraController != null && cameraController.cameraController.camera != null) {
                // Recording is stopped before resetEffects() so the effects are not torn down
                // under an active recording.
                if (recording) {
                    stopRecording();
                }
                resetEffects();
                removeStickerButton.setVisibility(View.INVISIBLE);

                // The apply button is hidden first and shown again only when a colour filter or
                // beauty effect is still flagged active.
                compareButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    compareButton.setVisibility(View.VISIBLE);
                }
                System.gc();
                Toast.makeText(CameraPreviewActivity.this,
                        getResources().getString(com.galaxys.notecamera.ultrahd.R.string.not_enough_storage),
                        Toast.LENGTH_SHORT).show();
                CameraApplication.trimCaches();
                String model = Build.MODEL;
            }
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (cameraController != null && cameraController.cameraController.camera != null) {
                if (recording) {
                    stopRecording();
                }
                resetEffects();
                removeStickerButton.setVisibility(View.INVISIBLE);

                compareButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    compareButton.setVisibility(View.VISIBLE);
                }
                System.gc();
                Toast.makeText(CameraPreviewActivity.this,
                        getResources().getString(com.galaxys.notecamera.ultrahd.R.string.not_enough_storage),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Dropping a pending message 273 restarts the inactivity timeout on every touch or key
        // event; SleepCheckTask is what posts it.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(273);
        }

        lastActivityTime = System.currentTimeMillis();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request code 3 is handled; any other result leaves the current
        // filter unchanged.
        if (resultCode == 1 && requestCode == 3) {
            // data is dereferenced without a null check, so this result must always come back with
            // an Intent.
            String f = data.getStringExtra("apply_filter");
            // adapter position of the first filter in the chosen category
            int pos;
            if ("portrait_b".equals(f)) {
                pos = filterAdapter.portraitBOffset;
            } else if ("portrait_m".equals(f)) {
                pos = filterAdapter.portraitMOffset;
            } else if ("seaside_a".equals(f)) {
                pos = filterAdapter.seasideOffset;
            } else if ("foodie_a".equals(f)) {
                pos = filterAdapter.foodieOffset;
            } else if ("stilllife_c".equals(f)) {
                pos = filterAdapter.stillLifeOffset;
            } else if ("architecture_m".equals(f)) {
                pos = filterAdapter.architectureOffset;
            } else if ("outside_v".equals(f)) {
                pos = filterAdapter.outsideOffset;
            } else if ("season".equals(f)) {
                pos = filterAdapter.seasonOffset;
            } else {
                // Unknown or missing category names leave the current filter unchanged.
                return;
            }
            // Only one item shows as selected after the jump.
            filterAdapter.setSelectedIndex(pos);
            filterList.scrollToPosition(pos);
            // The pack's LUT is at pos - 95 in the LUT list, past the 95 built-in filters.
            glRender.setFilter(filterAdapter.getFilterPath(pos - 95), filterAdapter.filters.get(pos));

            // These flags and views put the screen into the "filter chosen" state: filter panel
            // shown, bottom bar hidden, apply button visible.
            filterActive = true;
            removeFilterButton.setVisibility(View.VISIBLE);
            removeStickerButton.setVisibility(View.INVISIBLE);
            filterButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.selector_filter_slt);
            compareButton.setVisibility(View.VISIBLE);
            updateHdrState();

        }


    }

    /**
     * Requests camera and storage together. A rationale always re-requests, and a permanent denial
     * opens a dialog on the top activity with a settings action.
     */
    private void requestCameraPermissions() {
        PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(com.blankj.utilcode.util.UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        if (!permissionsDeniedForever.isEmpty()) {
                            Activity top = ActivityUtils.getTopActivity();
                            if (top != null) {
                                // The dialog is non-cancelable, so the user must pick OK (go to
                                // settings) or cancel (dismiss via the top activity).
                                new android.support.v7.app.AlertDialog.Builder(top)
                                        .setMessage(com.galaxys.notecamera.ultrahd.R.string.camera_permission_denied_forever_message)
                                        .setPositiveButton(android.R.string.ok, new SettingsRedirectListener())
                                        .setNegativeButton(android.R.string.cancel, new DialogActivityListener(top))
                                        .setCancelable(false)
                                        .create()
                                        .show();
                            }
                        } else {
                            CameraPreviewActivity activity = CameraPreviewActivity.this;
                        }
                    }
                })
                .theme(new PermissionUtils.ThemeCallback() {
                    @Override
                    public void onActivityCreate(Activity activity) {
                        // Keeps the permission request activity full screen so it matches the
                        // camera UI.
                        ScreenUtils.setFullScreen(activity);
                    }
                })
                .request();
    }

    /**
     * Microphone counterpart of the camera request, with its own settings and cancel handlers.
     */
    final void requestMicrophonePermission() {
        PermissionUtils.permission("android.permission-group.MICROPHONE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override public void rationale(com.blankj.utilcode.util.UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override public void onGranted(List<String> permissionsGranted) {
                    }


                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        if (!permissionsDeniedForever.isEmpty()) {
                            Activity top = ActivityUtils.getTopActivity();
                            if (top != null) {
                                new android.support.v7.app.AlertDialog.Builder(top)
                                    .setMessage(com.galaxys.notecamera.ultrahd.R.string.microphone_permission_denied_forever_message)
                                    .setPositiveButton(android.R.string.ok, new OpenSettingsListener())
                                    .setNegativeButton(android.R.string.cancel, new DismissListener())
                                    .setCancelable(false)
                                    .create()
                                    .show();
                            }
                        }
                    }
                })
                .theme(new PermissionUtils.ThemeCallback() {
                    @Override public void onActivityCreate(Activity activity) {
                        ScreenUtils.setFullScreen(activity);
                    }
                })
                .request();
        // Runs right after the microphone request is issued, not after it is granted.
        verifyPackageName(encodedToken);
    }

    final void hideHint() {
        if (hintView != null) hintView.setVisibility(View.GONE);
    }

    /**
     * Returns the system brightness setting, or 0 when the setting is missing.
     */
    private int getScreenBrightness() {
        int nowBrightnessValue = 0;
        ContentResolver resolver = getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException ignore) {
        }
        return nowBrightnessValue;
    }

    // Prefers the SIM country and falls back to the locale's country.
    static void updateCountryInfo(CameraPreviewActivity activity) {
        String country = Locale.getDefault().getCountry();
        // getSimCountryIso() is upper-cased before the null check, so a null result would throw
        // here rather than reach the locale fallback. An empty string does fall back.
        String simCountry = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        if (simCountry != null && simCountry.length() > 0) {
            // isChina is true only for the exact code "CN", from whichever source was chosen.
            RemoteResourceManager.countryCode = simCountry;
            if (simCountry.equals("CN")) {
                RemoteResourceManager.isChinaRegion = true;
            } else {
                RemoteResourceManager.isChinaRegion = false;
            }
        } else {
            RemoteResourceManager.countryCode = country;
            if (country.equals("CN")) {
                RemoteResourceManager.isChinaRegion = true;
            } else {
                RemoteResourceManager.isChinaRegion = false;
            }
        }
    }

    /**
     * The flash mode is applied 700 ms later, and only when the controller exists and reports the
     * mode as supported. The Handler is bound to the calling thread's looper.
     */
    static void applyFlashModeDelayed(CameraPreviewActivity activity) {
        try {
            if (activity.cameraController != null && activity.cameraController.isFlashModeSupported(activity.flashMode)) {
                new Handler().postDelayed(new FlashModeApplyTask(activity), 700L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Creates the renderer's frame processor once, then passes the camera mode on.
    static void initFrameProcessor(CameraPreviewActivity activity) {
        try {
            GLRender renderer = activity.glRender;
            if (renderer != null) {
                // The lock makes the null check and creation atomic, so only one face detector
                // is built even with concurrent callers. It is set up once, at creation.
                synchronized (renderer.lock) {
                    if (renderer.processor == null) {
                        renderer.processor = new FaceDetector(renderer);
                        renderer.processor.init(activity);
                    }
                }
                // The mode is pushed on every call, even when the detector already existed.
                renderer.setProcessorMode(activity.captureMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The camera core reads this with the other looks that make a photo come from the GL frame;
    // nothing sets it.
    public boolean bracketing;

    // The camera core calls this once an effect recording has started, after hiding the bars;
    // it has nothing more to do.
    public void onRecordingStarted() {
    }

    View proControls;
    boolean flashUnavailable;
    boolean hasGalleryThumbnail;

    final void initPreviewControls() {
        setupExposureSeekBar(this);
    }

    // Collage shots are 4:3, so an opened camera in collage mode has its resolution checked.
    final boolean isPreviewRestartPending() {
        return collageEnabled;
    }

    final void restartPreview() {
        ensureFourByThreeResolution(this);
    }

    final void refreshPreviewUi() {
        updateFlashButtons(this);
        updateRatioButton(this);
        scheduleCameraModeLabelUpdate(this);
    }

    // Pro mode gives the front camera no flash (ProModeSetupTask).
    final boolean isFrontFlashUnavailable() {
        return isProModeOn();
    }

    final void resetPreviewState() {
        hideAdjustPanels();
        if (exposureLockButton.isSelected()) {
            unlockExposure();
        }
    }

    final void hideAdjustPanels() {
        if (isOverlayShown()) {
            hideOverlayControls();
        }
    }

    final void hideBottomTools() {
        stickerButton.setVisibility(View.INVISIBLE);
    }

    final void showControls(boolean show) {
        stickerButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        proControls.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    final void closePanels() {
        if (moreButton.isSelected()) {
            hideMoreMenu();
        }
        restoreControls();
    }

    // The camera itself is released by onPause; the idle timer stops while another screen shows.
    final void pauseCamera() {
        stopSleepTimer(this);
    }

    final void setControlsEnabled(boolean enabled) {
        shutterButton.setTouchEnabled(enabled);
        switchCameraButton.setClickable(enabled);
        moreButton.setClickable(enabled);
    }

    // A chosen effect or sticker marks the "effect applied" state the compare button restores.
    final void afterEffectSelected() {
        filterApplied = true;
    }

    final boolean isBeautyPanelShown() {
        return controlsHidden && beautyLayout.getVisibility() == View.VISIBLE;
    }

    final boolean isFilterPanelShown() {
        return controlsHidden && filterList.getVisibility() == View.VISIBLE;
    }

    static void releaseOnPause(CameraPreviewActivity activity) {
        activity.stopRecording();
        stopSleepTimer(activity);
    }

    // The camera is open again after a pause: the sleep tip goes and the idle timer restarts.
    static void updatePreviewVisibility(CameraPreviewActivity activity) {
        activity.sleepTipView.setVisibility(View.GONE);
        startSleepTimer(activity);
    }

    static void prepareProModeReset(CameraPreviewActivity activity) {
        if (activity.isOverlayTimerActive()) {
            activity.cancelOverlayTimer();
        }
    }

    static void updateCollageButton(CameraPreviewActivity activity) {
        activity.autoCollageButton.setVisibility(activity.collageEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    // A tap on the rear preview shows the exposure bar and lock again for their 5 s, as touching
    // the bar does.
    static void toggleControls(CameraPreviewActivity activity) {
        if (activity.isOverlayShown()) {
            activity.hideOverlayControls();
        }
        activity.showOverlayControls();
    }

    // The ratio button: opens the ratio and collage panel, or closes it when it is open.
    static void toggleOptions(CameraPreviewActivity activity) {
        if (activity.findViewById(R.id.rl_collage_bg).getVisibility() == View.VISIBLE) {
            activity.clickCollageBg(null);
        } else {
            activity.updateCollageOptions(false);
        }
    }

    static void updateStickerButton(CameraPreviewActivity activity) {
        boolean hidden = activity.noiseReductionOn || activity.isProModeOn();
        activity.stickerButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }
}
