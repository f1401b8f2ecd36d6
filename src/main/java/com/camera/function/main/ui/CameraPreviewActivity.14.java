/*
 * Camera preview screen that holds the GL renderer, camera controller, filter, effect and sticker
 * lists, and a four-tab beauty panel. Its inner helpers do three jobs. Timer tasks run off the UI
 * thread: two of them post numeric message codes to handlers, and two hop onto the UI thread to
 * end a focus hint. A pager adapter shows a fixed list of views. Click and page listeners keep the
 * beauty tabs and the pager in step. The tab listeners and the page listener share one position
 * order: 0 smooth, 1 tone, 2 face lift, 3 big eyes.
 */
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

/**
 * Acts as its own click listener and as the effect callback of CaptureListener, so those events
 * come back into this activity.
 */
public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        CaptureListener.EffectCallback {
    public GLRender glRender;
    boolean collageEnabled;
    public boolean previewStarted;
    protected OrientationTracker orientationTracker;
    private FrameLayout effectPanel;
    RecyclerView filterList, effectList, onlineEffectList;
    FilterAdapter filterAdapter;
    private EffectAdapter effectAdapter;
    ControlsPanel controlsPanel;
    EffectAdapter2 effectAdapter2;
    StickerTabAdapter stickerTabAdapter;
    StickerTabAdapter2 emojiPanel;
    EffectAdapter3 effectAdapter3;
    EffectAdapter5 effectAdapter5;
    FrameStickerAdapter frameStickerAdapter;
    EffectAdapter4 effectAdapter4;
    OnlineEffectAdapter onlineEffectAdapter;
    private
    StaggeredGridLayoutManager effectLayoutManager;
    private
    StaggeredGridLayoutManager gridLayoutEmoji;
    private
    StaggeredGridLayoutManager gridLayoutFilter;
    private
    LinearLayoutManager linearLayoutMain;
    RecyclerView stickerList, stickerTabList;
    ScrollView effectScrollView;
    FrameLayout removeFilterButton;
    FrameLayout removeStickerButton;
    ImageButton compareButton;
    int cameraMode;
    int beautyLevel;
    ImageButton autoCollageButton;
    StickerView stickerView;
    File currentDir;
    /**
     * Each beauty feature has five level labels (suffixes 1 to 5), and the beauty pager has one
     * page per feature.
     */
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
    /**
     * Both stay null until a beauty preset or sticker effect is picked, so code reading them must
     * expect null.
     */
    EffectCatalog.Effect beautyPreset = null;
    EffectCatalog.Sticker currentEffect = null;
    /**
     * These three flags start false and are only set elsewhere in the activity.
     */
    public boolean filterApplied = false;
    public boolean filterActive = false;
    public boolean beautyActive = false;
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Views to page through in the beauty pager; ViewListPagerAdapter takes a list of this type
     * and shows its entries in list order.
     */
    private
    ArrayList<View> beautyPages = new ArrayList<>();

    /**
     * Fires on a Timer thread and only posts message 274 to messageHandler; the handler then does
     * the work on its own looper thread.
     */
    private final
    class HandlerTickTask extends TimerTask {
        private
        HandlerTickTask() {
        }

        @Override
        public final
        void run() {
            // Skips the post when the handler field is null, so a tick that fires after the
            // handler is cleared does nothing instead of throwing.
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Same pattern as HandlerTickTask, but posts message 273 to timeoutHandler.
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
     * Pager adapter over a fixed list of ready-made views; it keeps the caller's list and builds
     * nothing itself.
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
            // The view must not already have a parent, or addView throws; destroyItem removing it
            // on the way out is what lets the same view be added again later.
            View view = views.get(position);
            container.addView(view);
            // The page key is the view itself, which is why isViewFromObject can compare by
            // identity.
            return view;
        }

        @Override
        public final
        void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at the position from the list, not the passed object; while the
            // list is unchanged these are the same view.
            container.removeView(views.get(position));
        }

        @Override
        public final
        int getCount() {
            // The count follows the list size, so a list that changes later needs the adapter told
            // of it before the pager sees the new size.
            return views.size();
        }

        @Override
        public final
        boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * TimerTask bodies run on a background thread, so all view work is posted to the UI thread
     * with runOnUiThread.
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
                    // Does nothing when hideTask is null by the time the runnable runs. Otherwise
                    // it cancels the hide task, resets the focus control and then hides
                    // focusIndicator.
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
     * Same flow as HideHintTask, except it resets the exposure control instead of the focus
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

    /**
     * Each tab listener just moves the pager; onPageSelected then restyles the tabs, so the tab
     * styling lives in one place.
     */
    class SmoothTabClickListener implements View.OnClickListener {

        @Override
        public
        void onClick(View v) {
            // Index 0 is the smooth page; all four listeners must use the same page order as
            // onPageSelected.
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

    /**
     * Keeps tab styling in step with the pager, whether the page changed by a tab click or by a
     * swipe.
     */
    class BeautyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * These two callbacks are required by the interface and are left empty on purpose.
         */
        @Override
        public
        void onPageScrollStateChanged(int state) {
        }

        @Override
        public
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Each branch restyles all four tabs. The chosen tab gets its _slt drawable,
         * effect_text_color text and a visible indicator; the other three go back to the plain
         * drawable, white text and an invisible indicator. For example, position 2 sets
         * selector_facelift_slt and shows faceLiftPoint, while smooth, tone and big eyes return to
         * plain. A position outside 0 to 3 leaves every tab unchanged.
         */
        @Override
        public
        void onPageSelected(int position) {
            if (position == 0) {
                // The custom pager takes its height from the selected page index, because the
                // pages can differ in size.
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
