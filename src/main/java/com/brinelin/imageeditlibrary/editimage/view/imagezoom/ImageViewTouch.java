/*
 * Turns touches into changes of the inherited user matrix: pinches zoom it, drags pan it while
 * zoomed in, and flings go to a listener. Both detectors edit suppMatrix and apply the combined
 * base and user matrix at once.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** ImageViewTouchBase with pinch zoom and drag while zoomed; flings go to the listener. */
public class ImageViewTouch extends ImageViewTouchBase {
    public interface FlingListener {
        void onFling(float velocityX);
    }

    private boolean scaleEnabled = true;
    private FlingListener flingListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the total user zoom to 1..4 and turns it back into a step. At 3.5 with
                // factor 1.5, the target 5.25 becomes 4, so the step is 4 / 3.5.
                float scale = Math.max(1f, Math.min(4f, getScale() * detector.getScaleFactor())) / getScale();
                suppMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(getImageViewMatrix());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags pan only when zoomed in. The distance is the previous position minus the
                // current one, hence the negation.
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(getImageViewMatrix());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are passed on at any zoom, with only the horizontal speed.
                if (flingListener != null) {
                    flingListener.onFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setFlingListener(FlingListener listener) {
        flingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees events only when scaling is enabled. Returning true keeps the
        // whole gesture coming to this view.
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
