/*
 * Connects the camera hardware wrapper, the GL preview view and its renderer for the preview
 * screen. The constructor builds the overlay views and wires the wrapper's frame and size
 * callbacks into redraws and layout. It also installs one touch listener that passes each event to
 * pinch zoom, then to the ring or band tilt-shift editors, then to swipe detection and finally to
 * the tap callback. Tap focus runs through triggerFocus, then applyFocusRequest, then a delayed
 * restore posted on the shared handler; focusStatus, focusTime and focusModeIndex hold the state
 * that other callers read. Video records either through the encoder session when any effect is on
 * or through MediaRecorder on the unlocked camera, and the renderer stops it.
 */
package com.camera.function.main.glessential;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.camera.function.main.camera.CameraController.AutoFocusMoveListener;
import com.camera.function.main.camera.CameraController.FaceCallback;
import com.camera.function.main.camera.CameraController.FaceInfo;
import com.camera.function.main.recording.RecordingSession;
import com.camera.function.main.recording.RecordingStarter;
import com.camera.function.main.recording.RecordingTimer;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.CanvasView;
import com.camera.function.main.ui.FocusIndicatorRenderer;
import com.camera.function.main.ui.Placeholder;
import com.camera.function.main.ui.ToastHolder;
import com.camera.function.main.ui.module.CollageMaskView;
import com.camera.function.main.ui.module.LineView;
import com.camera.function.main.ui.module.RoundView;
import com.camera.function.main.util.BitmapUtil;
import com.camera.function.main.util.FileUtil;
import com.camera.function.main.util.GalleryHelper;
import com.camera.function.main.util.ScreenUtil;
import com.camera.function.main.util.TextUtils2;
import com.camera.function.main.util.TiltShiftController;
import com.camera.function.main.util.TiltShiftController2;

import java.util.List;

public final class CameraController {
    /**
     * Filled by FaceDetectionState with a copy of the latest faces and set to null by resetState.
     * It is static, so every instance and every reader shares the same array.
     */
    public static FaceInfo[] detectedFaces;
    public int maxZoom;
    /**
     * Zoom ratios per zoom index in hundredths, since currentZoomFactor divides each entry by 100:
     * an entry of 250 reads as 2.5x.
     */
    public List<Integer> zoomSteps;
    public List<String> colorEffects;
    public List<String> antibandingModes;
    public List<String> sceneModes;
    public List<String> whiteBalanceModes;
    public boolean hdrEnabled;
    public int flashIndex;
    public int wbIndex;
    public float zoomScale;
    public int zoomIndex;
    public int pictureSize;
    public boolean snapshotPending;
    public boolean continuousFocus;
    /**
     * Set to true only by triggerFocus when it swaps continuous focus for auto focus to serve a
     * tap. It is cleared by the delayed restore in applyFocusRequest and by setFocusMode, and the
     * restore runs only while it is true.
     */
    boolean frontCamera;
    /**
     * When the camera is not in auto focus mode, triggerFocus reads this to report success at once
     * instead of running autofocus; clearFocusAreas resets it to false.
     */
    public boolean pendingFocus;
    public boolean focusPending;
    public int previewWidth;
    public int previewHeight;
    /**
     * Point where the current one-finger gesture went down, or the latest point while pinching. It
     * is used on ACTION_UP to measure swipe and tap distance.
     */
    float touchDownX;
    float touchDownY;
    public boolean aeLockSupported;
    public boolean aeLocked;
    /**
     * Set by onScale and cleared when an event reaches the tap stage. While it is set, each event
     * moves the touch-down point, so lifting after a pinch measures almost no movement and never
     * counts as a swipe.
     */
    boolean scaling;
    public PreviewSizeCallback sizeListener;
    public TouchCallback touchListener;
    public SwipeCallback swipeListener;
    /**
     * Wall-clock time at which startRecordingVideo was last called.
     */
    public long lastActionTime;
    /**
     * Toast shown most recently by showToast. A holder whose toast is still this one gets its text
     * replaced in place instead of a new toast.
     */
    Toast currentToast;
    /**
     * Mirrors the last continuous-focus move state given to overlayManager.startFocus, so the
     * overlay is told only on a change. resetFocus and updateFocusCallback switch it off.
     */
    boolean autoFocusActive;
    public List<String> focusModes;
    public List<String> supportedSceneModes;
    public List<Camera.Size> supportedPictureSizes;
    public boolean zoomSupported;
    public List<String> flashModes;
    public List<String> isoOptions;
    public boolean exposureAdjustable;
    public boolean faceDetectionSupported;
    public boolean faceDetectionEnabled;
    public int minExposure;
    public int maxExposure;
    public float exposureStep;
    public boolean sceneModeSupported;
    public int colorEffectSupported;
    public int whiteBalanceSupported;
    public boolean busy;
    /**
     * Pending restore runnable posted by applyFocusRequest. It is kept so that cancelPendingFocus
     * can take it off the handler before it fires.
     */
    Runnable focusChangeCallback;
    public boolean recording;
    /** The activity is paused (written by its onPause/onResume); the canvas stops redrawing. */
    public boolean paused;
    public Matrix startMatrix = new Matrix();
    /**
     * Rebuilt by updateDisplayMatrix to map camera driver coordinates onto glView pixels.
     */
    public Matrix displayMatrix = new Matrix();
    /**
     * Focus outcome code. isFocusSuccessful tests for 1 and isFocusFailed tests for 2, and
     * triggerFocus sets 0 while an autofocus run is in flight. Resets and mode changes go back to
     * 3, which is also the start value.
     */
    public int focusStatus = 3;
    /**
     * Time the last focus result was recorded, or -1 when there is none. applyFocusRequest sets it
     * on a result, and triggerFocus and resetFocus clear it.
     */
    public long focusTime = -1L;
    /**
     * Index into focusModes of the chosen mode, or -1 while none is chosen. setFocusMode writes it
     * and resetState clears it.
     */
    public int focusModeIndex = -1;
    /**
     * Created on the thread that builds this object. The focus restore and the recording-stop
     * fallback are posted here, so they run on that thread's looper.
     */
    private final Handler handler = new Handler();
    public boolean touchEnabled = true;
    public volatile int renderState = 0;
    /**
     * Time of the last autofocus started by triggerFocus.
     */
    public long tapTime = -1L;
    public GLRootView glView;
    public CameraPreviewActivity activity;
    public CanvasView canvasView;
    private final Placeholder uiCallbacks;
    public FocusIndicatorRenderer overlayManager;
    public CollageMaskView collageMask;
    /**
     * Hardware-level camera wrapper that holds the Camera object. This class gives it the
     * renderer, listens to its frame and size callbacks and changes focus, zoom and exposure
     * through it.
     */
    public com.camera.function.main.camera.CameraController cameraController;
    public ScaleGestureDetector scaleDetector;
    public GLRender renderer;
    /**
     * Ring-shaped tilt-shift editor. The touch listener moves and resizes its roundView, centre
     * and radius, and pushes them into the renderer when the finger lifts.
     */
    public TiltShiftController2 ringAnimator;
    /**
     * Band-shaped tilt-shift editor. Its lineView, centre and focusHeight are handled the same way
     * for the renderer's line filter.
     */
    public TiltShiftController lineAnimator;

