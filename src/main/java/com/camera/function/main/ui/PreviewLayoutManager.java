/*
 * Sizes and places the camera preview and the controls around it for the chosen aspect ratio, and
 * turns on-screen controls to follow device rotation. The ratio flag is derived from shared
 * preferences in the same way in both layoutPreview and updateRatioIcons: in video mode it comes
 * from the active camera's video-size key, whose default depends on total memory, and otherwise
 * from the stored photo resolution, where a single-space placeholder means full screen.
 * layoutPreview first fixes the bottom bar's top and the preview's rectangle, and every later
 * margin is computed from those two values. refresh chains layoutPreview with the floating-button
 * toggle and syncBlurMaskLayout, which copies the preview's final rectangle. rotateControls keeps
 * lastRotation between calls so that stickers turn only by the change since the previous call.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.sticker.StickerItem;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.module.LineView;
import com.camera.function.main.ui.module.RoundView;
import com.camera.function.main.util.GalleryHelper;
import com.camera.function.main.util.ScreenUtil;
import com.camera.function.main.util.TiltShiftController;
import com.camera.function.main.util.TiltShiftController2;
import com.image.singleselector.util.DensityUtil;
import com.galaxys.notecamera.ultrahd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Holds no view references of its own: each method looks views up again through the activity, so
 * it works on whatever views are currently inflated.
 */
public final class PreviewLayoutManager {
    /**
     * Angle given to the controls by the last rotateControls call, 0 to 359 degrees. It is needed
     * to compute the relative turn applied to stickers.
     */
    private int lastRotation = 0;
    public final CameraPreviewActivity activity;
    SharedPreferences preferences;
    /**
     * Extra degrees added to the display rotation before it is inverted. For example, an offset of
     * 90 with display rotation 1 (90°) gives (360 - 180 % 360) % 360 = 180.
     */
    public int rotationOffset;

