/*
 * Draws the camera overlay on each frame from state held by the renderer passed in. It moves the
 * focus status on after a one-second timeout and updates the recording clock view. It hands focus
 * ring and face drawing to the renderer's overlay manager, and paints the face hint, the grid
 * chosen in default shared preferences, a countdown and a device info panel with one shared Paint.
 * onMeasure makes the height follow the preview's aspect ratio once preview sizes are set.
 * invalidateTask keeps redrawing every 100 ms while it sits on handler, because the clock and
 * countdown change with time rather than with input.
 */
package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.camera.function.main.device.AdvertisingIdHelper;
import com.camera.function.main.device.AppInfoHolder;
import com.camera.function.main.device.ByteSizeFormatter;
import com.camera.function.main.device.MemoryInfo;
import com.camera.function.main.glessential.CameraController;
import com.image.singleselector.util.DensityUtil;
import com.galaxys.notecamera.ultrahd.R;

import java.util.Locale;

public class CanvasView extends View {
    /**
     * Only tested for zero in onMeasure; when both preview sizes are nonzero, the aspect-ratio
     * height applies there.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Read as width over height: onMeasure divides the measured width by it to get the height.
     */
    public double aspectRatio;
    private final int[] location = new int[2];
    /**
     * The Handler binds to the looper of the thread that builds the view, so invalidateTask runs
     * on that thread; posting invalidateTask once starts the loop and removing it from this
     * handler stops it.
     */
    public final Handler handler = new Handler();
    private final CameraController renderer;
    public final Runnable invalidateTask;

