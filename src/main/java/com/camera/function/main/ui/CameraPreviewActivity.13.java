package com.camera.function.main.ui;

import android.graphics.Color;
import android.os.Build;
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
import android.widget.TextView;
import com.camera.function.main.effect.EffectAdapter;
import com.camera.function.main.effect.EffectAdapter2;
import com.camera.function.main.effect.EffectAdapter3;
import com.camera.function.main.effect.EffectAdapter4;
import com.camera.function.main.effect.EffectAdapter5;
import com.camera.function.main.effect.FrameStickerAdapter;
import com.camera.function.main.effect.OnlineEffectAdapter;
import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.player.EffectCallback;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.util.RemoteResourceManager;
import com.galaxys.notecamera.ultrahd.R;
import java.util.ArrayList;
import java.util.TimerTask;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener ,
        EffectCallback{

    private final static int TASK_HANDLE_TICK = 274;
    public GLRender glRender;
    boolean collageEnabled;
    RecyclerView recyclerView;
    private EffectAdapter captureHelper;
    EffectAdapter2 beautyEffects;
    EffectAdapter3 captureSession;
    EffectAdapter5 effectManagerG;
    FrameStickerAdapter effectManagerD;
    EffectAdapter4 effectManagerF;
    OnlineEffectAdapter borderAdapter;
    ImageButton applyButton;
    int beautyLevel;
    int cameraMode;
    private CollageIndicatorView collageIndicator;
    // 大眼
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
    private View smoothIndicator; // 美肤标识
    private View toneIndicator; // 美肌标识
    private View faceLiftPoint;
    private View bigEyesIndicator;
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
    // 瘦脸
    private TextView faceLiftLevel1Text;
    private TextView faceLiftLevel2Text;
    private TextView faceLiftLevel3Text;
    private TextView faceLiftLevel4Text;
    private TextView faceLiftLevel5Text;
    public ImageButton  beautyButton2;
    public ImageButton  stickerButton;
    EffectCatalog.Effect beautyPreset = null;
    EffectCatalog.Sticker currentEffect = null;
    EffectCatalog.Filter captureState = null;
    public boolean filterApplied = false;
    public boolean filterActive = false;
    public boolean beautyActive = false;
    int backPressCount = 0;
    boolean smoothSelected = true;
    boolean isFlashEnabled = false;
    boolean faceliftMode = false;
    boolean bigEyesMode = false;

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
                applyButton.setVisibility(View.INVISIBLE);
            }
            beautyLevel = 0;
        } else {
            beautyActive = true;
            applyButton.setVisibility(View.VISIBLE);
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
                applyButton.setVisibility(View.INVISIBLE);
            }
            if (filterApplied) {
                applyButton.setVisibility(View.VISIBLE);
            }
        } else {
            filterApplied = true;
            applyButton.setVisibility(View.VISIBLE);
            // 大眼与瘦脸级别组合对应的滤镜
            String filterKey = "eyes" + bigEyesLevel + "face" + faceliftLevel;
            int filterIndex = 0;
            // The loop keeps the last filter whose key matches. If no key matches, filterIndex
            // stays 0 and the neutral first filter is applied.
            for (int i = 0; i < EffectCatalog.filters.size(); i++) {
                if (EffectCatalog.filters.get(i).key.equals(filterKey)) {
                    filterIndex = i;
                }
            }
            applyLocalFilter(EffectCatalog.filters.get(filterIndex));
            // A combined face filter replaces any filter or sticker chosen in the effect lists, so
            // every adapter's selection and the sticker button are reset to match.
            captureHelper.clearSelection();
            beautyEffects.resetSelection();
            captureSession.clearSelection();
            effectManagerG.clearSelection();
            effectManagerD.clearSelection();
            effectManagerF.clearSelection();
            borderAdapter.clearSelection();
            stickerButton.setImageResource(R.drawable.selector_sticker);
            CameraApplication.flagF = false;
        }
        // The tone level is handled apart from the filter choice. Its value is kept in cameraMode
        // and passed to the renderer, where 0 means no tone adjustment.
        if (toneLevel == 0) {
            if (!filterActive && !filterApplied && !beautyActive) {
                applyButton.setVisibility(View.INVISIBLE);
            }
            cameraMode = 0;
        } else {
            applyButton.setVisibility(View.VISIBLE);
            cameraMode = toneLevel;
        }
        glRender.setFilterLevel(toneLevel);
        // The beauty button shows its selected icon whenever any of the four levels is non-zero.
        if (smoothLevel == 0 && toneLevel == 0 && faceliftLevel == 0 && bigEyesLevel == 0) {
            beautyButton2.setImageResource(R.drawable.selector_beauty);
        } else {
            beautyButton2.setImageResource(R.drawable.selector_beauty_slt);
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
     * Runs on the Timer thread and only posts a TASK_HANDLE_TICK message, so the actual work
     * happens on whichever thread messageHandler belongs to.
     */
    private final class MessageTickTimerTask extends TimerTask {
        private MessageTickTimerTask() {
        }

        MessageTickTimerTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            // When the handler is null the tick is dropped instead of being queued.
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(TASK_HANDLE_TICK);
            }
        }
    }

    // 解密后反转的字符串应与当前包名一致
    final void checkPackageName(String handlerName) {
        if (!new StringBuilder(RemoteResourceManager.decrypt(handlerName)).reverse().toString().equals(getPackageName())) {
            backPressCount++;
            if (backPressCount == 2) {}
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

    /**
     * Timer tasks run off the main thread, so the view animation is posted to the UI thread.
     */
    final class FadeOutTask extends TimerTask {

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    // When fadeTask has already been cleared by the time this runnable runs,
                    // nothing is done, so a thumbnail fade that is no longer wanted does not play.
                    if (fadeTask != null) {
                        Animation fade = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                            com.appsflyer.adx.R.id.cw_0);
                        thumbnailView.startAnimation(fade);
                        fade.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // The thumbnail stays laid out and is made invisible only when the
                                // fade ends, so it does not vanish before the animation finishes.
                                thumbnailView.setVisibility(View.INVISIBLE);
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
    final class DelayedActionTask extends TimerTask {

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    // The capture settings are applied only while bannerTask is still set.
                    // Clearing that field first makes a pending run do nothing.
                    if (bannerTask != null) {
                        applyCaptureSettings();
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
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    // This task and CaptureStatusTask both depend on hideTask. Each resets its own
                    // control, exposure here and ISO in the other, and hides the shared hint text.
                    if (hideTask != null) {
                        access$8700(CameraPreviewActivity.this);
                        resetExposureControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class CaptureStatusTask extends TimerTask {
        private CaptureStatusTask() {
        }

        CaptureStatusTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    if (hideTask != null) {
                        access$8700(CameraPreviewActivity.this);
                        resetIsoControl();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
    /**
     * Pages are views created beforehand and reused, not built on demand. The item object returned
     * for each position is the view itself.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // The same view instance is added again every time its page is instantiated, so it
            // must already have been removed from any parent, which destroyItem does.
            View view = this.views.get(position);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView(this.views.get(position));
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Identity comparison is enough because instantiateItem returns the page view itself
            // as the key.
            return view == object;
        }
    }
}
