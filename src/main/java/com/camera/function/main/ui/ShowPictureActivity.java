/*
 * Shows a just-taken photo full screen and lets the user keep it, discard it, edit it or share it.
 * onCreate reads the file path and rotation from the launching intent, picks a layout from the
 * image's aspect ratio, turns the bitmap upright from its EXIF tag, and wires the buttons and the
 * slide-up share bar. An orientation listener, running only between onResume and onPause,
 * re-rotates the shown bitmap as the device turns while the activity itself stays portrait. Save
 * only sets the saving flag and closes the screen after a short delay through the handler. Cancel
 * or back deletes the file and its media store row unless saving is set.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.common.AppInfo;
import com.camera.function.main.debug.app.AppState;
import com.blankj.utilcode.util.ScreenUtils;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.util.AnimationUtil;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.galaxys.notecamera.ultrahd.R;

import java.io.File;
import java.io.IOException;

/**
 * Both the button layouts and the root view send their clicks to this activity's onClick, so one
 * switch on the view id handles them all.
 */
public class ShowPictureActivity extends AppCompatActivity implements View.OnClickListener {
	private FrameLayout rootView;
	private FrameLayout bottomLayout;
	/**
	 * Holds the bitmap that the orientation listener keeps replacing with a rotated copy.
	 */
	ImageView imageView;
	private LinearLayout buttonLayout;
	private FrameLayout cancelLayout;
	private FrameLayout saveLayout;
	private FrameLayout shareLayout;
	private FrameLayout editLayout;
	private ImageView cancelButton;
	private ImageView saveButton;
	private ImageView shareButton;
	private ImageView editButton;
	private RotateLoading progressBar;
	/**
	 * Share bar that slides up from the bottom; its visibility (VISIBLE or GONE) is what the root
	 * view, the down button and the back key check before hiding it.
	 */
	LinearLayout snackbar;
	private LinearLayout instagramButton, twitterButton, whatsappButton, facebookButton,
			linkedinButton, shareMoreButton, downButton;
	/**
	 * Written by the background scan in onCreate and read by the share buttons; each stays false
	 * until the scan finds a matching package.
	 */
	boolean facebookInstalled, instagramInstalled, twitterInstalled, whatsappInstalled, linkedinInstalled;
	/**
	 * Path of the photo file, passed in by the caller; it is shared, edited, and deleted on cancel
	 * or back.
	 */
	String imagePath;
	Bitmap bitmap;
	/**
	 * rotation is how far the current bitmap has been turned from the EXIF-upright image, in
	 * degrees; savedRotation is the untouched intent value, used only to choose the scale type.
	 */
	float rotation, savedRotation;
	/**
	 * Last device orientation snapped to 0, 90, 180 or 270; starts at 0 and sets the hysteresis
	 * point for the next switch.
	 */
	int displayRotation;
	private OrientationEventListener orientationListener;
	/**
	 * True when the image is neither 1:1 nor 4:3/3:4 and fills the whole screen; it decides which
	 * saved icon the handler shows.
	 */
	private boolean cropMode = false;
	/**
	 * Once set by the save button, cancel and back no longer delete the photo file.
	 */
	private boolean saving;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The activity stays portrait; turning the picture follows the sensor through
		// orientationListener instead.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_show_picture);
		
		imagePath = getIntent().getStringExtra("saved_image_file");
		// Missing extra reads as 0, so no rotation is applied at start.
		rotation = getIntent().getIntExtra("saved_image_rotation",0);
		savedRotation = rotation;
		// The working rotation starts at 0 for 90, 180 and 270, so the first difference is measured
		// from the upright bitmap. savedRotation keeps the value as passed in, for the scale-type
		// choice.
		if(rotation == 270){rotation=0;}
		else if(rotation==90){rotation=0;}
		else if(rotation==180){rotation=0;}
		