    /**
     * Views are added to the preview FrameLayout in the order canvas, collage mask, ring, band, so
     * each later view draws above the earlier ones. canvasView stays invisible until the first
     * preview size arrives in the size listener.
     */
    public CameraController(CameraPreviewActivity activity, GLRootView view) {
        this.glView = view;
        this.activity = activity;
        this.canvasView = new CanvasView(activity, this);
        this.uiCallbacks = new Placeholder();
        this.canvasView.setVisibility(View.INVISIBLE);
        FrameLayout parent = (FrameLayout) activity.findViewById(com.galaxys.notecamera.ultrahd.R.id.preview);
        this.overlayManager = new FocusIndicatorRenderer(activity);
        parent.addView(this.canvasView);
        this.collageMask = new CollageMaskView(activity);
        parent.addView(this.collageMask);
        if (this.glView != null) {
            // Must come before setRenderer below, because GLSurfaceView needs the client version
            // before its renderer thread starts.
            this.glView.setEGLContextClientVersion(2);
        }
        this.cameraController = new com.camera.function.main.camera.CameraController(this.activity);
        // Each frame reported by the camera wrapper requests a redraw. Because the render mode is
        // set to 0 (render when dirty) below, these requests are what make glView draw.
        this.cameraController.frameListener = new SettingsListener() {
            @Override
            public final void requestRedraw() {
                if (CameraController.this.glView != null) {
                    CameraController.this.glView.requestRender();
                }
            }
        };
        // Layout changes are posted with runOnUiThread, because views may only be changed on the
        // UI thread. Both views get the same width-to-height ratio and a layout that matches the
        // parent's width with wrapped height.
        this.cameraController.sizeListener = new SizeChangeListener() {
            @Override
            public final void onSizeChanged(final int width, final int height) {
                CameraController.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (CameraController.this.glView != null) {
                            GLRootView glRootView = CameraController.this.glView;
                            // Checked before any field changes, so a negative size leaves glView
                            // as it was. The exception is thrown inside the posted runnable on the
                            // UI thread, not back to the camera wrapper.
                            if (width < 0 || height < 0) {
                                throw new IllegalArgumentException("Size cannot be negative.");
                            }
                            glRootView.ratioWidth = width;
                            glRootView.ratioHeight = height;
                            glRootView.aspectRatio = (double) glRootView.ratioWidth / glRootView.ratioHeight;
                            glRootView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                            // A 16:9 preview on a taller screen is shifted by half of the overflow
                            boolean tallScreen = false;
                            // Tests whether the inverse ratio is within 0.05 of 16:9. Example:
                            // width 1080 and height 1920 give aspectRatio 0.5625, and 1 / 0.5625 =
                            // 1.778, which matches.
                            if (Math.abs(1.0 / glRootView.aspectRatio - 1.7777777910232544) < 0.05) {
                                int screenHeight = ScreenUtils.getScreenHeight();
                                int screenWidth = ScreenUtils.getScreenWidth();
                                if ((double) screenHeight / screenWidth - 1.7777777910232544 > 0.05) {
                                    // Example: on a 1080x2400 screen, 2400 / 1080 = 2.22 is taller
                                    // than 16:9, and (int)(2400 * 0.5625 - 1080) / 2 = (1350 -
                                    // 1080) / 2 = 135. The cast truncates the difference before
                                    // the integer halving.
                                    glRootView.spreadHeight = (int) (screenHeight * glRootView.aspectRatio - screenWidth) / 2;
                                    tallScreen = true;
                                }
                            }
                            if (tallScreen) {
                                glRootView.dimensionFromHeight = true;
                                if (glRootView.spreadListener != null) {
                                    glRootView.spreadListener.onSpreadHeight(glRootView.spreadHeight);
                                }
                            } else {
                                // The listener gets 0 in this branch, so a shift from an earlier
                                // 16:9 preview is undone when the ratio changes or the screen is
                                // not taller.
                                glRootView.dimensionFromHeight = false;
                                if (glRootView.spreadListener != null) {
                                    glRootView.spreadListener.onSpreadHeight(0);
                                }
                            }
                            glRootView.requestLayout();
                        }
                        if (CameraController.this.canvasView != null) {
                            CanvasView canvasView = CameraController.this.canvasView;
                            if (width < 0 || height < 0) {
                                throw new IllegalArgumentException("Size cannot be negative.");
                            }
                            canvasView.previewWidth = width;
                            canvasView.previewHeight = height;
                            canvasView.aspectRatio = (double) canvasView.previewWidth / canvasView.previewHeight;
                            canvasView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                            canvasView.requestLayout();
                            // The first size report is what makes the canvas visible; it stays
                            // visible afterwards.
                            CameraController.this.canvasView.setVisibility(View.VISIBLE);
                        }
                        // Passes glView's width and height as they are now. requestLayout above
                        // only schedules a new layout, so these can still be the sizes from before
                        // the change.
                        if (CameraController.this.sizeListener != null && CameraController.this.glView != null) {
                            CameraController.this.sizeListener.onSizeChanged(CameraController.this.glView.getWidth(), CameraController.this.glView.getHeight());
                        }
                    }
                });
            }
        };
        //zoom
        this.scaleDetector = new ScaleGestureDetector(this.activity, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public final boolean onScale(ScaleGestureDetector detector) {
                // adjustZoom gets the change relative to 1: a pinch scale of 1.05 passes 0.05 and
                // 0.95 passes -0.05. The message then shows the resulting factor read back through
                // currentZoomFactor.
                float scaleFactor = detector.getScaleFactor();
                CameraController.this.scaling = true;
                CameraController.this.cameraController.adjustZoom(scaleFactor - 1.0F);
                CameraController.this.activity.showMessage("x " + TextUtils2.formatFloat(CameraController.this.currentZoomFactor()));
                return true;
            }

            @Override
            public final boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to deliver onScale events for this
                // gesture.
                return true;
            }

            @Override
            public final void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
        this.renderer = new GLRender(this.activity, this.cameraController);
        if (this.glView != null) {
            this.glView.setRenderer(this.renderer);
            // 0 is the when-dirty mode, so frames are drawn only through requestRender from
            // frameListener. It has to follow setRenderer, which GLSurfaceView requires.
            this.glView.setRenderMode(0);
            this.glView.setClickable(false);
            if (Build.VERSION.SDK_INT >= 11) {
                // Keeps the EGL context across pause so that GL resources need not be rebuilt on
                // resume. The call is guarded because it does not exist below API 11.
                this.glView.setPreserveEGLContextOnPause(true);
            }
            // Every event goes to the pinch detector first. If the ring or band mode is on, the
            // controls are shown and the flash selection is not open, the event then goes to that
            // editor. An editor that uses the event sets ringOn to false, which skips swipe and
            // tap handling. Other events are judged on ACTION_UP as a swipe or a tap, and a tap
            // that passes every check reaches touchListener.
            this.glView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    boolean result = true;
                    if (CameraController.this.scaleDetector != null) {
                        CameraController.this.scaleDetector.onTouchEvent(event);
                    }
                    // false once a tilt-shift overlay has consumed the event
                    boolean ringOn = true;
                    if (CameraController.this.activity != null) {
                        if (CameraController.this.activity.isTiltShiftOn()) {
                            if (!CameraController.this.activity.controlsHidden && !CameraController.this.activity.isFlashSelected()) {
                                TiltShiftController2 controller = CameraController.this.ringAnimator;
                                switch (event.getActionMasked()) {
                                    // Records the first point as the drag anchor. With one finger
                                    // on a ring handle, where getTouchedHandle returns non-zero, a
                                    // resize starts and touchMode records which handle was
                                    // grabbed.
                                    case MotionEvent.ACTION_DOWN:
                                        controller.dragPoint.x = event.getX();
                                        controller.dragPoint.y = event.getY();
                                        if (event.getPointerCount() == 1) {
                                            // pending records whether this gesture has already
                                            // moved or resized the ring. It is cleared here so
                                            // that a lift without movement counts as a tap on the
                                            // ring.
                                            controller.pending = false;
                                            controller.lastAnimTime = System.currentTimeMillis();
                                            if (controller.getTouchedHandle(event) != 0) {
                                                controller.visible = true;
                                                controller.touchMode = controller.getTouchedHandle(event);
                                                controller.startX = event.getX();
                                                controller.startY = event.getY();
                                            }
                                        }
                                        break;
                                    case MotionEvent.ACTION_POINTER_UP:
                                        // -1,-1 marks the drag anchor as unset, so the next move
                                        // sets a new anchor instead of jumping by the distance the
                                        // other finger travelled.
                                        controller.dragPoint.x = -1.0f;
                                        controller.dragPoint.y = -1.0f;
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (controller.visible) {
                                            controller.visible = false;
                                        }
                                        if (event.getPointerCount() == 1) {
                                            // A lift with no drag moves the ring centre to the
                                            // lift point and plays the show animation. After a
                                            // drag, a visible ring is hidden and redrawn, and the
                                            // event is used up.
                                            if (!controller.pending) {
                                                controller.center.x = event.getX();
                                                controller.center.y = event.getY();
                                                controller.startAnimation(controller.roundView, controller.showAnimation, 4);
                                                break;
                                            } else if (controller.roundView.getVisibility() == View.VISIBLE) {
                                                controller.startAnimation(controller.roundView, controller.hideAnimation, 1);
                                                controller.updateRoundView();
                                                ringOn = false;
                                            }
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        // First move after the anchor was unset: only the anchor
                                        // is taken, and nothing moves.
                                        if (controller.dragPoint.x == -1.0f && controller.dragPoint.y == -1.0f) {
                                            controller.dragPoint.x = event.getX();
                                            controller.dragPoint.y = event.getY();
                                        } else if (event.getPointerCount() == 1) {
                                            controller.rotatePoint.x = event.getX();
                                            controller.rotatePoint.y = event.getY();
                                            if (controller.visible) {
                                                if (!controller.pending) {
                                                    controller.pending = true;
                                                    controller.startAnimation(controller.roundView, controller.hideAnimation, 2);
                                                }
                                                float centerX = controller.center.x;
                                                float centerY = controller.center.y;
                                                float handleX = controller.center.x;
                                                float handleY = controller.center.y;
                                                // Handles 1 to 4 are the corners of the ring's
                                                // bounding square (top-left, top-right, bottom-left,
                                                // bottom-right), each offset by the radius on both
                                                // axes from the centre.
                                                if (controller.touchMode == 1) {
                                                    handleX = controller.center.x - controller.radius;
                                                    handleY = controller.center.y - controller.radius;
                                                } else if (controller.touchMode == 2) {
                                                    handleX = controller.center.x + controller.radius;
                                                    handleY = controller.center.y - controller.radius;
                                                } else if (controller.touchMode == 3) {
                                                    handleX = controller.center.x - controller.radius;
                                                    handleY = controller.center.y + controller.radius;
                                                } else if (controller.touchMode == 4) {
                                                    handleX = controller.center.x + controller.radius;
                                                    handleY = controller.center.y + controller.radius;
                                                }
                                                float dragX = controller.rotatePoint.x - controller.startX;
                                                float dragY = controller.rotatePoint.y - controller.startY;
                                                float oldOffsetX = handleX - centerX;
                                                float oldOffsetY = handleY - centerY;
                                                float newOffsetX = dragX + handleX - centerX;
                                                float newOffsetY = dragY + handleY - centerY;
                                                // The radius scales by how far the dragged handle
                                                // now lies from the centre. Example: radius 100 and
                                                // handle 4 at offset (100, 100), dragged by (30,
                                                // 30), gives offset (130, 130). The ratio is 183.8 /
                                                // 141.4 = 1.3, so the new radius is 130.
                                                float handleDistance = (float) Math.sqrt(oldOffsetX * oldOffsetX + oldOffsetY * oldOffsetY);
                                                controller.radius = (float) Math.sqrt(newOffsetX * newOffsetX + newOffsetY * newOffsetY) / handleDistance * controller.radius;
                                                // The radius never drops below 40, so shrinking
                                                // cannot collapse the ring to a point.
                                                controller.radius = Math.max(controller.radius, 40.0f);
                                                controller.updateRoundView();
                                                // Moves the drag origin to this point, so the next
                                                // move measures only the new movement.
                                                controller.startX = controller.rotatePoint.x;
                                                controller.startY = controller.rotatePoint.y;
                                                ringOn = false;
                                                break;
                                            } else if (Math.abs(controller.rotatePoint.x - controller.dragPoint.x) > 1.0E-8d && Math.abs(controller.rotatePoint.y - controller.dragPoint.y) > 1.0E-8d && System.currentTimeMillis() - controller.lastAnimTime > 100) {
                                                if (!controller.pending) {
                                                    controller.pending = true;
                                                    if (controller.roundView.getVisibility() == View.VISIBLE) {
                                                        controller.startAnimation(controller.roundView, controller.hideAnimation, 2);
                                                    }
                                                }
                                                // Only a visible ring is moved. While the ring is
                                                // hidden, the move is not used up and goes on to
                                                // swipe handling.
                                                if (controller.roundView.getVisibility() == View.VISIBLE) {
                                                    controller.center.x += controller.rotatePoint.x - controller.dragPoint.x;
                                                    controller.center.y += controller.rotatePoint.y - controller.dragPoint.y;
                                                    controller.dragPoint.x = controller.rotatePoint.x;
                                                    controller.dragPoint.y = controller.rotatePoint.y;
                                                    controller.updateRoundView();
                                                    ringOn = false;
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (CameraController.this.activity.isTiltLineShift() && !CameraController.this.activity.controlsHidden && !CameraController.this.activity.isFlashSelected()) {
                            // Same gesture scheme as the ring, written with the raw action codes 0
                            // down, 1 up, 2 move and 6 pointer-up. clipEnabled plays the part of
                            // the ring's pending flag, and clipBounds holds the touch-down time.
                            TiltShiftController line = CameraController.this.lineAnimator;
                            switch (event.getActionMasked()) {
                                case 0:
                                    line.innerParams.x = event.getX();
                                    line.innerParams.y = event.getY();
                                    if (event.getPointerCount() == 1) {
                                        line.clipEnabled = false;
                                        line.clipBounds = System.currentTimeMillis();
                                        // A non-zero getTouchArea means an edge of the band was
                                        // grabbed; state records which edge, and the move branch
                                        // reads it.
                                        if (line.getTouchArea(event) != 0) {
                                            line.visible = true;
                                            line.state = line.getTouchArea(event);
                                            line.startY = event.getX();
                                            line.endY = event.getY();
                                        }
                                    }
                                    ringOn = true;
                                    break;
                                case 1:
                                    if (line.visible) {
                                        line.visible = false;
                                    }
                                    if (event.getPointerCount() == 1) {
                                        // After a drag, the lift plays the move animation on a
                                        // visible band and is used up. Without a drag, the band
                                        // centre jumps to the lift point.
                                        if (line.clipEnabled) {
                                            if (line.lineView.getVisibility() == View.VISIBLE) {
                                                line.startModeAnimation(line.lineView, line.moveAnimation, 3);
                                                ringOn = false;
                                                break;
                                            }
                                        } else {
                                            line.centerParams.x = event.getX();
                                            line.centerParams.y = event.getY();
                                            line.startModeAnimation(line.lineView, line.showAnimation, 1);
                                            break;
                                        }
                                    }
                                    ringOn = true;
                                    break;
                                case 2:
                                    // Anchor unset by a pointer-up: take this point as the new
                                    // anchor and move nothing.
                                    if (line.innerParams.x == -1.0f && line.innerParams.y == -1.0f) {
                                        line.innerParams.x = event.getX();
                                        line.innerParams.y = event.getY();
                                        ringOn = true;
                                        break;
                                    } else if (event.getPointerCount() == 1) {
                                        line.outerParams.x = event.getX();
                                        line.outerParams.y = event.getY();
                                        if (line.visible) {
                                            if (!line.clipEnabled) {
                                                line.clipEnabled = true;
                                                line.startModeAnimation(line.lineView, line.hideAnimation, 2);
                                            }
                                            float centerY = line.centerParams.y;
                                            float edgeY = line.centerParams.y;
                                            // State 1 grabs the edge half a focusHeight above the
                                            // centre, and state 2 the edge below it.
                                            if (line.state == 1) {
                                                edgeY = line.centerParams.y - (line.focusHeight / 2.0f);
                                            } else if (line.state == 2) {
                                                edgeY = line.centerParams.y + (line.focusHeight / 2.0f);
                                            }
                                            float draggedEdgeY = edgeY + (line.outerParams.y - line.endY);
                                            float oldOffset = edgeY - centerY;
                                            float newOffset = draggedEdgeY - centerY;
                                            // halfDrag is half the absolute drag along y, and the
                                            // band grows or shrinks by twice that. Example: state
                                            // 2 with focusHeight 400 puts the edge at +200;
                                            // dragging it down 50 gives newOffset 250 > 200, so
                                            // focusHeight becomes 450.
                                            float halfDrag = (float) Math.sqrt((newOffset - oldOffset) / 2.0f * ((newOffset - oldOffset) / 2.0f));
                                            if (Math.sqrt(newOffset * newOffset) > Math.sqrt(oldOffset * oldOffset)) {
                                                line.focusHeight += halfDrag * 2.0f;
                                            } else if (Math.sqrt(newOffset * newOffset) < Math.sqrt(oldOffset * oldOffset)) {
                                                line.focusHeight -= halfDrag * 2.0f;
                                            }
                                            // Clamps the band to between 20% and 60% of the screen
                                            // height. On a 2000-pixel-high screen that is 400 to
                                            // 1200.
                                            line.focusHeight = Math.max(line.focusHeight, line.screenHeight * 0.2f);
                                            line.focusHeight = Math.min(line.focusHeight, line.screenHeight * 0.6f);
                                            line.updateTiltShift();
                                            line.startY = line.outerParams.x;
                                            line.endY = line.outerParams.y;
                                            ringOn = false;
                                            break;
                                        } else if ((Math.abs(line.outerParams.x - line.innerParams.x) > 1.0E-8d && Math.abs(line.outerParams.y - line.innerParams.y) > 1.0E-8d) || System.currentTimeMillis() - line.clipBounds > 300) {
                                            if (!line.clipEnabled) {
                                                line.clipEnabled = true;
                                                line.startModeAnimation(line.lineView, line.showAnimation, 2);
                                            }
                                            line.outerParams.x = event.getX();
                                            line.outerParams.y = event.getY();
                                            line.centerParams.x += line.outerParams.x - line.innerParams.x;
                                            line.centerParams.y += line.outerParams.y - line.innerParams.y;
                                            line.innerParams.x = line.outerParams.x;
                                            line.innerParams.y = line.outerParams.y;
                                            line.updateTiltShift();
                                            ringOn = false;
                                            break;
                                        }
                                    }
                                    ringOn = true;
                                    break;
                                case 6:
                                    line.innerParams.x = -1.0f;
                                    line.innerParams.y = -1.0f;
                                    ringOn = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // ringOn is still true only when no editor used the event, so only those
                    // events are judged as swipes or taps.
                    if (ringOn) {
                        // Events other than ACTION_UP only record the touch-down point and return
                        // true, so the listener keeps getting the rest of the gesture.
                        if (event.getAction() != 1) {
                            if (event.getAction() == 0 && event.getPointerCount() == 1 && event.getAction() == 0) {
                                CameraController.this.touchDownX = event.getX();
                                CameraController.this.touchDownY = event.getY();
                            }
                            if (CameraController.this.scaling) {
                                CameraController.this.touchDownX = event.getX();
                                CameraController.this.touchDownY = event.getY();
                            }
                            return result;
                        }
                        float x = event.getX();
                        float y = event.getY();
                        float deltaX = x - CameraController.this.touchDownX;
                        float deltaY = y - CameraController.this.touchDownY;
                        float distanceSquared = (deltaX * deltaX) + (deltaY * deltaY);
                        // Thresholds scale with screen density. Example at density 3: tap slop
                        // 93.5 px, vertical swipe 372.5 px, horizontal swipe 279.5 px.
                        float density = CameraApplication.getInstance().getResources().getDisplayMetrics().density;
                        float tapSlop = (31.0f * density) + 0.5f;
                        float verticalSwipeThreshold = (31.0f * density * 4.0f) + 0.5f;
                        float horizontalSwipeThreshold = (density * 31.0f * 3.0f) + 0.5f;
                        // Vertical swipes are checked first, so a diagonal past both thresholds
                        // reports only up or down. A positive deltaY means the finger moved down
                        // the screen.
                        if (deltaY > 0.0f) {
                            if (deltaY > verticalSwipeThreshold) {
                                if (CameraController.this.swipeListener != null) {
                                    CameraController.this.swipeListener.onSwipeDown();
                                }
                                return result;
                            }
                        } else if ((-deltaY) > verticalSwipeThreshold) {
                            if (CameraController.this.swipeListener != null) {
                                CameraController.this.swipeListener.onSwipeUp();
                            }
                            return result;
                        }
                        if (deltaX > 0.0f) {
                            if (deltaX > horizontalSwipeThreshold) {
                                if (CameraController.this.swipeListener != null) {
                                    CameraController.this.swipeListener.onSwipeRight();
                                }
                                return result;
                            }
                        } else if ((-deltaX) > horizontalSwipeThreshold) {
                            if (CameraController.this.swipeListener != null) {
                                CameraController.this.swipeListener.onSwipeLeft();
                            }
                            return result;
                        }
                        // Movement past the tap slop but short of any swipe threshold ends the
                        // gesture with no tap.
                        if (distanceSquared > tapSlop * tapSlop) {
                            return result;
                        }
                    }
                    if (CameraController.this.scaling) {
                        CameraController.this.scaling = false;
                    }
                    // Tap path: only an ACTION_UP while no pinch is running and a touchListener is
                    // set. The current tilt-shift shape is first copied into the renderer as
                    // fractions of the surface.
                    if (CameraController.this.scaleDetector != null && !CameraController.this.scaleDetector.isInProgress() && CameraController.this.touchListener != null && event.getAction() == 1) {
                        if (CameraController.this.activity != null) {
                            if (CameraController.this.activity.isTiltShiftOn()) {
                                float ringCenterX = CameraController.this.ringAnimator.center.x;
                                float ringCenterY = CameraController.this.ringAnimator.center.y;
                                float ringRadius = CameraController.this.ringAnimator.radius;
                                GLRender gLRender = CameraController.this.renderer;
                                // Example: centre (540, 960) and radius 432 on a 1080x1920 surface
                                // give centre (0.5, 0.5) and blur size 0.4. The radius is divided
                                // by the width only.
                                float normalizedRadius = ringRadius / gLRender.surfaceWidth;
                                float normalizedX = ringCenterX / gLRender.surfaceWidth;
                                float normalizedY = ringCenterY / gLRender.surfaceHeight;
                                gLRender.focusCenterX = normalizedX;
                                // Flips y, so that 0 is the bottom edge as in GL coordinates
                                // instead of the top edge as in view coordinates.
                                gLRender.focusCenterY = 1.0f - normalizedY;
                                gLRender.tiltBlurSize = normalizedRadius;
                                gLRender.tiltShiftFilter.setFocusCenter(gLRender.focusCenterX, gLRender.focusCenterY);
                                gLRender.tiltShiftFilter.blurSize = gLRender.tiltBlurSize;
                            } else if (CameraController.this.activity.isTiltLineShift()) {
                                float bandCenterX = CameraController.this.lineAnimator.centerParams.x;
                                float bandCenterY = CameraController.this.lineAnimator.centerParams.y;
                                float bandHeight = CameraController.this.lineAnimator.focusHeight;
                                GLRender gLRender = CameraController.this.renderer;
                                // The band height is divided by the surface height: 768 on a
                                // 1920-pixel surface gives 0.4.
                                float normalizedHeight = bandHeight / gLRender.surfaceHeight;
                                float normalizedX = bandCenterX / gLRender.surfaceWidth;
                                float normalizedY = bandCenterY / gLRender.surfaceHeight;
                                gLRender.focusCenterX = normalizedX;
                                gLRender.focusCenterY = 1.0f - normalizedY;
                                gLRender.lineTiltBlurSize = normalizedHeight;
                                gLRender.lineTiltShiftFilter.setFocusCenter(gLRender.focusCenterX, gLRender.focusCenterY);
                                gLRender.lineTiltShiftFilter.blurSize = gLRender.lineTiltBlurSize;
                            }
                        }
                        // False here means an editor used this ACTION_UP. Its shape still reaches
                        // the renderer above, but no tap is reported.
                        if (!ringOn) {
                            return result;
                        }
                        CameraController.this.touchListener.handleTouch(event);
                    }
                    // Single-pointer events return false, so glView's own touch handling also sees
                    // them; multi-pointer events are reported as used.
                    if (event.getPointerCount() == 1) {
                        result = false;
                    }
                    return result;
                }
            });
            this.glView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (CameraController.this.scaleDetector.isInProgress()) {
                    }
                }
            });
            this.glView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    if (CameraController.this.scaleDetector.isInProgress()) {
                    }
                    return true;
                }
            });
        }
        // The camera wrapper and this class share one renderer.
        this.cameraController.renderer = this.renderer;
        //ring
        FrameLayout frameLayout = (FrameLayout) this.activity.findViewById(com.galaxys.notecamera.ultrahd.R.id.preview);
        // The ring view covers the whole screen and starts GONE. All three animations are loaded
        // and prepared before the first gesture can use them.
        int screenWidth = ScreenUtil.getScreenWidth(this.activity);
        int screenHeight = ScreenUtil.getScreenHeight(this.activity);
        RoundView roundView = new RoundView(this.activity, screenWidth, screenHeight);
        roundView.setVisibility(View.GONE);
        frameLayout.addView(roundView);
        this.ringAnimator = new TiltShiftController2(this.activity);
        TiltShiftController2 ring = this.ringAnimator;
        ring.roundView = roundView;
        ring.showAnimation = AnimationUtils.loadAnimation(ring.context, com.galaxys.notecamera.ultrahd.R.anim.tilt_ring_show);
        ring.moveAnimation = AnimationUtils.loadAnimation(ring.context, com.galaxys.notecamera.ultrahd.R.anim.tilt_ring_move);
        ring.hideAnimation = AnimationUtils.loadAnimation(ring.context, com.galaxys.notecamera.ultrahd.R.anim.tilt_ring_hide);
        ring.prepareAnimation(ring.showAnimation);
        ring.prepareAnimation(ring.moveAnimation);
        ring.prepareAnimation(ring.hideAnimation);
        //line
        LineView lineView = new LineView(this.activity, screenWidth, screenHeight);
        lineView.setVisibility(View.GONE);
        frameLayout.addView(lineView);
        this.lineAnimator = new TiltShiftController(this.activity);
        TiltShiftController line = this.lineAnimator;
        line.lineView = lineView;
        line.hideAnimation = AnimationUtils.loadAnimation(line.context, com.galaxys.notecamera.ultrahd.R.anim.tilt_line_hide);
        line.showAnimation = AnimationUtils.loadAnimation(line.context, com.galaxys.notecamera.ultrahd.R.anim.tilt_line_show);
        line.moveAnimation = AnimationUtils.loadAnimation(line.context, com.galaxys.notecamera.ultrahd.R.anim.tilt_line_move);
        line.attachAnimationListener(line.hideAnimation);
        line.attachAnimationListener(line.showAnimation);
        line.attachAnimationListener(line.moveAnimation);
    }

    /**
     * Builds the output path, then records through one of two paths. If any effect is active, the
     * rendered GL frames go to a RecordingSession. Otherwise MediaRecorder takes frames straight
     * from the unlocked camera. Any exception falls into the cleanup at the end, and a sleep-timer
     * broadcast is sent in every case.
     */
    public final void startRecordingVideo() {
        lastActionTime = System.currentTimeMillis();
        if (this.renderer != null) {
            GLRender gLRender = this.renderer;
            try {
                if (gLRender.activity != null) {
                    // The file name is appended to the chosen save folder; without an activity, a
                    // fixed folder under public DCIM is used.
                    gLRender.videoPath = GalleryHelper.resolveDcimFile(gLRender.activity.galleryHelper.getSaveLocation()).getAbsolutePath() + FileUtil.getVideoFileName();
                } else {
                    gLRender.videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/S20 Ultra Camera" + FileUtil.getVideoFileName();
                }
                // The save folder may not exist yet (no photo taken); neither recorder makes it.
                BitmapUtil.ensureParentDir(gLRender.videoPath);
                if (gLRender.activity != null) {
                    // MediaRecorder fed directly from the camera would not include the GL filters,
                    // stickers, beauty or tilt-shift, so any of these selects the encoder path.
                    if (gLRender.activity.filterApplied || gLRender.activity.filterActive || gLRender.activity.hasStickers() || gLRender.activity.beautyActive || gLRender.activity.isVignetteOn() ||
                            gLRender.activity.noiseReductionOn || gLRender.activity.isTiltShiftOn() || gLRender.activity.isTiltLineShift() || gLRender.isFilterLevelSet() || gLRender.activity.isFoodOn()) {
                        // Effects are active: record the rendered frames through the encoders
                        CameraPreviewActivity recordingActivity = gLRender.activity;
                        // Only flash, scene, thumbnail and switch-camera controls are hidden on
                        // this path; the plain path below also hides the filter, sticker and ISO
                        // buttons.
                        if (recordingActivity.flashTopView != null) {
                            recordingActivity.flashTopView.setVisibility(View.INVISIBLE);
                        }
                        if (recordingActivity.sceneLayout != null) {
                            recordingActivity.sceneLayout.setVisibility(View.INVISIBLE);
                        }
                        if (recordingActivity.thumbnailView != null) {
                            recordingActivity.thumbnailView.setVisibility(View.INVISIBLE);
                        }
                        if (recordingActivity.switchCameraButton != null) {
                            recordingActivity.switchCameraButton.setVisibility(View.INVISIBLE);
                        }
                        recordingActivity.onRecordingStarted();

                        // The screen rotation offset becomes the muxer's orientation hint, so
                        // players rotate the video without re-encoding.
                        int rotation = gLRender.activity.previewLayoutManager.rotationOffset;

                        gLRender.videoEncoder = new RecordingSession(gLRender.videoPath);
                        RecordingSession session = gLRender.videoEncoder;
                        session.orientation = rotation;
                        session.muxer.setOrientationHint(session.orientation);
                        // Neither instance is kept here; both get the new session and the
                        // renderer's eventListener.
                        new RecordingStarter(gLRender.videoEncoder, gLRender.eventListener, gLRender.frontCamera);
                        new RecordingTimer(gLRender.videoEncoder, gLRender.eventListener);

                        session = gLRender.videoEncoder;
                        // Both encoders are prepared before either starts, video first, so neither
                        // runs while the other is still being set up.
                        if (session.videoEncoder != null) {
                            session.videoEncoder.prepare();
                        }
                        if (session.audioEncoder != null) {
                            session.audioEncoder.prepare();
                        }
                        if (session.videoEncoder != null) {
                            session.videoEncoder.startRecording();
                        }
                        if (session.audioEncoder != null) {
                            session.audioEncoder.startRecording();
                        }

                        gLRender.recordStartTime = System.currentTimeMillis();
                    } else {
                        CameraPreviewActivity recordingActivity = gLRender.activity;
                        if (recordingActivity.flashTopView != null) {
                            recordingActivity.flashTopView.setVisibility(View.INVISIBLE);
                        }
                        if (recordingActivity.sceneLayout != null) {
                            recordingActivity.sceneLayout.setVisibility(View.INVISIBLE);
                        }
                        if (recordingActivity.thumbnailView != null) {
                            recordingActivity.thumbnailView.setVisibility(View.INVISIBLE);
                        }
                        if (recordingActivity.switchCameraButton != null) {
                            recordingActivity.switchCameraButton.setVisibility(View.INVISIBLE);
                        }
                        if (recordingActivity.filterButton != null) {
                            recordingActivity.filterButton.setVisibility(View.INVISIBLE);
                        }
                        if (recordingActivity.stickerButton != null) {
                            recordingActivity.stickerButton.setVisibility(View.INVISIBLE);
                        }
                        if (recordingActivity.isoButton != null) {
                            recordingActivity.isoButton.setVisibility(View.INVISIBLE);
                        }
                        recordingActivity.onRecordingStarted();

                        int rotation = gLRender.activity.previewLayoutManager.rotationOffset;

                        // Nothing starts here when no camera is open.
                        Camera camera = gLRender.cameraManager.camera;
                        if (camera != null) {
                            boolean unlocked = true;
                            try {
                                // The camera must be unlocked before MediaRecorder.setCamera can
                                // use it; the catch at the end locks it again if a later step
                                // fails.
                                camera.unlock();
                            } catch (RuntimeException e) {
                                // The camera cannot be handed to the recorder; recording is skipped
                                unlocked = false;
                            }
                            if (unlocked) {
                                if (gLRender.mediaRecorder == null) {
                                    gLRender.mediaRecorder = new MediaRecorder();
                                }

                                // reset returns a recorder kept from an earlier recording to its
                                // initial state, so the configuration below starts clean.
                                gLRender.mediaRecorder.reset();
                                gLRender.mediaRecorder.setCamera(camera);

                                // Sources must be set before setProfile, which then fills in the
                                // output format, encoders and bitrates.
                                gLRender.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                                gLRender.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                                if (Build.VERSION.SDK_INT >= 22) {
                                    gLRender.mediaRecorder.setAudioSamplingRate(11025);
                                }
                                int quality;
                                if (gLRender.frontCamera) {
                                    // Front and rear cameras keep separate size settings,
                                    // defaulting to video_size_hd and video_size_fhd. Each value
                                    // tries the profile paired with its size and fixes that size
                                    // when GLRender.isSupportedSize accepts it. Otherwise it falls
                                    // back to profile 1, then profile 0.
                                    String frontCameraSetting = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getString("front_camera_video_size", "video_size_hd");
                                    if (frontCameraSetting != null) {
                                        if (frontCameraSetting.equals("video_size_fhd")) {
                                            quality = 6;

                                            if (CamcorderProfile.hasProfile(quality)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(quality));

                                                if (GLRender.isSupportedSize(1920, 1080)) {
                                                    gLRender.mediaRecorder.setVideoSize(1920, 1080);
                                                }
                                            } else {
                                                // Fall back to the high, then the low quality profile
                                                quality = 1;
                                                if (CamcorderProfile.hasProfile(quality)) {
                                                    gLRender.mediaRecorder.setProfile(CamcorderProfile.get(quality));
                                                } else {
                                                    quality = 0;
                                                    if (CamcorderProfile.hasProfile(quality)) {
                                                        gLRender.mediaRecorder.setProfile(CamcorderProfile.get(quality));
                                                    }
                                                }
                                            }
                                        } else if (frontCameraSetting.equals("video_size_1_1")) {
                                            if (CamcorderProfile.hasProfile(5)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(5));
                                                if (GLRender.isSupportedSize(1440, 1440)) {
                                                    gLRender.mediaRecorder.setVideoSize(1440, 1440);
                                                }
                                            } else if (CamcorderProfile.hasProfile(1)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(1));
                                            } else if (CamcorderProfile.hasProfile(0)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(0));
                                            }
                                        } else if (frontCameraSetting.equals("video_size_hd")) {
                                            if (CamcorderProfile.hasProfile(5)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(5));
                                                if (GLRender.isSupportedSize(1280, 720)) {
                                                    gLRender.mediaRecorder.setVideoSize(1280, 720);
                                                }
                                            } else if (CamcorderProfile.hasProfile(1)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(1));
                                            } else if (CamcorderProfile.hasProfile(0)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(0));
                                            }
                                        } else if (frontCameraSetting.equals("video_size_vga")) {
                                            if (CamcorderProfile.hasProfile(4)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(4));
                                                if (GLRender.isSupportedSize(640, 480)) {
                                                    gLRender.mediaRecorder.setVideoSize(640, 480);
                                                }
                                            } else if (CamcorderProfile.hasProfile(1)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(1));
                                            } else if (CamcorderProfile.hasProfile(0)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(0));
                                            }
                                        }
                                    } else if (CamcorderProfile.hasProfile(5)) {
                                        gLRender.mediaRecorder.setProfile(CamcorderProfile.get(5));
                                        if (GLRender.isSupportedSize(1280, 720)) {
                                            gLRender.mediaRecorder.setVideoSize(1280, 720);
                                        }
                                    } else if (CamcorderProfile.hasProfile(1)) {
                                        gLRender.mediaRecorder.setProfile(CamcorderProfile.get(1));
                                    } else if (CamcorderProfile.hasProfile(0)) {
                                        gLRender.mediaRecorder.setProfile(CamcorderProfile.get(0));
                                    }
                                } else {
                                    String rearCameraSetting = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getString("rear_camera_video_size", "video_size_fhd");
                                    if (rearCameraSetting != null) {
                                        if (rearCameraSetting.equals("video_size_fhd")) {
                                            quality = 6;

                                            if (CamcorderProfile.hasProfile(quality)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(quality));

                                                if (GLRender.isSupportedSize(1920, 1080)) {
                                                    gLRender.mediaRecorder.setVideoSize(1920, 1080);
                                                }
                                            } else {
                                                // Fall back to the high, then the low quality profile
                                                quality = 1;
                                                if (CamcorderProfile.hasProfile(quality)) {
                                                    gLRender.mediaRecorder.setProfile(CamcorderProfile.get(quality));
                                                } else {
                                                    quality = 0;
                                                    if (CamcorderProfile.hasProfile(quality)) {
                                                        gLRender.mediaRecorder.setProfile(CamcorderProfile.get(quality));
                                                    }
                                                }
                                            }
                                        } else if (rearCameraSetting.equals("video_size_1_1")) {
                                            if (CamcorderProfile.hasProfile(5)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(5));
                                                if (GLRender.isSupportedSize(1440, 1440)) {
                                                    gLRender.mediaRecorder.setVideoSize(1440, 1440);
                                                }
                                            } else if (CamcorderProfile.hasProfile(1)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(1));
                                            } else if (CamcorderProfile.hasProfile(0)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(0));
                                            }
                                        } else if (rearCameraSetting.equals("video_size_hd")) {
                                            if (CamcorderProfile.hasProfile(5)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(5));
                                                if (GLRender.isSupportedSize(1280, 720)) {
                                                    gLRender.mediaRecorder.setVideoSize(1280, 720);
                                                }
                                            } else if (CamcorderProfile.hasProfile(1)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(1));
                                            } else if (CamcorderProfile.hasProfile(0)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(0));
                                            }
                                        } else if (rearCameraSetting.equals("video_size_vga")) {
                                            if (CamcorderProfile.hasProfile(4)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(4));
                                                if (GLRender.isSupportedSize(640, 480)) {
                                                    gLRender.mediaRecorder.setVideoSize(640, 480);
                                                }
                                            } else if (CamcorderProfile.hasProfile(1)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(1));
                                            } else if (CamcorderProfile.hasProfile(0)) {
                                                gLRender.mediaRecorder.setProfile(CamcorderProfile.get(0));
                                            }
                                        }
                                    } else if (CamcorderProfile.hasProfile(6)) {
                                        gLRender.mediaRecorder.setProfile(CamcorderProfile.get(6));
                                        if (GLRender.isSupportedSize(1920, 1080)) {
                                            gLRender.mediaRecorder.setVideoSize(1920, 1080);
                                        }
                                    } else if (CamcorderProfile.hasProfile(1)) {
                                        gLRender.mediaRecorder.setProfile(CamcorderProfile.get(1));
                                    } else if (CamcorderProfile.hasProfile(0)) {
                                        gLRender.mediaRecorder.setProfile(CamcorderProfile.get(0));
                                    }
                                }
                                // Set after the profile, so the file receives the container format
                                // the profile chose.
                                gLRender.mediaRecorder.setOutputFile(gLRender.videoPath);

                                // Orientation hint per camera and rotation offset. Front normal
                                // gives (270 - r) mod 360 and front reversed gives (90 - r) mod
                                // 360. Rear reversed gives (r + 270) mod 360 and rear normal gives
                                // (r + 90) mod 360. For example, rear normal at r = 90 gives 180.
                                // A rotation that is not 0, 90, 180 or 270 sets no hint.
                                if (gLRender.frontCamera) {
                                    if (CameraApplication.frontCameraReversed) {
                                        switch (rotation) {
                                            case 0:
                                                gLRender.mediaRecorder.setOrientationHint(90);
                                                break;
                                            case 90:
                                                gLRender.mediaRecorder.setOrientationHint(0);
                                                break;
                                            case 180:
                                                gLRender.mediaRecorder.setOrientationHint(270);
                                                break;
                                            case 270:
                                                gLRender.mediaRecorder.setOrientationHint(180);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        switch (rotation) {
                                            case 0:
                                                gLRender.mediaRecorder.setOrientationHint(270);
                                                break;
                                            case 90:
                                                gLRender.mediaRecorder.setOrientationHint(180);
                                                break;
                                            case 180:
                                                gLRender.mediaRecorder.setOrientationHint(90);
                                                break;
                                            case 270:
                                                gLRender.mediaRecorder.setOrientationHint(0);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                } else if (CameraApplication.backCameraReversed) {
                                    switch (rotation) {
                                        case 0:
                                            gLRender.mediaRecorder.setOrientationHint(270);
                                            break;
                                        case 90:
                                            gLRender.mediaRecorder.setOrientationHint(0);
                                            break;
                                        case 180:
                                            gLRender.mediaRecorder.setOrientationHint(90);
                                            break;
                                        case 270:
                                            gLRender.mediaRecorder.setOrientationHint(180);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    switch (rotation) {
                                        case 0:
                                            gLRender.mediaRecorder.setOrientationHint(90);
                                            break;
                                        case 90:
                                            gLRender.mediaRecorder.setOrientationHint(180);
                                            break;
                                        case 180:
                                            gLRender.mediaRecorder.setOrientationHint(270);
                                            break;
                                        case 270:
                                            gLRender.mediaRecorder.setOrientationHint(0);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // The renderer handles the recorder's error and info events.
                                gLRender.mediaRecorder.setOnErrorListener(gLRender);
                                gLRender.mediaRecorder.setOnInfoListener(gLRender);

                                // prepare must succeed before start; a failure in either throws
                                // into the catch below.
                                gLRender.mediaRecorder.prepare();
                                gLRender.mediaRecorder.start();

                                gLRender.recordStartTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing records: the recorder is let go, the camera is locked again, a half-built
                // session is stopped, and once the caller is done the screen's stop path leaves
                // recording mode.
                if (gLRender.mediaRecorder != null) {
                    gLRender.mediaRecorder.release();
                    gLRender.mediaRecorder = null;
                }
                if (gLRender.cameraManager.camera != null) {
                    gLRender.cameraManager.camera.lock();
                }
                if (gLRender.videoEncoder != null) {
                    gLRender.videoEncoder.stopRecording();
                    gLRender.videoEncoder = null;
                }
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopRecording();
                    }
                });
            }
        }
        // Both paths, and the failure path, send stop_sleep_timer. stopRecordingVideo sends the
        // matching start_sleep_timer.
        CameraApplication.getInstance().sendBroadcast(new Intent("stop_sleep_timer"));
        if (!CameraApplication.longPressRecording) {
            CameraApplication.getInstance();
        } else {
            CameraApplication.getInstance();
        }
    }

    /**
     * The renderer stops whichever recording path is running and saves the file.
     */
    public final void stopRecordingVideo() {
        if (this.renderer != null) {
            this.renderer.stopCaptureAndSave();
        }
        CameraApplication.getInstance().sendBroadcast(new Intent("start_sleep_timer"));
    }

    /**
     * Records a focus result, or with focusMoving true resets the status to 3. If the camera
     * wrapper is in auto focus mode, it also schedules a return to the chosen mode 3 s later.
     * Example: a tap in continuous-picture mode makes triggerFocus switch to auto; the autofocus
     * callback lands here, and 3 s later continuous-picture is set again.
     */
    public final void applyFocusRequest(boolean pendingFocus, boolean focusMoving) {
        if (focusMoving) {
            this.focusStatus = 3;
        } else {
            this.focusStatus = pendingFocus ? 1 : 2;
            this.focusTime = System.currentTimeMillis();
        }
        if (currentFocusMode() != null && this.cameraController.getFocusModeName().equals("focus_mode_auto")) {
            // The restore applies the chosen mode only if it differs from the camera's current
            // mode, continuous-picture is supported and frontCamera shows that triggerFocus made
            // the swap.
            this.focusChangeCallback = new Runnable() {
                @Override
                public final void run() {
                    CameraController.this.focusChangeCallback = null;
                    CameraController controller = CameraController.this;
                    String focusModeName = controller.currentFocusMode();
                    if (controller.cameraController != null && focusModeName != null && !controller.cameraController.getFocusModeName().equals(focusModeName) && controller.isFocusModeSupported("focus_mode_continuous_picture") && controller.frontCamera) {
                        controller.frontCamera = false;
                        controller.cameraController.cancelAutoFocus();
                        controller.focusStatus = 3;
                        try {
                            controller.cameraController.setFocusModeByName(focusModeName);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            CameraApplication.getInstance();
                            e.getMessage();
                        }
                    }
                }
            };
            // Posted on the shared handler; cancelPendingFocus removes it if a newer tap or mode
            // change comes first.
            this.handler.postDelayed(this.focusChangeCallback, 3000L);
        }
        // In continuous focus, a finished autofocus is cancelled so that the camera goes back to
        // focusing on its own.
        if (this.continuousFocus && !focusMoving && this.cameraController != null) {
            this.cameraController.cancelAutoFocus();
        }
    }

    /**
     * Drops any pending restore, clears the result and switches off the continuous-focus indicator
     * before stopping the overlay's focus drawing.
     */
    public final void resetFocus() {
        cancelPendingFocus();
        this.focusTime = -1L;
        this.focusStatus = 3;
        if (this.autoFocusActive) {
            this.autoFocusActive = false;
            this.overlayManager.startFocus(false);
        }
        this.overlayManager.stopFocus();
    }

    /**
     * Runs on the UI thread. If the holder's toast is still the visible one, only its text lines
     * are swapped, so repeated messages such as zoom updates replace each other in place.
     * Otherwise the holder's old toast is cancelled and a new one is built and stored in the
     * holder.
     */
    public final void showToast(final ToastHolder toastHolder, final String text) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast toast;
                if (toastHolder != null && toastHolder.toast != null && toastHolder.toast == CameraController.this.currentToast) {
                    toast = toastHolder.toast;
                    OverlayTextView overlayTextView = (OverlayTextView) toast.getView();
                    overlayTextView.lines = text.split("\n");
                    overlayTextView.invalidate();
                    toast.setView(overlayTextView);
                } else {
                    if (toastHolder != null && toastHolder.toast != null) {
                        toastHolder.toast.cancel();
                    }
                    toast = CameraController.this.activity != null ? new Toast(CameraController.this.activity) : new Toast(CameraApplication.getInstance());
                    if (toastHolder != null) {
                        toastHolder.toast = toast;
                    }
                    if (CameraController.this.activity != null) {
                        toast.setView(new OverlayTextView(text, CameraController.this.activity, 32));
                    } else {
                        toast.setView(new OverlayTextView(text, CameraApplication.getInstance(), 32));
                    }
                }
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                CameraController.this.currentToast = toast;
            }
        });
    }

    // Maps camera driver coordinates (-1000..1000) onto the preview view
    public final void updateDisplayMatrix() {
        this.displayMatrix.reset();
        boolean frontCamera = this.renderer.frontCamera;
        // Order matters: mirror for the front camera, rotate by displayOrientation, then scale and
        // centre. Example for width 1080: driver x = 1000 scales to 540 and shifts to 1080, and x
        // = -1000 lands at 0.
        this.displayMatrix.setScale(frontCamera ? -1.0F : 1.0F, 1.0F);
        int rotation = this.cameraController.displayOrientation;
        this.displayMatrix.postRotate(rotation);
        if (this.glView != null) {
            this.displayMatrix.postScale(this.glView.getWidth() / 2000.0F, this.glView.getHeight() / 2000.0F);
            this.displayMatrix.postTranslate(this.glView.getWidth() / 2.0F, this.glView.getHeight() / 2.0F);
        }
    }

    /**
     * If the camera is in continuous focus and auto is supported, it switches to auto and sets
     * frontCamera so that applyFocusRequest can restore the mode later. In auto mode, a fresh
     * autofocus runs and its result goes to applyFocusRequest. Otherwise a pendingFocus request
     * reports success at once.
     */
    public final void triggerFocus() {
        if (this.cameraController != null) {
            cancelPendingFocus();
            if (this.cameraController.isContinuousFocus() && isFocusModeSupported("focus_mode_auto")) {
                this.cameraController.setFocusModeByName("focus_mode_auto");
                this.frontCamera = true;
            }
            if (this.cameraController.isAutoFocusMode()) {
                this.focusStatus = 0;
                this.focusTime = -1L;
                this.tapTime = System.currentTimeMillis();
                this.cameraController.cancelAutoFocus();
                Camera.AutoFocusCallback cb = new Camera.AutoFocusCallback() {
                    @Override
                    public final void onAutoFocus(boolean success, Camera camera) {
                        CameraController.this.applyFocusRequest(success, false);
                    }
                };
                this.cameraController.autoFocus(cb);
            } else if (this.pendingFocus) {
                this.focusStatus = 1;
                this.focusTime = System.currentTimeMillis();
            }
        }
    }

    public final boolean isFocusSuccessful() {
        return this.focusStatus == 1;
    }

    public final boolean isFocusFailed() {
        return this.focusStatus == 2;
    }

    /**
     * The continuous-focus indicator is switched off first. A move listener is installed only for
     * continuous-picture mode outside video mode, and in any other mode the listener is removed.
     */
    public final void updateFocusCallback() {
        String currentFocusMode = null;
        if (this.autoFocusActive) {
            this.autoFocusActive = false;
            this.overlayManager.startFocus(false);
        }
        if (this.focusModeIndex != -1) {
            currentFocusMode = this.focusModes.get(this.focusModeIndex);
        }
        if (this.cameraController == null || currentFocusMode == null || !currentFocusMode.equals("focus_mode_continuous_picture") || this.activity.videoMode) {
            if (this.cameraController != null) {
                this.cameraController.setAutoFocusMoveListener((AutoFocusMoveListener) null);
            }
        } else {
            this.cameraController.setAutoFocusMoveListener(new AutoFocusMoveListener() {
                @Override
                public final void onAutoFocusMoving(boolean start) {
                    // Tells the overlay only when the moving state actually changes, so repeated
                    // callbacks with the same value do nothing.
                    if (start != CameraController.this.autoFocusActive) {
                        CameraController.this.autoFocusActive = start;
                        if (CameraController.this.overlayManager != null) {
                            CameraController.this.overlayManager.startFocus(start);
                        }
                    }
                }
            });
        }
    }

    /**
     * A null list, before any camera has reported its modes, counts as not supported.
     */
    final boolean isFocusModeSupported(String focusMode) {
        return this.focusModes != null && this.focusModes.indexOf(focusMode) != -1;
    }

    /**
     * Removing the runnable from the handler stops a restore that has not yet fired; setting the
     * field to null marks that none is pending.
     */
    private void cancelPendingFocus() {
        if (this.focusChangeCallback != null) {
            this.handler.removeCallbacks(this.focusChangeCallback);
            this.focusChangeCallback = null;
        }
    }

    public final boolean isSceneModeSupported(String sceneMode) {
        return this.supportedSceneModes != null && this.supportedSceneModes.indexOf(sceneMode) != -1;
    }

    /**
     * Near matches within 0.05 get fixed labels. Other sizes are reduced by their greatest common
     * divisor. Example: 3000x2000 has ratio 1.5, the loop goes (3000, 2000) to (2000, 1000) to
     * (1000, 0), and the result is 3:2. A zero height skips the loop, so width 5 gives 1:0.
     */
    public static String getAspectRatioString(int width, int height) {
        double ratio = (double) width / height;
        String result;
        if (Math.abs(ratio - 1.0) < 0.05) {
            result = "1:1";
        } else if (Math.abs(ratio - 1.3333333730697632) < 0.05) {
            result = "4:3";
        } else if (Math.abs(ratio - 1.7777777910232544) < 0.05) {
            result = "16:9";
        } else {
            // Reduce by the greatest common divisor
            int divisor = width;
            int remainder;
            for (int next = height; next > 0; next = remainder) {
                remainder = divisor % next;
                divisor = next;
            }
            if (divisor > 0) {
                width /= divisor;
                height /= divisor;
            }
            result = width + ":" + height;
        }
        return result;
    }

    /**
     * Returns false without changing anything when no modes are known or the name is not among
     * them.
     */
    public final boolean setFocusModeByName(String focusModeName, boolean quiet, boolean focusNow) {
        if (this.focusModes != null) {
            int modeIndex = this.focusModes.indexOf(focusModeName);
            if (modeIndex != -1) {
                setFocusMode(modeIndex, quiet, focusNow);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the index is already selected. applyFocusRequest(false, true) may post a
     * restore while the camera is in auto mode, so cancelPendingFocus must come right after it.
     * updateFocusCallback reads focusModeIndex, which is updated first.
     */
    public final void setFocusMode(int index, boolean quiet, boolean focusNow) {
        if (this.focusModes != null && index != this.focusModeIndex) {
            this.focusModeIndex = index;
            String focusMode = this.focusModes.get(this.focusModeIndex);
            if (!quiet) {
                this.activity.getResources().getStringArray(com.galaxys.notecamera.ultrahd.R.array.focus_mode_entries);
                String[] focusModeValues = this.activity.getResources().getStringArray(com.galaxys.notecamera.ultrahd.R.array.focus_mode_values);
                for (int i = 0; i < focusModeValues.length && !focusMode.equals(focusModeValues[i]); i++) {
                }
            }
            if (this.cameraController != null) {
                this.cameraController.cancelAutoFocus();
                applyFocusRequest(false, true);
                cancelPendingFocus();
                this.frontCamera = false;
                this.cameraController.setFocusModeByName(focusMode);
                updateFocusCallback();
                clearFocusAreas();
                // The locked mode never gets an immediate focus run, even when focusNow is set.
                if (focusNow && !focusMode.equals("focus_mode_locked")) {
                    triggerFocus();
                }
            }
        }
    }

    /**
     * Returns null when there is no camera wrapper, no mode list, no selection or an index beyond
     * the list, for example after resetState.
     */
    public final String currentFocusMode() {
        if (this.cameraController == null || this.focusModes == null || this.focusModeIndex == -1 || this.focusModes.size() <= this.focusModeIndex) {
            return null;
        }
        return this.focusModes.get(this.focusModeIndex);
    }

    /**
     * Clears focus and metering areas where the camera supports them. setParameters is called only
     * when at least one was cleared: with metering supported, changed stays true, otherwise it
     * takes focusCleared. Exceptions are only printed, and the pending request and status are
     * reset either way.
     */
    public final void clearFocusAreas() {
        boolean changed = true;
        if (this.cameraController != null) {
            com.camera.function.main.camera.CameraController controller = this.cameraController;
            try {
                if (controller.camera != null) {
                    Camera.Parameters parameters = controller.camera.getParameters();
                    boolean focusCleared;
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(null);
                        focusCleared = true;
                    } else {
                        focusCleared = false;
                    }
                    if (parameters.getMaxNumMeteringAreas() > 0) {
                        parameters.setMeteringAreas(null);
                    } else {
                        changed = focusCleared;
                    }
                    if (changed) {
                        controller.camera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.pendingFocus = false;
            this.focusStatus = 3;
        }
    }

    /**
     * The flag flips before the parameters are written, and any running autofocus is cancelled and
     * the status reset first.
     */
    public final void toggleAeLock() {
        if (this.cameraController != null) {
            try {
                if (this.aeLockSupported) {
                    this.aeLocked = !this.aeLocked;
                    this.cameraController.cancelAutoFocus();
                    applyFocusRequest(false, true);
                    com.camera.function.main.camera.CameraController controller = this.cameraController;
                    boolean lock = this.aeLocked;
                    if (controller.camera != null) {
                        Camera.Parameters parameters = controller.camera.getParameters();
                        parameters.setAutoExposureLock(lock);
                        controller.camera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 1.0 when zoom ratios or the camera wrapper are missing. An index past the list end
     * reads the last ratio, so the factor never exceeds the largest step.
     */
    public final float currentZoomFactor() {
        float value = 1.0f;
        if (this.zoomSteps != null && this.cameraController != null) {
            int zoomIndex = this.cameraController.lastZoom;
            if (zoomIndex < this.zoomSteps.size()) {
                value = this.zoomSteps.get(zoomIndex) / 100.0f;
            } else {
                value = this.zoomSteps.get(this.zoomSteps.size() - 1) / 100.0f;
            }
        }
        return value;
    }

    /**
     * Showing the ring places it at glView's centre with a radius of 40% of the width; a
     * 1080-pixel width gives 432. Hiding it stops any animation and sets the view to GONE, and the
     * renderer's ring filter is switched off in both cases.
     */
    public final void setRingVisible(boolean visible) {
        if (visible) {
            this.renderer.setTiltShift(true);
            if (this.glView != null) {
                TiltShiftController2 controller = this.ringAnimator;
                float centerX = this.glView.getWidth() / 2;
                float centerY = this.glView.getHeight() / 2;
                float radius = this.glView.getWidth() * 0.4F;
                controller.center.x = centerX;
                controller.center.y = centerY;
                controller.radius = radius;
                controller.roundView.setCircle(centerX, centerY, radius);
                controller.roundView.invalidate();
            }
            this.ringAnimator.startAnimation(this.ringAnimator.roundView, this.ringAnimator.hideAnimation, 1);
        } else {
            this.renderer.setTiltShift(false);
            this.ringAnimator.roundView.clearAnimation();
            this.ringAnimator.roundView.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the band centres it with a height of 40% of glView's height, for example 768 on a
     * 1920-pixel view. Here the animation starts only when glView exists. Hiding it works like
     * setRingVisible.
     */
    public final void setLineVisible(boolean visible) {
        if (visible) {
            this.renderer.setLineTiltShift(true);
            if (this.glView != null) {
                TiltShiftController tiltShiftController = this.lineAnimator;
                float centerX = this.glView.getWidth() / 2;
                float centerY = this.glView.getHeight() / 2;
                float bandHeight = this.glView.getHeight() * 0.4f;
                tiltShiftController.centerParams.x = centerX;
                tiltShiftController.centerParams.y = centerY;
                tiltShiftController.focusHeight = bandHeight;
                tiltShiftController.lineView.setLines(centerY, bandHeight);
                tiltShiftController.lineView.invalidate();
                this.lineAnimator.startModeAnimation(this.lineAnimator.lineView, this.lineAnimator.hideAnimation, 1);
            }
        } else {
            this.renderer.setLineTiltShift(false);
            this.lineAnimator.lineView.clearAnimation();
            this.lineAnimator.lineView.setVisibility(View.GONE);
        }
    }

    public final boolean isFlashModeSupported(String flashMode) {
        return this.flashModes != null && this.flashModes.contains(flashMode);
    }

    /**
     * Applies the activity's flash mode to the camera just opened, when the camera has it.
     */
    public final void applySettings() {
        if (isFlashModeSupported(this.activity.flashMode)) {
            this.cameraController.setFlashMode(this.activity.flashMode);
        }
    }

    /**
     * Forgets the released camera's focus modes, faces and zoom, so nothing acts on them until the
     * next camera reports its own.
     */
    public final void resetState() {
        cancelPendingFocus();
        this.focusModes = null;
        this.focusModeIndex = -1;
        this.zoomSupported = false;
        detectedFaces = null;
    }

    /**
     * Passes the collage mode to the mask view; it does nothing while the mask is null.
     */
    public final void setCollageMode(int collageMode) {
        if (this.collageMask != null) {
            this.collageMask.setCollageFlag(collageMode);
        }
    }

    /**
     * Toast content that draws its text lines centred on a rounded translucent box, moved down by
     * offsetY in dp.
     */
    final class OverlayTextView extends View {
        final int offsetY;

        private final Paint paint = new Paint();

        private final Rect textBounds = new Rect();
        private final Rect lineBounds = new Rect();

        private final RectF backgroundRect = new RectF();

        String[] lines;

        public OverlayTextView(String text, Context context, int offsetY) {
            super(context);
            this.offsetY = offsetY;
            this.lines = text.split("\n");
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            float screenDensity = 1.0F;
            if (activity != null) screenDensity = activity.getResources().getDisplayMetrics().density;

            // Text size is 14 dp rounded to pixels: 42.5 at density 3. A one-pixel black shadow
            // keeps white text readable over the preview.
            this.paint.setTextSize(14.0F * screenDensity + 0.5F);
            this.paint.setShadowLayer(1.0F, 0.0F, 1.0F, -16777216);
            boolean firstLine = true;
            // The first loop finds the widest horizontal extent over all lines; its vertical
            // extent is replaced just below.
            for (String line : this.lines) {
                this.paint.getTextBounds(line, 0, line.length(), this.lineBounds);
                if (firstLine) {
                    this.textBounds.set(this.lineBounds);
                    firstLine = false;
                } else {
                    this.textBounds.top = Math.min(this.lineBounds.top, this.textBounds.top);
                    this.textBounds.bottom = Math.max(this.lineBounds.bottom, this.textBounds.bottom);
                    this.textBounds.left = Math.min(this.lineBounds.left, this.textBounds.left);
                    this.textBounds.right = Math.max(this.lineBounds.right, this.textBounds.right);
                }
            }
            // The bounds of "Ap" give one line height that covers both ascender and descender, so
            // every line gets the same height whatever its letters.
            this.paint.getTextBounds("Ap", 0, 2, this.lineBounds);
            this.textBounds.top = this.lineBounds.top;
            this.textBounds.bottom = this.lineBounds.bottom;
            int lineHeight = this.textBounds.bottom - this.textBounds.top;
            // Grows the box by half the extra lines on each side. Example: 3 lines of height 40
            // add 40 above and 40 below.
            this.textBounds.bottom += ((this.lines.length - 1) * lineHeight) / 2;
            this.textBounds.top -= ((this.lines.length - 1) * lineHeight) / 2;
            int boxPadding = (int) ((14.0F * screenDensity) + 0.5F);
            int offsetPixels = (int) ((this.offsetY * screenDensity) + 0.5F);
            canvas.save();
            // The box is centred on the canvas, padded by 14 dp and moved down by offsetPixels: 32
            // dp, or 96.5 pixels rounded down to 96 at density 3.
            this.backgroundRect.left = ((canvas.getWidth() / 2) - (this.textBounds.width() / 2)) + this.textBounds.left - boxPadding;
            this.backgroundRect.top = (canvas.getHeight() / 2) + this.textBounds.top - boxPadding + offsetPixels;
            this.backgroundRect.right = ((canvas.getWidth() / 2) - (this.textBounds.width() / 2)) + this.textBounds.right + boxPadding;
            this.backgroundRect.bottom = boxPadding + ((canvas.getHeight() / 2) + this.textBounds.bottom) + offsetPixels;
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(getResources().getColor(com.galaxys.notecamera.ultrahd.R.color.translucent60_background));
            float cornerRadius = (screenDensity * 8.0F) + 0.5F;
            canvas.drawRoundRect(this.backgroundRect, cornerRadius, cornerRadius, this.paint);

            this.paint.setColor(-1);
            // The first baseline sits half of the extra lines' height above the offset centre, so
            // the block of lines stays centred in the box.
            int lineY = ((canvas.getHeight() / 2) + offsetPixels) - (((this.lines.length - 1) * lineHeight) / 2);
            for (String line : this.lines) {
                canvas.drawText(line, (canvas.getWidth() / 2) - (this.textBounds.width() / 2), lineY, this.paint);
                lineY += lineHeight;
            }
            canvas.restore();
        }
    }

    /**
     * Keeps the latest faces in the shared static field. The array is copied, so the shared array
     * does not change if the caller later reuses its own.
     */
    public static final class FaceDetectionState implements FaceCallback {
        @Override
        public final void onFacesDetected(FaceInfo[] faces) {
            CameraController.detectedFaces = new FaceInfo[faces.length];
            System.arraycopy(faces, 0, CameraController.detectedFaces, 0, faces.length);
        }
    }

    /**
     * Called by the touch listener on ACTION_UP once a finger moved past the vertical or
     * horizontal swipe threshold; vertical directions are tested first.
     */
    public interface SwipeCallback {
        void onSwipeUp();

        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeRight();
    }

    /**
     * Receives the ACTION_UP of a tap that stayed within the tap slop, was not used by a
     * tilt-shift editor and did not end a pinch.
     */
    public interface TouchCallback {
        void handleTouch(MotionEvent event);
    }

    /**
     * Told glView's current size after the preview size has been applied.
     */
    public interface PreviewSizeCallback {
        void onSizeChanged(int width, int height);
    }

    /**
     * Implemented here and set on the camera wrapper, which passes the preview's width and height;
     * negative values throw on the UI thread.
     */
    public interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * Implemented here and set on the camera wrapper as its frame listener; each call requests one
     * GL redraw.
     */
    public interface SettingsListener {
        void requestRedraw();
    }
}
