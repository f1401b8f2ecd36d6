/*
 * Holds the state of a horizontal tilt-shift focus band, set by a vertical center (centerParams.y)
 * and a height (focusHeight), and drives its overlay on a LineView. Animations get a shared
 * listener through attachAnimationListener and are started through startModeAnimation, which
 * records a mode. That listener then refreshes the lines when an animation starts and redraws the
 * masked overlay when it ends, choosing its action by the recorded mode. lineView must be set
 * before any of these run.
 */
package com.camera.function.main.util;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.camera.function.main.ui.module.LineView;

public final class TiltShiftController {
	public PointF innerParams;
	public PointF outerParams;
	public PointF centerParams;
	public Context context;
	public int screenHeight;
	
	public long clipBounds;
	public boolean clipEnabled;
	int mode;
	public int state;
	public Animation showAnimation;
	public Animation hideAnimation;
	public Animation moveAnimation;
	public LineView lineView;
	
	public boolean visible;
	
	private float density;
	private int tiltSize;
	public float startY;
	public float endY;
	public float focusHeight;

	public TiltShiftController(Context context) {
		this.innerParams = new PointF();
		this.outerParams = new PointF();
		this.centerParams = new PointF();
		this.context = context;
		// The center starts at half the screen width on both axes, and the band height at 40% of
		// the screen height. On a 1080×1920 screen, for example, this gives center (540, 540) and
		// height 768, so the band spans y 156 to 924.
		this.tiltSize = ScreenUtil.getScreenWidth(context);
		this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		this.centerParams.set(tiltSize / 2, tiltSize / 2);
		this.focusHeight = (this.screenHeight * 0.4F);
		this.density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Fill-after keeps the view at the animation's end state. Every animation set up here shares
	 * the listener below.
	 */
	public final void attachAnimationListener(Animation animation) {
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setAnimationListener(new TiltShiftAnimationListener());
	}

	/**
	 * The mode is stored before the animation starts because the listener reads it in its start
	 * and end callbacks.
	 */
	public final void startModeAnimation(View view, Animation animation, int mode) {
		this.mode = mode;
		view.startAnimation(animation);
	}
	
	public final void updateTiltShift() {
		this.lineView.setLines(centerParams.y, this.focusHeight);
		this.lineView.invalidate();
	}

	/**
	 * Redraws the overlay on the LineView's canvas. It fills the canvas with the mask paint,
	 * clipped to clipRect when one is set, then draws the band's top and bottom lines. The save
	 * and restore calls keep the clip from affecting later drawing.
	 */
	final void drawOverlay() {
		LineView view = this.lineView;
		float center = centerParams.y;
		float height = this.focusHeight;
		view.canvas.save();
		if (view.clipRect != null) {
			if (view.recenterClip) {
				// move the clip rectangle to the middle of the canvas once
				Rect bounds = view.canvas.getClipBounds();
				int boundsCenterX = bounds.centerX();
				int boundsCenterY = bounds.centerY();
				float rectCenterX = view.clipRect.centerX();
				float rectCenterY = view.clipRect.centerY();
				view.clipRect.offset(boundsCenterX - rectCenterX, boundsCenterY - rectCenterY);
				view.recenterClip = false;
			}
			view.canvas.clipRect(view.clipRect);
		}
		view.canvas.drawPaint(view.maskPaint);
		// Band edges are center ± focusHeight/2, converted by the view's ratio.
		float top = com.brinelin.imageeditlibrary.tiltshift.TiltShiftUtil.scaleCoordinate(center - height / 2.0F, view.ratio);
		float bottom = com.brinelin.imageeditlibrary.tiltshift.TiltShiftUtil.scaleCoordinate(center + height / 2.0F, view.ratio);
		// The lines run from -viewWidth to 2·viewWidth, past both edges of the view.
		view.canvas.drawLine(-view.viewWidth, top, view.viewWidth * 2, top, view.linePaint);
		view.canvas.drawLine(-view.viewWidth, bottom, view.viewWidth * 2, bottom, view.linePaint);
		view.canvas.restore();
		// The bitmap is set again only if it exists and has not been recycled.
		if (view.bitmap != null && !view.bitmap.isRecycled()) {
			view.setImageBitmap(view.bitmap);
		}
		this.lineView.invalidate();
	}

	/**
	 * Returns 1 when y is above the band's top edge and 2 when it is below the bottom edge,
	 * otherwise 0, within 40dp of the edge.
	 */
	public final int getTouchArea(MotionEvent event)
	{
		float y = event.getY();
		int area;
		// With density 3 the margin is 120 px, and with the band top at 156: y = 100 is 56 px
		// above it and gives 1, while y = 30 is 126 px above it and gives 0. A y inside the band
		// fails both checks and gives 0.
		if ((centerParams.y - focusHeight / 2.0D) - y < 40.0F * density && y < centerParams.y - focusHeight / 2.0D)
			area = 1;
		else if (y - (centerParams.y + focusHeight / 2.0D) < 40.0F * density && y > centerParams.y + focusHeight / 2.0D)
			area = 2;
		else
			area = 0;
		return area;
	}

	public final class TiltShiftAnimationListener implements Animation.AnimationListener {
		private TiltShiftAnimationListener() {
		}

		/**
		 * For modes 1, 2 and 3 the overlay is redrawn when the animation ends. Any other mode does
		 * nothing.
		 */
		public final void onAnimationEnd(Animation animation) {
			switch (mode) {
			case 1:
				drawOverlay();
				break;
			case 2:
				drawOverlay();
				break;
			case 3:
				drawOverlay();
			}
		}

		public final void onAnimationRepeat(Animation animation) {
		}

		/**
		 * Modes 1 and 2 refresh the lines and make lineView visible; mode 3 only refreshes the
		 * lines.
		 */
		public final void onAnimationStart(Animation animation) {
			switch (mode) {
			case 1:
				updateTiltShift();
				lineView.setVisibility(View.VISIBLE);
				break;
			case 2:
				updateTiltShift();
				lineView.setVisibility(View.VISIBLE);
				break;
			case 3:
				updateTiltShift();
			}
		}
	}
}
