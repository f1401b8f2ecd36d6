package com.camera.function.main.ui;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.camera.function.main.effect.EffectAdapter2;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.util.BlurUtil;
import com.camera.function.main.util.FileUtil;
import com.galaxys.notecamera.ultrahd.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        CaptureListener.EffectCallback {

    private FrameLayout previewContainer;
    FrameLayout blurView;
    ImageView blurImage1;
    ImageView backPreview;
    TakePhotoButton shutterButton;
    FrameLayout maskView;

    RecyclerView effectList2;
    RecyclerView filterList2;
    EffectAdapter2 beautyEffects;

    long lastFlipTime = 0;

    private volatile int hintCountdown = 0;

    public CameraController cameraController;

    private final class HandlerTickTask extends TimerTask {

        private HandlerTickTask() {
        }

        HandlerTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            // The handler is null-checked because this runs on a timer thread and only posts
            // message 274, so the recording check itself runs on the handler's thread.
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Pages are the given views in list order; isViewFromObject relies on instantiateItem
     * returning the view itself as the page key.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = this.views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position, so the list must not be reordered while pages are attached.
            container.removeView(this.views.get(position));
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }
    }

    public boolean videoMode = false;
    private boolean audioRecordEnabled;
    public PreviewLayoutManager cameraStateManager;

    public GLRender glRender;

    int currentMode;
    CircleProgressBar progressBar;
    private Vibrator vibrator;
    long recordDuration;

    // 274: periodic recording tick, 275: start of a long-press recording
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 274) {
                // stop the recording once it has run longer than 11 seconds
                if (System.currentTimeMillis() - recordDuration > 11000) {
                    CameraApplication.flagI = false;
                    if (isOverlayTimerActive(CameraPreviewActivity.this)) {
                        if (maskView != null) maskView.setVisibility(View.VISIBLE);
                    }
                    cancelOverlayTimer(CameraPreviewActivity.this);
                    hideHint(CameraPreviewActivity.this);
                    if (cameraController != null) {
                        cameraController.stopRecording();
                        enableMoreMenu();
                    }
                } else {
                    // Below the limit the periodic tick source and any queued 274 messages are
                    // cleared, so no further tick re-checks this recording from this branch.
                    clearHandlerTick(CameraPreviewActivity.this);
                    CameraPreviewActivity.this.messageHandler.removeMessages(274);
                }
            } else if (message.what == 275) {
                // flagJ marks a save in progress and flagI marks an active recording; every exit
                // path below clears flagJ, and flagI is cleared here only when recording cannot
                // start or by the 274 timeout.
                CameraApplication.flagJ = true;
                CameraApplication.flagI = true;
                if (audioRecordEnabled) {
                    if (glRender != null) {
                        // The callback is installed before startRecording so the saved path is
                        // delivered here; a null path means the save produced no file, and then
                        // only the UI is restored and processSavedVideo is skipped.
                        glRender.saveCallback = new FileUtil.PathCallback() {
                            @Override
                            public final void onPath(String path) {
                                if (path != null) {
                                    processSavedVideo(CameraPreviewActivity.this, path);
                                    CameraApplication.flagJ = false;
                                    // Returning to photo mode happens only while the overlay timer
                                    // is active; the mask stays visible during restartPreview and
                                    // refresh and is hidden 300 ms later so the preview switch is
                                    // covered.
                                    if (isOverlayTimerActive(CameraPreviewActivity.this)) {
                                        if (maskView != null)
                                            maskView.setVisibility(View.VISIBLE);
                                        videoMode = false;
                                        // cameraController and cameraStateManager are dereferenced
                                        // without null checks here, unlike the unsupported-codec
                                        // branch below.
                                        cameraController.camera.restartPreview();
                                        cameraStateManager.refresh();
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
                                    CameraApplication.flagJ = false;

                                    if (isOverlayTimerActive(CameraPreviewActivity.this)) {
                                        if (maskView != null)
                                            maskView.setVisibility(View.VISIBLE);
                                        videoMode = false;
                                        cameraController.camera.restartPreview();
                                        cameraStateManager.refresh();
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
                        cameraController.startRecording();
                        disableMoreMenu();
                        applyCaptureSettings(CameraPreviewActivity.this);

                        // Records that the last recording came from a long press.
                        PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this).edit()
                                .putBoolean("is_long_press_record", true).apply();
                    }
                } else {
                    // Without audio recording support no recording starts; both flags are cleared
                    // and the UI is returned to photo mode, with the mask hidden after 200 ms
                    // instead of 300.
                    showToast(getString(R.string.not_support_media_codec));
                    CameraApplication.flagJ = false;
                    CameraApplication.flagI = false;
                    if (isOverlayTimerActive(CameraPreviewActivity.this)) {
                        if (maskView != null) maskView.setVisibility(View.VISIBLE);
                        videoMode = false;
                        if (cameraController != null) cameraController.camera.restartPreview();
                        if (cameraStateManager != null) cameraStateManager.refresh();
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

    static int enterProductionCount;

    RecyclerView effectList;
    RecyclerView filterList;

    public boolean previewEnabled;

    /**
     * The five hint tasks share one pattern: on the UI thread, and only while hideTask is
     * non-null, reset the countdown, reset one control and hide the hint text; they differ only in
     * which control is reset.
     */
    final class HideHintTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (hideTask != null) {
                        hintCountdown = 0;
                        resetFocusControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        private HideHintTask() {
        }

        HideHintTask(byte b) {
            this();
        }
    }

    final class ClearFocusTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (hideTask != null) {
                        hintCountdown = 0;
                        resetExposureControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        private ClearFocusTask() {
        }

        ClearFocusTask(byte b) {
            this();
        }
    }

    final class ClearFlashTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (hideTask != null) {
                        hintCountdown = 0;
                        resetColorControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        private ClearFlashTask() {
        }

        ClearFlashTask(byte b) {
            this();
        }
    }

    final class CaptureStatusTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (hideTask != null) {
                        hintCountdown = 0;
                        resetIsoControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        private CaptureStatusTask() {
        }

        CaptureStatusTask(byte b) {
            this();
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
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        private ClearTimerTask() {
        }

        ClearTimerTask(byte b) {
            this();
        }
    }

    final class DelayedActionTask extends TimerTask {

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    // Dismisses the banner only if bannerTask is still set when the timer fires on
                    // the UI thread.
                    if (bannerTask != null) {
                        dismissBanner();
                    }
                }
            });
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
        Bitmap blurred = BlurUtil.blur(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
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
        FlipAnimator animator = new FlipAnimator(builder, (byte) 0);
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
     * dereferences filterList, effectList2, effectList and cameraStateManager without null checks,
     * so all must be set before this is called.
     */
    static void showEffectLists(CameraPreviewActivity activity) {
        activity.filterList.setVisibility(View.VISIBLE);
        activity.effectList2.setVisibility(View.VISIBLE);
        activity.effectList2.setAdapter(activity.beautyEffects);
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.VISIBLE);
        activity.cameraStateManager.hideControls();
        activity.refreshEffectPanel();
    }
}
