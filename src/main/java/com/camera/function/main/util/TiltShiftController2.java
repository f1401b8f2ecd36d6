/*
 * Keeps the circle geometry of a tilt-shift overlay and keeps a RoundView in step with it. The
 * center and radius start from the screen width and are read by both the drawing code and the
 * corner hit test. startAnimation records a state code before starting an animation. The listener
 * installed by prepareAnimation reads that code to decide whether to push the circle to the view,
 * show the view, or repaint the mask. roundView must be assigned before any of these methods run.
 */
package com.camera.function.main.util;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.camera.function.main.ui.module.RoundView;

public final class TiltShiftController2 {
    private int viewSize;
    public Context context;
    public boolean visible;
    public Animation showAnimation;
    public Animation hideAnimation;
    public Animation moveAnimation;
    public PointF center = new PointF();
    public float radius;
    public PointF dragPoint = new PointF();
    public PointF rotatePoint = new PointF();
    private float density;
    public RoundView roundView;
    public boolean pending;
    public long lastAnimTime;
    public float startX;
    public float startY;
    public int touchMode;
    /**
     * State codes used by the listener: 1 and 4 update the circle and show the view on start, 2
     * only shows it, and 3 only updates the circle. Codes 1 to 4 all repaint the mask at the end;
     * any other value does nothing.
     */
    int state;

    public TiltShiftController2(Context context) {
        this.context = context;
        viewSize = ScreenUtil.getScreenWidth(context);
        // The screen width is used for both axes, so a 1080-pixel-wide screen gives center (540,
        // 540) and radius 216; integer division drops a half pixel on odd widths.
        center.set(viewSize / 2, viewSize / 2);
        radius = viewSize * 0.2f;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Fill-after keeps the animation's final transform applied once it ends. The listener
     * dereferences roundView, so that field must be set before the animation runs.
     */
    public final void prepareAnimation(Animation animation) {
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        final TiltShiftController2 controller = this;
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                switch (controller.state) {
                    case 1:
                        controller.updateRoundView();
                        controller.roundView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        controller.roundView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        controller.updateRoundView();
                        break;
                    case 4:
                        controller.updateRoundView();
                        controller.roundView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            public void onAnimationEnd(Animation animation) {
                switch (controller.state) {
                    case 1:
                        controller.drawTiltShift();
                        break;
                    case 2:
                        controller.drawTiltShift();
                        break;
                    case 3:
                        // There is no break here: state 3 updates the circle and then falls
                        // through to the redraw of case 4.
                        controller.updateRoundView();
                    case 4:
                        controller.drawTiltShift();
                        break;
                    default:
                        break;
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public final void startAnimation(View view, Animation animation, int newState) {
        // The state is stored before starting so the listener callbacks read the new value.
        state = newState;
        view.startAnimation(animation);
    }

    public final void updateRoundView() {
        roundView.setCircle(this.center.x, this.center.y, this.radius);
        roundView.invalidate();
    }

    /**
     * Paints the mask over the view's canvas, clipped to clipArea when it is set, and draws the
     * circle with circlePaint. It then re-sets the view's bitmap when present and not recycled,
     * and invalidates the view.
     */
    final void drawTiltShift() {
        RoundView view = this.roundView;
        float circleX = center.x;
        float circleY = center.y;
        float circleRadius = this.radius;
        // save and restore keep the clip from affecting later drawing on the same canvas.
        view.canvas.save();
        if (view.clipArea != null) {
            // One-time re-centering moves clipArea so its center matches the center of the canvas
            // clip bounds. The flag is then cleared, so later draws reuse that position.
            if (view.recenterClip) {
                Rect bounds = view.canvas.getClipBounds();
                int centerX = bounds.centerX();
                int centerY = bounds.centerY();
                float centerX2 = view.clipArea.centerX();
                float centerY2 = view.clipArea.centerY();
                view.clipArea.offset(centerX - centerX2, centerY - centerY2);
                view.recenterClip = false;
            }
            view.canvas.clipRect(view.clipArea);
        }
        view.canvas.drawPaint(view.maskPaint);
        view.canvas.drawCircle(circleX, circleY, circleRadius, view.circlePaint);
        view.canvas.restore();
        if ((view.bitmap != null) && (!view.bitmap.isRecycled())) {
            view.setImageBitmap(view.bitmap);
        }
        this.roundView.invalidate();
    }

    // Returns 1..4 for the corner handle within 40dp of the touch point, 0 for none.
    public final int getTouchedHandle(MotionEvent event) {
        int touchRegion = 0;
        float x = event.getX();
        float y = event.getY();
        // Each test compares the squared distance to one corner of the circle's bounding square
        // with (40 dp)². With density 3 the limit is 120 px, or 14400. The order is top-left,
        // top-right, bottom-left, bottom-right, with y growing downward, and the first hit wins
        // when corners overlap.
        if((x - (this.center.x - this.radius)) * (x - (this.center.x - this.radius)) + (y - (this.center.y - this.radius)) * (y - (this.center.y - this.radius)) < this.density * 40.0F * 40.0F * this.density) {
            touchRegion = 1;
        } else if((x - (this.center.x + this.radius)) * (x - (this.center.x + this.radius)) + (y - (this.center.y - this.radius)) * (y - (this.center.y - this.radius)) < this.density * 40.0F * 40.0F * this.density) {
            touchRegion = 2;
        } else if((x - (this.center.x - this.radius)) * (x - (this.center.x - this.radius)) + (y - (this.center.y + this.radius)) * (y - (this.center.y + this.radius)) < this.density * 40.0F * 40.0F * this.density) {
            touchRegion = 3;
        } else if((x - (this.center.x + this.radius)) * (x - (this.center.x + this.radius)) + (y - (this.center.y + this.radius)) * (y - (this.center.y + this.radius)) < this.density * 40.0F * 40.0F * this.density) {
            touchRegion = 4;
        }
        return touchRegion;
    }
}
