package com.camera.function.main.ui;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.base.common.helper.RecyclerViewHelper;
import com.camera.function.main.effect.EffectAdapter;
import com.camera.function.main.effect.EffectAdapter2;
import com.camera.function.main.effect.EffectAdapter3;
import com.camera.function.main.effect.EffectAdapter4;
import com.camera.function.main.effect.EffectAdapter5;
import com.camera.function.main.effect.FrameStickerAdapter;
import com.camera.function.main.effect.OnlineEffectAdapter;
import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.detect.OrientationTracker;
import com.camera.function.main.filter.helper.FilterHelper;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.RemoteResourceManager;
import com.galaxys.notecamera.ultrahd.R;
import com.image.singleselector.view.CustomViewPager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        CaptureListener.EffectCallback {
    public GLRender glRender;
    boolean collageEnabled;
    public boolean previewStarted;
    protected OrientationTracker cameraSession;
    private FrameLayout previewContainer;
    RecyclerView filterList, effectList, filterList2;
    FilterAdapter filterAdapter;
    private EffectAdapter captureHelper;
    ControlsPanel controlsPanel;
    EffectAdapter2 beautyEffects;
    StickerTabAdapter effectTabAdapter;
    StickerTabAdapter2 emojiPanel;
    EffectAdapter3 captureSession;
    EffectAdapter5 effectManagerG;
    FrameStickerAdapter effectManagerD;
    EffectAdapter4 effectManagerF;
    OnlineEffectAdapter borderAdapter;
    private
    StaggeredGridLayoutManager effectLayoutManager;
    private
    StaggeredGridLayoutManager gridLayoutEmoji;
    private
    StaggeredGridLayoutManager gridLayoutFilter;
    private
    LinearLayoutManager linearLayoutMain;
    RecyclerView effectList2, effectList3;
    ScrollView effectScrollView;
    FrameLayout filterContainer;
    FrameLayout bottomFrame;
    ImageButton applyButton;
    int cameraMode;
    int beautyLevel;
    ImageButton autoCollageButton;
    StickerView stickerView;
    File currentDir;
    private TextView bigEyesLevel1, bigEyesLevel2, bigEyesLevel3, bigEyesLevel4, bigEyesLevel5;
    private TextView toneLevel1Text, toneLevel2Text, toneLevel3Text, toneLevel4Text, toneLevel5Text;
    private ImageView beautyIcon, toneButton, faceLiftButton, bigEyesButton;
    private View smoothIndicator, toneIndicator, faceLiftPoint, bigEyesIndicator;
    private TextView beautyLabel, toneText, faceLiftText, bigEyesLabel;
    private View skinPanelView, tonePanelView, faceLiftPanelView, bigEyesPanelView;
    FrameLayout beautyLayout;
    private LinearLayout smoothLayout, toneLayout, faceLiftLayout, bigEyesLayout;
    CustomViewPager beautyPager;
    private FrameLayout skinNoneLayout, toneNoneLayout, faceLiftNoneLayout, bigEyesFrame;
    private ImageView skinNoneIcon, toneNoneIcon, faceLiftNoneIcon, bigEyesIcon;
    private TextView skinLevel1Text, skinLevel2Text, skinLevel3Text, skinLevel4Text, skinLevel5Text;
    private TextView faceLiftLevel1Text;
    private TextView faceLiftLevel2Text;
    private TextView faceLiftLevel3Text;
    private TextView faceLiftLevel4Text;
    private TextView faceLiftLevel5Text;
    public CameraController cameraController;
    public ImageButton ratioButton;
    ImageButton flashControl;
    public ImageButton filterButton;
    ImageButton focusControl;
    public ImageButton stickerButton;
    EffectCatalog.Effect beautyPreset = null;
    EffectCatalog.Sticker currentEffect = null;
    public boolean filterApplied = false;
    public boolean filterActive = false;
    public boolean beautyActive = false;
    ArrayList<String> imagePaths = new ArrayList<>();
    private
    ArrayList<View> beautyPages = new ArrayList<>();

    /**
     * This task only posts message 274 to messageHandler, and it skips the post when that handler
     * is null.
     */
    private final
    class HandlerTickTask extends TimerTask {
        private
        HandlerTickTask() {
        }

        @Override
        public final
        void run() {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * This task only posts message 273 to timeoutHandler, and it skips the post when that handler
     * is null.
     */
    private final
    class TimeoutMessageTask extends TimerTask {
        private
        TimeoutMessageTask() {
        }

        @Override
        public final
        void run() {
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessage(273);
            }
        }
    }

    /**
     * This adapter pages over a fixed list of already inflated views. Each view is added to the
     * container on instantiate and removed on destroy, so a view is never attached twice.
     */
    private final
    class ViewListPagerAdapter extends PagerAdapter {
        private
        ArrayList<View> views;

        public
        ViewListPagerAdapter(ArrayList<View> list) {
            views = list;
        }

        @Override
        public final
        Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final
        void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public final
        int getCount() {
            return views.size();
        }

        @Override
        public final
        boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * This timer task runs off the UI thread, so the view work is posted to the UI thread. Nothing
     * happens if the hide task was already cancelled.
     */
    final
    class HideHintTask extends TimerTask {
        private
        HideHintTask() {
        }

        @Override
        public final
        void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final
                void run() {
                    if (hideTask != null) {
                        cancelHideTask();
                        resetFocusControl();
                        focusIndicator.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * This does the same as HideHintTask, but it resets the exposure control instead of the focus
     * control.
     */
    final
    class ClearFocusTask extends TimerTask {
        private
        ClearFocusTask() {
        }

        @Override
        public final
        void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final
                void run() {
                    if (hideTask != null) {
                        cancelHideTask();
                        resetExposureControl();
                        focusIndicator.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private
    void initViews() {
        previewContainer = (FrameLayout) findViewById(R.id.rl_effect);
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
        skinNoneLayout = (FrameLayout) skinPanelView.findViewById(R.id.skin_level_none);
        skinNoneIcon = (ImageView) skinPanelView.findViewById(R.id.skin_none_icon);
        skinLevel1Text = (TextView) skinPanelView.findViewById(R.id.skin_level_1);
        skinLevel2Text = (TextView) skinPanelView.findViewById(R.id.skin_level_2);
        skinLevel3Text = (TextView) skinPanelView.findViewById(R.id.skin_level_3);
        skinLevel4Text = (TextView) skinPanelView.findViewById(R.id.skin_level_4);
        skinLevel5Text = (TextView) skinPanelView.findViewById(R.id.skin_level_5);
        toneNoneLayout = (FrameLayout) tonePanelView.findViewById(R.id.tone_level_none);
        toneNoneIcon = (ImageView) tonePanelView.findViewById(R.id.tone_none_icon);
        toneLevel1Text = (TextView) tonePanelView.findViewById(R.id.tone_level_1);
        toneLevel2Text = (TextView) tonePanelView.findViewById(R.id.tone_level_2);
        toneLevel3Text = (TextView) tonePanelView.findViewById(R.id.tone_level_3);
        toneLevel4Text = (TextView) tonePanelView.findViewById(R.id.tone_level_4);
        toneLevel5Text = (TextView) tonePanelView.findViewById(R.id.tone_level_5);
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
        smoothLayout.setOnClickListener(new SmoothTabClickListener());
        toneLayout.setOnClickListener(new ToneTabClickListener());
        faceLiftLayout.setOnClickListener(new FaceLiftTabClickListener());
        bigEyesLayout.setOnClickListener(new BigEyesTabClickListener());
        beautyPager.setOnPageChangeListener(new BeautyPageChangeListener());
        skinNoneLayout.setOnClickListener(this);
        skinLevel1Text.setOnClickListener(this);
        skinLevel2Text.setOnClickListener(this);
        skinLevel3Text.setOnClickListener(this);
        skinLevel4Text.setOnClickListener(this);
        skinLevel5Text.setOnClickListener(this);
        toneNoneLayout.setOnClickListener(this);
        toneLevel1Text.setOnClickListener(this);
        toneLevel2Text.setOnClickListener(this);
        toneLevel3Text.setOnClickListener(this);
        toneLevel4Text.setOnClickListener(this);
        toneLevel5Text.setOnClickListener(this);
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
                    openFilterStore();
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
                if (FilterHelper.isDownloadedFilter(type)) {
                    // A downloaded filter's adapter position counts the built-in entries too, so
                    // subtracting 95 gives its index in the downloaded list; position 95 maps to
                    // index 0.
                    glRender.setDownloadedFilter(filterAdapter.getDownloadedFilter(position - 95), type);
                } else {
                    glRender.setFilter(type);
                }
                if (type.equals(FilterType.NONE)) {
                    filterActive = false;
                    // The apply button is hidden only when no effect and no beauty setting remain.
                    // Otherwise clearing the filter would hide a control the other features still
                    // need.
                    if (!filterApplied && !beautyActive) {
                        applyButton.setVisibility(View.INVISIBLE);
                    }
                    filterContainer.setVisibility(View.INVISIBLE);
                    bottomFrame.setVisibility(View.INVISIBLE);
                    filterButton.setImageResource(R.drawable.selector_filter);
                } else {
                    filterActive = true;
                    filterContainer.setVisibility(View.VISIBLE);
                    bottomFrame.setVisibility(View.INVISIBLE);
                    filterButton.setImageResource(R.drawable.selector_filter_slt);
                    applyButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                }
            }

            @Override
            public final
            void onScrollRequested(int position) {
                RecyclerViewHelper.scrollToPosition(filterList, position);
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
            boolean f() {
                return false;
            }
        };
        effectList.setLayoutManager(effectLayoutManager);
        captureHelper = new EffectAdapter(this, EffectCatalog.effects);
        effectList.setAdapter(captureHelper);
        captureHelper.setOnEffectChangeListener(new EffectAdapter.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Effect effect) {
                // Tapping the effect that is already selected falls through to the reset branch,
                // so a second tap on the same item turns the effect off instead of reapplying it.
                if (beautyPreset == null || !beautyPreset.equals(effect)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_local_effect_para",
                            String.valueOf(EffectCatalog.effects.indexOf(effect)));
                    prepareEffectSelection();
                    updateEffectPanel();
                    bottomFrame.setVisibility(View.VISIBLE);
                    filterContainer.setVisibility(View.INVISIBLE);
                    applyButton.setVisibility(View.VISIBLE);
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    updateHdrState();
                    // The first catalog entry gets no non-default marking; any other local effect
                    // does.
                    if (!effect.equals(EffectCatalog.effects.get(0))) {
                        markNonDefaultEffect();
                    }
                    afterEffectSelected();
                    applyDownloadedFilter(effect);
                    // Only one effect source can be selected at a time. Each listener clears every
                    // adapter except its own, so a new adapter added here must also be cleared in
                    // all the other listeners.
                    beautyEffects.resetSelection();
                    captureSession.clearSelection();
                    effectManagerG.clearSelection();
                    effectManagerD.clearSelection();
                    effectManagerF.clearSelection();
                    borderAdapter.clearSelection();
                    // Local and other online effects clear the full-screen flag that scene and
                    // frame effects set.
                    CameraApplication.fullScreenEffect = false;
                    if (effect.id.equals("10012_2")) {
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                bottomFrame.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.INVISIBLE);
                // After an effect is cleared, the apply button stays visible while a filter or
                // beauty setting is still active. This mirrors the NONE-filter branch, which keeps
                // it for an effect or beauty setting.
                if (filterActive || beautyActive) {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        });
        filterList2 = (RecyclerView) findViewById(R.id.online_effect_list);
        filterList2.setHasFixedSize(true);
        gridLayoutEmoji = new StaggeredGridLayoutManager(5, 1) {
            @Override
            public final
            boolean f() {
                return false;
            }
        };
        filterList2.setLayoutManager(gridLayoutEmoji);
        beautyEffects = new EffectAdapter2(this);
        filterList2.setAdapter(beautyEffects);
        beautyEffects.setOnEffectChangeListener(new EffectAdapter2.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Sticker effect) {
                // Online stickers are matched by id rather than by object, so a freshly loaded
                // Sticker with the same id still counts as the current one and toggles off.
                if (currentEffect == null || !currentEffect.id.equals(effect.id)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_online_effect_para", effect.id);
                    prepareEffectSelection();
                    updateEffectPanel();
                    bottomFrame.setVisibility(View.VISIBLE);
                    filterContainer.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    applyButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    captureHelper.clearSelection();
                    captureSession.clearSelection();
                    effectManagerG.clearSelection();
                    effectManagerD.clearSelection();
                    effectManagerF.clearSelection();
                    borderAdapter.clearSelection();
                    afterEffectSelected();
                    CameraApplication.fullScreenEffect = false;
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                bottomFrame.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        });
        captureSession = new EffectAdapter3(this);
        captureSession.setOnEffectChangeListener(new EffectAdapter3.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.id.equals(effect.id)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_glasses_effect_para", effect.id);
                    prepareEffectSelection();
                    updateEffectPanel();
                    bottomFrame.setVisibility(View.VISIBLE);
                    filterContainer.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    applyButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    captureHelper.clearSelection();
                    beautyEffects.resetSelection();
                    effectManagerG.clearSelection();
                    effectManagerD.clearSelection();
                    effectManagerF.clearSelection();
                    borderAdapter.clearSelection();
                    afterEffectSelected();
                    CameraApplication.fullScreenEffect = false;
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                bottomFrame.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        });
        effectManagerG = new EffectAdapter5(this);
        effectManagerG.setOnEffectChangeListener(new EffectAdapter5.OnEffectChangeListener() {
            @Override
            public final
            void onEffectChanged(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.id.equals(effect.id)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_scenes_effect_para", effect.id);
                    prepareEffectSelection();
                    updateEffectPanel();
                    bottomFrame.setVisibility(View.VISIBLE);
                    filterContainer.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    applyButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    captureHelper.clearSelection();
                    beautyEffects.resetSelection();
                    captureSession.clearSelection();
                    effectManagerD.clearSelection();
                    effectManagerF.clearSelection();
                    borderAdapter.clearSelection();
                    afterEffectSelected();
                    // Scene and frame effects force full-screen mode. The ratio is switched to
                    // "fs" and a broadcast is sent so that other parts of the UI can update their
                    // own ratio button.
                    CameraApplication.fullScreenEffect = true;
                    // In collage mode the auto-collage button is also hidden and flash is
                    // re-enabled. The ratio switch is the same in both branches.
                    if (collageEnabled) {
                        switchRatio("fs", 0);
                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                        sendBroadcast(new Intent("update_fs_btn_state"));
                        autoCollageButton.setVisibility(View.INVISIBLE);
                        enableFlashButton();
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
                bottomFrame.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        });
        effectManagerD = new FrameStickerAdapter(this);
        effectManagerD.setOnEffectChangeListener(new FrameStickerAdapter.OnEffectChangeListener() {
            @Override
            public final
            void onEffectChanged(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.id.equals(effect.id)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_frame_effect_para", effect.id);
                    prepareEffectSelection();
                    updateEffectPanel();
                    bottomFrame.setVisibility(View.VISIBLE);
                    filterContainer.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    applyButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    captureHelper.clearSelection();
                    beautyEffects.resetSelection();
                    captureSession.clearSelection();
                    effectManagerG.clearSelection();
                    effectManagerF.clearSelection();
                    borderAdapter.clearSelection();
                    afterEffectSelected();
                    CameraApplication.fullScreenEffect = true;
                    if (collageEnabled) {
                        switchRatio("fs", 0);
                        ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                        sendBroadcast(new Intent("update_fs_btn_state"));
                        autoCollageButton.setVisibility(View.INVISIBLE);
                        enableFlashButton();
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
                bottomFrame.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        });
        effectManagerF = new EffectAdapter4(this);
        effectManagerF.setOnEffectChangeListener(new EffectAdapter4.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.id.equals(effect.id)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_world_effect_para", effect.id);
                    prepareEffectSelection();
                    updateEffectPanel();
                    bottomFrame.setVisibility(View.VISIBLE);
                    filterContainer.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    applyButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    captureHelper.clearSelection();
                    beautyEffects.resetSelection();
                    captureSession.clearSelection();
                    effectManagerG.clearSelection();
                    effectManagerD.clearSelection();
                    borderAdapter.clearSelection();
                    // World effects leave the full-screen flag and the ratio unchanged.
                    afterEffectSelected();
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                bottomFrame.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        });
        borderAdapter = new OnlineEffectAdapter(this);
        borderAdapter.setOnEffectChangeListener(new OnlineEffectAdapter.OnEffectChangeListener() {
            @Override
            public final
            void onEffectSelected(EffectCatalog.Sticker effect) {
                if (currentEffect == null || !currentEffect.id.equals(effect.id)) {
                    EventTracker.trackEvent(CameraPreviewActivity.this, "main_click_world_effect_para", effect.id);
                    prepareEffectSelection();
                    updateEffectPanel();
                    bottomFrame.setVisibility(View.VISIBLE);
                    filterContainer.setVisibility(View.INVISIBLE);
                    applyCustomFilter(effect);
                    applyButton.setVisibility(View.VISIBLE);
                    updateHdrState();
                    stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    captureHelper.clearSelection();
                    beautyEffects.resetSelection();
                    captureSession.clearSelection();
                    effectManagerG.clearSelection();
                    effectManagerD.clearSelection();
                    effectManagerF.clearSelection();
                    afterEffectSelected();
                    if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                            .getBoolean("new_user_statistics", true)) {
                    }
                    return;
                }
                resetEffects();
                bottomFrame.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.INVISIBLE);
                if (filterActive || beautyActive) {
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        });
        effectList2 = (RecyclerView) findViewById(R.id.sticker_list);
        effectList2.setHasFixedSize(true);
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
        effectList2.setAdapter(controlsPanel);
        effectList2.setLayoutManager(gridLayoutFilter);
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
                    if (effectTabAdapter != null && effectTabAdapter.downloadPending) {
                        event = "main_click_emoji_effect";
                    }
                    if (effectTabAdapter != null) {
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
        effectList3 = (RecyclerView) findViewById(R.id.sticker_tab_list);
        effectList3.setHasFixedSize(true);
        // On x86 devices a reduced tab adapter is used with no online sticker tabs: tab 0 is the
        // asset stickers and every other tab is a directory path. The same devices hide the
        // face-lift and big-eyes tabs and lock the beauty pager against swiping.
        if (isX86Device()) {
            emojiPanel = new StickerTabAdapter2(this);
            linearLayoutMain = new LinearLayoutManager(this);
            linearLayoutMain.a(0);
            effectList3.setLayoutManager(linearLayoutMain);
            effectList3.setAdapter(emojiPanel);
            emojiPanel.setOnItemClickListener(new StickerTabAdapter2.OnTabClickListener() {

                @Override
                public final
                void onItemClick(int position, String hint) {
                    // The shared path list is cleared before every tab switch. The panel holds a
                    // reference to this same list, so it must be refilled before the reload.
                    imagePaths.clear();
                    if (position == 0) {
                        controlsPanel.assetMode = true;
                        controlsPanel.listAdapter.reload();
                        effectList2.setVisibility(View.VISIBLE);
                        effectScrollView.setVisibility(View.INVISIBLE);
                        effectList.setVisibility(View.INVISIBLE);
                        filterList2.setVisibility(View.INVISIBLE);
                    } else {
                        effectList2.setVisibility(View.VISIBLE);
                        effectScrollView.setVisibility(View.INVISIBLE);
                        effectList.setVisibility(View.INVISIBLE);
                        filterList2.setVisibility(View.INVISIBLE);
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
                        controlsPanel.listAdapter.reload();
                    }
                    controlsPanel.refresh();
                }
            });

        } else {
            effectTabAdapter = new StickerTabAdapter(this);
            linearLayoutMain = new LinearLayoutManager(this);
            linearLayoutMain.a(0);
            effectList3.setLayoutManager(linearLayoutMain);
            effectList3.setHasFixedSize(true);
            effectList3.setAdapter(effectTabAdapter);
            effectTabAdapter.setOnItemClickListener(new StickerTabAdapter.OnItemClickListener() {

                @Override
                public final
                void onItemClick(int position, String hint) {
                    imagePaths.clear();
                    if (position == 0) {
                        effectScrollView.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.VISIBLE);
                        filterList2.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        effectList2.setVisibility(View.INVISIBLE);
                        effectList3.setVisibility(View.VISIBLE);
                        // Tab 0 shows the local effect grid together with the first online
                        // adapter. Tabs 1 to 5 hide the local grid and swap the shared online
                        // list's adapter.
                        filterList2.setAdapter(beautyEffects);
                    } else if (position == 1) {
                        effectScrollView.setVisibility(View.VISIBLE);
                        effectList.setVisibility(View.GONE);
                        filterList2.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        effectList2.setVisibility(View.INVISIBLE);
                        effectList3.setVisibility(View.VISIBLE);
                        filterList2.setAdapter(effectManagerF);
                        // The online data is applied only once every URL and thumbnail list has
                        // reached the expected count, so a partly loaded set is never shown.
                        if (RemoteResourceManager.newCnUrls.size() == RemoteResourceManager.newSize && RemoteResourceManager.newUsUrls.size() == RemoteResourceManager.newSize && RemoteResourceManager.newCnThumbnails.size() == RemoteResourceManager.newSize && RemoteResourceManager.newUsThumbnails.size() == RemoteResourceManager.newSize) {
                            effectManagerF.updateData(RemoteResourceManager.newCnUrls, RemoteResourceManager.newUsUrls, RemoteResourceManager.newCnThumbnails, RemoteResourceManager.newUsThumbnails);
                            if (filterApplied) {
                                // When an effect is already applied, the stored URLs are decoded
                                // and searched for the current effect's id so that its item is
                                // shown as selected. The first match returns early, which skips
                                // the panel refresh at the end of this method.
                                try {
                                    for (int i = 0; i < RemoteResourceManager.newCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.newCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.id))) {
                                            effectManagerF.setSelectedPosition(i);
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
                        filterList2.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        effectList2.setVisibility(View.INVISIBLE);
                        effectList3.setVisibility(View.VISIBLE);
                        filterList2.setAdapter(borderAdapter);
                        if (RemoteResourceManager.summerCnUrls.size() == RemoteResourceManager.summerSize && RemoteResourceManager.summerUsUrls.size() == RemoteResourceManager.summerSize) {
                            borderAdapter.setUrls(RemoteResourceManager.summerCnUrls, RemoteResourceManager.summerUsUrls);
                            if (filterApplied) {
                                try {
                                    for (int i = 0; i < RemoteResourceManager.summerCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.summerCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.id))) {
                                            borderAdapter.selectPosition(i);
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
                        filterList2.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        effectList2.setVisibility(View.INVISIBLE);
                        effectList3.setVisibility(View.VISIBLE);
                        filterList2.setAdapter(captureSession);
                        if (RemoteResourceManager.glassesCnUrls.size() == RemoteResourceManager.glassesSize && RemoteResourceManager.glassesUsUrls.size() == RemoteResourceManager.glassesSize) {
                            captureSession.setUrls(RemoteResourceManager.glassesCnUrls, RemoteResourceManager.glassesUsUrls);
                            if (filterApplied) {
                                try {
                                    for (int i = 0; i < RemoteResourceManager.glassesCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.glassesCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.id))) {
                                            captureSession.setSelectedPosition(i);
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
                        filterList2.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        effectList2.setVisibility(View.INVISIBLE);
                        effectList3.setVisibility(View.VISIBLE);
                        filterList2.setAdapter(effectManagerG);
                        if (RemoteResourceManager.scenesCnUrls.size() == RemoteResourceManager.scenesSize && RemoteResourceManager.scenesUsUrls.size() == RemoteResourceManager.scenesSize) {
                            effectManagerG.updateUrls(RemoteResourceManager.scenesCnUrls, RemoteResourceManager.scenesUsUrls);
                            if (filterApplied) {
                                try {
                                    for (int i = 0; i < RemoteResourceManager.scenesCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.scenesCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.id))) {
                                            effectManagerG.selectEffect(i);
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
                        filterList2.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                        effectList2.setVisibility(View.INVISIBLE);
                        effectList3.setVisibility(View.VISIBLE);
                        filterList2.setAdapter(effectManagerD);
                        if (RemoteResourceManager.frameCnUrls.size() == RemoteResourceManager.frameSize && RemoteResourceManager.frameUsUrls.size() == RemoteResourceManager.frameSize) {
                            effectManagerD.updateUrls(RemoteResourceManager.frameCnUrls, RemoteResourceManager.frameUsUrls);
                            if (filterApplied) {
                                try {
                                    for (int i = 0; i < RemoteResourceManager.frameCnUrls.size(); i++) {
                                        String url = RemoteResourceManager.decrypt(RemoteResourceManager.frameCnUrls.get(i));
                                        if (!(url == null || currentEffect == null || !url.contains(currentEffect.id))) {
                                            effectManagerD.selectPosition(i);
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
                        controlsPanel.listAdapter.reload();
                        effectList2.setVisibility(View.VISIBLE);
                        effectScrollView.setVisibility(View.INVISIBLE);
                        effectList.setVisibility(View.INVISIBLE);
                        filterList2.setVisibility(View.INVISIBLE);
                    } else {
                        effectList2.setVisibility(View.VISIBLE);
                        effectScrollView.setVisibility(View.INVISIBLE);
                        effectList.setVisibility(View.INVISIBLE);
                        filterList2.setVisibility(View.INVISIBLE);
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
                        controlsPanel.listAdapter.reload();
                    }
                    // Refreshing runs for every tab unless one of the selection searches above
                    // returned early.
                    controlsPanel.refresh();
                }
            });
        }
    }

    class SmoothTabClickListener implements View.OnClickListener {

        @Override
        public
        void onClick(View v) {
            beautyPager.setCurrentItem(0);
        }
    }

    class ToneTabClickListener implements View.OnClickListener {

        @Override
        public
        void onClick(View v) {
            beautyPager.setCurrentItem(1);
        }
    }


    class FaceLiftTabClickListener implements View.OnClickListener {

        @Override
        public
        void onClick(View v) {
            beautyPager.setCurrentItem(2);
        }
    }

    class BigEyesTabClickListener implements View.OnClickListener {

        @Override
        public
        void onClick(View v) {
            beautyPager.setCurrentItem(3);
        }
    }

    class BeautyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public
        void onPageScrollStateChanged(int state) {
        }

        @Override
        public
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public
        void onPageSelected(int position) {
            // Exactly one tab is highlighted at a time: its icon, text colour and indicator are
            // set, and the other three are reset. The pager height is also adjusted for the
            // selected page.
            if (position == 0) {
                beautyPager.resetHeight(0);
                beautyIcon.setImageResource(R.drawable.selector_smooth_slt);
                toneButton.setImageResource(R.drawable.selector_tone);
                faceLiftButton.setImageResource(R.drawable.selector_facelift);
                bigEyesButton.setImageResource(R.drawable.selector_bigeyes);
                beautyLabel.setTextColor(getResources().getColor(R.color.effect_text_color));
                toneText.setTextColor(getResources().getColor(R.color.white));
                faceLiftText.setTextColor(getResources().getColor(R.color.white));
                bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                smoothIndicator.setVisibility(View.VISIBLE);
                toneIndicator.setVisibility(View.INVISIBLE);
                faceLiftPoint.setVisibility(View.INVISIBLE);
                bigEyesIndicator.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                beautyPager.resetHeight(1);
                beautyIcon.setImageResource(R.drawable.selector_smooth);
                toneButton.setImageResource(R.drawable.selector_tone_slt);
                faceLiftButton.setImageResource(R.drawable.selector_facelift);
                bigEyesButton.setImageResource(R.drawable.selector_bigeyes);
                beautyLabel.setTextColor(getResources().getColor(R.color.white));
                toneText.setTextColor(getResources().getColor(R.color.effect_text_color));
                faceLiftText.setTextColor(getResources().getColor(R.color.white));
                bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                smoothIndicator.setVisibility(View.INVISIBLE);
                toneIndicator.setVisibility(View.VISIBLE);
                faceLiftPoint.setVisibility(View.INVISIBLE);
                bigEyesIndicator.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                beautyPager.resetHeight(2);
                beautyIcon.setImageResource(R.drawable.selector_smooth);
                toneButton.setImageResource(R.drawable.selector_tone);
                faceLiftButton.setImageResource(R.drawable.selector_facelift_slt);
                bigEyesButton.setImageResource(R.drawable.selector_bigeyes);
                beautyLabel.setTextColor(getResources().getColor(R.color.white));
                toneText.setTextColor(getResources().getColor(R.color.white));
                faceLiftText.setTextColor(getResources().getColor(R.color.effect_text_color));
                bigEyesLabel.setTextColor(getResources().getColor(R.color.white));
                smoothIndicator.setVisibility(View.INVISIBLE);
                toneIndicator.setVisibility(View.INVISIBLE);
                faceLiftPoint.setVisibility(View.VISIBLE);
                bigEyesIndicator.setVisibility(View.INVISIBLE);
            } else if (position == 3) {
                beautyPager.resetHeight(3);
                beautyIcon.setImageResource(R.drawable.selector_smooth);
                toneButton.setImageResource(R.drawable.selector_tone);
                faceLiftButton.setImageResource(R.drawable.selector_facelift);
                bigEyesButton.setImageResource(R.drawable.selector_bigeyes_slt);
                beautyLabel.setTextColor(getResources().getColor(R.color.white));
                toneText.setTextColor(getResources().getColor(R.color.white));
                faceLiftText.setTextColor(getResources().getColor(R.color.white));
                bigEyesLabel.setTextColor(getResources().getColor(R.color.effect_text_color));
                smoothIndicator.setVisibility(View.INVISIBLE);
                toneIndicator.setVisibility(View.INVISIBLE);
                faceLiftPoint.setVisibility(View.INVISIBLE);
                bigEyesIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

}
