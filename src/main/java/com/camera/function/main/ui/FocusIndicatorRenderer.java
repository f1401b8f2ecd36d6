/*
 * Draws the focus and face overlays onto the preview canvas. drawFocusRing draws a ring at the tap
 * point or the canvas centre; its radius animates with the time since the controller's tap, and
 * its colour follows the controller's focus result. drawFocusAnimation draws a separate timed ring
 * at the centre: startFocus starts it, and it stops itself after 700 ms. drawFaces maps each
 * detected face rectangle through the controller's display matrix and stretches a frame image over
 * it. The three methods share one Paint, and each resets its style to FILL after drawing.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.camera.function.main.camera.CameraController.FaceInfo;
import com.camera.function.main.glessential.CameraController;
import com.galaxys.notecamera.ultrahd.R;

public final class FocusIndicatorRenderer {
    /**
     * Shared by all draw methods; each sets its own colour, style and stroke before drawing.
     */
    public Paint paint;
    public Bitmap smileBitmap;
    public CameraPreviewActivity activity;
    /**
     * Frame image stretched over each detected face; sourceRect covers its full size.
     */
    private Bitmap rectBitmap;
    /**
     * Reused for every face so that no rectangle is allocated per frame.
     */
    private final RectF bounds = new RectF();
    /**
     * Set by startFocus and cleared by stopFocus or once drawFocusAnimation passes 700 ms.
     */
    private boolean focusActive;
    private long focusStartTime;
    private SharedPreferences prefs;
    public boolean drawEnabled = false;
    /** Where the last accepted tap-to-focus was, in preview coordinates. */
    public int focusScreenX;
    public int focusScreenY;
    private Rect sourceRect = new Rect();

    public FocusIndicatorRenderer(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which gives the rings smooth edges.
        this.paint = new Paint(1);
        this.smileBitmap = BitmapFactory.decodeResource(cameraPreviewActivity.getResources(), R.drawable.ic_smile);
        this.rectBitmap = BitmapFactory.decodeResource(cameraPreviewActivity.getResources(), R.drawable.face_detection_rect);
        this.sourceRect = new Rect(0, 0, this.rectBitmap.getWidth(), this.rectBitmap.getHeight());
        this.prefs = PreferenceManager.getDefaultSharedPreferences(cameraPreviewActivity);
    }

    /**
     * Starts the timed ring only when requested and not already running, so repeated calls during
     * an animation do not restart its clock.
     */
    public final void startFocus(boolean defaultFocus) {
        if (defaultFocus && !this.focusActive) {
            this.focusActive = true;
            this.focusStartTime = System.currentTimeMillis();
        }
    }

    public final void stopFocus() {
        this.focusActive = false;
        this.focusStartTime = 0L;
    }

    /**
     * elapsed is -1 when the controller has no tap time recorded. The ring is skipped for the
     * front camera, skipped while focus is in a state other than 0, success or failure, and
     * skipped when elapsed is not positive.
     */
    public final void drawFocusRing(Canvas canvas) {
        float radius, outerRadius;
        float density = this.activity.getResources().getDisplayMetrics().density;
        boolean showRing;
        long elapsed;
        CameraController cameraController = this.activity.cameraController;
        if (cameraController.tapTime != -1) {
            elapsed = System.currentTimeMillis() - cameraController.tapTime;
        } else {
            elapsed = -1;
        }
        if (cameraController.renderer.frontCamera) {
            showRing = false;
        } else {
            if ((cameraController.focusStatus == 0) || cameraController.isFocusSuccessful() || cameraController.isFocusFailed()) {
                showRing = true;
            } else {
                showRing = false;
            }
        }
        if (!showRing || elapsed <= 0) {
            return;
        } else {
            // 40 dp and 45 dp converted to pixels, with 0.5 added for rounding. At density 3 these
            // are 120.5 and 135.5.
            radius = 40.0f * density + 0.5f;
            outerRadius = 45.0f * density + 0.5f;
        }
        // animate the ring radius during the first 500 ms
        if (elapsed > 0) {
            // progress runs from 0 to 2 over the first 500 ms, so the radius moves from 45 dp down to 40
            // dp by 250 ms and keeps shrinking past it. From then on it stays fixed at 2*radius - outerRadius, 35
            // dp plus 0.5.
            float progress = ((float) elapsed) / 500.0f;
            // Example at density 3 and 125 ms: progress 0.25 doubles to 0.5, so the radius is
            // 120.5×0.5 + 135.5×0.5 = 128.
            if (progress <= 1.0f) {
                progress *= 2.0f;
                radius = (radius * progress) + (outerRadius * (1.0f - progress));
            } else {
                radius = (radius * 2.0f) + (outerRadius * -1.0f);
            }
        }
        // Success and failure use their resource colours; any other state uses -1, which is opaque
        // white (0xFFFFFFFF).
        if (cameraController.isFocusSuccessful()) {
            this.paint.setColor(this.activity.getResources().getColor(R.color.color_focus_success));
        } else if (cameraController.isFocusFailed()) {
            this.paint.setColor(this.activity.getResources().getColor(R.color.color_focus_failed));
        } else {
            this.paint.setColor(-1);
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2.0f);
        int centerX;
        int centerY;
        // While a tap focus is pending, the ring sits at the stored tap point; otherwise it is
        // centred on the canvas.
        if (cameraController.pendingFocus) {
            centerX = this.focusScreenX;
            centerY = this.focusScreenY;
        } else {
            centerX = canvas.getWidth() / 2;
            centerY = canvas.getHeight() / 2;
        }
        canvas.save();
        // Clipped to the circle's bounding box padded by 10 px on each side, so the 2 px stroke
        // fits and nothing outside it is touched.
        canvas.clipRect(((float) centerX) - radius - 10.0f, ((float) centerY) - radius - 10.0f, radius + ((float) centerX) + 10.0f, radius + ((float) centerY) + 10.0f);
        canvas.drawCircle((float) centerX, (float) centerY, radius, this.paint);
        canvas.restore();
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Not drawn while either tilt-shift mode is on. The progress is capped at 1 and then doubled,
     * so from 500 ms on the radius holds at 2×r40 − r45. Example at density 2: it is 90.5 at the
     * start, 80.5 at 250 ms and 70.5 from 500 ms. The ring is white for the first 500 ms and the
     * success colour until 700 ms.
     */
    public final void drawFocusAnimation(Canvas canvas) {
        if (this.activity.isTiltShiftOn() || this.activity.isTiltLineShift()) {
            return;
        }
        com.camera.function.main.camera.CameraController camera = this.activity.cameraController.cameraController;
        float density = this.activity.getResources().getDisplayMetrics().density;
        if (camera != null && this.focusActive) {
            long elapsed = System.currentTimeMillis() - this.focusStartTime;
            if (elapsed <= 700) {
                float width = canvas.getWidth() / 2.0f;
                float height = canvas.getHeight() / 2.0f;
                float progress = Math.min(((float) elapsed) / 500.0f, 1.0f);
                progress *= 2.0f;
                float radius = (progress * ((40.0f * density) + 0.5f)) + ((1.0f - progress) * ((45.0f * density) + 0.5f));
                if (elapsed <= 500) {
                    this.paint.setColor(-1);
                } else {
                    this.paint.setColor(this.activity.getResources().getColor(R.color.color_focus_success));
                }
                this.paint.setStrokeWidth(2.0f);
                this.paint.setStyle(Paint.Style.STROKE);
                canvas.save();
                canvas.clipRect(width - radius - 10.0f, height - radius - 10.0f, width + radius + 10.0f, height + radius + 10.0f);
                canvas.drawCircle(width, height, radius, this.paint);
                canvas.restore();
                this.paint.setStyle(Paint.Style.FILL);
                return;
            }
            // Past 700 ms the flag is cleared, so nothing is drawn and the next startFocus can
            // restart the animation.
            this.focusActive = false;
        }
    }

    /**
     * Does nothing when no faces are stored or when a filter is applied. The controller's display
     * matrix is refreshed before each face is mapped from detection coordinates to view
     * coordinates.
     */
    public final void drawFaces(Canvas canvas) {
        FaceInfo[] faces = CameraController.detectedFaces;
        if (faces != null && !this.activity.filterApplied) {
            this.paint.setColor(this.activity.getResources().getColor(R.color.primary_color));
            this.paint.setStyle(Paint.Style.STROKE);
            FaceInfo[] facesToDraw = faces;
            for (FaceInfo rect : facesToDraw) {
                // Faces scoring below 50 are not drawn.
                if (rect.score >= 50) {
                    this.bounds.set(rect.rect);
                    CameraController cameraController = this.activity.cameraController;
                    cameraController.updateDisplayMatrix();
                    cameraController.displayMatrix.mapRect(this.bounds);
                    canvas.save();
                    // Clipping to the mapped bounds keeps the stretched frame image inside the
                    // face rectangle.
                    canvas.clipRect(this.bounds);
                    canvas.drawBitmap(this.rectBitmap, this.sourceRect, this.bounds, this.paint);
                    canvas.restore();
                }
            }
            this.paint.setStyle(Paint.Style.FILL);
        }
    }
}