    /**
     * The renderer supplies all drawing state; the constructor only builds invalidateTask and does
     * not post it.
     */
    public CanvasView(Context context, CameraController renderer) {
        super(context);
        this.renderer = renderer;
        // Each run invalidates the view, which schedules onDraw, then posts itself again, so one
        // post gives a redraw about every 100 ms until the callback is removed from handler.
        this.invalidateTask = new Runnable() { 
            @Override
            public final void run() {
                CanvasView.this.invalidate();
                CanvasView.this.handler.postDelayed(this, 100L);
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraController renderer = this.renderer;
        // While the activity is paused the view draws nothing at all.
        if (!renderer.paused) {
            // focusStatus moves to 3 more than one second after focusTime; -1 means no
            // start time is set.
            if (renderer.focusStatus != 3 && renderer.focusTime != -1 && System.currentTimeMillis() > renderer.focusTime + 1000) {
                renderer.focusStatus = 3;
            }
            // The overlay manager holds the activity reference and the Paint that the blocks below
            // share; each block sets the color it needs before drawing.
            FocusIndicatorRenderer focusIndicator = renderer.overlayManager;
            float density = focusIndicator.activity.getResources().getDisplayMetrics().density;
            View videoTimeView = focusIndicator.activity.findViewById(R.id.ll_video_time);
            if (focusIndicator.activity.recording) {
                // Whole seconds since recording started; e.g. 3725 s gives hours 1, minutes 62 %
                // 60 = 2 and seconds 5, shown as 01:02:05, refreshed at the invalidate rate.
                long time = (System.currentTimeMillis() - focusIndicator.activity.glRender.recordStartTime) / 1000;
                String hours = String.format(Locale.getDefault(), "%02d", (time / 60) / 60);
                String minutes = String.format(Locale.getDefault(), "%02d", (int) ((time / 60) % 60));
                String seconds = String.format(Locale.getDefault(), "%02d", (int) (time % 60));
                String timeText = hours + ":" + minutes + ":" + seconds;
                ((TextView) focusIndicator.activity.findViewById(R.id.tv_video_time)).setText(timeText);
                videoTimeView.setVisibility(View.VISIBLE);
            } else {
                // GONE takes the clock out of the layout whenever no recording runs, so a stale
                // time never shows.
                videoTimeView.setVisibility(View.GONE);
            }
            if (!focusIndicator.activity.isTiltShiftOn()) {
                focusIndicator.drawFocusRing(canvas);
                focusIndicator.drawFocusAnimation(canvas);
            }
            if (!focusIndicator.activity.isTiltLineShift()) {
                focusIndicator.drawFocusRing(canvas);
                focusIndicator.drawFocusAnimation(canvas);
            }
            // Both levels default to 0 when unset, which the hint condition below counts as no
            // beauty effect.
            int faceliftLevel = PreferenceManager.getDefaultSharedPreferences(focusIndicator.activity).getInt("preference_beauty_facelift_level", 0);
            int bigEyesLevel = PreferenceManager.getDefaultSharedPreferences(focusIndicator.activity).getInt("preference_beauty_bigeyes_level", 0);
            // The face hint shows only while a filter is applied, no face is found, the effect
            // needs one, both beauty levels are 0 and no face is tracked (0).
            if (focusIndicator.activity.filterApplied && !CameraApplication.hasFace && faceliftLevel == 0 && bigEyesLevel == 0 && !CameraApplication.noFaceNeeded && focusIndicator.activity.glRender.processedTexture == 0) {
                float hintDensity = focusIndicator.activity.getResources().getDisplayMetrics().density;
                // Text size is 13 dp plus 0.5 px, e.g. density 2.0 gives 26.5 px.
                focusIndicator.paint.setTextSize((hintDensity * 13.0f) + 0.5f);
                focusIndicator.paint.setColor(-1);
                String hintText = focusIndicator.activity.getResources().getString(R.string.face_recognition_failed_1);
                Rect rect = new Rect();
                focusIndicator.paint.getTextBounds(hintText, 0, hintText.length(), rect);
                focusIndicator.paint.setTextAlign(Paint.Align.CENTER);
                // The clip limits the hint to a band from above the smile bitmap down to 10 px
                // below the text baseline; save and restore undo the clip so the grid lines drawn
                // later are not cut off.
                canvas.save();
                canvas.clipRect(0.0f, (canvas.getHeight() / 2) - rect.height() - focusIndicator.smileBitmap.getHeight() - DensityUtil.dpToPx(CameraApplication.getInstance(), 13.0f), canvas.getWidth(), ((canvas.getHeight() / 2) + 10) - DensityUtil.dpToPx(CameraApplication.getInstance(), 13.0f));
                // CENTER alignment makes x the text's midpoint, so drawing at width / 2 centres
                // it; the baseline sits 13 dp above the vertical centre.
                canvas.drawText(hintText, canvas.getWidth() / 2, (canvas.getHeight() / 2) - DensityUtil.dpToPx(CameraApplication.getInstance(), 13.0f), focusIndicator.paint);
                // The bitmap is centred horizontally and placed above the text by the text's
                // bounds height plus 10 px.
                canvas.drawBitmap(focusIndicator.smileBitmap, (canvas.getWidth() - focusIndicator.smileBitmap.getWidth()) / 2, ((canvas.getHeight() / 2) - rect.height()) - focusIndicator.smileBitmap.getHeight() - 10 - DensityUtil.dpToPx(CameraApplication.getInstance(), 13.0f), focusIndicator.paint);
                canvas.restore();
            }
            // Any value that matches none of the four keys below, including the default, draws no
            // grid.
            String gridType = PreferenceManager.getDefaultSharedPreferences(focusIndicator.activity).getString("preference_grid", "preference_grid_none");
            float gridDensity = focusIndicator.activity.getResources().getDisplayMetrics().density;
            if (gridType.equals("preference_grid_3x3")) {
                focusIndicator.paint.setColor(-1);
                // Lines end at height - 1 or width - 1 so they fall on the last pixel row or
                // column inside the canvas.
                canvas.drawLine(canvas.getWidth() / 3.0f, 0.0f, canvas.getWidth() / 3.0f, canvas.getHeight() - 1.0f, focusIndicator.paint);
                canvas.drawLine((canvas.getWidth() * 2.0f) / 3.0f, 0.0f, (canvas.getWidth() * 2.0f) / 3.0f, canvas.getHeight() - 1.0f, focusIndicator.paint);
                canvas.drawLine(0.0f, canvas.getHeight() / 3.0f, canvas.getWidth() - 1.0f, canvas.getHeight() / 3.0f, focusIndicator.paint);
                canvas.drawLine(0.0f, (canvas.getHeight() * 2.0f) / 3.0f, canvas.getWidth() - 1.0f, (canvas.getHeight() * 2.0f) / 3.0f, focusIndicator.paint);
            } else if (gridType.equals("preference_grid_2x2")) {
                focusIndicator.paint.setColor(-1);
                canvas.drawLine(canvas.getWidth() / 2.0f, 0.0f, canvas.getWidth() / 2.0f, canvas.getHeight() - 1.0f, focusIndicator.paint);
                canvas.drawLine(0.0f, canvas.getHeight() / 2.0f, canvas.getWidth() - 1.0f, canvas.getHeight() / 2.0f, focusIndicator.paint);
            } else if (gridType.equals("preference_grid_4x2")) {
                // The 4x2 grid draws its quarter and half lines in another color, then switches to
                // -1 for the centre cross.
                focusIndicator.paint.setColor(-7829368);
                canvas.drawLine(canvas.getWidth() / 4.0f, 0.0f, canvas.getWidth() / 4.0f, canvas.getHeight() - 1.0f, focusIndicator.paint);
                canvas.drawLine(canvas.getWidth() / 2.0f, 0.0f, canvas.getWidth() / 2.0f, canvas.getHeight() - 1.0f, focusIndicator.paint);
                canvas.drawLine((canvas.getWidth() * 3.0f) / 4.0f, 0.0f, (canvas.getWidth() * 3.0f) / 4.0f, canvas.getHeight() - 1.0f, focusIndicator.paint);
                canvas.drawLine(0.0f, canvas.getHeight() / 2.0f, canvas.getWidth() - 1.0f, canvas.getHeight() / 2.0f, focusIndicator.paint);
                focusIndicator.paint.setColor(-1);
                // Half-length of the centre cross is 20 dp rounded to pixels, e.g. density 3.0
                // gives (int) 60.5 = 60, so each arm spans 120 px through the centre.
                int crossHalf = (int) ((20.0f * gridDensity) + 0.5f);
                canvas.drawLine(canvas.getWidth() / 2.0f, (canvas.getHeight() / 2.0f) - crossHalf, canvas.getWidth() / 2.0f, (canvas.getHeight() / 2.0f) + crossHalf, focusIndicator.paint);
                canvas.drawLine((canvas.getWidth() / 2.0f) - crossHalf, canvas.getHeight() / 2.0f, (canvas.getWidth() / 2.0f) + crossHalf, canvas.getHeight() / 2.0f, focusIndicator.paint);
            } else if (gridType.equals("preference_grid_square")) {
                focusIndicator.paint.setColor(-1);
                // Marks a centred square as wide as the canvas; on a 1080x1920 canvas the lines
                // fall at (1920 - 1080) / 2 = 420 and 420 + 1080 = 1500.
                canvas.drawLine(0.0f, (canvas.getHeight() - canvas.getWidth()) / 2, canvas.getWidth(), (canvas.getHeight() - canvas.getWidth()) / 2, focusIndicator.paint);
                canvas.drawLine(0.0f, ((canvas.getHeight() - canvas.getWidth()) / 2) + canvas.getWidth(), canvas.getWidth(), ((canvas.getHeight() - canvas.getWidth()) / 2) + canvas.getWidth(), focusIndicator.paint);
            }
            float timerDensity = focusIndicator.activity.getResources().getDisplayMetrics().density;
            if (focusIndicator.activity.isFocusActive()) {
                // Adding 999 before dividing rounds the remaining milliseconds up to whole
                // seconds: 2500 ms gives 3, 1 ms gives 1, and 0 ms gives 0, so the countdown stops
                // drawing exactly at frameTime.
                long remaining = (focusIndicator.activity.frameTime - System.currentTimeMillis() + 999) / 1000;
                if (remaining > 0) {
                    focusIndicator.paint.setColor(focusIndicator.activity.getResources().getColor(R.color.primary_color));
                    focusIndicator.paint.setTextSize((42.0f * timerDensity) + 0.5f);
                    focusIndicator.paint.setTextAlign(Paint.Align.CENTER);
                    String timerText;
                    // Below a minute only the bare seconds show; from 60 on the text is h:mm:ss
                    // with unpadded hours, e.g. 3725 gives 1:02:05 and 61 gives 0:01:01.
                    if (remaining < 60) {
                        timerText = String.valueOf(remaining);
                    } else {
                        timerText = (remaining / 60) / 60 + ":" + String.format(Locale.getDefault(), "%02d", (int) ((remaining / 60) % 60)) + ":" + String.format(Locale.getDefault(), "%02d", (int) (remaining % 60));
                    }
                    Rect timerRect = new Rect();
                    focusIndicator.paint.getTextBounds(timerText, 0, timerText.length(), timerRect);
                    canvas.save();
                    // The clip band runs from the text height plus 10 px above the centre line to
                    // 10 px below it, enclosing glyphs drawn on the centre baseline; restore
                    // removes it before later drawing.
                    canvas.clipRect(0, (canvas.getHeight() / 2) - (timerRect.height() + 10), canvas.getWidth(), (canvas.getHeight() / 2) + 10);
                    canvas.drawText(timerText, canvas.getWidth() / 2, canvas.getHeight() / 2, focusIndicator.paint);
                    canvas.restore();
                }
            }
            // When drawEnabled is set, the panel first fills the whole canvas with one color over
            // the grid, timer and hint drawn earlier in this frame, then writes the device details
            // on top.
            if (focusIndicator.drawEnabled) {
                float infoDensity = focusIndicator.activity.getResources().getDisplayMetrics().density;
                // FILL style stays set on the shared Paint after this block.
                focusIndicator.paint.setStyle(Paint.Style.FILL);
                focusIndicator.paint.setColor(focusIndicator.activity.getResources().getColor(R.color.screen_shot_preview_color));
                canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), focusIndicator.paint);
                String advertisingId = AdvertisingIdHelper.getAdvertisingId(focusIndicator.activity);
                // An empty ID and the literal text "null" both count as missing.
                if (TextUtils.isEmpty(advertisingId) || TextUtils.equals(advertisingId, "null")) {
                    // Fall back to the cached Android ID
                    Context context = focusIndicator.activity;
                    // The Android ID is read from secure settings once and kept in
                    // AppInfoHolder.appInfo, so later frames reuse it; if the read gives null, the
                    // next frame reads it again.
                    if (AppInfoHolder.appInfo == null) {
                        AppInfoHolder.appInfo = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    }
                    advertisingId = AppInfoHolder.appInfo;
                }
                String model = Build.MODEL;
                // Total memory comes from MemoryInfo and available memory from ActivityManager;
                // ByteSizeFormatter turns both into display text.
                String totalMemory = ByteSizeFormatter.formatBytes(MemoryInfo.getTotalMemory());
                ActivityManager activityManager = (ActivityManager) focusIndicator.activity.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                String availMemory = ByteSizeFormatter.formatBytes(memoryInfo.availMem);
                String sdk = "" + Build.VERSION.SDK_INT;
                WindowManager windowManager = (WindowManager) focusIndicator.activity.getSystemService(Context.WINDOW_SERVICE);
                Point point = new Point();
                String resolution;
                if (windowManager != null) {
                    // getRealSize on API 17 and later gives the full display size including system
                    // decoration; older versions use getSize, which can leave it out.
                    if (Build.VERSION.SDK_INT >= 17) {
                        windowManager.getDefaultDisplay().getRealSize(point);
                    } else {
                        windowManager.getDefaultDisplay().getSize(point);
                    }
                    resolution = point.x + "x" + point.y;
                } else {
                    // Without a WindowManager, the resolution comes from the resource display
                    // metrics instead.
                    DisplayMetrics displayMetrics = focusIndicator.activity.getResources().getDisplayMetrics();
                    point.x = displayMetrics.widthPixels;
                    point.y = displayMetrics.heightPixels;
                    resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
                }
                focusIndicator.paint.setColor(focusIndicator.activity.getResources().getColor(R.color.black));
                String gaidLine = "gaid:" + advertisingId;
                String modelLine = "phone_model:" + model;
                String resolutionLine = "phone_resolution:" + resolution;
                String sdkLine = "phone_sdk:" + sdk;
                // The version text is a fixed string, not read from the package.
                String appVersionLine = "app_version:" + "2.9";
                String totalMemoryLine = "total_memory:" + totalMemory;
                String availSpaceLine = "avail_space:" + availMemory;
                focusIndicator.paint.setTextSize((15.0f * infoDensity) + 0.5f);
                Rect infoRect = new Rect();
                // Row spacing is the bounds height of the advertising ID line alone at 15 dp: each
                // baseline is 100 px plus that height times the row index, e.g. a 40 px height
                // places the rows at 100, 140, 180 and so on up to 340.
                focusIndicator.paint.getTextBounds(gaidLine, 0, gaidLine.length(), infoRect);
                canvas.drawText(gaidLine, 50.0f, 100.0f, focusIndicator.paint);
                canvas.drawText(modelLine, 50.0f, infoRect.height() + 100, focusIndicator.paint);
                canvas.drawText(resolutionLine, 50.0f, (infoRect.height() * 2) + 100, focusIndicator.paint);
                canvas.drawText(sdkLine, 50.0f, (infoRect.height() * 3) + 100, focusIndicator.paint);
                canvas.drawText(appVersionLine, 50.0f, (infoRect.height() * 4) + 100, focusIndicator.paint);
                canvas.drawText(totalMemoryLine, 50.0f, (infoRect.height() * 5) + 100, focusIndicator.paint);
                canvas.drawText(availSpaceLine, 50.0f, (infoRect.height() * 6) + 100, focusIndicator.paint);
            }
            // Faces are drawn after every other block, so they appear on top, even over the info
            // panel.
            focusIndicator.drawFaces(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first for its default measuring; both branches then replace its
        // result with setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        // With both aspect values set, height becomes width / aspectRatio, e.g. 1080 / 0.75 =
        // 1440. aspectRatio is not derived from previewWidth/previewHeight here, so it must be set
        // alongside them or the division gives Infinity.
        if (previewWidth != 0 && previewHeight != 0) {
            int desiredHeight = (int) (width / this.aspectRatio);
            setMeasuredDimension(width, desiredHeight);
        } else {
            // Until preview sizes are known, the view takes the sizes from the specs, whatever
            // their mode.
            setMeasuredDimension(width, height);
        }
    }
}
