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
    FrameLayout filterContainer;
    int beautyLevel;
    File currentDir;
    public CameraController cameraController;
    public ImageButton filterButton;
    ImageButton exposureLockButton;
    public ImageButton ratioButton;
    ImageButton backButton;
    public ImageButton stickerButton;
    public GLRootView glRootView;
    StickerEffect currentEffect = null;
    public boolean filterApplied = false;
    private boolean isLocked = false;
    ArrayList<String> imagePaths = new ArrayList<>();
    boolean firstPreview = true;

    /**
     * Timer task that posts message 274 to messageHandler, doing nothing once the handler is null.
     */
    private final class HandlerTickTask extends TimerTask {
        private HandlerTickTask() {
        }

        /**
         * The byte argument is ignored; this constructor only gives outer code access to the
         * private one.
         */
        HandlerTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            if (CameraPreviewActivity.this.messageHandler != null) {
                // Runs on the Timer thread, so work goes through the handler rather than touching
                // views here.
                CameraPreviewActivity.this.messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Timer task that posts message 273 to timeoutHandler, skipped when that handler is null.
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
     * Pager over a fixed list of prebuilt views; each page object is the View itself, which is why
     * isViewFromObject compares identity.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = this.views.get(i);
            // The list keeps owning each view, so a view must not already have a parent when it is
            // instantiated, and destroyItem must remove it again.
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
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
     * Timer task that hides the hint and resets the focus control on the UI thread.
     */
    final class HideHintTask extends TimerTask {
        private HideHintTask() {
        }

        HideHintTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            // TimerTask.run is on a background thread, so view changes are posted to the UI
            // thread.
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // A null hideTask means the hint was already cleared or cancelled before this
                    // ran, so a late tick has no effect.
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetFocusControl();
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as HideHintTask, but resets the color control.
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
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as HideHintTask, but resets the ISO control.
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
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as HideHintTask, but resets the exposure control.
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
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as HideHintTask, but resets the white balance control.
     */
    final class CountdownFinishTask extends TimerTask {
        private CountdownFinishTask() {
        }

        CountdownFinishTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.cancelHideTask(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetWhiteBalanceControl();
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Applies capture settings on the UI thread only while bannerTask is still set.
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

    // Shows the sticker tab saved in preferences and, when an effect is active,
    // highlights the matching sticker in that tab's list.
    static void showStickerTab(CameraPreviewActivity activity) {
        // Shared by every tab's matching loop; each branch runs at most one loop, so starting at 0
        // is enough.
        int index = 0;
        // Tabs 0 to 8 are handled; any other stored value only updates the selected tab and
        // refreshes the grid adapter.
        int tab = PreferenceManager.getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", 0);
        activity.stickerTabAdapter.setSelectedTab(tab);
        // Cleared on every call because tabs 7 and 8 fill this same list, and the grid adapter
        // keeps a reference to it rather than a copy.
        activity.imagePaths.clear();
        if (tab == 0) {
            activity.effectScrollView.setVisibility(View.VISIBLE);
            activity.stickerHeaderList.setVisibility(View.VISIBLE);
            activity.stickerList.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.stickerGridList.setVisibility(View.INVISIBLE);
            activity.stickerCategoryList.setVisibility(View.VISIBLE);
            activity.stickerList.setAdapter(activity.defaultStickerAdapter);
        } else if (tab == 1) {
            activity.effectScrollView.setVisibility(View.VISIBLE);
            activity.stickerHeaderList.setVisibility(View.GONE);
            activity.stickerList.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.stickerGridList.setVisibility(View.INVISIBLE);
            activity.stickerCategoryList.setVisibility(View.VISIBLE);
            activity.stickerList.setAdapter(activity.tabOneAdapter);
            // Data is only pushed when every catalog list has reached the full count; with partial
            // lists the adapter keeps whatever it showed before.
            if (StickerCatalog.tabOneItems.size() == StickerCatalog.tabOneCount
                    && StickerCatalog.tabOneIcons.size() == StickerCatalog.tabOneCount
                    && StickerCatalog.tabOneTitles.size() == StickerCatalog.tabOneCount
                    && StickerCatalog.tabOneLinks.size() == StickerCatalog.tabOneCount) {
                activity.tabOneAdapter.setData(StickerCatalog.tabOneItems, StickerCatalog.tabOneIcons,
                        StickerCatalog.tabOneTitles, StickerCatalog.tabOneLinks);
                // Highlighting only matters while an effect is applied; after showOriginal this
                // flag is false and no row is marked.
                if (activity.filterApplied) {
                    try {
                        for (; index < StickerCatalog.tabOneItems.size(); index++) {
                            String name = StickerCatalog.getStickerName(StickerCatalog.tabOneItems.get(index));
                            // Matching is by substring, so the first item whose name contains the
                            // effect name wins, for example "heart" also matches "heart_big".
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.tabOneAdapter.setSelectedPosition(index);
                                // Returning here skips the stickerGridAdapter.refresh() at the end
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
            activity.stickerHeaderList.setVisibility(View.GONE);
            activity.stickerList.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.stickerGridList.setVisibility(View.INVISIBLE);
            activity.stickerCategoryList.setVisibility(View.VISIBLE);
            activity.stickerList.setAdapter(activity.tabTwoAdapter);
            // Tabs 2 to 5 carry only items and icons, so only those two list sizes are checked
            // against the count.
            if (StickerCatalog.tabTwoItems.size() == StickerCatalog.tabTwoCount
                    && StickerCatalog.tabTwoIcons.size() == StickerCatalog.tabTwoCount) {
                activity.tabTwoAdapter.setData(StickerCatalog.tabTwoItems, StickerCatalog.tabTwoIcons);
                if (activity.filterApplied) {
                    try {
                        for (; index < StickerCatalog.tabTwoItems.size(); index++) {
                            String name = StickerCatalog.getStickerName(StickerCatalog.tabTwoItems.get(index));
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.tabTwoAdapter.setSelectedPosition(index);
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
            activity.stickerHeaderList.setVisibility(View.GONE);
            activity.stickerList.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.stickerGridList.setVisibility(View.INVISIBLE);
            activity.stickerCategoryList.setVisibility(View.VISIBLE);
            activity.stickerList.setAdapter(activity.tabThreeAdapter);
            if (StickerCatalog.tabThreeItems.size() == StickerCatalog.tabThreeCount
                    && StickerCatalog.tabThreeIcons.size() == StickerCatalog.tabThreeCount) {
                activity.tabThreeAdapter.setData(StickerCatalog.tabThreeItems, StickerCatalog.tabThreeIcons);
                if (activity.filterApplied) {
                    try {
                        for (; index < StickerCatalog.tabThreeItems.size(); index++) {
                            String name = StickerCatalog.getStickerName(StickerCatalog.tabThreeItems.get(index));
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.tabThreeAdapter.setSelectedPosition(index);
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
            activity.stickerHeaderList.setVisibility(View.GONE);
            activity.stickerList.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.stickerGridList.setVisibility(View.INVISIBLE);
            activity.stickerCategoryList.setVisibility(View.VISIBLE);
            activity.stickerList.setAdapter(activity.tabFourAdapter);
            if (StickerCatalog.tabFourItems.size() == StickerCatalog.tabFourCount
                    && StickerCatalog.tabFourIcons.size() == StickerCatalog.tabFourCount) {
                activity.tabFourAdapter.setData(StickerCatalog.tabFourItems, StickerCatalog.tabFourIcons);
                if (activity.filterApplied) {
                    try {
                        for (; index < StickerCatalog.tabFourItems.size(); index++) {
                            String name = StickerCatalog.getStickerName(StickerCatalog.tabFourItems.get(index));
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.tabFourAdapter.setSelectedPosition(index);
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
            activity.stickerHeaderList.setVisibility(View.GONE);
            activity.stickerList.setVisibility(View.VISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.stickerGridList.setVisibility(View.INVISIBLE);
            activity.stickerCategoryList.setVisibility(View.VISIBLE);
            activity.stickerList.setAdapter(activity.tabFiveAdapter);
            if (StickerCatalog.tabFiveItems.size() == StickerCatalog.tabFiveCount
                    && StickerCatalog.tabFiveIcons.size() == StickerCatalog.tabFiveCount) {
                activity.tabFiveAdapter.setData(StickerCatalog.tabFiveItems, StickerCatalog.tabFiveIcons);
                if (activity.filterApplied) {
                    try {
                        for (; index < StickerCatalog.tabFiveItems.size(); index++) {
                            String name = StickerCatalog.getStickerName(StickerCatalog.tabFiveItems.get(index));
                            if (name != null && activity.currentEffect != null && name.contains(activity.currentEffect.name)) {
                                activity.tabFiveAdapter.setSelectedPosition(index);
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
            activity.stickerGridAdapter.showBuiltIn = true;
            activity.stickerGridAdapter.dataObservable.notifyChanged();
            activity.stickerGridList.setVisibility(View.VISIBLE);
            activity.effectScrollView.setVisibility(View.INVISIBLE);
            activity.stickerHeaderList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
        } else if (tab == 7) {
            activity.stickerGridList.setVisibility(View.VISIBLE);
            activity.effectScrollView.setVisibility(View.INVISIBLE);
            activity.stickerHeaderList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
            // Emoji files are read from disk on each visit, so files added to the folder show up
            // the next time the tab opens.
            activity.currentDir = new File(ResourcePaths.getStickerDir() + File.separator + "emojis");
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
            activity.stickerGridAdapter.showBuiltIn = false;
            activity.stickerGridAdapter.paths = activity.imagePaths;
            activity.stickerGridAdapter.dataObservable.notifyChanged();
        } else if (tab == 8) {
            activity.stickerGridList.setVisibility(View.VISIBLE);
            activity.effectScrollView.setVisibility(View.INVISIBLE);
            activity.stickerHeaderList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
            activity.currentDir = new File(ResourcePaths.getStickerDir() + File.separator + "other");
            if (activity.currentDir != null && activity.currentDir.exists() && activity.currentDir.isDirectory()) {
                File[] files = activity.currentDir.listFiles();
                if (files.length > 0) {
                    for (File file : files) {
                        String absolutePath = file.getAbsolutePath();
                        activity.imagePaths.add(absolutePath);
                    }
                }
            }
            activity.stickerGridAdapter.showBuiltIn = false;
            activity.stickerGridAdapter.paths = activity.imagePaths;
            activity.stickerGridAdapter.dataObservable.notifyChanged();
        }
        activity.stickerGridAdapter.refresh();
    }

    /**
     * Called after the camera opens; one-time control setup happens only on the first preview.
     */
    static void onCameraOpened(CameraPreviewActivity activity) {
        CameraDevice.Settings settings = activity.cameraController.camera.getSettings();
        if (activity.firstPreview) {
            activity.initPreviewControls();
            activity.firstPreview = false;
        }
        if (activity.isPreviewRestartPending()) {
            activity.restartPreview();
        }
        activity.refreshPreviewUi();
        if (settings != null) {
            // The bar progress is the negated compensation, so a compensation of 2 sets progress
            // -2.
            activity.exposureSeekBar.setProgress(-settings.exposureCompensation);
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
        activity.savedFilterType = activity.glRender.currentFilterType;
        activity.glRender.setFilter(FilterType.NONE);
        activity.glRender.setBeautyLevel(activity, 0);
        activity.glRender.setToneLevel(0);
        // An id of -1 with the "passthrough" shader gives a filter with no visible effect.
        ShaderEffect passthrough = new ShaderEffect("none", -1, "none",
                "passthrough");
        ShaderFilter filter = createShaderFilter(passthrough.id, ResourcePaths.getShaderDir() + "/" + passthrough.shaderName);
        filter.setCallback(activity);
        // Without an effect renderer the passthrough filter is built but never installed.
        if (activity.effectRenderer != null) {
            activity.shaderFilter = filter;
            activity.shaderFilter.setInput(activity.renderSource.getOutput());
            activity.effectRenderer.setFilter(activity.shaderFilter);
        }
        // Intensity is capped at 5 while the original is shown and is not raised again by
        // restoreEffects.
        if (activity.filterIntensity > 5) {
            activity.filterIntensity = 5;
        }
        if (activity.effectRenderer != null && activity.effectRenderer.pipeline != null) {
            activity.effectRenderer.pipeline.setIntensity(activity.filterIntensity);
        }
        activity.filterApplied = false;
        activity.showEffectName(activity.getResources().getString(R.string.original));
    }

    /**
     * Restores effects in priority order: override shader, selected shader, sticker, then preset;
     * only one is applied.
     */
    static void restoreEffects(CameraPreviewActivity activity) {
        activity.glRender.setFilter(activity.savedFilterType);
        if (activity.selectedShaderEffect != null) {
            if (activity.overrideShaderEffect != null) {
                activity.applyShaderEffect(activity.overrideShaderEffect);
                activity.filterApplied = true;
            } else {
                activity.applyShaderEffect(activity.selectedShaderEffect);
                activity.filterApplied = true;
            }
        } else if (activity.currentEffect != null) {
            activity.applyStickerEffect(activity.currentEffect);
            activity.filterApplied = true;
        } else if (activity.selectedPresetEffect != null) {
            activity.applyPresetEffect(activity.selectedPresetEffect);
            activity.filterApplied = true;
        } else {
            activity.filterApplied = false;
        }
        // Zero levels are skipped because showOriginal already left beauty and tone at 0.
        if (activity.beautyLevel != 0) {
            activity.glRender.setBeautyLevel(activity, activity.beautyLevel);
        }
        if (activity.toneLevel != 0) {
            activity.glRender.setToneLevel(activity.toneLevel);
        }
    }

    // When the saved resolution is not 4:3, stores the best 4:3 picture size and restarts the camera.
    static void ensureFourByThreeResolution(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        String key;
        if (activity.glRender.isFrontCamera) {
            key = "front_camera_resolution";
        } else {
            key = "rear_camera_resolution";
        }
        String resolution = defaultSharedPreferences.getString(key, " ");
        // A missing preference reads as " " and maps to "fs", so an unset resolution is treated as
        // not 4:3 and gets replaced.
        if (!(resolution.equals(" ") ? "fs" : getAspectRatio(resolution)).equals("4x3")) {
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
                    CameraDevice camera = activity.cameraController.camera;
                    if (camera != null) {
                        Camera.Size size = camera.choosePictureSize(list);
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
                activity.cameraController.camera.restartCamera();
            }
        }
    }

    /**
     * The rear camera shows the normal flash button; the front camera shows the front-flash
     * button.
     */
    static void updateFlashButtons(CameraPreviewActivity activity) {
        if (activity.glRender != null && !activity.glRender.isFrontCamera) {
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
                    activity.flashMode = "front_flash_off";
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
            activity.updateFlashButton();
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
        BubbleConfigBuilder configBuilder = activity.exposureBar.getConfigBuilder();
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
        activity.exposureBar.setCustomSectionTextArray(new ExposureSectionTextProvider(activity, sectionCount, minIndex));
        activity.exposureBar.setOnProgressChangedListener(new ExposureProgressListener(activity, sectionCount, minIndex));
    }

    static void scheduleCameraModeLabelUpdate(CameraPreviewActivity activity) {
        TextView view = (TextView) activity.findViewById(R.id.tv_camera_mode);
        // The label is updated 500 ms later on the view's UI thread, not right away.
        view.postDelayed(new CameraModeLabelTask(activity, view), 500L);
    }
}
