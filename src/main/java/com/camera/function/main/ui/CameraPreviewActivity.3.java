/*
 * Declares the state of a camera preview activity: its GL render and root views, camera
 * controller, effect and sticker lists with their adapters, and a few flags. It also defines the
 * timer tasks and the pager adapter it uses. Tasks run on a Timer's background thread, so none of
 * them touches views directly. Two tasks only post a numeric message to a handler field. The rest
 * switch to the UI thread with runOnUiThread and act there only while the activity's hideTask or
 * bannerTask field is still non-null.
 */
package com.camera.function.main.ui;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.camera.function.main.camera.CameraDevice;
import com.camera.function.main.effect.DefaultStickerAdapter;
import com.camera.function.main.effect.TabFiveStickerAdapter;
import com.camera.function.main.effect.TabFourStickerAdapter;
import com.camera.function.main.effect.TabOneStickerAdapter;
import com.camera.function.main.effect.TabThreeStickerAdapter;
import com.camera.function.main.effect.TabTwoStickerAdapter;
import com.camera.function.main.effect.render.filter.shader.ShaderFilter;
import com.camera.function.main.effect.resource.ResourcePaths;
import com.camera.function.main.effect.resource.model.ShaderEffect;
import com.camera.function.main.effect.resource.model.StickerEffect;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.seekbar.BubbleConfigBuilder;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.function.main.util.StickerCatalog;
import com.galaxys.notecamera.ultrahd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Handles its own clicks and receives callbacks from ShaderFilter, so the activity itself can be
 * passed wherever those listener types are expected.
 */
public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener, ShaderFilter.Callback {
    public GLRender glRender;
    SeekBar exposureSeekBar;
    RecyclerView effectList;
    RecyclerView stickerHeaderList;
    RecyclerView stickerList;
    StickerGridAdapter stickerGridAdapter;
    DefaultStickerAdapter defaultStickerAdapter;
    StickerTabAdapter stickerTabAdapter;
    TabThreeStickerAdapter tabThreeAdapter;
    TabFourStickerAdapter tabFourAdapter;
    TabFiveStickerAdapter tabFiveAdapter;
    TabOneStickerAdapter tabOneAdapter;
    TabTwoStickerAdapter tabTwoAdapter;
    RecyclerView stickerGridList;
    RecyclerView stickerCategoryList;
    ScrollView effectScrollView;
    FrameLayout removeFilterButton;
    File currentDir;
    public CameraController cameraController;
    public ImageButton filterButton;
    ImageButton exposureLockButton;
    public ImageButton ratioButton;
    ImageButton randomFilterButton;
    public ImageButton stickerButton;
    public GLRootView glRootView;
    /**
     * Stays null until a sticker effect is chosen, so readers must handle the no-effect case.
     */
    StickerEffect currentEffect = null;
    /**
     * Public so code outside this class can read or change whether a filter is on; starts false.
     */
    public boolean filterApplied = false;
    /**
     * Private lock flag, false until the activity changes it.
     */
    private boolean isLocked = false;
    /**
     * Starts as an empty list rather than null, so it can be appended to before any path has been
     * collected.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Runs off the UI thread, so it only sends message 274 to messageHandler and lets the handler
     * do the work on its own thread. If messageHandler is still null, the tick is dropped.
     */
    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
        }

        /**
         * The byte argument is ignored; it only gives code outside this inner class a way to call
         * the private no-arg constructor.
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
     * Same pattern as HandlerTickTask, but it sends message 273 to timeoutHandler and skips
     * silently while that handler is null.
     */
    private final class TimeoutTickTask extends TimerTask {
        private TimeoutTickTask() {
        }

        TimeoutTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            if (CameraPreviewActivity.this.timeoutHandler != null) {
                CameraPreviewActivity.this.timeoutHandler.sendEmptyMessage(273);
            }
        }
    }

    /**
     * Pages are a fixed list of views built in advance. instantiateItem attaches the view itself
     * and returns it as the page key, which is why isViewFromObject can compare by identity. The
     * adapter keeps the list it was given, and the page count is that list's size.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = this.views.get(i);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Only detaches the page from the container; the view stays in the list, so the same
            // instance is attached again when the pager comes back to this position.
            viewGroup.removeView(this.views.get(i));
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
     * Switches to the UI thread because it changes views. Checking hideTask there means that if
     * the field is null by the time the runnable runs, nothing is reset. cancelHideTask is called
     * before the focus control is reset and the value text is hidden.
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
                        CameraPreviewActivity.cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetFocusControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Uses the same hideTask guard and order as HideHintTask, but it resets the color control.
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
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetColorControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Uses the same hideTask guard and order, but it resets the ISO control before hiding
     * proModeValueText.
     */
    final class CaptureStatusTask extends TimerTask {
        private CaptureStatusTask() {
        }

        CaptureStatusTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetIsoControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Uses the same hideTask guard and order, but it resets the exposure control.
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
                        CameraPreviewActivity.cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetExposureControl();
                        CameraPreviewActivity.this.proModeValueText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Guarded by bannerTask instead of hideTask. It calls applyCaptureSettings on the UI thread
     * without cancelling anything or touching proModeValueText. Its constructor is
     * package-visible, so no byte overload is needed.
     */
    final class DelayedActionTask extends TimerTask {
        DelayedActionTask() {
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.bannerTask != null) {
                        CameraPreviewActivity.this.applyCaptureSettings();
                    }
                }
            });
        }
    }
}
