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
     * Pages over a fixed list of views that the caller builds. Each position always maps to the
     * same View, so the pager adds and removes that exact instance.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewgroup, int i) {
            // The view is attached to the pager here and detached again in destroyItem. A view
            // must not already have another parent when this runs.
            viewgroup.addView(views.get(i));
            return views.get(i);
        }

        @Override
        public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
            viewgroup.removeView(views.get(i));
        }

        @Override
        public final int getCount() {
            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
            return view == obj;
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
            int rotation = cameraStateManager.rotationOffset;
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
                        overridePendingTransition(androidx.core.R.id.blocking, 0);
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
                overridePendingTransition(androidx.core.R.id.blocking, 0);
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
                    int rotation = cameraStateManager.rotationOffset;
                    Intent showPictureActivity = new Intent(this, ShowPictureActivity.class);
                    showPictureActivity.putExtra("saved_image_file", savedImageImg);
                    showPictureActivity.putExtra("saved_image_rotation", rotation);
                    showPictureActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(showPictureActivity);
                    overridePendingTransition(androidx.core.R.id.blocking, 0);
                }
            }
        }
    }

    /**
     * These 0/1 state fields are written from Timer threads and read on the UI thread, hence
     * volatile. A value of 1 means the matching task is pending.
     */
    private volatile int focusState = 0;
    private final Timer hideTimer = new Timer();
    TimerTask fadeTask;
    private ValueAnimator galleryAnimator;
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

    public GalleryHelper galleryHelper;
    public GLRender glRender;
    public GLRootView glRootView;
    ImageButton backButton2;
    ImageButton backButton;
    public ImageButton ratioButton;
    public ImageButton beautyButton2;
    public ImageButton filterButton;
    ImageButton applyButton;
    public ImageButton stickerButton;

    private EffectAdapter captureHelper;
    public ControlPanel controlPanel;
    public PreviewLayoutManager cameraStateManager;
    private ImageView beautyIcon;
    private TextView beautyLabel;
    LinearLayout bottomControls;
    public ImageButton flashButton2;

    public ImageButton moreButton;
    ImageButton exposureLockButton;

    StickerView stickerView;
    FrameLayout bottomFrame;
    SeekBar exposureSeekBar;
    FrameLayout filterContainer;
    public long frameTime;

    EffectAdapter2 beautyEffects;
    EffectAdapter3 captureSession;
    FilterAdapter filterAdapter;
    RecyclerView filterList2;
    EffectAdapter5 effectAdapter5;
    FrameStickerAdapter frameStickerAdapter;
    EffectAdapter4 effectAdapter4;
    List<String> filterSettings;
    OnlineEffectAdapter borderAdapter;

    Effect currentEffect = null;
    Effect currentBorder = null;

    String flashMode2 = "front_flash_off";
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

    TextView hintText;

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

    private TimerTask bannerTask;
    private volatile int captureCount = 0;
    private final Timer overlayTimer = new Timer();
    private TimerTask modeHideTask;
    private volatile int hintCountdown = 0;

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
                            CameraPreviewActivity.advanceOverlayState(CameraPreviewActivity.this);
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

    boolean paused = false;

    boolean smoothSelected = true;
    boolean isFlashEnabled = false;
    boolean faceliftMode = false;
    boolean bigEyesMode = false;

    int beautyLevel;

    CustomViewPager beautyPager;

    static Map<String, Integer> buildFlashIconMap()
    {
        Map<String, Integer> flashIcons = new HashMap<>();
        flashIcons.put("flash_on", R.drawable.ic_flash_on);
        flashIcons.put("flash_auto", R.drawable.ic_flash_auto);
        flashIcons.put("flash_off", R.drawable.ic_flash_off);
        return flashIcons;
    }

    /**
     * This runs on a Timer thread and only posts a message. The handler does the actual work on
     * its own thread. The byte constructor argument is ignored.
     */
    private final class NotifyHandlerTask extends TimerTask {

        private NotifyHandlerTask() {}

        NotifyHandlerTask(byte marker) {
            this();
        }

        @Override
        public final void run()
        {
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
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    // ClearFlashTask and ClearFocusTask both act only while hideTask is still set,
                    // so cancelOverlayTimer also suppresses a run that is already queued.
                    if( hideTask != null ) {
                        CameraPreviewActivity.advanceCaptureState(CameraPreviewActivity.this);
                        resetColorControl();
                        hintText.setVisibility(View.INVISIBLE);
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
                        hintText.setVisibility(View.INVISIBLE);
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
                    // The thumbnail becomes INVISIBLE only when the animation ends, so it stays
                    // visible for the whole fade.
                    if( fadeTask != null )
                    {
                        Animation anim = AnimationUtils.loadAnimation(CameraPreviewActivity.this, com.appsflyer.adx.R.id.cw_0);
                        thumbnailView.startAnimation(anim);

                        anim.setAnimationListener( new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animation) {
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

    public final void applyFilterParam(ToastHolder ar, String str)
    {
        cameraController.setFilterParam(ar, str);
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
        if( !cameraController.hdrSupported ) {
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
        captureHelper.clearSelection();
        beautyEffects.clearSelection();
        captureSession.clearSelection();
        effectAdapter5.clearSelection();
        frameStickerAdapter.clearSelection();
        effectAdapter4.clearSelection();
        borderAdapter.clearSelection();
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
        if (CameraApplication.effectApplied) {
            CameraApplication.effectApplied = false;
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
            if( beautyButton2 != null )
            {
                beautyButton2.setImageResource(R.drawable.selector_beauty);
            }
            // The apply button is hidden only when beauty, filter and effect are all off, because
            // any one of them still needs it.
            if( !filterActive && !filterApplied )
            {
                if(applyButton != null) {
                    applyButton.setVisibility(View.INVISIBLE);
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
            if( beautyButton2 != null )
            {
                beautyButton2.setImageResource(R.drawable.selector_beauty_slt);
            }
            if( applyButton != null )
            {
                applyButton.setVisibility(View.VISIBLE);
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
        filterAdapter.selectedIndex = 2;
        filterAdapter.refresher.refresh();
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
        beautyButton2.setImageResource( R.drawable.selector_beauty );
        applyButton.setVisibility(View.INVISIBLE);
        
        captureSession.clearSelection();
        effectAdapter5.clearSelection();
        frameStickerAdapter.clearSelection();
        effectAdapter4.clearSelection();
        borderAdapter.clearSelection();
    }

    final void resetProMode()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
        ((RelativeLayout)findViewById(R.id.pro_mode)).setVisibility(View.INVISIBLE);
        // Pro mode is switched off in filterSettings before the control panel refresh, so the
        // panel redraws in its off state.
        filterSettings.set(1, "pro_off");
        controlPanel.refresher.refresh();
        bottomControls.setVisibility(View.GONE);
        cameraStateManager.reset();
        beautyButton2.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        // The front camera has no torch, so the flash state is forced back to front-flash-off.
        if( glRender != null && glRender.frontCamera )
        {
            flashButton2.setClickable(true);
            flashButton2.setImageResource(R.drawable.ic_flash_off);
            flashMode2 = "front_flash_off";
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
                cameraController.previewController.refreshPreview();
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
        hintText.setVisibility(View.INVISIBLE);
    }

    public final void resetIsoControl()
    {
        colorBar.setSelected(false);
        beautyButton.setImageResource(R.drawable.ic_iso);
        isoRecycler.setVisibility(View.INVISIBLE);
        isoText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void resetSceneControl()
    {
        modeBar.setSelected(false);
        settingsButton.setImageResource(R.drawable.ic_scene);
        sceneList.setVisibility( View.INVISIBLE);
        modeLabelPhoto.setTextColor(getResources().getColor(R.color.white));
    }

    public final void resetColorControl()
    {
        colorLayout.setSelected(false);
        colorButton.setImageResource(R.drawable.ic_color);
        colorRecycler.setVisibility(View.INVISIBLE);
        colorText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void resetWhiteBalanceControl()
    {
        toolBar.setSelected(false);
        exitButton.setImageResource(R.drawable.ic_white_balance);
        colorList.setVisibility(View.INVISIBLE);
        modeLabelVideo.setTextColor(getResources().getColor(R.color.white));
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
        filterBar.setSelected(false);
        focusButton.setImageResource(R.drawable.ic_focus);
        effectList4.setVisibility(View.INVISIBLE);
        focusText.setTextColor(getResources().getColor(R.color.white));
    }

}
