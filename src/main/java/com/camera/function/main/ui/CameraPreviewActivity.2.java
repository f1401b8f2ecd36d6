/*
 * Declares view fields, mode flags and timer tasks for a camera preview screen. Each timer task
 * runs on a timer thread and hands its work back to the UI: the tick task by sending message 274
 * to messageHandler, and the others by posting a Runnable with runOnUiThread. The three hint tasks
 * share one pattern: if hideTask is set, they zero hintCountdown, call one reset method and hide
 * proModeValueText. ViewListPagerAdapter pages over a list of views supplied by the caller.
 */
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

/**
 * Handles view clicks and receives effect callbacks from CaptureListener.
 */
public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        CaptureListener.EffectCallback {

    private FrameLayout effectPanel;
    FrameLayout blurView;
    ImageView blurImage1;
    ImageView backPreview;
    TakePhotoButton shutterButton;
    FrameLayout maskView;

    RecyclerView stickerList;
    RecyclerView onlineEffectList;
    EffectAdapter2 effectAdapter2;

    /**
     * Volatile because the timer tasks touch it across threads; each hint task sets it back to 0
     * on the UI thread.
     */
    private volatile int hintCountdown = 0;

    public CameraController cameraController;

    /**
     * Posts empty message 274 on every run; if messageHandler is null, that tick is dropped
     * without error.
     */
    private final class HandlerTickTask extends TimerTask {

        private HandlerTickTask() {
        }

        /**
         * The byte argument is ignored; this only delegates to the private no-arg constructor.
         */
        HandlerTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Uses each supplied View as its own page object, so nothing is inflated or cached here.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            View view = this.views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position, so the list must keep the same order between instantiateItem
            // and destroyItem, or a different view is detached.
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
    public PreviewLayoutManager previewLayoutManager;

    public GLRender glRender;

    int glViewWidth;
    CircleProgressBar progressBar;
    private Vibrator vibrator;
    long recordDuration;

    /**
     * Static, so the value is shared by every instance of the activity.
     */
    static int enterProductionCount;

    RecyclerView effectList;
    RecyclerView filterList;

    public boolean previewEnabled;

    final class HideHintTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The check runs when the posted Runnable executes, not when the timer fires,
                    // so a hideTask cleared in between skips the reset.
                    if (hideTask != null) {
                        hintCountdown = 0;
                        resetFocusControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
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
                    // Same guard and countdown reset as HideHintTask, but this calls
                    // resetExposureControl.
                    if (hideTask != null) {
                        hintCountdown = 0;
                        resetExposureControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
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
                    // Same pattern again, calling resetColorControl before hiding the value text.
                    if (hideTask != null) {
                        hintCountdown = 0;
                        resetColorControl();
                        proModeValueText.setVisibility(View.INVISIBLE);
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

    final class DelayedActionTask extends TimerTask {

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    // bannerTask is read when the Runnable runs on the UI thread, so dismissBanner
                    // is skipped if the field is null by then.
                    if (bannerTask != null) {
                        dismissBanner();
                    }
                }
            });
        }
    }
}
