/*
 * Holds the state of a camera preview screen: rendering, the camera controller, capture flags and
 * its control buttons. It also defines small helpers used by that screen. One helper is a pager
 * adapter that serves a fixed list of ready-made views. The rest are TimerTask classes that run on
 * a timer thread. Two of them post an empty message to a handler. The others hop to the UI thread
 * with runOnUiThread to reset a pro-mode control, fade out the thumbnail or hide a banner. Each
 * UI-thread task acts only while its related task field is non-null at the moment it runs.
 */
package com.camera.function.main.ui;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.effect2.Effect;
import com.camera.function.main.effect2.Sticker;
import com.camera.function.main.effect.render.engine.RenderEngine;
import com.camera.function.main.effect.render.filter.blend.BasicBlendFilter;
import com.camera.function.main.effect.render.filter.blend.BlendFilter;
import com.camera.function.main.effect.render.filter.blend.BlendParams;
import com.camera.function.main.effect.render.filter.blend.SimpleBlendFilter;
import com.camera.function.main.player.CaptureListener;
import com.camera.function.main.effect.render.filter.core.ParamsParser;
import com.camera.function.main.player.PlaybackComponent;
import com.camera.function.main.effect.render.filter.face.FaceFilter;
import com.camera.function.main.effect.render.filter.face.FaceParams;
import com.camera.function.main.effect.render.filter.group.ConfiguredEffectGroup;
import com.camera.function.main.effect.render.filter.group.DefaultEffectGroup;
import com.camera.function.main.effect.render.filter.group.GroupParams;
import com.camera.function.main.effect.render.filter.overlay.OverlayFilter;
import com.camera.function.main.effect.render.filter.overlay.OverlayParams;
import com.camera.function.main.effect.render.filter.shader.ShaderFilter;
import com.camera.function.main.effect.render.filter.shader.ShaderParams;
import com.camera.function.main.effect.stats.AppStatistics;
import com.camera.function.main.io.StreamUtils;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.panel.PreviewSession;
import com.camera.function.main.util.FileUtil;
import com.camera.function.main.util.GalleryHelper;
import com.camera.function.main.util.ScreenUtil;
import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONException;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener, CaptureListener.EffectCallback {

    /**
     * Static, so one instance is created when the class loads and is shared by every instance of
     * this activity.
     */
    private static final AppStatistics sHelper = new AppStatistics();
    public GalleryHelper galleryHelper;
    public GLRender glRender;
    protected RenderEngine renderEngine;
    PreviewSession previewController;
    RecyclerView filterList;
    TakePhotoButton shutterButton;
    FloatingCameraButton floatingShutterButton;
    /**
     * Stays null until an effect is chosen, so readers must check for null before using it.
     */
    Effect beautyPreset = null;
    Sticker currentEffect = null;
    private FrameLayout effectPanel;
    private long lastBackPressTime = 0L;
    boolean collageEnabled;
    private AudioManager audioManager;

    public CameraController cameraController;
    private boolean audioRecordEnabled;
    /**
     * Static, so the value is shared by all instances of the activity rather than held per screen.
     */
    public static float aspectRatio;
    ImageButton switchVideoButton;
    public boolean isPaused;
    public boolean capturePending;
    public boolean videoMode = false;
    public boolean recording = false;
    public boolean controlsHidden = false;
    private double latitude = 0.0;
    private double longitude = 0.0;
    ImageButton exposureLockButton;
    public GLRootView glRootView;

    private Toast exitToast;
    public ImageButton ratioButton;
    ImageButton autoCollageButton;
    public ImageButton moreButton;
    int cameraId = 1;
    int currentIndex;
    RecyclerView stickerList;
    RecyclerView stickerTabList;
    ImageButton flashButton;
    public boolean optionEnabled;

    /**
     * Pages map one-to-one onto the given list: position n is views.get(n), so valid positions run
     * from 0 to size minus 1. The list reference is kept rather than copied. If the caller's list
     * changes, the pager must be told through notifyDataSetChanged.
     */
    private final class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is added to the container and returned as the page key. An
            // Android view can have only one parent, so a view that is already attached elsewhere
            // would make addView throw.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page by looking it up by position rather than by using the passed
            // object. The two are the same view, because the key returned by instantiateItem is
            // that view.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

    }

    /**
     * Runs on the timer's thread and does no UI work itself. It only posts empty message 274 to
     * messageHandler, and the null check skips the post when no handler is set.
     */
    private final class HandlerTickTask extends TimerTask {

        private HandlerTickTask() {
        }

        @Override
        public void run() {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(274);
            }
        }

    }

    /**
     * Same pattern as HandlerTickTask, except that it posts empty message 273 to timeoutHandler.
     */
    private final class TimeoutMessageTask extends TimerTask {

        private TimeoutMessageTask() {
        }

        @Override
        public void run() {
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessage(273);
            }
        }

    }

    /**
     * Timer threads may not touch views, so the work is posted to the UI thread. The hideTask
     * check runs there at execution time, so if hideTask has been cleared by then, nothing is
     * reset. When it runs, cancelHideTask is called first, then resetFocusControl, and then the
     * value label is made INVISIBLE, which keeps its layout space.
     */
    final class HideHintTask extends TimerTask {

        private HideHintTask() {
        }

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        cancelHideTask();
                        resetFocusControl();
                        proModeValueText.setVisibility(android.view.View.INVISIBLE);
                    }
                }
            });
        }

    }

    /**
     * Follows the same gated sequence as HideHintTask, but the control it restores is the one
     * reset by resetColorControl.
     */
    final class ClearFlashTask extends TimerTask {

        private ClearFlashTask() {
        }

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        cancelHideTask();
                        resetColorControl();
                        proModeValueText.setVisibility(android.view.View.INVISIBLE);
                    }
                }
            });
        }

    }

    /**
     * Follows the same gated sequence again, but the control it restores is the one reset by
     * resetExposureControl. All three reset tasks share the hideTask gate.
     */
    final class ClearFocusTask extends TimerTask {

        private ClearFocusTask() {
        }

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hideTask != null) {
                        cancelHideTask();
                        resetExposureControl();
                        proModeValueText.setVisibility(android.view.View.INVISIBLE);
                    }
                }
            });
        }

    }

    /**
     * Gated on fadeTask rather than hideTask. It plays the thumbnail_fade_out animation on
     * thumbnailView and hides the view only once the animation has finished.
     */
    final class FadeOutTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fadeTask != null) {
                        Animation fadeAnim = AnimationUtils.loadAnimation(CameraPreviewActivity.this, com.galaxys.notecamera.ultrahd.R.anim.thumbnail_fade_out);
                        thumbnailView.startAnimation(fadeAnim);
                        // The listener is attached just after startAnimation. This is still in
                        // time, because the code is already on the UI thread and the animation
                        // only begins on a later frame.
                        fadeAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Visibility changes only at the end, so the fade is seen before
                                // the view is hidden. INVISIBLE keeps the thumbnail's layout
                                // space.
                                thumbnailView.setVisibility(android.view.View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                        });
                    }
                }
            });
        }

    }

    /**
     * Checks bannerTask on the UI thread when it runs and calls hideBanner only if that field is
     * still set.
     */
    final class DelayedActionTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerTask != null) {
                        hideBanner();
                    }
                }
            });
        }

    }

}
