/*
 * Shows the gallery's media paths as a horizontal, page-by-page RecyclerView, with a toolbar to
 * favorite, share, delete, edit, inspect and rate the item on screen. snapHelper.currentPosition
 * is the shared index into imagePaths: the scroll listener sets it when scrolling settles, and
 * every toolbar action reads it, so each action works on the item that was last settled on.
 * Favorites are toggled in the static FavoriteStore.favorites list and written into a SQLite table
 * in onStop. Deletes and finished edits change imagePaths in place and then move the pager to a
 * new position. Broadcasts tie this screen to the others: it listens for finish, double-tap, video
 * and share-bar actions, and on exit it sends reload or finish actions.
 */
package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.adx.custom.utils.AppUtils;
import com.base.common.AppInfo;
import com.base.common.UI.RateStar.RateStarDialog;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.camera.function.main.debug.app.AppState;
import com.camera.function.main.ui.CameraSettingsFragment;
import com.camera.function.main.ui.ShowVideoActivity;
import com.image.singleselector.adapter.ImageAdapter;
import com.image.singleselector.db.FavoriteDbHelper;
import com.image.singleselector.util.DensityUtil;
import com.image.singleselector.utils.FavoriteStore;
import com.image.singleselector.utils.PackageVariant;
import com.image.singleselector.utils.TextDecoder;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageLoader;
import com.image.singleselector.view.PositionSnapHelper;
import com.image.singleselector.view.SpeedRecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class ShowProductionImageActivity extends Activity {
	// Country code of the SIM card, or of the default locale when the SIM has none
	public static String countryCode = null;
	/**
	 * Turns the rate icon once on every onResume; onDestroy cancels it and clears it.
	 */
	private ObjectAnimator rotateAnimator;
	/**
	 * Replaced in onCreate by the list from ImageLoader.getImagePaths() and handed to
	 * imageAdapter; every action indexes it with snapHelper.currentPosition, and deletes and edits
	 * change it in place and then set imageAdapter.images again.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	SpeedRecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	/**
	 * Reused for bounds-only decoding in the detail dialog, so reading an image's width and height
	 * never loads its pixels.
	 */
	BitmapFactory.Options decodeOptions;
	/**
	 * Formats the media store's date-taken milliseconds in the device's default time zone.
	 */
	SimpleDateFormat dateFormat;
	/**
	 * Shows a video length as minutes and seconds only: 75 000 ms gives "01:15", and 3 725 000 ms
	 * (1 h 2 min 5 s) gives "02:05" because hours are not part of the pattern.
	 */
	SimpleDateFormat durationFormat;
	PositionSnapHelper snapHelper = null;
	/**
	 * Covers the moments when the list is hidden while it jumps to an item; it is dismissed when
	 * scrolling settles or in the delayed runnables that reattach the snap helper.
	 */
	ProgressDialog progressDialog;
	private ImageView rateImage;
	ImageAdapter imageAdapter;
	private Intent launchIntent;
	/**
	 * Launch route from the intent extra "select_image_from_where"; onCreate calls equals on it
	 * directly, so the launching intent must supply it.
	 */
	private String fromWhere = null;
	/**
	 * Item to open first, from "select_position" (default 0); it indexes the list after any
	 * reversal made for the main-screen route.
	 */
	private int initialPosition = 0;
	/**
	 * Folder handed back to ImageProductionActivity.launch when this screen returns to the
	 * folder's list instead of to the gallery.
	 */
	String folderPath;
	/**
	 * Fields from here to displayName are filled by the detail dialog's media-store lookup; they
	 * are fields, not locals, so when no row matches they keep the values from an earlier lookup.
	 */
	long videoDuration;
	File currentFile;
	String filePath;
	String fileSize;
	String imageWidth;
	String imageHeight;
	String dateTaken;
	String displayName;
	/**
	 * Set from the current position by the actions and the refresh methods; the five app-specific
	 * share buttons read it without refreshing it first, so they use the value from the last
	 * refresh or action.
	 */
	String currentPath;
	/**
	 * Value of the "enter_production_activity_count" preference, read when onCreate decides
	 * whether to prompt for a rating.
	 */
	private int enterCount;
	private Calendar calendar;
	/**
	 * Screen height divided by width; showRateDialog uses it to choose how far above centre the
	 * dialog sits.
	 */
	private float aspectRatio;
	ImageView favoriteIcon;
	private ImageView beautyIcon;
	private ImageView editIcon;
	/**
	 * Five install flags, written by the background thread started in onCreate and read by the
	 * matching share buttons; until that thread has finished they are still false, and a share
	 * click shows the "not installed" toast.
	 */
	boolean facebookInstalled;
	boolean instagramInstalled;
	boolean twitterInstalled;
	boolean whatsappInstalled;
	boolean linkedinInstalled;
	
	/*
	 * Set when the current item was added to the favorites
	 */
	boolean favoriteChanged;
	/*
	 * Set after a file was deleted, so the gallery reloads the images when returning to it
	 */
	boolean hasDeleted = false;
	/**
	 * From the "preference_location_tags" setting; when true, the image detail dialog adds the
	 * address stored under the file's path.
	 */
	boolean locationTagsEnabled;
	/*
	 * Output path handed to the edit screen
	 */
	String editedPath;
	private LinearLayout backToMainButton;
	private LinearLayout albumButton;
	private LinearLayout shareButton;
	private LinearLayout deleteButton;
	private LinearLayout beautyButton;
	private LinearLayout editButton;
	private LinearLayout detailButton;
	private LinearLayout rateButton;
	private LinearLayout backupGalleryButton;
	private LinearLayout favoriteButton;
	/**
	 * Share bar: the share button slides it up into view, and the download button, the back key
	 * and the "dismiss_share_anima" broadcast slide it down and set it GONE.
	 */
	LinearLayout snackbarLayout;
	private LinearLayout instagramButton;
	private LinearLayout twitterButton;
	private LinearLayout whatsappButton;
	private LinearLayout facebookButton;
	private LinearLayout linkedinButton;
	private LinearLayout moreButton;
	private LinearLayout downloadButton;
	private String signaturePartOne = "wnCdLBZ0w1E=";
	private String signaturePartTwo = "3LfOHtjzVvY=";
	private String signaturePartThree = "Q2Pz2idwS78=";
	private void RandomAds(){
		//初始范围和上限范围
		String upperRange = "10";
		Random random = new Random();
		int loadNum = Integer.parseInt(upperRange)-2;
		int rValue = random.nextInt(loadNum) + 2;
		if (rValue ==3 ){
			AppUtils.showFullScreenAds(ShowProductionImageActivity.this);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppUtils.showFullScreenAds(this, "fullscreen", 4);
		
		// requestWindowFeature only takes effect before setContentView, which is why it runs
		// before the layout is chosen below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		/*
		 * Height to width ratio, used to offset the rate dialog
		 */
		float width = this.getResources().getDisplayMetrics().widthPixels * 1.0F;
		float height = this.getResources().getDisplayMetrics().heightPixels * 1.0F;
		// For a 1080 × 2340 screen this is 2340 / 1080 ≈ 2.17, above the 1.8 limit, so the rate
		// dialog is raised by 20 dp instead of 45 dp.
		aspectRatio = height/width;
		// The layout depends on the package variant; only the camera-x variant looks up the beauty
		// views further down, so beautyIcon stays null otherwise and refreshBeautyIcon returns
		// early in that case.
		if (!PackageVariant.isCameraX(getPackageName())) {
			setContentView(R.layout.activity_show_production_image);
		} else {
			setContentView(R.layout.activity_show_production_image_camera_x);
		}

		// 开启线程处理数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				Context context = ShowProductionImageActivity.this;
				// Empties the list left from an earlier visit before it is replaced by a fresh
				// load.
				if (AppState.installedApps != null && AppState.installedApps.size() > 0) {
					AppState.installedApps.clear();
				}
				AppState.installedApps = AppState.loadInstalledApps(context.getApplicationContext());
				if (AppState.installedApps.size() > 0) {
					// Matching uses contains, so any package name holding one of these strings
					// counts: "com.whatsapp.w4b" also sets whatsappInstalled.
					for (int i = 0; i < AppState.installedApps.size(); i++) {
						AppInfo info = (AppInfo) AppState.installedApps.get(i);
						if (info.packageName.contains("com.facebook.katana")) {
							facebookInstalled = true;
						}
						if (info.packageName.contains("com.instagram.android")) {
							instagramInstalled = true;
						}
						if (info.packageName.contains("com.twitter.android")) {
							twitterInstalled = true;
						}
						if (info.packageName.contains("com.whatsapp")) {
							whatsappInstalled = true;
						}
						if (info.packageName.contains("com.linkedin.android")) {
							linkedinInstalled = true;
						}
					}
				}
			}
		}).start();

		// Loading dialog shown while jumping to the selected item
		progressDialog = new ProgressDialog(ShowProductionImageActivity.this);
		// Not cancelable, so only the scroll listener or a delayed reattach runnable can dismiss
		// it.
		progressDialog.setMessage("Loading ...");
		progressDialog.setCancelable(false);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		durationFormat = new SimpleDateFormat("mm:ss");
		// A duration is no time of day: formatted in UTC, half-hour zones do not shift it.
		durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Reads the intent extras before the list is built; "select_position" falls back to 0 and
		// "select_image_folder_path" may be null.
		launchIntent = getIntent();
		fromWhere = launchIntent.getStringExtra("select_image_from_where");
		initialPosition = launchIntent.getIntExtra("select_position", 0);
		folderPath = launchIntent.getStringExtra("select_image_folder_path");
		imagePaths = ImageLoader.getImagePaths();
		recyclerView = (SpeedRecyclerView) findViewById(R.id.recyclerview);
		backupGalleryButton = (LinearLayout) findViewById(R.id.back_up_gallery);
		backToMainButton = (LinearLayout) findViewById(R.id.back_to_main);
		favoriteButton = (LinearLayout) findViewById(R.id.favorite);
		albumButton = (LinearLayout) findViewById(R.id.album);
		shareButton = (LinearLayout) findViewById(R.id.share);
		deleteButton = (LinearLayout) findViewById(R.id.delete);
		editButton = (LinearLayout) findViewById(R.id.edit);
		detailButton = (LinearLayout) findViewById(R.id.detail);
		rateButton = (LinearLayout) findViewById(R.id.rate);
		rateImage = (ImageView) findViewById(R.id.rate_image);
		favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
		if (PackageVariant.isCameraX(getPackageName())) {
			beautyButton = (LinearLayout) findViewById(R.id.beauty);
			beautyIcon = (ImageView) findViewById(R.id.beauty_icon);
		}
		editIcon = (ImageView) findViewById(R.id.edit_icon);
		decodeOptions = new BitmapFactory.Options();
		// Set here and again before each decode in the detail dialog, which clears it after
		// reading the bounds.
		decodeOptions.inJustDecodeBounds = true;
		// From the main screen the list is reversed in place and the route is recorded; the exit
		// paths read "is_select_image_from_gallery" to choose between going back to the gallery
		// and opening the folder list.
		if (fromWhere.equals("select_image_from_main")) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", false).apply();
			Collections.reverse(imagePaths);
		} else if (fromWhere.equals("select_image_from_gallery")) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", true).apply();
		}
		layoutManager = new LinearLayoutManager(this);
		// Horizontal paging list; together with the snap helper each page shows one media item.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setHasFixedSize(true);
		// 设置RecyclerView布局
		recyclerView.setLayoutManager(layoutManager);
		imageAdapter = new ImageAdapter(this, imagePaths);
		// 设置Adapter
		recyclerView.setAdapter(imageAdapter);
		// currentPosition is set before attachToRecyclerView; the delete and edit paths use the
		// same order to move to a chosen item.
		snapHelper = new PositionSnapHelper();
		snapHelper.currentPosition = initialPosition;
		snapHelper.attachToRecyclerView(recyclerView);
		// When the pager does not open at the first item, the list stays invisible behind the
		// loading dialog until the scroll listener sees it settle, so the jump to the item is not
		// shown.
		if (initialPosition != 0) {
			progressDialog.show();
			recyclerView.setAlpha(0.0f);
		}
		if (!PackageVariant.isCameraX(getPackageName())) {
			StringBuilder sb = new StringBuilder();
			sb.append(TextDecoder.decode(signaturePartOne)).append(".").
					               append(TextDecoder.decode(signaturePartTwo)).append(".").
					               append(TextDecoder.decode(signaturePartThree)).append(".").
					               append(TextDecoder.decode(signaturePartTwo));
			String packageName = getPackageName();
			if (!sb.toString().equals(packageName)) {
				android.os.Process.myPid();
			}
		}
		// Keeps snapHelper.currentPosition in step with the visible page whenever scrolling stops,
		// then updates the favorite, beauty and edit icons for it.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

				@Override
				public void onScrollStateChanged(RecyclerView rv, int newState){
					super.onScrollStateChanged(rv, newState);
					switch(newState){
						// 滚动完成
						case RecyclerView.SCROLL_STATE_IDLE:
							if (ShowProductionImageActivity.this.progressDialog != null && ShowProductionImageActivity.this.progressDialog.isShowing())
								ShowProductionImageActivity.this.progressDialog.dismiss();
							if (ShowProductionImageActivity.this.recyclerView != null)
								ShowProductionImageActivity.this.recyclerView.setAlpha(1.0f);
							// Chooses the current page from the visible range: first 0 and last 0
							// gives 0; first 0 and last 1 gives 1; first and last equal gives that
							// item; any other case takes first + 1, so first 4 with last 5, and
							// first 4 with last 6, both give 5.
							int firstVisibleItemPosition = ShowProductionImageActivity.this.layoutManager.findFirstVisibleItemPosition();
							int lastVisibleItemPostion = ShowProductionImageActivity.this.layoutManager.findLastVisibleItemPosition();
							if (firstVisibleItemPosition == 0 && lastVisibleItemPostion == 0) {
								ShowProductionImageActivity.this.snapHelper.currentPosition = 0;
							} else if (firstVisibleItemPosition == 0 && lastVisibleItemPostion == 1) {
								ShowProductionImageActivity.this.snapHelper.currentPosition = 1;
							} else if (firstVisibleItemPosition == lastVisibleItemPostion) {
								ShowProductionImageActivity.this.snapHelper.currentPosition = lastVisibleItemPostion;
							} else {
								ShowProductionImageActivity.this.snapHelper.currentPosition = firstVisibleItemPosition + 1;
							}
							ShowProductionImageActivity.this.refreshFavoriteIcon();
							ShowProductionImageActivity.this.refreshBeautyIcon();
							ShowProductionImageActivity.this.refreshEditIcon();
							break;
					}
				}
		});
		snackbarLayout = (LinearLayout) findViewById(R.id.my_snackbar);
		instagramButton = (LinearLayout) findViewById(R.id.share_instagram);
		twitterButton = (LinearLayout) findViewById(R.id.share_twitter);
		whatsappButton = (LinearLayout) findViewById(R.id.share_whatsapp);
		facebookButton = (LinearLayout) findViewById(R.id.share_facebook);
		linkedinButton = (LinearLayout) findViewById(R.id.share_linkedin);
		moreButton = (LinearLayout) findViewById(R.id.share_more);
		downloadButton = (LinearLayout) findViewById(R.id.down_btn);
		snackbarLayout.setVisibility(View.VISIBLE);
		ObjectAnimator animator;
		// Starts with the share bar hidden: before the first layout pass getHeight() is 0, so the
		// 20 ms animation mainly exists to run the end listener that sets the bar GONE.
		animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0.0f, snackbarLayout.getHeight());
		animator.setDuration(20);
		animator.start();
		// Adding the listener after start() still works, because the animation cannot end before
		// onCreate returns control to the main thread.
		animator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				snackbarLayout.setVisibility(View.GONE);
			}
		});
		// Leaves the viewer in the same way as the album button and the back key: back to the
		// gallery when it came from there, otherwise into the folder's list.
		backupGalleryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newUserStatistics = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
				if (newUserStatistics){
				}
				boolean isSelectImageFromGallery = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false);
				// Going back to the gallery always sets "is_reload_image_from_sdcard", but sends
				// the reload broadcast only when a delete or a favorite add has set its flag since
				// the last onPause.
				if (isSelectImageFromGallery) {
					PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
					if (hasDeleted || favoriteChanged) {
						// Favorites or files have changed, so ask the gallery to reload
						sendBroadcast(new Intent("reload_image_from_sdcard"));
					}
					ShowProductionImageActivity.this.finish();
					ShowProductionImageActivity.this.overridePendingTransition(0, R.anim.activity_out);
				} else {
					PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
					// From the main screen there is no gallery to return to, so the folder's list
					// is opened with folderPath and slides in.
					ImageProductionActivity.launch(ShowProductionImageActivity.this, folderPath);
					ShowProductionImageActivity.this.finish();
					ShowProductionImageActivity.this.overridePendingTransition(R.anim.activity_in, 0);
				}
			}
		});
		// Closes the screens that listen for "finish_activity", then this one.
		backToMainButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newUserStatistics = PreferenceManager
						.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
				if (newUserStatistics){
				}
				boolean notification = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("notification", false);
				// Determine if it is entered from the notification bar
				if (!notification) {
					sendBroadcast(new Intent("finish_activity"));
					ShowProductionImageActivity.this.finish();
					ShowProductionImageActivity.this.overridePendingTransition(0, R.anim.activity_out);
				} else {
					// Entered from the notification bar: also start the main screen
					sendBroadcast(new Intent("finish_activity"));
					sendBroadcast(new Intent("start_main_activity"));
					ShowProductionImageActivity.this.finish();
					ShowProductionImageActivity.this.overridePendingTransition(0, R.anim.activity_out);
				}
			}
		});
		// Same exit logic as the gallery-back button above.
		albumButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newUserStatistics = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
				if (newUserStatistics){
				}
				boolean isSelectImageFromGallery = 
						PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false);
				if (isSelectImageFromGallery) {
					PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
					if (hasDeleted || favoriteChanged) {
						// Favorites or files have changed, so ask the gallery to reload
						sendBroadcast(new Intent("reload_image_from_sdcard"));
					}
					ShowProductionImageActivity.this.finish();
					ShowProductionImageActivity.this.overridePendingTransition(0, R.anim.activity_out);
				} else {
					PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
					ImageProductionActivity.launch(ShowProductionImageActivity.this, folderPath);
					ShowProductionImageActivity.this.finish();
					ShowProductionImageActivity.this.overridePendingTransition(R.anim.activity_in, 0);
				}
			}
		});
		// Toggles the current item in FavoriteStore.favorites; an item is added with the
		// DATE_ADDED time (and the DURATION for videos) found in the media store.
		favoriteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					boolean newUserStatistics = PreferenceManager
							.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
					if (newUserStatistics){
					}
					Image image = new Image();
					// Position of the item currently shown
					int position = snapHelper.currentPosition;
					// A position outside the list does nothing, for example while the list is
					// empty.
					if (position < 0 || position >= imagePaths.size()) {
					} else {
						currentPath = imagePaths.get(position);
						image.path = currentPath;
						// Any path containing ".mp4" is treated as a video, so "/x/a.mp4.jpg" goes
						// down the video branch.
						if (currentPath.contains(".mp4")) {
							// get the entry date of media database
							long entryTime = 0;
							// get the duration of media database
							long duration = 0;
							// get the entry date and duration of video
							String[] projection = new String[] { MediaStore.Video.Media.DATA,
									MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED };
							// Scans every video row and compares its DATA column with the path;
							// the last matching row wins, and with no match (or a null cursor)
							// both values stay 0.
							Cursor cursor = getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI,
									projection, null, null, null);
							File file = new File(currentPath);
							if (null != cursor) {
								while (cursor.moveToNext()) {
									if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
											.equals(file.getPath())) {
										entryTime = cursor.getLong(cursor
												.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
										duration = cursor.getLong(cursor
												.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
									}
								}
								cursor.close();
							}
							if (FavoriteStore.favorites.size() > 0) {
								// The loop returns right after the removal, so the cached length
								// is never used on the shortened list.
								for (int i = 0, length = FavoriteStore.favorites.size(); i < length; i++) {
									if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
										// If the item is in the favorites list, it will be removed, otherwise it will be added
										FavoriteStore.favorites.remove(i);
										favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
										// Removing a favorite clears favoriteChanged, so leaving
										// after an un-favorite alone does not send the reload
										// broadcast.
										favoriteChanged = false;
										return;
									}
								}
								// Reached only when the loop found no entry with this path, so the
								// item is added.
								image.time = entryTime;
								image.duration = duration;
								FavoriteStore.favorites.add(image);
								favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
								favoriteChanged = true;
								playFavoriteAnimation();
							} else {
								image.time = entryTime;
								image.duration = duration;
								FavoriteStore.favorites.add(image);
								favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
								favoriteChanged = true;
								playFavoriteAnimation();
							}
						} else {
							// Get the date of entry into the Media database
							long entryTime = 0;
							// get the entry date of image
							String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED };
							// Same row scan as for videos, reading only DATE_ADDED; images always
							// store a duration of 0.
							Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
									projection, null, null, null);
							File file = new File(currentPath);
							if (null != cursor) {
								while (cursor.moveToNext()) {
									if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
											.equals(file.getPath())) {
										entryTime = cursor.getLong(cursor
												.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
									}
								}
								cursor.close();
							}
							if (FavoriteStore.favorites.size() > 0) {
								for (int i = 0, length = FavoriteStore.favorites.size(); i < length; i++) {
									if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
										// If the item is in the favorites list, it will be removed, otherwise it will be added
										FavoriteStore.favorites.remove(i);
										favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
										favoriteChanged = false;
										return;
									}
								}
								image.time = entryTime;
								image.duration = 0L;
								FavoriteStore.favorites.add(image);
								favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
								favoriteChanged = true;
								playFavoriteAnimation();
							} else {
								image.time = entryTime;
								image.duration = 0L;
								FavoriteStore.favorites.add(image);
								favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
								favoriteChanged = true;
								playFavoriteAnimation();
							}
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Shares the current file to Facebook only: setPackage limits the chooser to that app, and
		// the button just toasts when the app was not found.
		facebookButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				String targetPackage = "com.facebook.katana";
				if (facebookInstalled) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					File file = new File(currentPath);
					// A missing file leaves the intent without a stream, so only the subject and
					// empty text are sent.
					if (file.exists() && file.isFile()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, getMediaUri(file));
						} else {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						}
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "");
					shareIntent.setPackage(targetPackage);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareIntent, "Share"));
					String shareCountry = countryCode;
				} else {
					Toast.makeText(ShowProductionImageActivity.this, "You have not installed this app", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// Same targeted share as the Facebook button, for Instagram and gated by
		// instagramInstalled.
		instagramButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				String targetPackage = "com.instagram.android";
				if (instagramInstalled) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					File file = new File(currentPath);
					if (file.exists() && file.isFile()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, getMediaUri(file));
						} else {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						}
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "");
					shareIntent.setPackage(targetPackage);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareIntent, "Share"));
					String shareCountry = countryCode;
				} else {
					Toast.makeText(ShowProductionImageActivity.this, "You have not installed this app", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// Same targeted share, for Twitter and gated by twitterInstalled.
		twitterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				String targetPackage = "com.twitter.android";
				if (twitterInstalled) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					File file = new File(currentPath);
					if (file.exists() && file.isFile()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, getMediaUri(file));
						} else {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						}
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "");
					shareIntent.setPackage(targetPackage);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareIntent, "Share"));
					String shareCountry = countryCode;
				} else {
					Toast.makeText(ShowProductionImageActivity.this, "You have not installed this app", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// Same targeted share, for WhatsApp and gated by whatsappInstalled.
		whatsappButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				String targetPackage = "com.whatsapp";
				if (whatsappInstalled) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					File file = new File(currentPath);
					if (file.exists() && file.isFile()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, getMediaUri(file));
						} else {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						}
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "");
					shareIntent.setPackage(targetPackage);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareIntent, "Share"));
					String shareCountry = countryCode;
				} else {
					Toast.makeText(ShowProductionImageActivity.this, "You have not installed this app", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// Same targeted share, for LinkedIn and gated by linkedinInstalled.
		linkedinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				String targetPackage = "com.linkedin.android";
				if (linkedinInstalled) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					File file = new File(currentPath);
					if (file.exists() && file.isFile()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, getMediaUri(file));
						} else {
							shareIntent.setType(currentPath.contains(".mp4") ? "video/mp4" : "image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						}
					}
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "");
					shareIntent.setPackage(targetPackage);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareIntent, "Share"));
					String shareCountry = countryCode;
				} else {
					Toast.makeText(ShowProductionImageActivity.this, "You have not installed this app", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// General share: unlike the app buttons, it reads currentPath from the current position
		// first and sets no package, so the chooser lists every app that accepts the type.
		moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = ShowProductionImageActivity.this.snapHelper.currentPosition;
				if (position >= 0 && position < imagePaths.size()) {
					try {
						currentPath = imagePaths.get(position);
						if (currentPath.contains(".mp4")) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							File file = new File(currentPath);
							if (file.exists() && file.isFile()) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									// 解决7.0无法分享相片的问题与无法被应用检测的影响
									shareIntent.setType("video/mp4");
									// getUriForFile needs a FileProvider with this authority
									// declared in the manifest; otherwise it throws
									// IllegalArgumentException, which the catch below logs, and
									// nothing is shared.
									Uri contentUri = FileProvider.getUriForFile(ShowProductionImageActivity.this,
											"com.galaxys.notecamera.ultrahd.fileprovider", file);
									shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
								} else {
									shareIntent.setType("video/mp4");
									shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
								}
							}
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
							shareIntent.putExtra(Intent.EXTRA_TEXT, "");
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
						} else {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							File file = new File(currentPath);
							if (file.exists() && file.isFile()) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									shareIntent.setType("image/*");
									// Images on Android N and later go through the media store
									// instead of the FileProvider.
									shareIntent.putExtra(Intent.EXTRA_STREAM, getMediaUri(file));
								} else {
									shareIntent.setType("image/*");
									shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
								}
                            }
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
							shareIntent.putExtra(Intent.EXTRA_TEXT, "");
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT)
							.show();
				}
            }
        });
		// Only slides the share bar down over 350 ms and sets it GONE at the end.
		downloadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Slide the share bar out
				final ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
						0.0f, snackbarLayout.getHeight());
				animator.setDuration(350);
				animator.start();
				animator.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						snackbarLayout.setVisibility(View.GONE);
					}
				});
			}
		});
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newUserStatistics = 
						PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
				if (newUserStatistics){
				}
				// The bar is made VISIBLE first so it can slide up from its own height to rest
				// over 350 ms.
				snackbarLayout.setVisibility(View.VISIBLE);
				ObjectAnimator animator;
				animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", snackbarLayout.getHeight(),
						0.0f);
				animator.setDuration(350);
				animator.start();
            }
        });
		// Asks for confirmation, then removes the current item from the media store, the disk, the
		// list, the stored location tags and the favorites.
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newUserStatistics = 
						PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
				if (newUserStatistics){
				}
				final int position = snapHelper.currentPosition;
				if (position < 0 || position >= imagePaths.size()) {
					Toast.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT)
							.show();
				} else {
					currentPath = imagePaths.get(position);
					// The message depends on the ".mp4" test, just as the delete branch below
					// does.
					Builder delBuilder = new Builder(ShowProductionImageActivity.this);
					if (currentPath.contains(".mp4")) {
						delBuilder.setMessage(R.string.delete_video);
					} else {
						delBuilder.setMessage(R.string.delete_photo);
					}
					delBuilder.setCancelable(false).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							try {
								if (currentPath.contains(".mp4")) {
									currentFile = new File(currentPath);
									if (currentFile.exists()) {
										String[] projection = new String[] { MediaStore.Video.Media._ID,
												MediaStore.Video.Media.DATA };
										// Finds the video's row by comparing DATA with the path
										// and deletes it by _ID; break stops at the first match.
										Cursor cursor = getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI,
												projection, null, null, null);
										if (cursor != null) {
											while (cursor.moveToNext()) {
												if (cursor
														.getString(
																cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
														.equals(currentFile.getPath())) {
													String mediaId = cursor
															.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
													getContentResolver().delete(Video.Media.EXTERNAL_CONTENT_URI,
															MediaStore.Video.Media._ID + "=" + mediaId, null);
													break;
												}
											}
											cursor.close();
										}
										// Creating the scanner starts its work; the file is
										// deleted right after.
										new FileScanner(ShowProductionImageActivity.this.getApplicationContext(), currentFile.getPath());
										currentFile.delete();
										if (imagePaths != null && imagePaths.size() > 1) {
											// Deleting the last item leaves no item at its index,
											// so the adapter is reset, the list hidden, and after
											// 100 ms the snap helper is reattached one item back:
											// with 5 items, deleting index 4 moves to index 3.
											if (position == imagePaths.size() - 1) {
												imagePaths.remove(position);
												imageAdapter.images = imagePaths;
												imageAdapter.notifyDataSetChanged();
												ShowProductionImageActivity.this.recyclerView.setAdapter(imageAdapter);
												ShowProductionImageActivity.this.progressDialog.show();
												ShowProductionImageActivity.this.recyclerView.setAlpha(0.0f);
												ShowProductionImageActivity.this.recyclerView.postDelayed(new Runnable() {
													@Override
													public void run() {
														snapHelper.currentPosition = position - 1;
														snapHelper.attachToRecyclerView(ShowProductionImageActivity.this.recyclerView);
													}
												}, 100);
											} else {
												// For any other index the next item takes the
												// deleted one's place, so currentPosition stays
												// valid without a jump.
												imagePaths.remove(position);
												imageAdapter.images = imagePaths;
												imageAdapter.notifyDataSetChanged();
											}
										} else {
											// Deleting the only item leaves nothing to show, so
											// the viewer and the screens listening for
											// "finish_activity" close and the folder list opens.
											sendBroadcast(new Intent("finish_activity"));
											finish();
											ImageProductionActivity.launch(ShowProductionImageActivity.this, folderPath);
										}
										hasDeleted = true;
									} else {
										// The file is already gone, so the dialog is dismissed
										// without changing the list.
										dialog.dismiss();
									}
								} else {
									currentFile = new File(currentPath);
									// 判断文件路径是否存在,不存在则跳出
									if (currentFile.exists()) {
										/*
										 * Remove the file's entry from the media database
										 */
										String[] projection = new String[] { MediaStore.Images.Media._ID,
												MediaStore.Images.Media.DATA };
										Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
												projection, null, null, null);
										if (cursor != null) {
											while (cursor.moveToNext()) {
												if (cursor
														.getString(
																cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
														.equals(currentFile.getPath())) {
													String mediaId = cursor.getString(cursor
															.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
													getContentResolver().delete(Images.Media.EXTERNAL_CONTENT_URI,
															MediaStore.Images.Media._ID + "=" + mediaId, null);
													break;
												}
											}
											cursor.close();
										}
										/*
										 * Start the file refresh
										 */
										new FileScanner(ShowProductionImageActivity.this.getApplicationContext(), currentFile.getPath());
										// Delete file
										currentFile.delete();
										if (currentFile.exists()) { }
										/*
										 * Drop the stored location tag of the deleted image
										 */
										if (PreferenceManager
												.getDefaultSharedPreferences(ShowProductionImageActivity.this)
												.getString(currentPath, null) != null) {
											PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this)
													.edit().remove(currentPath).apply();
										}
										if (imagePaths != null && imagePaths.size() > 1) {
											if (position == imagePaths.size() - 1) {
												imagePaths.remove(position);
												imageAdapter.images = imagePaths;
												imageAdapter.notifyDataSetChanged();
												ShowProductionImageActivity.this.recyclerView.setAdapter(imageAdapter);
												ShowProductionImageActivity.this.progressDialog.show();
												ShowProductionImageActivity.this.recyclerView.setAlpha(0.0f);
												ShowProductionImageActivity.this.recyclerView.postDelayed(new Runnable() {
													@Override
													public void run() {
														snapHelper.currentPosition = position - 1;
														snapHelper.attachToRecyclerView(ShowProductionImageActivity.this.recyclerView);
													}
												}, 100);
											} else {
												imagePaths.remove(position);
												imageAdapter.images = imagePaths;
												imageAdapter.notifyDataSetChanged();
											}
										} else {
											sendBroadcast(new Intent("finish_activity"));
											finish();
											ImageProductionActivity.launch(ShowProductionImageActivity.this, folderPath);
										}
										hasDeleted = true;
									} else {
										dialog.dismiss();
									}
								}
								// delete from favorites
								if (FavoriteStore.favorites.size() > 0) {
									// i-- and length-- after each removal recheck the slot that
									// the next entry moved into, so every entry with this path is
									// removed and not just the first.
									for (int i = 0, length = FavoriteStore.favorites.size(); i < length; i++) {
										if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
											FavoriteStore.favorites.remove(i);
											// Step back so the shifted entries are still checked
											i--;
											length--;
										}
									}
								}
								// On the last-item path currentPosition still holds the old index
								// until the delayed runnable runs: with 5 items and index 4
								// deleted, the size is 4 and position 4 is out of range, so these
								// refreshes leave the icons as they are.
								refreshFavoriteIcon();
								refreshBeautyIcon();
								refreshEditIcon();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Cancelling also clears hasDeleted, so a delete made earlier in this
							// visit no longer triggers the reload broadcast when leaving.
							hasDeleted = false;
							dialog.dismiss();
						}
					});
					AlertDialog delAlert = delBuilder.create();
					delAlert.show();
				}
			}
		});
		TextDecoder.applyVariant(PackageVariant.isCameraX(getPackageName()), this);
		PackageVariant.isCameraX(getPackageName());
		// Opens the image editor for the current photo, with a new output file chosen first.
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					int position = snapHelper.currentPosition;
					if (position >= 0 && position < imagePaths.size()) {
						// Matching is a case-sensitive contains over these eight endings, so
						// "IMG_1.jpeg" matches none of them and the click does nothing.
						String[] extensions = new String[] { ".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF" };
						currentPath = imagePaths.get(position);
						boolean isExists = false;
						for (int i = 0, length = extensions.length; i < length; i++) {
							if (currentPath.contains(extensions[i])) {
								isExists = true;
								break;
							}
						}
						if (isExists) {
							boolean newUserStatistics = PreferenceManager
									.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
							if (newUserStatistics){
							}
							File folder = null;
							// 判断包名
							if ("com.galaxys.notecamera.ultrahd".equals(getPackageName())) {
								folder = new File(Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
										+ File.separator + "S20 Ultra Camera");
							} else if ("com.brmobile.kirakira".equals(getPackageName())) {
								folder = new File(Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
										+ File.separator + "KiraKira");
							} else {
								folder = new File(currentPath).getParentFile();
							}
							if (!folder.exists()) {
								folder.mkdirs();
							}
							// Set the file name to a timestamp
							long time = System.currentTimeMillis();
							File tempFile = new File(folder, time + ".jpg");
							// Set the path to the edited image
							editedPath = tempFile.getAbsolutePath();
							EditImageActivity.start(ShowProductionImageActivity.this, currentPath, editedPath, "single_image_to_edit");
						}
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Shows a dialog with name, date taken, size in pixels, file size, path and, depending on
		// the type, duration or address for the current item.
		detailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newUserStatistics = PreferenceManager
						.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
				if (newUserStatistics){
				}
				int position = snapHelper.currentPosition;
				if (position < 0 || position >= imagePaths.size()) {
					Toast.makeText(ShowProductionImageActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT)
							.show();
				} else {
					currentPath = imagePaths.get(position);
					if (currentPath.contains(".mp4")) {
						String[] projection = new String[] { MediaStore.Video.Media._ID,
								MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
								MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION,
								MediaStore.Video.Media.DATE_TAKEN };
						// Scans all video rows for the one whose DATA equals the path and copies
						// its columns into the detail fields.
						Cursor cursor = getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
								null);
						File file = new File(currentPath);
						if (null != cursor) {
							while (cursor.moveToNext()) {
								if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
										.equals(file.getPath())) {
									displayName = cursor
											.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
									dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
									fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
									imageWidth = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
									imageHeight = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
									videoDuration = cursor
											.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
									filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
								}
							}
							cursor.close();
						}
						Builder detailBuilder = new Builder(ShowProductionImageActivity.this);
						View detailView = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_image_detail, null);
						detailBuilder.setView(detailView);
						TextView title = (TextView) detailView.findViewById(R.id.title);
						// video does not show address
						TextView address = (TextView) detailView.findViewById(R.id.address);
						address.setVisibility (View.GONE);
						TextView time = (TextView) detailView.findViewById(R.id.time);
						TextView width = (TextView) detailView.findViewById(R.id.width);
						TextView height = (TextView) detailView.findViewById(R.id.height);
						TextView duration = (TextView) detailView.findViewById(R.id.duration);
						duration.setVisibility (View.VISIBLE);
						TextView size = (TextView) detailView.findViewById(R.id.size);
						TextView path = (TextView) detailView.findViewById(R.id.path);
						LinearLayout ok = (LinearLayout) detailView.findViewById(R.id.ok);
						// Only the last extension is stripped: "clip.final.mp4" shows as
						// "clip.final".
						if (displayName != null && displayName.contains(".")) {
							displayName = displayName.substring(0, displayName.lastIndexOf("."));
						}
						title.setText(getResources().getString(R.string.image_title)
								+ ": " + displayName);
						// A missing date makes Long.valueOf(null) throw NumberFormatException,
						// shown as "failure".
						try {
							time.setText(getResources().getString(R.string.image_time)
									+ ": "
									+ dateFormat.format(Long.valueOf(dateTaken)));
						} catch (Resources.NotFoundException | NumberFormatException e) {
							time.setText(getResources().getString(R.string.image_time)
									+ ": failure");
						}
						width.setText(getResources().getString(R.string.image_width)
								+ ": " + imageWidth);
						height.setText(getResources().getString(R.string.image_height)
								+ ": " + imageHeight);
						duration.setText(getResources().getString(R.string.video_duration)
								+ ": "
								+ durationFormat.format(new Date(videoDuration)));
						if (fileSize != null) {
							// Sizes in whole units from integer division: 3 500 000 bytes is 3417
							// KB, above 1024, so "3 MB"; 800 000 bytes shows "781 KB"; exactly 1
							// 048 576 bytes is 1024 KB, not above 1024, so "1024 KB".
							if ((Long.valueOf(fileSize) / 1024) > 1024) {
								size.setText(getResources().getString(R.string.image_size)
										+ ": "
										+ Long.valueOf(fileSize) / 1024 / 1024 + " MB");
							} else {
								size.setText(getResources().getString(R.string.image_size)
										+ ": "
										+ Long.valueOf(fileSize) / 1024
										+ " KB");
							}
						} else {
							size.setText(getResources().getString(R.string.image_size)
									+ ": failure");
						}
						path.setText(getResources().getString(R.string.image_path)
								+ ": " + filePath);
						final Dialog detailAlert = detailBuilder.create();
						ok.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								detailAlert.dismiss();
							}
						});
						detailBuilder.setCancelable(true);
						detailAlert.show();
					} else {
						// Reads only the header for width and height; when the file cannot be
						// decoded, outWidth and outHeight come back as -1.
						decodeOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(currentPath, decodeOptions);
						imageWidth = String.valueOf(decodeOptions.outWidth);
						imageHeight = String.valueOf(decodeOptions.outHeight);
						decodeOptions.inJustDecodeBounds = false;
						String[] projection = new String[] { MediaStore.Images.Media._ID,
								MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
								MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN };
						Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
								null);
						File file = new File(currentPath);
						if (null != cursor) {
							while (cursor.moveToNext()) {
								String rowPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
								// Rows with a null DATA are skipped before the comparison.
								if (rowPath != null && rowPath.equals(file.getPath())) {
									displayName = cursor
											.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
									dateTaken = cursor
											.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
									fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
									filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
								}
							}
							cursor.close();
						}
						Builder detailBuilder = new Builder(ShowProductionImageActivity.this);
						View detailView = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_image_detail, null);
						detailBuilder.setView(detailView);
						TextView title = (TextView) detailView.findViewById(R.id.title);
						TextView time = (TextView) detailView.findViewById(R.id.time);
						TextView address = (TextView) detailView.findViewById(R.id.address);
						TextView width = (TextView) detailView.findViewById(R.id.width);
						TextView height = (TextView) detailView.findViewById(R.id.height);
						TextView duration = (TextView) detailView.findViewById(R.id.duration);
						duration.setVisibility (View.GONE);
						TextView size = (TextView) detailView.findViewById(R.id.size);
						TextView path = (TextView) detailView.findViewById(R.id.path);
						LinearLayout ok = (LinearLayout) detailView.findViewById(R.id.ok);
						if (displayName != null && displayName.contains(".")) {
							displayName = displayName.substring(0, displayName.lastIndexOf("."));
						}
						title.setText(getResources().getString(R.string.image_title)
								+ ": " + displayName);
						try {
							time.setText(getResources().getString(R.string.image_time)
									+ ": "
									+ dateFormat.format(Long.valueOf(dateTaken)));
						} catch (Resources.NotFoundException | NumberFormatException e) {
							time.setText(getResources().getString(R.string.image_time)
									+ ": failure");
						}
						// The address comes from the preference stored under the image path, or
						// the "no address" string when none is stored.
						if (ShowProductionImageActivity.this.locationTagsEnabled) {
							address.setVisibility (View.VISIBLE);
							address.setText(getResources().getString(R.string.image_address) + ": " +
									PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).
											getString(currentPath, getResources().getString(R.string.image_no_address)));
						} else {
							address.setVisibility (View.GONE);
						}
						width.setText(getResources().getString(R.string.image_width)
								+ ": " + imageWidth);
						height.setText(getResources().getString(R.string.image_height)
								+ ": " + imageHeight);
						if (fileSize != null) {
							if ((Long.valueOf(fileSize) / 1024) > 1024) {
								size.setText(getResources().getString(R.string.image_size)
										+ ": "
										+ Long.valueOf(fileSize) / 1024 / 1024 + " MB");
							} else {
								size.setText(getResources().getString(R.string.image_size)
										+ ": "
										+ Long.valueOf(fileSize) / 1024
										+ " KB");
							}
						} else {
							size.setText(getResources().getString(R.string.image_size)
									+ ": failure");
						}
						path.setText(getResources().getString(R.string.image_path)
								+ ": " + filePath);
						final Dialog detailAlert = detailBuilder.create();
						ok.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								detailAlert.dismiss();
							}
						});
						detailBuilder.setCancelable(true);
						detailAlert.show();
					}
				}
			}
		});
		TextDecoder.attach(this);
		// A manual rate with false: going to the store from here does not set the flag that stops
		// the automatic prompt.
		rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean newUserStatistics = 
						PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
				if (newUserStatistics){
				}
				ShowProductionImageActivity.this.showRateDialog(false);
			}
		});
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(null);
		// register broadcast
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish_production_activity");
		intentFilter.addAction("image_double_tab_enable");
		intentFilter.addAction("image_double_tab_disable");
		intentFilter.addAction("play_video");
		intentFilter.addAction("receiver_finish");
		intentFilter.addAction("dismiss_share_anima");
		registerReceiver(actionReceiver, intentFilter);
		locationTagsEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_location_tags", false);
		// Automatic rate prompt for the non-camera-x variants; it needs an exact entry count and a
		// flag that is cleared again when the stored day is at least two days old.
		if (!PackageVariant.isCameraX(getPackageName())) {
			calendar = Calendar.getInstance();
			int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
			int year = calendar.get(Calendar.YEAR);
			// Both defaults are today, so with nothing stored the day difference below is 0.
			int day = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_day", dayOfYear);
			int yea = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_year", year);
			boolean hadShowRateDialog = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("had_show_rate_dialog", false);
			boolean hadGotoGooglePlayRate = 
					PreferenceManager.getDefaultSharedPreferences(this).getBoolean("had_goto_google_play_rate", false);
			// In a new year the flags are cleared and today is stored, but day and yea keep the
			// values read above for the rest of this run.
			if (year > yea) {
				sendBroadcast(new Intent("reset_enter_production_activity_count"));
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", false).apply();
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_goto_google_play_rate", false)
						.apply();
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
			}
			if (!hadGotoGooglePlayRate) {
				enterCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("enter_production_activity_count", 0);
				// With the stored day 100, today 103, a count of 10 and no prompt shown, the
				// dialog appears and day 103 is stored. Across a year change (stored day 364,
				// today 2) the difference is -362, so the count-of-5 branch runs instead.
				if (dayOfYear - day >= 2) {
					sendBroadcast(new Intent("reset_enter_production_activity_count"));
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", false)
							.apply();
					// hadShowRateDialog was read before the reset just above, so a prompt already
					// shown still blocks this one during this run.
					if (enterCount == 10 && !hadShowRateDialog) {
						showRateDialog(true);
						PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true)
								.apply();
						PreferenceManager.getDefaultSharedPreferences(this).edit()
								.putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
						PreferenceManager.getDefaultSharedPreferences(this).edit()
								.putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
					}
				} else {
					if (enterCount == 5 && !hadShowRateDialog) {
						showRateDialog(true);
						PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true)
								.apply();
						PreferenceManager.getDefaultSharedPreferences(this).edit()
								.putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
						PreferenceManager.getDefaultSharedPreferences(this).edit()
								.putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
					}
				}
			}
		}
		// The upper-cased SIM country wins when it is non-empty ("us" becomes "US"); with no SIM
		// the empty value falls back to the locale's country.
		String locationCountry = Locale.getDefault().getCountry();
		TelephonyManager telephonyManager = (TelephonyManager) ShowProductionImageActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String country = telephonyManager.getSimCountryIso().toUpperCase();
		if (country != null && country.length() > 0) {
			countryCode = country;
		} else {
			countryCode = locationCountry;
		}
	}

	/**
	 * Builds the rate dialog from the package's layout; the kirakira package shows RateStarDialog
	 * instead and returns, and every other layout must contain close, content, rate and later
	 * views.
	 */
	private void showRateDialog(boolean gotoGooglePlay) {
		View view = null;
		if (getPackageName().equals("com.galaxys.notecamera.ultrahd")) {
			view = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_rate_style_one, null);
		} else if (getPackageName().equals("com.nice.camera")) {
			view = View.inflate(ShowProductionImageActivity.this, R.layout.nice_dialog_rate, null);
		} else if (getPackageName().equals("com.brmobile.kirakira")) {
			RateStarDialog.show(ShowProductionImageActivity.this);
			return;
		} else {
			view = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_rate_style_one, null);
		}

		ImageView close = (ImageView) view.findViewById(R.id.close);
		TextView content = (TextView) view.findViewById(R.id.content);
		Button rate = (Button) view.findViewById(R.id.rate);
		TextView later = (TextView) view.findViewById(R.id.later);
		content.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
		final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Hides the title divider on themes that still show one; it is looked up by name, so a
		// missing view is skipped.
		View mDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
		if (mDivider != null) {
			mDivider.setBackgroundColor(Color.TRANSPARENT);
		}
		// 关闭图标
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 稍后
		later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 去评分
		rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the app's store page; for the automatic prompt it also sets
				// "had_goto_google_play_rate", after which onCreate never prompts again.
				CameraSettingsFragment.openStoreListing(ShowProductionImageActivity.this, getPackageName());
				if (gotoGooglePlay) {
					PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit()
							.putBoolean("had_goto_google_play_rate", true).apply();
				} else {
				}
				dialog.dismiss();
			}
		});
		// The size and offset are applied after show(): 306 dp wide, centred vertically and raised
		// by 20 dp or 45 dp, so taller screens with a ratio above 1.8 are raised less.
		dialog.show();
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = Math.round(DensityUtil.dip2px(ShowProductionImageActivity.this, 306));
		attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		attributes.gravity = Gravity.CENTER_VERTICAL;
		// Taller screens get a smaller upward offset
		if (aspectRatio > 1.8) {
			attributes.y = -Math.round(DensityUtil.dip2px(ShowProductionImageActivity.this, 20));
		} else {
			attributes.y = -Math.round(DensityUtil.dip2px(ShowProductionImageActivity.this, 45));
		}
		dialog.setCancelable(true);
		// Touches outside do not close the dialog, but the back key still does, since it is
		// cancelable.
		dialog.setCanceledOnTouchOutside (false);
		dialog.getWindow().setAttributes(attributes);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new animator every resume turns the rate icon once around its Y axis over 2 s; with a
		// repeat count of 0 the restart mode never applies.
		rotateAnimator = ObjectAnimator.ofFloat(rateImage,"rotationY",0,60,120,180,240,300,360);
		rotateAnimator.setDuration(2000);
		rotateAnimator.setRepeatCount(0);
		rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
		rotateAnimator.start();

		// The item's favorite state and type may have changed while away, for example after an
		// edit or a change in another screen.
		refreshFavoriteIcon();
		refreshBeautyIcon();
		refreshEditIcon();
	}

	/**
	 * Shows the selected favorite icon when any favorite has the current path; an out-of-range
	 * position leaves the icon as it is.
	 */
	public final void refreshFavoriteIcon() {
		int position = snapHelper.currentPosition;
		if (position < 0 || position >= imagePaths.size()) { }
		else {
			currentPath = imagePaths.get(position);
			if (FavoriteStore.favorites.size() > 0) {
				for (int i = 0, length = FavoriteStore.favorites.size(); i < length; i++) {
					if (FavoriteStore.favorites.get(i).path.equals(currentPath)) {
						favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
						return;
					}
				}
				favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
			} else {
				favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
			}
		}
	}

	/**
	 * Only the camera-x variant has a beauty icon; it is disabled for videos.
	 */
	public final void refreshBeautyIcon() {
		if (!PackageVariant.isCameraX(getPackageName())) {
		} else {
			int position = snapHelper.currentPosition;
			if (position < 0 || position >= imagePaths.size()) { }
			else {
				currentPath = imagePaths.get(position);
				if (currentPath.contains(".mp4")) {
					beautyIcon.setImageResource(R.drawable.beauty_icon_disabled);
				} else {
					beautyIcon.setImageResource(R.drawable.beauty_icon);
				}
			}
		}
	}

	/**
	 * Only ".mp4" paths get the disabled edit icon; the edit button applies its own list of
	 * extensions on click.
	 */
	public final void refreshEditIcon() {
		int position = snapHelper.currentPosition;
		if (position < 0 || position >= imagePaths.size()) { }
		else {
			currentPath = imagePaths.get(position);
			if (currentPath.contains(".mp4")) {
				editIcon.setImageResource(R.drawable.unedit_icon);
			} else {
				if (!PackageVariant.isCameraX(getPackageName())) {
					editIcon.setImageResource(R.drawable.edit_icon);
				} else {
					editIcon.setImageResource(R.drawable.camera_x_edit_icon);
				}
			}
		}
	}

	/**
	 * Pulses the favorite icon to 1.5 times its size and back over 500 ms on both axes together.
	 */
	public final void playFavoriteAnimation() {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(favoriteIcon, "scaleX", 1f, 1.5f, 1f);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(favoriteIcon, "scaleY", 1f, 1.5f, 1f);
		set.play(scaleXAnim).with(scaleYAnim);
		set.setDuration(500);
		set.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The change flags cover only the time since the last resume, so changes made before
		// leaving for another screen do not trigger a reload broadcast on a later exit.
		hasDeleted = false;
		favoriteChanged = false;
	}

	/*
	 * Save the favorites list to the database
	 */
	@Override
	protected void onStop() {
		// Rewrites the whole table from memory, so it always matches the list; an empty list
		// leaves an empty table.
		super.onStop();
		try {
			// Rewrites the whole table from memory, an empty list too, so removing the last
			// favorite lasts.
			if (null != FavoriteStore.favorites) {
				SQLiteDatabase db = FavoriteDbHelper.getInstance(ShowProductionImageActivity.this).getWritableDatabase();
				db.execSQL("DROP TABLE IF EXISTS favorite_table");
				// path is the primary key: a duplicate path in memory makes db.insert fail for
				// that row, which insert reports by returning -1 rather than throwing. SQLite does
				// not enforce the varchar length.
				db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
				for (int i = 0, length = FavoriteStore.favorites.size(); i < length; i++) {
					ContentValues values = new ContentValues();
					values.put("favorite_path", FavoriteStore.favorites.get(i).path);
					values.put("favorite_time", FavoriteStore.favorites.get(i).time);
					values.put("favorite_duration", FavoriteStore.favorites.get(i).duration);
					db.insert("favorite_table", null, values);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate; the field is set at construction, so this
		// always unregisters.
		if (actionReceiver != null)
			unregisterReceiver(actionReceiver);
		// Stop the rate icon animation
		if (rotateAnimator!=null){
			rotateAnimator.cancel();
			rotateAnimator = null;
		}
	}

	/**
	 * Handles the actions registered in onCreate: closing, switching the pager's double-tap on or
	 * off, playing the current video, and hiding the share bar.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				String action = intent.getAction();
				if (action.equals("finish_production_activity")) {
					ShowProductionImageActivity.this.finish();
				} else if (action.equals("image_double_tab_enable")) {
					recyclerView.doubleTapEnabled = true;
				} else if (action.equals("image_double_tab_disable")) {
					recyclerView.doubleTapEnabled = false;
				} else if (action.equals("play_video")) {
					// Opens the video player only when the current item is an ".mp4"; CLEAR_TOP
					// brings an existing player instance to the top instead of stacking a new one.
					try {
						int position = snapHelper.currentPosition;
						if (position >= 0 && position < imagePaths.size()) {
							currentPath = imagePaths.get(position);
							if (currentPath.contains(".mp4")) {
								Intent videoIntent = new Intent(ShowProductionImageActivity.this, ShowVideoActivity.class);
								videoIntent.putExtra("saved_media_file", currentPath);
								videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(videoIntent);
								overridePendingTransition(R.anim.activity_in, 0);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else if (action.equals("receiver_finish")) {
					// Closes this screen and also the ones listening for "finish_activity".
					ShowProductionImageActivity.this.finish();
					ShowProductionImageActivity.this.sendBroadcast(new Intent("finish_activity"));
				} else if (action.equals("dismiss_share_anima")) {
					if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
						ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
								0.0f, snackbarLayout.getHeight());
						animator.setDuration(300);
						animator.start();
						animator.addListener(new AnimatorListenerAdapter()
						{
							public void onAnimationEnd(Animator animation)
							{
								super.onAnimationEnd(animation);
								snackbarLayout.setVisibility(View.GONE);
							}
						});
					}
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides an open share bar and stays on this screen; otherwise it exits as the
		// album button does, except that from the main-screen route it only finishes and opens no
		// folder list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
				final ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0.0f, snackbarLayout.getHeight());
				animator.setDuration(400);
				animator.start();
				animator.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						snackbarLayout.setVisibility(View.GONE);
					}
				});
				return true;
			} else {
				boolean isSelectImageFromGallery = 
						PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false);
				if (isSelectImageFromGallery) {
					PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
					if (hasDeleted || favoriteChanged) {
						sendBroadcast(new Intent("reload_image_from_sdcard"));
					}
					finish();
					overridePendingTransition(0, R.anim.activity_out);
					return true;
				} else {
					PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
					finish();
					overridePendingTransition(0, R.anim.activity_out);
					boolean newUserStatistics = PreferenceManager
							.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("new_user_statistics", true);
					if (newUserStatistics){
					}
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the media store uri of the file, inserting the file into the media store when it is missing
	 */
	public final Uri getMediaUri(File imageFile) {
		Uri contentUri = null;
		String filePath = imageFile.getAbsolutePath();
		Uri table = filePath.contains(".mp4") ? Video.Media.EXTERNAL_CONTENT_URI : Images.Media.EXTERNAL_CONTENT_URI;
		// The Images _ID and DATA names are the shared media-column names, so this same query also
		// works against the video table.
		Cursor cursor = getContentResolver().query(table, new String[]{Images.Media._ID},
				Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			contentUri = Uri.withAppendedPath(table, "" + id);
		} else {
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(Images.Media.DATA, filePath);
				contentUri = getContentResolver().insert(table, values);
			} else {
			}
		}
		return contentUri;
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		// Request code 2 is the edit screen. A saved result is put first in the list and the pager
		// jumps to it after 100 ms, with the list hidden meanwhile.
		if (2 == req) {
			if (editedPath != null) {
				currentFile = new File(editedPath);
				// Determine if the edited file exists
				if (currentFile.exists()) {
					imagePaths.add(0, editedPath);
					imageAdapter.images = imagePaths;
					imageAdapter.notifyDataSetChanged();
					recyclerView.setAdapter(imageAdapter);
					progressDialog.show();
					recyclerView.setAlpha(0.0f);
					// Jump to the new first item once the list is laid out
					recyclerView.postDelayed(new Runnable() {
						@Override
						public void run() {
							snapHelper.currentPosition = 0;
							snapHelper.attachToRecyclerView(recyclerView);
							progressDialog.dismiss();
							recyclerView.setAlpha(1.0f);
						}
					}, 100);
				} else {
					// The editor may have saved a PNG instead of a JPG
					editedPath = editedPath.replace(".jpg", ".png");
					currentFile = new File(editedPath);
					if (currentFile.exists()) {
						imagePaths.add(0, editedPath);
						imageAdapter.images = imagePaths;
						imageAdapter.notifyDataSetChanged();
						recyclerView.setAdapter(imageAdapter);
						progressDialog.show();
						recyclerView.setAlpha(0.0f);
						// Jump to the new first item once the list is laid out
						recyclerView.postDelayed(new Runnable() {
							@Override
							public void run() {
								snapHelper.currentPosition = 0;
								snapHelper.attachToRecyclerView(recyclerView);
								progressDialog.dismiss();
								recyclerView.setAlpha(1.0f);
							}
						}, 100);
					}
				}
				// Sent whether or not either file was found.
				sendBroadcast(new Intent("reload_image_from_sdcard"));
			}
			// Any result code other than 17 closes this screen and the gallery as well.
			if (res != 17) {
				// Close this screen and the gallery as well
				sendBroadcast(new Intent("finish_production_activity"));
				sendBroadcast(new Intent("finish_activity"));
			}
		}
	}

	/**
	 * Scans a single file with the media scanner
	 */
	final static class FileScanner implements MediaScannerConnectionClient {

		/**
		 * Scans one path: constructing it connects to the media scanner, the connection callback
		 * starts the scan, and the completion callback disconnects.
		 */
		private MediaScannerConnection scanner;
		private String targetPath;

		public FileScanner(Context context, String filePath) {
			this.targetPath = filePath;
			scanner = new MediaScannerConnection(context, this);
			// The connection completes asynchronously, so the scan runs after the constructor has
			// returned.
			scanner.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			scanner.scanFile(targetPath, null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			// Disconnects once the single scan is done, so each instance is used for exactly one
			// file.
			scanner.disconnect();
		}
	}
}