		rootView = (FrameLayout)findViewById(R.id.root_view);
		bottomLayout = (FrameLayout)findViewById(R.id.bottom_layout);
		imageView = (ImageView)findViewById(R.id.image);
		buttonLayout = (LinearLayout)findViewById(R.id.btn_layout);
		cancelLayout = (FrameLayout)findViewById(R.id.cancel_layout);
		saveLayout = (FrameLayout)findViewById(R.id.save_layout);
		shareLayout = (FrameLayout)findViewById(R.id.share_layout);
		editLayout = (FrameLayout)findViewById(R.id.edit_layout);
		cancelButton = (ImageView)findViewById(R.id.btn_cancel);
		saveButton = (ImageView)findViewById(R.id.btn_save);
		shareButton = (ImageView)findViewById(R.id.btn_share);
		editButton = (ImageView)findViewById(R.id.btn_edit);
		progressBar = (RotateLoading)findViewById(R.id.progress_bar);

		rootView.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		
		AnimationUtil.playAnimation(buttonLayout, this, R.anim.review_bar_in);
		
		if(imagePath!=null) {
			// decodeFile yields null for an unreadable or non-image file, in which case no layout
			// change, rotation or bitmap is set up.
			Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath);
			
			if(sourceBitmap!=null) {
				// Width over height as a float; for example 3000x4000 gives 0.75, which equals
				// 3.0f/4 and takes the 4:3 branch, while 1080x1920 gives 0.5625 and goes to crop
				// mode.
				float ratio = (1.0f * sourceBitmap.getWidth()) / (sourceBitmap.getHeight() * 1.0f);
				if (ratio == 1.0f) {
					// 1:1 ratio
					
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
					layoutParams.width = ScreenUtils.getScreenWidth();
					layoutParams.height = ScreenUtils.getScreenWidth();
					imageView.setLayoutParams(layoutParams);
					
					cancelButton.setImageResource(R.drawable.bg_exit_video);
					saveButton.setImageResource(R.drawable.bg_save_picture);
					editButton.setImageResource(R.drawable.bg_edit_picture);
					
					rootView.setBackgroundColor(Color.WHITE);
					bottomLayout.setBackground(null);
					
					cropMode = false;
				} else if (ratio == 4.0f/3 || ratio == 3.0f/4) {
					// 4:3 or 3:4 ratio
					
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
					layoutParams.width = ScreenUtils.getScreenWidth();
					// Tall 4:3 box from the screen width; a 1080 px wide screen gives 1080 / 3 * 4
					// = 1440 px high.
					layoutParams.height = Math.round((float) ScreenUtils.getScreenWidth() / 3 * 4);
					imageView.setLayoutParams(layoutParams);
					
					cancelButton.setImageResource(R.drawable.bg_exit_video);
					saveButton.setImageResource(R.drawable.bg_save_picture);
					editButton.setImageResource(R.drawable.bg_edit_picture);
					
					rootView.setBackgroundColor(Color.WHITE);
					bottomLayout.setBackground(null);
					
					cropMode = false;
				} else {
					//crop mode
					
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageView.getLayoutParams();
					layoutParams.width = ScreenUtils.getScreenWidth();
					layoutParams.height = ScreenUtils.getScreenHeight();
					imageView.setLayoutParams(layoutParams);
					
					cancelButton.setImageResource(R.drawable.bg_exit_video_fs);
					saveButton.setImageResource(R.drawable.bg_save_picture_fs);
					editButton.setImageResource(R.drawable.bg_edit_picture_fs);
					
					rootView.setBackgroundColor(Color.WHITE);
					bottomLayout.setBackgroundResource(R.drawable.ic_bottom_bg);
					
					cropMode = true;
				}
				// EXIF rotate tags map to degrees; any other value, including flips or a missing
				// tag, leaves 0, as does a read failure.
				int orientation = 0;
				try {
					switch (new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL)) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							orientation = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							orientation = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							orientation = 270;
							break;
					}
				}catch (IOException e){
					orientation = 0;
					e.printStackTrace();
				}
				Matrix mat = new Matrix();
				mat.postRotate(orientation);
				// Builds an upright copy by applying the EXIF rotation with filtering; later turns
				// start from this bitmap.
				bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), mat, true);
				
				if(bitmap!=null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
		
		//Share
		snackbar = (LinearLayout)findViewById(R.id.my_snackbar);
		instagramButton = (LinearLayout)findViewById(R.id.share_instagram);
		twitterButton = (LinearLayout)findViewById(R.id.share_twitter);
		whatsappButton = (LinearLayout)findViewById(R.id.share_whatsapp);
		facebookButton = (LinearLayout)findViewById(R.id.share_facebook);
		linkedinButton = (LinearLayout)findViewById(R.id.share_linkedin);
		shareMoreButton = (LinearLayout)findViewById(R.id.share_more);
		downButton = (LinearLayout)findViewById(R.id.down_btn);
		
		//animate the share bar hides
		snackbar.setVisibility(View.VISIBLE);
		ObjectAnimator moveSmallSet = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
		moveSmallSet.setDuration(20);
		moveSmallSet.start();
		moveSmallSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				snackbar.setVisibility(View.GONE);
			}
		});
		//check in the background which share target apps are installed
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShowPictureActivity activity = ShowPictureActivity.this;
				try {
					//check if app is installed and set the boolean to true
					if (AppState.installedApps != null && AppState.installedApps.size() > 0)
						AppState.installedApps.clear();
					AppState.installedApps = AppState.loadInstalledApps(activity.getApplicationContext());
					if (AppState.installedApps.size() > 0) {
						for (AppInfo s : AppState.installedApps) {
							// contains, not equals, is used, so any package name that includes the
							// target string also sets the flag.
							if (s.packageName.contains("com.facebook.katana")) activity.facebookInstalled = true;
							if (s.packageName.contains("com.instagram.android")) activity.instagramInstalled = true;
							if (s.packageName.contains("com.twitter.android")) activity.twitterInstalled = true;
							if (s.packageName.contains("com.whatsapp")) activity.whatsappInstalled = true;
							if (s.packageName.contains("com.linkedin.android")) activity.linkedinInstalled = true;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		// Each of the five app buttons builds the same ACTION_SEND image intent locked to one
		// package with setPackage; if the flag is false, only a toast is shown.
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPictureActivity activity = ShowPictureActivity.this;
				if (activity.facebookInstalled) {
					Intent facebookIntent = new Intent(Intent.ACTION_SEND);
					String path = activity.imagePath;
					File imageFile = new File(path);
					// If the file is missing, the intent is sent with no stream and no type.
					if (imageFile.exists() && imageFile.isFile()) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							facebookIntent.setType("image/*");
							facebookIntent.putExtra(Intent.EXTRA_STREAM, activity.toContentUri(imageFile));
						} else {
							facebookIntent.setType("image/*");
							facebookIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
						}
					}
					facebookIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					facebookIntent.putExtra(Intent.EXTRA_TEXT, "");
					facebookIntent.setPackage("com.facebook.katana");
					// NEW_TASK lets the chosen app start in its own task rather than on top of
					// this screen.
					facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(Intent.createChooser(facebookIntent, "Share"));
				} else {
					Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_LONG).show();
				}
			}
		});
		instagramButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPictureActivity activity = ShowPictureActivity.this;
				if (activity.instagramInstalled) {
					Intent instaIntent = new Intent(Intent.ACTION_SEND);
					String path = activity.imagePath;
					File imageFile = new File(path);
					if (imageFile.exists() && imageFile.isFile()) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							instaIntent.setType("image/*");
							instaIntent.putExtra(Intent.EXTRA_STREAM, activity.toContentUri(imageFile));
						} else {
							instaIntent.setType("image/*");
							instaIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
						}
					}
					instaIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					instaIntent.putExtra(Intent.EXTRA_TEXT, "");
					instaIntent.setPackage("com.instagram.android");
					instaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(Intent.createChooser(instaIntent, "Share"));
				} else {
					Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_LONG).show();
				}
			}
		});
		twitterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPictureActivity activity = ShowPictureActivity.this;
				if (activity.twitterInstalled) {
					Intent twitterIntent = new Intent(Intent.ACTION_SEND);
					String path = activity.imagePath;
					File imageFile = new File(path);
					if (imageFile.exists() && imageFile.isFile()) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							twitterIntent.setType("image/*");
							twitterIntent.putExtra(Intent.EXTRA_STREAM, activity.toContentUri(imageFile));
						} else {
							twitterIntent.setType("image/*");
							twitterIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
						}
					}
					twitterIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					twitterIntent.putExtra(Intent.EXTRA_TEXT, "");
					twitterIntent.setPackage("com.twitter.android");
					twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(Intent.createChooser(twitterIntent, "Share"));
				} else {
					Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_LONG).show();
				}
			}
		});
		whatsappButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPictureActivity activity = ShowPictureActivity.this;
				if (activity.whatsappInstalled) {
					Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
					String path = activity.imagePath;
					File imageFile = new File(path);
					if (imageFile.exists() && imageFile.isFile()) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							whatsappIntent.setType("image/*");
							whatsappIntent.putExtra(Intent.EXTRA_STREAM, activity.toContentUri(imageFile));
						} else {
							whatsappIntent.setType("image/*");
							whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
						}
					}
					whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					whatsappIntent.putExtra(Intent.EXTRA_TEXT, "");
					whatsappIntent.setPackage("com.whatsapp");
					whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(Intent.createChooser(whatsappIntent, "Share"));
				} else {
					Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_LONG).show();
				}
			}
		});
		linkedinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPictureActivity activity = ShowPictureActivity.this;
				if (activity.linkedinInstalled) {
					Intent linkedinIntent = new Intent(Intent.ACTION_SEND);
					String path = activity.imagePath;
					File imageFile = new File(path);
					if (imageFile.exists() && imageFile.isFile()) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							linkedinIntent.setType("image/*");
							linkedinIntent.putExtra(Intent.EXTRA_STREAM, activity.toContentUri(imageFile));
						} else {
							linkedinIntent.setType("image/*");
							linkedinIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
						}
					}
					linkedinIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					linkedinIntent.putExtra(Intent.EXTRA_TEXT, "");
					linkedinIntent.setPackage("com.linkedin.android");
					linkedinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(Intent.createChooser(linkedinIntent, "Share"));
				} else {
					Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Same intent as the app buttons but with no setPackage, so the chooser lists every app
		// that accepts an image; a missing string resource is caught and the share skipped.
		shareMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPictureActivity activity = ShowPictureActivity.this;
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					String path = activity.imagePath;
					File imageFile = new File(path);
					if (imageFile.exists() && imageFile.isFile()) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							shareIntent.setType("image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, activity.toContentUri(imageFile));
						} else {
							shareIntent.setType("image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
						}
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
					shareIntent.putExtra(Intent.EXTRA_TEXT, "");
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.image_share)));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//animate the share bar hides
				ObjectAnimator moveSmallSet = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
				moveSmallSet.setDuration(350);
				moveSmallSet.start();
				moveSmallSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						snackbar.setVisibility(View.GONE);
					}
				});
			}
		});
		
		//Rotate the view with the device
		orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				// ORIENTATION_UNKNOWN is reported when the device lies flat; the last rotation
				// stays in place then.
				if (orientation == ORIENTATION_UNKNOWN) return;
				
				float newRotation = 0;
				int newOrientation = 0;
				if (orientation != ORIENTATION_UNKNOWN) {
					// Angular distance to the current snapped orientation, wrapped to at most 180;
					// for example 350 against 0 gives min(350, 10) = 10.
					int dist = Math.abs(orientation - displayRotation);
					dist = Math.min( dist, 360 - dist );
					// Switching only past 60 degrees, beyond the 45-degree snap point, stops
					// flicker near a boundary: with displayRotation 90, 40 gives distance 50 and
					// nothing changes, while 29 gives 61 and switches.
					boolean isOrientationChanged = (dist>60);
					if (isOrientationChanged) {
						// Rounds to the nearest multiple of 90 with integer division; 80 gives
						// (125 / 90) * 90 = 90, and 350 gives 395 / 90 * 90 = 360, which % 360
						// makes 0.
						newOrientation = ((orientation + 45) / 90 * 90) % 360;
						int normalizedOrientation = newOrientation % 360;
						if (normalizedOrientation != displayRotation) {
							displayRotation = normalizedOrientation;
							// Display rotation constants 0 to 3 are mapped to degrees so they can
							// be added to the device angle.
							int currentRotation = getWindowManager().getDefaultDisplay().getRotation();
							switch(currentRotation){
								case 0:currentRotation=0;
									break;
								case 1:currentRotation=90;
									break;
								case 2:currentRotation=180;
									break;
								case 3:currentRotation=270;
									break;
								default:currentRotation=0;
							}
							// Counter-rotation for the picture; with a display rotation of 0 and
							// displayRotation 90 this is (360 - 90) % 360 = 270.
							newRotation = (360 - (currentRotation + displayRotation) % 360) % 360;
							// The scale type swaps between CENTER_CROP and CENTER_INSIDE depending
							// on whether the picture is now sideways and whether the intent
							// rotation was 90 or 270.
							if(newRotation==90f || newRotation==270f){
								if(savedRotation==90f || savedRotation==270f){
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								}else{
									imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								}
							}else{
								if(savedRotation==90f || savedRotation==270f){
									imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								}else{
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								}
							}
							
							// Only the difference from the rotation already applied is added to
							// the current bitmap; from 0 to 270 it turns by 270, and going back to
							// 0 it turns by 0 - 270 = -270.
							float changingRotation = newRotation-rotation;
							
							
							Matrix mat = new Matrix();
							mat.postRotate(changingRotation);
							if(bitmap!=null) {
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
								
								imageView.setImageBitmap(bitmap);
							}
							// Must follow the bitmap update, so the next difference is taken from
							// what is now on screen.
							rotation = newRotation;
							
							
						}
					}
				}
			}
		};
		
		getWindow().setBackgroundDrawable(null);
		
		
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
		}
	}
	
	/**
	 * Built as a field initializer on the main thread, so its messages are handled on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is posted 500 ms after save; it stops the spinner, shows the saved icon
			// for the current layout, then closes with the exit animation.
			if(msg.what==0){
				if(progressBar!=null) {
					progressBar.stop();
				}
				if(saveButton!=null) {
					saveButton.setVisibility(View.VISIBLE);
					if (cropMode) {
						saveButton.setImageResource(R.drawable.ic_review_saved_fs);
					} else {
						saveButton.setImageResource(R.drawable.ic_review_saved);
					}
				}
				
				finish();
				overridePendingTransition(0, R.anim.screen_exit);
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancel_layout:
				// Discarding deletes the photo file and its media row, but only if save was not
				// pressed first.
				if(!saving) deleteImageFile();
				finish();
				overridePendingTransition(0, R.anim.screen_exit);
				if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
				}
				break;
			
			case R.id.save_layout:
				// A second tap while the delayed message is pending closes the screen at once.
				if(saving){
					
					finish();
					overridePendingTransition(0, R.anim.screen_exit);
				}
				saving = true;
				// Disabling the save layout and hiding its icon behind the spinner blocks repeat
				// taps while the delay runs.
				saveLayout.setEnabled(false);
				saveButton.setVisibility(View.GONE);
				progressBar.start();
				handler.sendEmptyMessageDelayed(0, 500);
				if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
				}
				break;
			
			case R.id.edit_layout: {
				String path = imagePath;
				// The path is treated as an image only if it contains one of these extensions
				// anywhere, in either lower or upper case; for example "/x/IMG_1.JPG" matches
				// ".JPG".
				String[] extensions = {".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF"};
				boolean isAnImage = false;
				int len = extensions.length;
				for (int i = 0; i < len; i++) {
					if (path.contains(extensions[i])) {
						isAnImage = true;
						break;
					}
				}
				if (isAnImage) {
					// The edited copy goes to a subfolder of the public DCIM directory, created if
					// missing, named by the current time in milliseconds plus ".jpg".
					String txtPath = Environment.getExternalStoragePublicDirectory
							(Environment.DIRECTORY_DCIM) + File.separator +
					                 "S20 Ultra Camera";
					File folder = new File(txtPath);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					String localCreativePhotoName = System.currentTimeMillis() + ".jpg";
					File saveFile = new File(folder, localCreativePhotoName);
					String newFilePath = saveFile.getAbsolutePath();
					// Passes the source path and the new output path; the edit screen writes to
					// the new file, and this screen keeps the original.
					EditImageActivity.start(this, imagePath, newFilePath, "single_image_to_edit");
					if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
					}
				}
			}
				break;
			//Shows the share icons bar
			case R.id.share_layout:
				//animate the share bar shows
				snackbar.setVisibility(View.VISIBLE);
				// Reverse of the hide animation: starts one bar height below and slides up to 0
				// over 350 ms.
				ObjectAnimator moveSmallSet = ObjectAnimator.ofFloat(snackbar, "translationY", snackbar.getHeight(), 0);
				moveSmallSet.setDuration(350);
				moveSmallSet.start();
				if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
				}
				break;
			
			// Tapping anywhere on the picture hides the share bar if it is showing; otherwise it
			// does nothing.
			case R.id.root_view:
				if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
					ObjectAnimator moveSmallSet1 = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
					moveSmallSet1.setDuration(350);
					moveSmallSet1.start();
					moveSmallSet1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							snackbar.setVisibility(View.GONE);
						}
					});
				}
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The sensor listener runs only while the activity is in the foreground; onPause turns it
		// off again.
		orientationListener.enable();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.disable();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it first closes an open share bar, and a second back discards
		// and closes like cancel; other keys go to the default handling.
		boolean returnCase = false;
		//If the share menu is open, close it otherwise close the activity
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
				//animate the share bar hides
				ObjectAnimator moveSmallSet1 = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
				moveSmallSet1.setDuration(350);
				moveSmallSet1.start();
				moveSmallSet1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						snackbar.setVisibility(View.GONE);
					}
				});
			} else {
				if (!saving) deleteImageFile();
				finish();
				overridePendingTransition(0, R.anim.screen_exit);
				if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
				}
			}
			returnCase = true;
		}
		else returnCase = super.onKeyDown(keyCode, event);
		return returnCase;
	}
	
	/**
	 * Looks up the image's content uri in the media store, registering the file if it is not there yet.
	 *
	 * @param imageFile - file with media
	 * @return Uri
	 */
	public final Uri toContentUri(File imageFile) {
		// Matches on the DATA column, so the absolute path must equal the stored path exactly.
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/images/media");
			cursor.close();
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			// With no media row, an existing file is registered by inserting its path and the new
			// row's uri is returned; a missing file gives null.
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Asks the media scanner to rescan the given file
	 */
	private static final class GalleryScanner
			implements MediaScannerConnection.MediaScannerConnectionClient {
		
		private String fileName = null;
		private MediaScannerConnection connection = null;
		
		public GalleryScanner(Context context, String file) {
			this.fileName = file;
			this.connection = new MediaScannerConnection(context, this);
			// connect returns at once; scanFile is called only after onMediaScannerConnected
			// arrives.
			this.connection.connect();
		}
		
		@Override
		public void onMediaScannerConnected() {
			this.connection.scanFile(this.fileName, null);
		}
		
		@Override
		public void onScanCompleted(String path, Uri uri) {
			this.connection.disconnect();
		}
	}
	
	private void deleteImageFile() {
		File photoFile = new File(imagePath);
		if (photoFile.exists()) {
			String _id;
			String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
			// Walks every image row in external storage and compares its DATA to the file path,
			// deleting only the first match by _id.
			Cursor cursorImg = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, null, null, null);
			if (cursorImg != null) {
				while (cursorImg.moveToNext()) {
					String data = cursorImg.getString(cursorImg.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (data != null && data.equals(photoFile.getPath())) {
						_id = cursorImg.getString(cursorImg.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
						this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Media._ID + "=" + _id, null);
						break;
					}
				}
				cursorImg.close();
			}
			// The scanner is started before the file is removed and connects asynchronously, so
			// the media store is updated for a path that no longer exists.
			new GalleryScanner(this.getApplicationContext(), photoFile.getPath());
			photoFile.delete();
		}
	}
	
}
