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
    static int enterProductionCount;
    public GalleryHelper cameraSettings;
    public GLRender glRender;
    public boolean hasGalleryThumbnail;
    public View overlayView;
    SeekBar exposureSeekBar;
    public ControlPanel controlPanel;
    List<String> filterSettings;
    boolean collageEnabled;
    public boolean previewStarted;
    ImageButton flashButton;
    ImageButton flashButton2;
    LinearLayout bottomControls;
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
    String frontFlashMode = "front_flash_off";
    public boolean captureInProgress = false;
    public boolean galleryHintShown = false;
    public boolean actionPending = false;
    String galleryEventValue = "we/tgR2WEinF0l1+wfVadD1A/+RE90fh";
    private volatile int frameCounter = 0;
    int tickCount = 0;

    /** Posts message 274 to the message handler on every tick. */
    private final class ProgressTickTask extends TimerTask {
        private ProgressTickTask() {}

        @Override
        public final void run() {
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
            if (CameraPreviewActivity.this.timeoutHandler != null) {
                CameraPreviewActivity.this.timeoutHandler.sendEmptyMessage(273);
            }
        }
    }

    private final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Pages are the given views, added and removed by position. The list must not change
            // while the pager uses it.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(views.get(position));
        }

        @Override
        public final int getCount() {
            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    final class CaptureStatusTask extends TimerTask {
        private CaptureStatusTask() {}

        @Override
        public final void run() {
            // Timer threads cannot touch views, so the work runs on the UI thread. It acts only
            // while hideTask is still set, which lets a cleared task become a no-op.
            CameraPreviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (CameraPreviewActivity.this.hideTask != null) {
                        CameraPreviewActivity.countCapturesInProgress(CameraPreviewActivity.this);
                        CameraPreviewActivity.this.resetIsoControl();
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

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
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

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
                        CameraPreviewActivity.this.hintText.setVisibility(View.INVISIBLE);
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
                    // The settings are applied only if bannerTask is still set when the task fires
                    // on the UI thread.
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
                    // A null fadeTask means the fade was cancelled, for example by opening the
                    // gallery, so nothing is animated.
                    if (CameraPreviewActivity.this.fadeTask != null) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(CameraPreviewActivity.this,
                                com.appsflyer.adx.R.id.cw_0);
                        CameraPreviewActivity.this.thumbnailView.startAnimation(loadAnimation);
                        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // 4 is View.INVISIBLE, applied once the fade animation finishes.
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

    /**
     * Sets the ratio button icon and sends a broadcast naming the ratio of the saved resolution
     * for the active camera. The value " " marks an unset resolution and is treated as full
     * screen.
     */
    static void updateRatioButton(CameraPreviewActivity activity) {
        String resolution = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.glRender.isFrontCamera ? "front_camera_resolution" : "rear_camera_resolution", " ");
        String ratio;
        if (resolution.equals(" ")) {
            ratio = "fs";
        } else {
            ratio = getAspectRatioName(resolution);
        }
        switch (ratio) {
            case "fs":
                activity.ratioButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_ratio_fs);
                activity.sendBroadcast(new Intent("update_fs_btn_state"));
                break;
            case "4x3":
                activity.ratioButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_ratio_4x3);
                activity.sendBroadcast(new Intent("update_4x3_btn_state"));
                break;
            case "1x1":
                activity.ratioButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_ratio_1x1);
                activity.sendBroadcast(new Intent("update_1x1_btn_state"));
                break;
            // Unknown ratio names fall back to the full screen icon and broadcast.
            default:
                activity.ratioButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_ratio_fs);
                activity.sendBroadcast(new Intent("update_fs_btn_state"));
                break;
        }
    }

    /**
     * Only acts when sleep mode is on. It cancels the timer, drops queued 273 messages so no check
     * fires late, and records now as the last interaction.
     */
    static void stopSleepTimer(CameraPreviewActivity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_sleep_mode", false)) {
            if (activity.sleepTimer != null) {
                activity.sleepTimer.cancel();
                activity.sleepTimer = null;
            }
            if (activity.timeoutHandler != null) {
                activity.timeoutHandler.removeMessages(273);
            }
            activity.lastInteractionTime = System.currentTimeMillis();
        }
    }

    static void enableFrontLed(CameraPreviewActivity activity) {
        ExposureInfo exposureInfo = activity.cameraController.camera.getExposureInfo();
        if (exposureInfo != null) {
            SeekBar bar = activity.exposureSeekBar;
            int offset = -exposureInfo.minExposure;
            // Centres the seek bar on the middle exposure step, shifted by -minExposure so the bar
            // starts at zero. Example: minExposure -6 and 12 steps give ceil(12 / 2.0) + 6 = 12.
            bar.setProgress((int) Math.ceil(exposureInfo.exposureSteps / 2.0) + offset);
            // Stores 0 as the saved front exposure, whatever progress the bar was just given.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("front_exposure_progress", 0).apply();
        } else {
            Toast.makeText(activity, activity.getResources().getString(com.galaxys.notecamera.ultrahd.R.string.error),
                    0).show();
        }
        activity.flashButton2.setSelected(true);
        activity.flashButton2.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_led_on);
        activity.exposureSeekBar.setVisibility(0);
        activity.exposureButton.setVisibility(0);
    }

    static void disableControls(CameraPreviewActivity activity) {
        activity.setControlsEnabled(false);
    }

    static void showMoreMenu(CameraPreviewActivity activity) {
        // The bottom controls are hidden only when the beauty or filter panel is open, before the
        // more menu is shown.
        if (activity.isBeautyPanelShown() || activity.isFilterPanelShown()) {
            activity.bottomControls.setVisibility(8);
        }
        ((FrameLayout) activity.findViewById(com.galaxys.notecamera.ultrahd.R.id.rl_more)).setVisibility(0);
        activity.moreButton.setSelected(true);
        activity.moreButton.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_more_slt);
    }

    /**
     * Always returns false, so a caller can clear the flag and use the result in one expression.
     */
    static boolean clearCaptureInProgress(CameraPreviewActivity activity) {
        activity.captureInProgress = false;
        return false;
    }

    /** Whether the saved video size has another aspect ratio than the current picture ratio. */
    static boolean isVideoRatioMismatched(CameraPreviewActivity activity) {
        // The default width of 1440 stays in use only for "video_size_1_1", which sets just the
        // height, giving a 1440x1440 square.
        int videoWidth = 1440;
        boolean mismatched = false;
        if (activity.glRender != null) {
            if (activity.glRender.isFrontCamera) {
                String resolution = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("front_camera_resolution", " ");
                String ratio = resolution.equals(" ") ? "fs" : getAspectRatioName(resolution);
                String videoSize;
                // Devices with 1024 or less total memory default to VGA video on the front camera
                // and all others to HD. The stored preference wins when present.
                if (CameraApplication.getTotalMemory() <= 1024L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("front_camera_video_size", "video_size_vga");
                } else {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("front_camera_video_size", "video_size_hd");
                }
                int videoHeight;
                if (videoSize != null) {
                    if (videoSize.equals("video_size_fhd")) {
                        videoHeight = 1080;
                        videoWidth = 1920;
                    } else if (videoSize.equals("video_size_1_1")) {
                        videoHeight = 1440;
                    } else if (videoSize.equals("video_size_hd")) {
                        videoHeight = 720;
                        videoWidth = 1280;
                    } else if (!videoSize.equals("video_size_vga")) {
                        videoWidth = 0;
                        videoHeight = 0;
                    } else {
                        videoHeight = 480;
                        videoWidth = 640;
                    }
                } else {
                    videoHeight = 480;
                    videoWidth = 640;
                }
                // Example: 1280x720 gives 1.78, which is neither near 1.0 nor near 4:3, so it maps
                // to "fs". 640x480 gives 1.333 and maps to "4x3".
                double videoRatio = (double) videoWidth / videoHeight;
                // The video ratio is matched with a tolerance of 0.05, first against 1.0 and then
                // against 4:3 as a float value. Anything else is "fs".
                if (!ratio.equals(Math.abs(videoRatio - 1.0) < 0.05 ? "1x1"
                        : Math.abs(videoRatio - 1.3333333730697632) < 0.05 ? "4x3" : "fs")) {
                    mismatched = true;
                }
            } else {
                String resolution = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("rear_camera_resolution", " ");
                String ratio = resolution.equals(" ") ? "fs" : getAspectRatioName(resolution);
                String videoSize;
                // The rear camera has three memory tiers: up to 1024 gives VGA, up to 2048 gives
                // HD, and above that gives FHD. These apply only as defaults when nothing is
                // stored.
                if (CameraApplication.getTotalMemory() <= 1024L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("rear_camera_video_size", "video_size_vga");
                } else if (CameraApplication.getTotalMemory() > 1024L && CameraApplication.getTotalMemory() <= 2048L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("rear_camera_video_size", "video_size_hd");
                } else {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                            .getString("rear_camera_video_size", "video_size_fhd");
                }
                int videoHeight;
                if (videoSize != null) {
                    if (videoSize.equals("video_size_fhd")) {
                        videoHeight = 1080;
                        videoWidth = 1920;
                    } else if (videoSize.equals("video_size_1_1")) {
                        videoHeight = 1440;
                    } else if (videoSize.equals("video_size_hd")) {
                        videoHeight = 720;
                        videoWidth = 1280;
                    } else if (!videoSize.equals("video_size_vga")) {
                        videoWidth = 0;
                        videoHeight = 0;
                    } else {
                        videoHeight = 480;
                        videoWidth = 640;
                    }
                } else {
                    videoHeight = 480;
                    videoWidth = 640;
                }
                double videoRatio = (double) videoWidth / videoHeight;
                if (!ratio.equals(Math.abs(videoRatio - 1.0) < 0.05 ? "1x1"
                        : Math.abs(videoRatio - 1.3333333730697632) < 0.05 ? "4x3" : "fs")) {
                    mismatched = true;
                }
            }
        }
        return mismatched;
    }

    /**
     * Cancelling the Timer alone leaves any 274 messages already queued, so those are removed too.
     */
    static void stopProgressTimer(CameraPreviewActivity activity) {
        if (activity.progressTimer != null) {
            activity.progressTimer.cancel();
            activity.progressTimer = null;
        }
        if (activity.messageHandler != null) {
            activity.messageHandler.removeMessages(274);
        }
    }

    static void resetCaptureProgress(CameraPreviewActivity activity) {
        activity.captureProgress = 0;
        if (activity.captureProgressBar != null) {
            activity.captureProgressBar.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
            activity.captureProgressBar.setProgress(0);
            activity.captureProgressBar.setVisibility(4);
        }
    }

    static int resetTickCount(CameraPreviewActivity activity) {
        activity.tickCount = 0;
        return 0;
    }

    /**
     * Lists images and then videos from the save folder bucket, sorts them with Image's
     * comparator, and opens the viewer on them. If there is nothing to show or the query fails, it
     * opens the empty production screen instead.
     */
    static void openGallery(CameraPreviewActivity activity) {
        activity.closePanels();
        activity.pauseCamera();
        try {
            activity.galleryPaths.clear();
            ArrayList<Image> list = new ArrayList<>();
            String path = GalleryHelper.getSaveFolder(activity.cameraSettings.getSavePath()).getPath();
            // MediaStore groups files by bucket name, which is the last path segment of the save
            // folder.
            String folderName = path.substring(path.lastIndexOf(File.separator) + 1);
            Cursor cursor = activity.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added"},
                    "bucket_display_name =?", new String[]{folderName}, "date_added");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex("_data"));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                    list.add(new Image(data, dateAdded, null, 0L));
                }
                cursor.close();
            }
            Cursor videoCursor = activity.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added"},
                    "bucket_display_name =?", new String[]{folderName}, "date_added");
            if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                    String data = videoCursor.getString(videoCursor.getColumnIndex("_data"));
                    long dateAdded = videoCursor.getLong(videoCursor.getColumnIndex("date_added"));
                    list.add(new Image(data, dateAdded, null, 0L));
                }
                videoCursor.close();
            }
            Collections.sort(list, new Image());
            for (Image image : list) {
                String imagePath = image.path;
                // The bucket match is by name only, so the path is also checked to contain the
                // folder name. Entries with a null path are skipped.
                if (imagePath != null && imagePath.contains(folderName)) {
                    activity.galleryPaths.add(imagePath);
                }
            }
            if (activity.galleryPaths != null && activity.galleryPaths.size() > 0) {
                enterProductionCount++;
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putInt("enter_production_activity_count", enterProductionCount).apply();
                ImageLoader.setImagePaths(activity.galleryPaths);
                Intent intent = new Intent(activity, ShowProductionImageActivity.class);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
                intent.setFlags(67108864);
                intent.putExtra("select_image_from_where", "select_image_from_main");
                intent.putExtra("select_position", 0);
                intent.putExtra("select_image_folder_path", folderName);
                activity.startActivity(intent);
                activity.overridePendingTransition(androidx.core.R.id.blocking, 0);
            } else {
                Intent intent = new Intent(activity, ImageProductionActivity.class);
                intent.setFlags(67108864);
                activity.startActivity(intent);
                activity.overridePendingTransition(androidx.core.R.id.blocking, 0);
            }
        } catch (SQLiteException e) {
            Intent intent = new Intent(activity, ImageProductionActivity.class);
            intent.setFlags(67108864);
            activity.startActivity(intent);
            activity.overridePendingTransition(androidx.core.R.id.blocking, 0);
        } catch (Exception e) {
            Intent intent = new Intent(activity, ImageProductionActivity.class);
            intent.setFlags(67108864);
            activity.startActivity(intent);
            activity.overridePendingTransition(androidx.core.R.id.blocking, 0);
        }
        // Once the gallery hint has been shown, its pending fade is cancelled and the thumbnail is
        // hidden.
        if (activity.galleryHintShown) {
            if (activity.fadeTask != null) {
                activity.fadeTask.cancel();
                activity.fadeTask = null;
            }
            if (activity.thumbnailView != null) {
                activity.thumbnailView.setVisibility(4);
            }
        }
        activity.handleGalleryEvent(activity.galleryEventValue);
    }

    static void openFilterShop(CameraPreviewActivity activity) {
        activity.startActivityForResult(new Intent(activity, FilterShopActivity.class), 3);
        activity.overridePendingTransition(androidx.core.R.id.blocking,
                com.appsflyer.adx.R.id.browser_actions_menu_view);
    }

    /**
     * Always returns true after setting the pending flag.
     */
    static boolean markActionPending(CameraPreviewActivity activity) {
        activity.actionPending = true;
        return true;
    }

    /**
     * Dispatches action 10004 only while an action is pending.
     */
    static void dispatchPendingAction(CameraPreviewActivity activity) {
        if (activity.actionPending) {
            activity.dispatchAction(10004);
        }
    }

    static Sticker clearCurrentSticker(CameraPreviewActivity activity) {
        activity.currentSticker = null;
        return null;
    }

    static void resetFaceShapeLevels(CameraPreviewActivity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("preference_beauty_facelift_level", 0)
                .apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("preference_beauty_bigeyes_level", 0)
                .apply();
    }

    static void advanceCaptureProgress(CameraPreviewActivity activity) {
        activity.captureProgress++;
        if (activity.captureProgressBar != null) {
            activity.captureProgressBar.setProgress(activity.captureProgress);
        }
    }

    /**
     * Reuses one Timer and replaces the task, cancelling the old one first so only one tick stream
     * posts 274. The first tick comes after 500 ms, then one every 100 ms.
     */
    static void startProgressTimer(CameraPreviewActivity activity) {
        if (activity.progressTimer == null) {
            activity.progressTimer = new Timer();
        }
        if (activity.progressTask != null) {
            activity.progressTask.cancel();
        }
        if (activity.progressTimer != null) {
            activity.progressTask = activity.new ProgressTickTask();
            activity.progressTimer.schedule(activity.progressTask, 500L, 100L);
        }
    }

    /**
     * Applies the saved front flash mode to the icon and the shared front flash flag. Only
     * "front_led_on" restores the saved exposure, and it does so after a 200 ms delay.
     */
    static void restoreFrontFlash(final CameraPreviewActivity activity) {
        if (activity.glRender != null && activity.glRender.isFrontCamera) {
            final int frontExposure = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getInt("front_exposure_progress", 0);
            activity.frontFlashMode = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getString("preference_front_flash", "front_flash_off");
            if (activity.frontFlashMode.equals("front_flash_off")) {
                CameraApplication.frontFlashOn = false;
                activity.flashButton2.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_flash_off);
            } else if (activity.frontFlashMode.equals("front_flash_on")) {
                CameraApplication.frontFlashOn = true;
                activity.flashButton2.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_flash_on);
            } else if (activity.frontFlashMode.equals("front_led_on")) {
                CameraApplication.frontFlashOn = false;
                activity.flashButton2.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_led_on);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // restores the saved front exposure once the LED is on
                        activity.exposureSeekBar.setProgress(frontExposure);
                        activity.flashButton2.setSelected(true);
                    }
                }, 200L);
            }
        }
    }

    static void refreshMoreOptions(CameraPreviewActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String grid = defaultSharedPreferences.getString("preference_grid", "preference_grid_none");
        String timer = defaultSharedPreferences.getString("preference_timer", "0");
        String sound = defaultSharedPreferences.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off";
        String mirror = defaultSharedPreferences.getBoolean("preference_f_camera_mirror", true) ? "mirror_on" : "mirror_off";
        // drops the "preference_" prefix of the grid value
        activity.filterSettings.set(2, grid.substring(11, grid.length()));
        // Example: a timer value of "3" becomes "timer_3s".
        activity.filterSettings.set(4, "timer_" + timer + "s");
        activity.filterSettings.set(5, sound);
        activity.filterSettings.set(6, mirror);
        activity.controlPanel.adapter.a();
    }

    /**
     * Only acts when sleep mode is on. It posts a 273 check after 1 s, then every 30 s, and resets
     * the interaction time so the idle span counts from now.
     */
    static void startSleepTimer(CameraPreviewActivity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_sleep_mode", false)) {
            if (activity.sleepTimer == null) {
                activity.sleepTimer = new Timer();
            }
            if (activity.sleepTask != null) {
                activity.sleepTask.cancel();
            }
            if (activity.sleepTimer != null) {
                // A cancelled TimerTask cannot be scheduled again, so each start needs a new
                // instance.
                activity.sleepTask = activity.new SleepCheckTask();
                activity.sleepTimer.schedule(activity.sleepTask, 1000L, 30000L);
            }
            activity.lastInteractionTime = System.currentTimeMillis();
        }
    }

    /**
     * Setting the image resource can change the padding, so the padding is saved first and
     * restored afterwards.
     */
    static void clearGalleryThumbnail(CameraPreviewActivity activity) {
        CircleImageView view = (CircleImageView) activity.findViewById(com.galaxys.notecamera.ultrahd.R.id.civ_gallery);
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();
        view.setImageBitmap(null);
        view.setImageResource(com.galaxys.notecamera.ultrahd.R.drawable.ic_gallery_none);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        activity.hasGalleryThumbnail = false;
    }

    static int resetFrameCounter(CameraPreviewActivity activity) {
        activity.frameCounter = 0;
        return 0;
    }
}
