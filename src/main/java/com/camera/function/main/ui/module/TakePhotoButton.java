/*
 * Turns raw touches into callbacks through a small state machine. pressing marks a gesture in
 * progress, longPressed is set by a delayed task, and zooming is set by moving past the touch
 * slop. Whichever comes first wins: once zooming starts the long press is cancelled, and once the
 * long press fires no zoom starts. On release the press-up callback runs, then exactly one of
 * long-press end, zoom reset or photo.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The shutter. A tap takes a photo, a press held past the long-press timeout starts a long press
 * that ends when the finger lifts, and a vertical drag zooms: dragging up by the screen's height
 * is the whole zoom range. The press listener hears every press and release.
 */
public class TakePhotoButton extends AppCompatImageView {

    public interface TakePhotoListener {
        void onTakePhoto();
    }

    public interface LongPressListener {
        void onLongPressStart();

        void onLongPressEnd();
    }

    public interface PressStateListener {
        void onPressDown();

        void onPressUp();
    }

    public interface ZoomListener {
        void onZoomChanged(float delta);

        void onZoomReset();
    }

    private TakePhotoListener takePhotoListener;
    private LongPressListener longPressListener;
    private PressStateListener pressStateListener;
    private ZoomListener zoomListener;
    /**
     * Checked only on ACTION_DOWN, so disabling it mid-gesture does not stop a press already under
     * way.
     */
    private boolean touchEnabled = true;
    private boolean pressing;
    private boolean longPressed;
    private boolean zooming;
    private float downY;
    private float lastY;
    private final int touchSlop;
    /**
     * Bound to the main looper, so the long-press task runs on the UI thread alongside the touch
     * events.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted on each down and removed on a move past the slop and on release; if it runs first,
     * the release reports a long-press end instead of a photo.
     */
    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (longPressListener != null) {
                longPressListener.onLongPressStart();
            }
        }
    };

    public TakePhotoButton(Context context) {
        this(context, null);
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * These setters take the custom interfaces, so they overload View's own setOnClickListener and
     * related setters instead of replacing them.
     */
    public void setOnClickListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void setOnLongClickListener(LongPressListener listener) {
        longPressListener = listener;
    }

    public void setOnTouchListener(PressStateListener listener) {
        pressStateListener = listener;
    }

    public void setScrollListener(ZoomListener listener) {
        zoomListener = listener;
    }

    /** While the button animates, touches are ignored. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setActive(boolean active) {
        setActivated(active);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!touchEnabled) {
                    // Returning false on down means the view receives no further events for this
                    // gesture.
                    return false;
                }
                pressing = true;
                longPressed = false;
                zooming = false;
                // downY anchors the slop test, and lastY tracks the previous event for per-move
                // deltas.
                downY = lastY = event.getY();
                handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                if (pressStateListener != null) {
                    pressStateListener.onPressDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pressing) {
                    return false;
                }
                // The slop is measured on the y axis from the down point only, so horizontal
                // movement never starts a zoom.
                if (!zooming && !longPressed && Math.abs(event.getY() - downY) > touchSlop) {
                    zooming = true;
                    handler.removeCallbacks(longPressTask);
                }
                if (zooming && zoomListener != null) {
                    // The delta is the move since the last event as a fraction of screen height,
                    // positive upward; e.g. 192 px up on a 1920 px screen gives 0.1.
                    zoomListener.onZoomChanged((lastY - event.getY()) / getResources().getDisplayMetrics().heightPixels);
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pressing) {
                    return false;
                }
                pressing = false;
                // Removing the task here stops a long press from starting after the finger lifts.
                handler.removeCallbacks(longPressTask);
                if (pressStateListener != null) {
                    pressStateListener.onPressUp();
                }
                if (longPressed) {
                    if (longPressListener != null) {
                        longPressListener.onLongPressEnd();
                    }
                } else if (zooming) {
                    if (zoomListener != null) {
                        zoomListener.onZoomReset();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && takePhotoListener != null) {
                    takePhotoListener.onTakePhoto();
                }
                return true;
            default:
                return true;
        }
    }
}
