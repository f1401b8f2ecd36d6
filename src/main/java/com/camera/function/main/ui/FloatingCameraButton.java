/*
 * Draws a movable round photo/record button from a bitmap and reports taps through
 * FloatingButtonListener. init decodes the bitmap, takes half its height as the radius, and
 * centers the button on the left edge, halfway down the screen. onTouchEvent shows a pressed
 * bitmap when a touch lands inside the button and moves the center once the finger passes the
 * touch slop. On release it either ends the drag or calls onTap, then restores the normal bitmap
 * from imageRes.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.galaxys.notecamera.ultrahd.R;

public class FloatingCameraButton extends View {

	Context context;
	private int screenWidth;
	private int screenHeight;
	private int touchSlop;
	private int imageRes;
	
	private float centerX;
	private float centerY;
	private float radius = 0f;
	
	private float touchDownX;
	private float touchDownY;
	
	private boolean dragged = false;

	private Bitmap bitmap;
	private Paint paint;
	private FloatingButtonListener clickListener;

	public FloatingCameraButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public FloatingCameraButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public FloatingCameraButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		imageRes = R.drawable.ic_floating_take_photo;
		bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
		// Integer division: a bitmap 121 pixels high gives a radius of 60.
		radius = bitmap.getHeight() / 2;
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
		// The display size in pixels sets the limits the center may be dragged within.
		screenWidth = wm.getDefaultDisplay().getWidth(); 
		screenHeight = wm.getDefaultDisplay().getHeight(); 
		
		centerX = radius;
		centerY = screenHeight / 2;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.RED);
		// Recomputed on each draw so a pressed bitmap of another height is still drawn centered on
		// the same point.
		radius = bitmap.getHeight() / 2;
		canvas.drawBitmap(bitmap, 
				centerX - radius, 
				centerY - radius, paint);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() != View.VISIBLE) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			// The hit test uses the square around the center, not the circle. Returning false here
			// makes the view receive no further events from this gesture.
			if (touchDownY < centerY - radius || 
					touchDownY > centerY + radius ||
					touchDownX < centerX - radius || 
					touchDownX > centerX + radius)
				return false;
			bitmap = BitmapFactory.decodeResource(getResources(), getPressedRes());
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = event.getX();
			float currentY = event.getY();
			
			// Movement within touchSlop of the down point still counts as a tap. Past it, the
			// gesture is a drag until release.
			if (Math.abs(currentX - touchDownX) > touchSlop || 
					Math.abs(currentY - touchDownY) > touchSlop) {
				dragged = true;
				// Each axis is limited on its own. With screenWidth 1080 and radius 60, x is taken
				// only while 60 < x < 1020; otherwise centerX keeps its last value.
				if (currentX > radius && currentX < screenWidth - radius) {
					centerX = currentX;
				}
				if (currentY > radius && currentY < screenHeight - radius) {
					centerY = currentY;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				dragged = false;
			} else {
				// Calls the listener given to setOnFloatingCBClickListener, so one must be set
				// before the first tap.
				clickListener.onTap();
			}
			bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
			break;

		default:
			break;
		}
		invalidate();
		return true;
	}
	
	interface FloatingButtonListener {
		public void onTap();
	}
	
	public void setOnFloatingCBClickListener(FloatingButtonListener
			listener) {
		this.clickListener = listener;
	}

	/**
	 * The new image is also the one restored on release and the key getPressedRes maps from.
	 */
	public void setImageResource(int resId) {
		imageRes = resId;
		bitmap = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}
	
	/**
	 * Images without a listed pressed variant fall back to ic_take_photo_pressed.
	 */
	public int getPressedRes() {
		int pressedRes = 0;
		switch (imageRes) {
		case R.drawable.ic_floating_take_photo:
			pressedRes = R.drawable.ic_floating_take_photo_pressed; 
			break;
		case R.drawable.ic_record:
			pressedRes = R.drawable.ic_record_pressed;
			break;
		case R.drawable.ic_record_end:
			pressedRes = R.drawable.ic_record_end_pressed;
			break;
		default:
			pressedRes = R.drawable.ic_take_photo_pressed;
			break;
		}
		return pressedRes;
	}
}