    /**
     * Reads the default shared preferences once. Every ratio and floating-button lookup below goes
     * through this instance.
     */
    PreviewLayoutManager(CameraPreviewActivity cameraPreviewActivity) {
        activity = cameraPreviewActivity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * layoutPreview must run before syncBlurMaskLayout, because the blur mask copies the preview
     * margin and height that layoutPreview has just written.
     */
    public final void refresh() {
        layoutPreview();
        // The floating button shows only when the preference is true. A missing preference counts
        // as false, so the button is hidden.
        boolean preference_floating_camera = preferences.getBoolean("preference_floating_camera_button", false);
        View floating_camera_button = activity.findViewById(R.id.floating_camera_button);
        if (preference_floating_camera) {
            floating_camera_button.setVisibility(View.VISIBLE);
        } else {
            floating_camera_button.setVisibility(View.GONE);
        }
        syncBlurMaskLayout();
    }

    /**
     * Works in fixed stages: derive the ratio flag, choose the bottom bar's top, set the preview
     * rectangle, copy it to the overlays, centre the bottom controls, shift the bar on tall
     * screens, then set the masks, backgrounds, panels and overlay bitmaps. Any exception is
     * caught and printed, and params already applied stay as they are.
     */
    public final void layoutPreview() {
        try {
            if (activity != null) {
                String ratioFlag;
                if (activity.videoMode) {
                    if (activity.glRender.frontCamera) {
                        // These defaults apply only when no video size is stored. The front camera
                        // falls back to VGA at 1024 or less of total memory and to HD otherwise.
                        // The rear camera falls back to VGA, to HD up to 2048, and to FHD above
                        // that.
                        if (CameraApplication.getTotalMemory() <= 1024L) {
                            ratioFlag = preferences.getString("front_camera_video_size", "video_size_vga");
                        } else {
                            ratioFlag = preferences.getString("front_camera_video_size", "video_size_hd");
                        }
                    } else if (CameraApplication.getTotalMemory() <= 1024L) {
                        ratioFlag = preferences.getString("rear_camera_video_size", "video_size_vga");
                    } else if (CameraApplication.getTotalMemory() > 1024L && CameraApplication.getTotalMemory() <= 2048L) {
                        ratioFlag = preferences.getString("rear_camera_video_size", "video_size_hd");
                    } else {
                        ratioFlag = preferences.getString("rear_camera_video_size", "video_size_fhd");
                    }
                    // Turns the video-size key into a ratio flag. A result other than "4x3" or
                    // "1x1" falls to the full-screen layout below.
                    ratioFlag = CameraPreviewActivity.sizeRatioOf(ratioFlag);
                } else {
                    String resolution = "rear_camera_resolution";
                    if (activity.glRender.frontCamera) {
                        resolution = "front_camera_resolution";
                    }
                    // A stored resolution is read with a single space as the default, so a missing
                    // resolution is treated as the "fs" (full-screen) flag.
                    resolution = preferences.getString(resolution, " ");
                    if (resolution.equals(" ")) {
                        ratioFlag = "fs";
                    } else {
                        ratioFlag = CameraPreviewActivity.aspectRatioOf(resolution);
                    }
                }
                View preview = activity.findViewById(R.id.preview);
                View civ_gallery = activity.findViewById(R.id.civ_gallery);
                View ib_switch_video = activity.findViewById(R.id.ib_switch_video);
                View top_bar = activity.findViewById(R.id.top_bar);
                // This is the measured height, which is 0 before the bar's first layout pass, and
                // all top-bar offsets below then use 0.
                int top_bar_height = top_bar.getHeight();
                View bottom_bar = activity.findViewById(R.id.bottom_bar);
                View ib_beauty = activity.findViewById(R.id.ib_beauty);
                View stickerView = activity.findViewById(R.id.sticker_view);
                View blur_view = activity.findViewById(R.id.blur_view);
                View mask_square1 = activity.findViewById(R.id.mask_square1);
                View mask_square2 = activity.findViewById(R.id.mask_square2);
                View rl_collage_indicator = activity.findViewById(R.id.rl_collage_indicator);
                View tpb = activity.findViewById(R.id.tpb);
                View video_progress = activity.findViewById(R.id.video_progress);
                final Resources resources = activity.getResources();
                RelativeLayout.LayoutParams layoutParams_preview = (RelativeLayout.LayoutParams) preview.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_bottom_bar = (RelativeLayout.LayoutParams) bottom_bar.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_sticker = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_tpb = (RelativeLayout.LayoutParams) tpb.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_video_progress = (RelativeLayout.LayoutParams) video_progress.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_civ_gallery = (RelativeLayout.LayoutParams) civ_gallery.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_ib_switch_video = (RelativeLayout.LayoutParams) ib_switch_video.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_blur_view = (RelativeLayout.LayoutParams) blur_view.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_mask_square1 = (RelativeLayout.LayoutParams) mask_square1.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_mask_square2 = (RelativeLayout.LayoutParams) mask_square2.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_collage_indicator = (RelativeLayout.LayoutParams) rl_collage_indicator.getLayoutParams();
                int screenWidth = ScreenUtil.getScreenWidth(activity);
                int screenHeight = ScreenUtil.getScreenHeight(activity);
                // Checks whether the space below a 4:3 box placed under the top bar can hold twice
                // the control row (beauty button plus half the gallery thumbnail). For example, on
                // a 1080x2340 screen with a 150 px bar, 2340 - 1440 - 150 = 750. With heights of
                // 120 and 160 the row needs 2 * (120 + 80) = 400, which fits, so the bar top
                // becomes 1440 + 150 = 1590.
                if (2 * (ib_beauty.getHeight() + civ_gallery.getHeight() / 2) < screenHeight - screenWidth * 4 / 3 - top_bar_height) {
                    layoutParams_bottom_bar.topMargin = 4 * screenWidth / 3 + top_bar_height;
                    switch (ratioFlag) {
                        case "4x3": {
                            layoutParams_preview.topMargin = top_bar_height;
                            layoutParams_preview.height = 4 * screenWidth / 3;
                            top_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            bottom_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            break;
                        }
                        case "1x1": {
                            // Centres the square inside the 4:3 box that sits below the top bar.
                            // With width 1080 and a 150 px bar: (1440 - 1080) / 2 + 150 = 330.
                            layoutParams_preview.topMargin = (4 * screenWidth / 3 - screenWidth) / 2 + top_bar_height;
                            layoutParams_preview.height = screenWidth;
                            top_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            bottom_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            break;
                        }
                        // Full screen: the preview covers the whole height and both bars turn
                        // translucent so the image shows through them.
                        case "fs": {
                            layoutParams_preview.topMargin = 0;
                            layoutParams_preview.height = screenHeight;
                            top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            bottom_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            break;
                        }
                        // Unknown flags get the same layout as "fs".
                        default: {
                            layoutParams_preview.topMargin = 0;
                            layoutParams_preview.height = screenHeight;
                            top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            bottom_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        }
                    }
                } else {
                    // Here the 4:3 box would start at the very top. The bar sits at 4w/3 if twice
                    // the control row still fits below it; otherwise it is pinned so that exactly
                    // that much space remains. On 1080x1920, a row needing 400 gives a bar top of
                    // 1440, and a row needing 520 gives 1920 - 520 = 1400.
                    if (2 * (ib_beauty.getHeight() + civ_gallery.getHeight() / 2) < screenHeight - screenWidth * 4 / 3) {
                        layoutParams_bottom_bar.topMargin = 4 * ScreenUtil.getScreenWidth(activity) / 3;
                    } else {
                        layoutParams_bottom_bar.topMargin = screenHeight - 2 * (ib_beauty.getHeight() + civ_gallery.getHeight() / 2);
                    }
                    switch (ratioFlag) {
                        case "4x3": {
                            // In this branch the 4:3 preview starts at y = 0, under a translucent
                            // top bar, while the bottom bar stays opaque.
                            layoutParams_preview.topMargin = 0;
                            layoutParams_preview.height = 4 * screenWidth / 3;
                            top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            bottom_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            break;
                        }
                        case "1x1": {
                            // The square is centred in the 4:3 box measured from the top of the
                            // screen. With width 1080: (1440 - 1080) / 2 = 180.
                            layoutParams_preview.topMargin = (4 * screenWidth / 3 - screenWidth) / 2;
                            layoutParams_preview.height = screenWidth;
                            top_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            bottom_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            break;
                        }
                        case "fs": {
                            layoutParams_preview.topMargin = 0;
                            layoutParams_preview.height = screenHeight;
                            top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            bottom_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            break;
                        }
                        default: {
                            layoutParams_preview.topMargin = 0;
                            layoutParams_preview.height = screenHeight;
                            top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            bottom_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        }
                    }
                }
                // The sticker layer, collage indicator and blur view all take the preview's exact
                // rectangle so that their content lines up with the camera image.
                layoutParams_sticker.topMargin = layoutParams_preview.topMargin;
                layoutParams_sticker.height = layoutParams_preview.height;
                preview.setLayoutParams(layoutParams_preview);
                stickerView.setLayoutParams(layoutParams_sticker);
                layoutParams_collage_indicator.topMargin = layoutParams_preview.topMargin;
                layoutParams_collage_indicator.height = layoutParams_preview.height;
                rl_collage_indicator.setLayoutParams(layoutParams_collage_indicator);
                layoutParams_blur_view.topMargin = layoutParams_sticker.topMargin;
                layoutParams_blur_view.height = layoutParams_sticker.height;
                blur_view.setLayoutParams(layoutParams_blur_view);
                // y is one sixth of the space below the bar top after subtracting tpb's height.
                // Each control is centred in that space and then moved down by the same y. With
                // screen 2340, bar top 1590 and tpb 200: 550 / 6 = 91, so tpb top = 1590 + 275 +
                // 91 = 1956.
                int y = (screenHeight - layoutParams_bottom_bar.topMargin - tpb.getHeight()) / 6;
                layoutParams_tpb.topMargin = layoutParams_bottom_bar.topMargin + (screenHeight - layoutParams_bottom_bar.topMargin - tpb.getHeight()) / 2 + y;
                layoutParams_video_progress.topMargin = layoutParams_bottom_bar.topMargin + (screenHeight - layoutParams_bottom_bar.topMargin - video_progress.getHeight()) / 2 + y;
                layoutParams_civ_gallery.topMargin = layoutParams_bottom_bar.topMargin + (screenHeight - layoutParams_bottom_bar.topMargin - civ_gallery.getHeight()) / 2 + y;
                layoutParams_ib_switch_video.topMargin = y + layoutParams_bottom_bar.topMargin + (screenHeight - layoutParams_bottom_bar.topMargin - ib_switch_video.getHeight()) / 2;
                // Only the bar itself moves down: 80 dp above aspect 2.05, or 25 dp in (1.8,
                // 2.05]. The control positions were already computed from the unshifted margin.
                // The pro-mode, exposure and white-balance panels below use the shifted value.
                if (CameraPreviewActivity.aspectRatio > 2.05) {
                    layoutParams_bottom_bar.topMargin = layoutParams_bottom_bar.topMargin + Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 80.0F));
                } else if (CameraPreviewActivity.aspectRatio > 1.8 && CameraPreviewActivity.aspectRatio <= 2.05) {
                    layoutParams_bottom_bar.topMargin = layoutParams_bottom_bar.topMargin + Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 25.0F));
                }
                bottom_bar.setLayoutParams(layoutParams_bottom_bar);
                tpb.setLayoutParams(layoutParams_tpb);
                video_progress.setLayoutParams(layoutParams_video_progress);
                civ_gallery.setLayoutParams(layoutParams_civ_gallery);
                ib_switch_video.setLayoutParams(layoutParams_ib_switch_video);
                // The effect, filter and sticker lists get opaque backgrounds when the preview
                // leaves room for them (square or 4:3), and translucent backgrounds over a
                // full-screen preview.
                RecyclerView recyclerView_effect = (RecyclerView) activity.findViewById(R.id.effect_list);
                RecyclerView recyclerView_filter = (RecyclerView) activity.findViewById(R.id.filter_list);
                RecyclerView recyclerView_online_effect = (RecyclerView) activity.findViewById(R.id.online_effect_list);
                RecyclerView recyclerView_sticker = (RecyclerView) activity.findViewById(R.id.sticker_list);
                RecyclerView recyclerView_sticker_tab = (RecyclerView) activity.findViewById(R.id.sticker_tab_list);
                FrameLayout beauty_layout = (FrameLayout) activity.findViewById(R.id.beauty_layout);
                View divider = activity.findViewById(R.id.sticker_tab_divider);
                View effect_top_divider = activity.findViewById(R.id.effect_top_divider);
                View effect_bottom_divider = activity.findViewById(R.id.effect_bottom_divider);
                if (ratioFlag.equals("1x1")) {
                    layoutParams_mask_square1.topMargin = top_bar.getHeight();
                    // Mask 1 fills the gap from the bottom of the top bar to the top of the
                    // square. Mask 2 fills from the square's bottom edge down to the bottom bar.
                    // In the branch with no top-bar offset, the gap can be zero or negative when
                    // the square sits near the top; the mask then gets no height (a negative one
                    // would read as MATCH_PARENT or WRAP_CONTENT).
                    layoutParams_mask_square1.height = Math.max(0, layoutParams_preview.topMargin - layoutParams_mask_square1.topMargin);
                    // The square's height equals the screen width, so its bottom edge is its top
                    // plus the width. For example, 330 + 1080 = 1410, and the mask runs from there
                    // to the bar top (1590 before any tall-screen shift).
                    layoutParams_mask_square2.topMargin = layoutParams_preview.topMargin + screenWidth;
                    layoutParams_mask_square2.height = layoutParams_bottom_bar.topMargin - layoutParams_mask_square2.topMargin;
                    mask_square1.setVisibility(View.VISIBLE);
                    mask_square2.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                    recyclerView_effect.setBackgroundColor(resources.getColor(R.color.effect_background));
                    recyclerView_online_effect.setBackgroundColor(resources.getColor(R.color.effect_background));
                    recyclerView_filter.setBackgroundColor(resources.getColor(R.color.effect_background));
                    recyclerView_sticker.setBackgroundColor(resources.getColor(R.color.effect_background));
                    effect_top_divider.setBackgroundColor(resources.getColor(R.color.effect_background));
                    effect_bottom_divider.setBackgroundColor(resources.getColor(R.color.effect_background));
                    recyclerView_sticker_tab.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                    // Only square and 4:3 layouts send this broadcast, and only while the
                    // full-screen effect flag is set. Full-screen layouts send nothing.
                    if (CameraApplication.fullScreenEffectOn) {
                        CameraApplication.getInstance().sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                } else if (ratioFlag.equals("4x3")) {
                    mask_square1.setVisibility(View.GONE);
                    mask_square2.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    recyclerView_effect.setBackgroundColor(resources.getColor(R.color.effect_background));
                    recyclerView_online_effect.setBackgroundColor(resources.getColor(R.color.effect_background));
                    recyclerView_filter.setBackgroundColor(resources.getColor(R.color.effect_background));
                    recyclerView_sticker.setBackgroundColor(resources.getColor(R.color.effect_background));
                    effect_top_divider.setBackgroundColor(resources.getColor(R.color.effect_background));
                    effect_bottom_divider.setBackgroundColor(resources.getColor(R.color.effect_background));
                    recyclerView_sticker_tab.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                    if (CameraApplication.fullScreenEffectOn) {
                        CameraApplication.getInstance().sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                } else {
                    mask_square1.setVisibility(View.GONE);
                    mask_square2.setVisibility(View.GONE);
                    if (activity != null) {
                        if (activity.controlsHidden) {
                            if (recyclerView_filter.getVisibility() == View.VISIBLE || beauty_layout.getVisibility() == View.VISIBLE) {
                                divider.setVisibility(View.GONE);
                            } else {
                                divider.setVisibility(View.VISIBLE);
                            }
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }
                    }
                    recyclerView_effect.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    recyclerView_online_effect.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    recyclerView_filter.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    recyclerView_sticker.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    recyclerView_sticker_tab.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    effect_top_divider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    effect_bottom_divider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                }
                // These params are written back in every branch. When the masks are hidden they
                // keep whatever sizes they last had.
                mask_square1.setLayoutParams(layoutParams_mask_square1);
                mask_square2.setLayoutParams(layoutParams_mask_square2);
                RelativeLayout pro_mode = (RelativeLayout) activity.findViewById(R.id.pro_mode);
                RelativeLayout.LayoutParams layoutParams_pro_mode = (RelativeLayout.LayoutParams) pro_mode.getLayoutParams();
                // The pro-mode panel normally ends at the bar's (already shifted) top. Above
                // aspect 1.8 it is lowered by 25 dp, so it overlaps the top of the bar by that
                // amount.
                if (CameraPreviewActivity.aspectRatio > 1.8) {
                    layoutParams_pro_mode.topMargin = layoutParams_bottom_bar.topMargin - pro_mode.getHeight() + Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 25.0F));
                } else {
                    layoutParams_pro_mode.topMargin = layoutParams_bottom_bar.topMargin - pro_mode.getHeight();
                }
                pro_mode.setLayoutParams(layoutParams_pro_mode);
                View exposure_view = activity.findViewById(R.id.rl_exposure);
                RelativeLayout.LayoutParams layoutParams_exposure_view = (RelativeLayout.LayoutParams) exposure_view.getLayoutParams();
                // The exposure view is placed with a fixed 20-pixel gap above the bar. This is raw
                // pixels, not dp.
                layoutParams_exposure_view.topMargin = layoutParams_bottom_bar.topMargin - exposure_view.getHeight() - 20;
                exposure_view.setLayoutParams(layoutParams_exposure_view);
                View wb_view = activity.findViewById(R.id.sb_color_temperature);
                RelativeLayout.LayoutParams layoutParams_wb_view = (RelativeLayout.LayoutParams) wb_view.getLayoutParams();
                layoutParams_wb_view.topMargin = layoutParams_bottom_bar.topMargin - wb_view.getHeight() - 20;
                wb_view.setLayoutParams(layoutParams_wb_view);
                updateVideoTimeLayout();
                // The params height can be 0, or negative for MATCH_PARENT or WRAP_CONTENT, and
                // Bitmap.createBitmap throws for a non-positive size. The overlay bitmaps are
                // therefore rebuilt only for a real pixel height.
                int previewHeight = layoutParams_preview.height;
                if (previewHeight > 0) {
                    CameraController cameraController = activity.cameraController;
                    // cameraController is dereferenced directly. Either animator may be absent,
                    // and its overlay is then skipped.
                    TiltShiftController2 ringAnimator = cameraController.ringAnimator;
                    TiltShiftController tiltShiftController = cameraController.lineAnimator;
                    if (ringAnimator != null) {
                        RoundView roundView = ringAnimator.roundView;
                        if (roundView.bitmap != null) {
                            roundView.bitmap = null;
                        }
                        if (roundView.canvas != null) {
                            roundView.canvas = null;
                        }
                        // The overlay bitmaps are rebuilt on every layout pass to match the new
                        // preview size.
                        roundView.bitmap = Bitmap.createBitmap(screenWidth, previewHeight, Bitmap.Config.ARGB_4444);
                        roundView.canvas = new Canvas(roundView.bitmap);
                    }
                    if (tiltShiftController != null) {
                        LineView lineView = tiltShiftController.lineView;
                        if (lineView.bitmap != null) {
                            lineView.bitmap = null;
                        }
                        if (lineView.canvas != null) {
                            lineView.canvas = null;
                        }
                        // ARGB_4444 takes 2 bytes per pixel, so a 1080x1920 overlay is 1080 * 1920
                        // * 2 = 4,147,200 bytes.
                        lineView.bitmap = Bitmap.createBitmap(screenWidth, previewHeight, Bitmap.Config.ARGB_4444);
                        lineView.canvas = new Canvas(lineView.bitmap);
                    }
                }
                // Reached only when every step above has completed. An exception earlier skips
                // this call.
                GalleryHelper.verifyPackageName(activity);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Anchors the video timer below the top bar normally, and below the pro-mode cancel control
     * when pro mode is on. addRule overwrites the single BELOW slot, so switching modes leaves no
     * stale anchor.
     */
    public final void updateVideoTimeLayout() {
        View ll_video_time = activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_video_time.getLayoutParams();
        if (!activity.isProModeOn()) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.cancel_pro_mode);
        }
        ll_video_time.setLayoutParams(layoutParams);
    }


    /**
     * The blur mask sits in a FrameLayout, so it takes FrameLayout params. It copies the preview's
     * current margin and height and is only correct after layoutPreview has set them.
     */
    public final void syncBlurMaskLayout() {
        View preview = activity.findViewById(R.id.preview);
        RelativeLayout.LayoutParams layoutParams_preview = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        View iv_blur_mask = activity.findViewById(R.id.iv_blur_mask);
        FrameLayout.LayoutParams layoutParams_iv_blur_mask = (FrameLayout.LayoutParams) iv_blur_mask.getLayoutParams();
        layoutParams_iv_blur_mask.topMargin = layoutParams_preview.topMargin;
        layoutParams_iv_blur_mask.height = layoutParams_preview.height;
        iv_blur_mask.setLayoutParams(layoutParams_iv_blur_mask);
    }

    /**
     * Repeats layoutPreview's ratio derivation exactly. If the two copies diverge, the icons and
     * the layout will disagree. Unknown flags show the full-screen icon.
     */
    public final void updateRatioIcons() {
        String ratioFlag;
        ImageButton ib_collage = (ImageButton) activity.findViewById(R.id.ib_collage);
        if (activity.videoMode) {
            if (activity.glRender.frontCamera) {
                if (CameraApplication.getTotalMemory() <= 1024L) {
                    ratioFlag = preferences.getString("front_camera_video_size", "video_size_vga");
                } else {
                    ratioFlag = preferences.getString("front_camera_video_size", "video_size_hd");
                }
            } else if (CameraApplication.getTotalMemory() <= 1024L) {
                ratioFlag = preferences.getString("rear_camera_video_size", "video_size_vga");
            } else if (CameraApplication.getTotalMemory() > 1024L && CameraApplication.getTotalMemory() <= 2048L) {
                ratioFlag = preferences.getString("rear_camera_video_size", "video_size_hd");
            } else {
                ratioFlag = preferences.getString("rear_camera_video_size", "video_size_fhd");
            }
            ratioFlag = CameraPreviewActivity.sizeRatioOf(ratioFlag);
        } else {
            String resolution = "rear_camera_resolution";
            if (activity.glRender.frontCamera) {
                resolution = "front_camera_resolution";
            }
            resolution = preferences.getString(resolution, " ");
            if (resolution.equals(" ")) {
                ratioFlag = "fs";
            } else {
                ratioFlag = CameraPreviewActivity.aspectRatioOf(resolution);
            }
        }
        switch (ratioFlag) {
            case "4x3": {
                ib_collage.setImageResource(R.drawable.ic_ratio_4x3);
                break;
            }
            case "1x1": {
                ib_collage.setImageResource(R.drawable.ic_ratio_1x1);
                break;
            }
            case "fs": {
                ib_collage.setImageResource(R.drawable.ic_ratio_fs);
                break;
            }
            default: {
                ib_collage.setImageResource(R.drawable.ic_ratio_fs);
            }
        }
        // The collage fragment may not be attached, or its view may not be created yet. In either
        // case only the top-bar icon is updated.
        Fragment fragment_collage = activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
        if (fragment_collage != null) {
            View fragmentView = fragment_collage.getView();
            if (fragmentView != null) {
                ImageButton ib_ratio_4x3 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_4x3);
                ImageButton ib_ratio_1x1 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_1x1);
                ImageButton ib_ratio_16x9 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_16x9);
                // The "_slt" drawable marks the selected ratio and the other two get plain
                // drawables. Both "fs" and unknown flags highlight the 16x9 button.
                switch (ratioFlag) {
                    case "4x3": {
                        ib_ratio_16x9.setImageResource(R.drawable.ratio_16x9);
                        ib_ratio_1x1.setImageResource(R.drawable.ratio_1x1);
                        ib_ratio_4x3.setImageResource(R.drawable.ratio_4x3_slt);
                        break;
                    }
                    case "1x1": {
                        ib_ratio_16x9.setImageResource(R.drawable.ratio_16x9);
                        ib_ratio_1x1.setImageResource(R.drawable.ratio_1x1_slt);
                        ib_ratio_4x3.setImageResource(R.drawable.ratio_4x3);
                        break;
                    }
                    case "fs": {
                        ib_ratio_16x9.setImageResource(R.drawable.ratio_16x9_slt);
                        ib_ratio_1x1.setImageResource(R.drawable.ratio_1x1);
                        ib_ratio_4x3.setImageResource(R.drawable.ratio_4x3);
                        break;
                    }
                    default: {
                        ib_ratio_16x9.setImageResource(R.drawable.ratio_16x9_slt);
                        ib_ratio_1x1.setImageResource(R.drawable.ratio_1x1);
                        ib_ratio_4x3.setImageResource(R.drawable.ratio_4x3);
                    }
                }
            }
        }
    }

    /**
     * Display rotation values 1, 2 and 3 map to 90, 180 and 270 degrees, and anything else counts
     * as 0. The sum with rotationOffset is then inverted so the controls counter-rotate. With
     * rotation 1 and offset 0: (360 - 90) % 360 = 270. With rotation 0, the outer % 360 turns 360
     * into 0.
     */
    public final void rotateControls() {
        int angle = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case 1: {
                angle = 90;
                break;
            }
            case 2: {
                angle = 180;
                break;
            }
            case 3: {
                angle = 270;
                break;
            }
            default:
                break;
        }
        angle = ((360 - (angle + rotationOffset) % 360) % 360);
        rotateView(activity.findViewById(R.id.ib_switch_camera), (float) angle);
        rotateView(activity.findViewById(R.id.ib_flash), (float) angle);
        rotateView(activity.findViewById(R.id.ib_collage), (float) angle);
        rotateView(activity.findViewById(R.id.ib_more), (float) angle);
        rotateView(activity.findViewById(R.id.ib_settings), (float) angle);
        rotateView(activity.findViewById(R.id.ib_beauty), (float) angle);
        rotateView(activity.findViewById(R.id.ib_filter), (float) angle);
        rotateView(activity.findViewById(R.id.ib_switch_video), (float) angle);
        rotateView(activity.findViewById(R.id.ib_compare), (float) angle);
        rotateView(activity.findViewById(R.id.ib_random_filter), (float) angle);
        rotateView(activity.findViewById(R.id.civ_gallery), (float) angle);
        rotateView(activity.findViewById(R.id.ib_led), (float) angle);
        rotateView(activity.findViewById(R.id.ib_sticker), (float) angle);
        ArrayList<View> views = activity.controlPanel.rotatableViews;// further views that follow the device rotation
        for (final View view : views) {
            rotateView(view, (float) angle);
        }
        final StickerView stickerView = ((StickerView) activity.findViewById(R.id.sticker_view));
        // Stickers turn by the difference from the previous call rather than to an absolute angle.
        // For example, going from lastRotation 0 to angle 270 calls rotateBy(270), and going back
        // to 0 calls rotateBy(-270).
        LinkedHashMap<Integer, StickerItem> stickerBank = stickerView.getBank();
        Iterator<Integer> stickerIterator = stickerBank.keySet().iterator();
        while (stickerIterator.hasNext()) {
            Integer value = stickerIterator.next();
            StickerItem stickerItem = stickerBank.get(value);
            stickerItem.rotateBy(angle - lastRotation);
        }
        // Updated only after every sticker has turned, so the next call's difference is measured
        // from this angle.
        lastRotation = angle;
        // Forces a redraw so that the stickers' new angles become visible.
        stickerView.invalidate();
    }

    /**
     * Animates over 100 ms by a relative amount measured from the view's current rotation, which
     * is not kept within 0–359. A difference beyond ±181 is wrapped by 360 once to take the
     * shorter way round. Going from 0 to 270 gives 270, which becomes -90. Going from -90 to 270
     * gives 360, which becomes 0. Exactly ±180 is left unwrapped.
     */
    private static void rotateView(View view, float rotation) {
        float delta = rotation - view.getRotation();
        if (delta > 181.0F) {
            delta -= 360.0F;
        } else if (delta < -181.0F) {
            delta += 360.0F;
        }

        view.animate().rotationBy(delta).setDuration(100L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

}
