/*
 * Part of a camera preview activity: its state fields, a pager adapter over a fixed list of views,
 * and a set of TimerTask classes. Timer ticks run on a background thread, so the tasks either send
 * an empty message to a handler or hop to the UI thread with runOnUiThread before touching views.
 * Each task that hops to the UI thread checks a shared field (hideTask, bannerTask or fadeTask)
 * for null first, so clearing that field turns a tick that is already queued into a no-op.
 */
package com.camera.function.main.ui;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import com.camera.function.main.camera.info.ExposureInfo;
import com.camera.function.main.effect2.Effect;
import com.camera.function.main.effect2.Sticker;
import com.camera.function.main.effect.download.ui.dialog.EffectDialog;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.widget.ControlPanel;
import com.camera.function.main.util.GalleryHelper;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        EffectDialog.EffectCallback {
    /**
     * Static, so the count is shared by every instance of this activity in the process rather than
     * reset each time a new one is created.
     */
    static int enterProductionCount;
    public GalleryHelper galleryHelper;
    public GLRender glRender;
    public boolean hasGalleryThumbnail;
    public View overlayView;
    SeekBar exposureSeekBar;
    public ControlPanel controlPanel;
    List<String> filterSettings;
    boolean collageEnabled;
    public boolean previewStarted;
    ImageButton flashButton;
    ImageButton frontFlashButton;
    LinearLayout cancelProModeButton;
    CircleImageView thumbnailView;
    ArrayList<String> galleryPaths;
    TimerTask fadeTask;
    long lastInteractionTime;
    private Timer sleepTimer;
    private SleepCheckTask sleepTask;
    Timer progressTimer;
    private ProgressTickTask progressTask;
    CircleProgressBar captureProgressBar;
    int captureProgress;
    public CameraController cameraController;
    public ImageButton ratioButton;
    public ImageButton moreButton;
    ImageButton exposureButton;
    Effect currentEffect = null;
    Sticker currentSticker = null;
    /**
     * Starts in the off mode, so the front flash stays off until this string is changed.
     */
    String frontFlashMode = "front_flash_off";
    public boolean captureInProgress = false;
    public boolean galleryHintShown = false;
    public boolean actionPending = false;
    String galleryEventValue = "we/tgR2WEinF0l1+wfVadD1A/+RE90fh";
    /**
     * Volatile, so a write made on one thread, such as a render or timer thread, is seen by reads
     * on other threads without locking.
     */
    private volatile int frameCounter = 0;
    int tickCount = 0;

    /** Posts message 274 to the message handler on every tick. */
    private final class ProgressTickTask extends TimerTask {
        private ProgressTickTask() {}

        @Override
        public final void run() {
            // Checked on the timer thread because the handler field may be null, and then the tick
            // is dropped. The message is handled on the thread of the handler's looper, not on the
            // timer thread.
            if (CameraPreviewActivity.this.messageHandler != null) {
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /** Posts message 273 to the timeout handler on every tick. */
    private final class SleepCheckTask extends TimerTask {
        private SleepCheckTask() {}

        @Override
        public final void run() {
            // The same null guard applies here: a tick that arrives while timeoutHandler is null
            // sends nothing.
            if (CameraPreviewActivity.this.timeoutHandler != null) {
                CameraPreviewActivity.this.timeoutHandler.sendEmptyMessage(273);
            }
        }
    }

    /**
     * Pages over a list of views that already exist, so each page object is the view itself and
     * nothing is inflated per page.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is reused each time a page is shown, so it must have no
            // parent when it is added here. Adding a view that still has a parent throws
            // IllegalStateException, and a position past the list end throws
            // IndexOutOfBoundsException.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the view at the same position that instantiateItem added, which leaves it
            // free to be added again later.
            container.removeView(views.get(position));
        }

        @Override
        public final int getCount() {
            // The page count tracks the list size. If the list is changed, the pager must be told
            // through notifyDataSetChanged.
            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            // An identity comparison is enough because instantiateItem returns the view itself as
            // the page key.
            return view == obj;
        }
    }

    final class CaptureStatusTask extends TimerTask {
        private CaptureStatusTask() {}

        @Override
        public final void run() {
            // TimerTask.run executes on the Timer's thread, and views may only be changed on the
            // main thread, so the work is posted there.
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The check runs on the UI thread. If hideTask is cleared between the tick and
                    // this runnable, the reset and the hiding are skipped.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.countCapturesInProgress(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetIsoControl();
                        // INVISIBLE rather than GONE keeps the text's layout space, so
                        // neighbouring views do not shift.
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same flow as CaptureStatusTask, but it resets the exposure control instead of the ISO
     * control.
     */
    final class ClearFocusTask extends TimerTask {
        private ClearFocusTask() {}

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.countCapturesInProgress(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetExposureControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same flow again, but the scene control is the one reset.
     */
    final class ClearTimerTask extends TimerTask {
        private ClearTimerTask() {}

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.countCapturesInProgress(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetSceneControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class DelayedActionTask extends TimerTask {
        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Unlike the tasks above, this one is gated by bannerTask, and it applies
                    // capture settings instead of hiding a control.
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
                    // If fadeTask is cleared before this runnable runs, the thumbnail keeps
                    // showing and no animation starts.
                    if (CameraPreviewActivity.this.fadeTask != null) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
                        CameraPreviewActivity.this.thumbnailView.startAnimation(loadAnimation);
                        // The listener is attached right after startAnimation. The animation only
                        // begins on a later draw pass, so onAnimationEnd still reaches it.
                        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // 4 is View.INVISIBLE. Setting it once the fade finishes keeps the
                                // thumbnail hidden afterwards instead of letting it reappear at
                                // full opacity.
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
}
