/*
 * Shows a saved image and lets the user share it, view it full screen, or open two apps' store
 * pages. onCreate resolves the image path from the launching intent or else from preferences,
 * loads it with Glide, and wires every control to the single onClick dispatcher. It also starts a
 * background scan of installed apps that sets per-app flags, and may show the rating dialog based
 * on counters kept in default shared preferences. Sharing builds an ACTION_SEND intent whose
 * stream Uri comes from toMediaUri on Android 7 and later and from a file Uri before that. onStart
 * counts openings toward an interstitial, and onDestroy resets the flags and releases the preview.
 */
package com.base.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.common.UI.RateStar.RateStarDialog;
import com.base.common.imageanim.PicViewActivity;
import com.camera.function.main.debug.app.AppState;
import com.base.common.util.InterstitialHelper;
import com.image.singleselector.utils.PackageVariant;
import com.galaxys.notecamera.ultrahd.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {

    private ImageView backButton, homeButton;

    private LinearLayout instagramButton, twitterButton, whatsappButton, facebookButton, moreShareButton, cameraXButton, s9CameraButton;

    private ImageView profileImage;
    private Bitmap bitmap;
    private String imagePath;
    private boolean enterFromCamera;
    /**
     * Written by the scan thread started in onCreate and read by onClick; all start false, so a
     * tap before the scan finishes gets the not-installed toast.
     */
    boolean facebookInstalled, instagramInstalled, twitterInstalled, whatsappInstalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // DENSITY_HIGH is 240 dpi: a 240 dpi screen gets the low layout, while a 320 dpi screen
        // gets the normal one.
        if (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH)
            setContentView(R.layout.activity_share_low);
        else
            setContentView(R.layout.activity_share);

        // The image path comes from the extra_output extra; a null value triggers the preferences
        // fallback below.
        imagePath = getIntent().getStringExtra("extra_output");
        // Defaults to true when the extra is absent; below, it only picks the home icon for one
        // package.
        enterFromCamera = getIntent().getBooleanExtra("enter_from_camera", true);

        backButton = (ImageView) findViewById(R.id.back_up);

        homeButton = (ImageView) findViewById(R.id.back_to_home);

        // The home icon depends on the running package; any other package keeps the icon set in
        // the layout.
        if (getPackageName().equals("com.galaxys.notecamera.ultrahd")) {
            if (enterFromCamera)
                homeButton.setImageResource(R.drawable.selector_share_back_to_camera);
            else
                homeButton.setImageResource(R.drawable.selector_share_close);
        } else if (getPackageName().equals("com.brmobile.kirakira")) {
            if (!AppState.openedFromHome)
             homeButton.setImageResource(R.drawable.selector_share_back_to_camera);
            else
                homeButton.setImageResource(R.drawable.selector_tab_home);
        }

        profileImage = (ImageView) findViewById(R.id.profile_image);

        instagramButton = (LinearLayout) findViewById(R.id.instagram);
        twitterButton = (LinearLayout) findViewById(R.id.twitter);
        whatsappButton = (LinearLayout) findViewById(R.id.whatsapp);
        facebookButton = (LinearLayout) findViewById(R.id.facebook);
        moreShareButton = (LinearLayout) findViewById(R.id.more_share);

        cameraXButton = (LinearLayout) findViewById(R.id.camera_x);
        s9CameraButton = (LinearLayout) findViewById(R.id.s9_camera);

        // With no disk caching, the preview is decoded from the file each time rather than from a
        // copy cached under the same path.
        if (imagePath != null)
            Glide.with(this)
                    .load(imagePath)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .fitCenter()
                    .into(profileImage);
        else {
            // Fallback when the intent carries no path; it may still be null, in which case no
            // preview loads and both share paths take the missing-file branch.
            imagePath = PreferenceManager.getDefaultSharedPreferences(this).getString("edit_extra_output", null);
            if (imagePath != null)
                Glide.with(this)
                        .load(imagePath)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .fitCenter()
                        .into(profileImage);
        }

        // Every control uses this activity as its listener, and onClick tells them apart by
        // identity.
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        profileImage.setOnClickListener(this);

        instagramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        moreShareButton.setOnClickListener(this);
        cameraXButton.setOnClickListener(this);
        s9CameraButton.setOnClickListener(this);

        // Runs off the main thread because it lists every installed app; it replaces the shared
        // AppState list each time this screen is created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AppState.installedApps != null && AppState.installedApps.size() > 0)
                    AppState.installedApps.clear();

                // The list is replaced even when it is empty; the loop then does nothing and every
                // flag stays false.
                AppState.installedApps = AppState.loadInstalledApps(getApplicationContext());

                if (AppState.installedApps.size() > 0) {
                    for (AppInfo appInfo : AppState.installedApps) {
                        // Matching is by substring, so a package such as com.whatsapp.w4b also
                        // sets the flag for com.whatsapp.
                        if (appInfo.packageName.contains("com.facebook.katana")) {
                            facebookInstalled = true;
                        }
                        if (appInfo.packageName.contains("com.instagram.android")) {
                            instagramInstalled = true;
                        }
                        if (appInfo.packageName.contains("com.twitter.android")) {
                            twitterInstalled = true;
                        }
                        if (appInfo.packageName.contains("com.whatsapp")) {
                            whatsappInstalled = true;
                        }
                    }
                }
            }
        }).start();

        // Hides the status bar and removes the window background drawable, leaving the layout to
        // paint the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);

        // count click ShareButton
        if (PackageVariant.isKnownPackage(getPackageName())) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Counts each creation of this screen, including the current one, before the rate
            // checks below read key_count_save.
            Integer time = prefs.getInt("key_count_save", 0);
            ++time;
            prefs.edit().putInt("key_count_save", time).apply();

            boolean isFirstTimeSave = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("key_first_save", true);
            // The first opening clears the flag before showing the dialog, so the dialog shows at
            // most once through this branch.
            if (isFirstTimeSave) {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("key_first_save", false).apply();
                RateStarDialog.show(this);
            } else {
                boolean showRateDialog = false;

                SharedPreferences prefsb = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Setting key_dont_show turns off the timed dialog, but not the first-opening one
                // above.
                boolean dontShow = prefsb.getBoolean("key_dont_show", false);
                if (!dontShow) {
                    // A missing timestamp reads as -1, which makes the elapsed time far above the
                    // threshold, so the interval check passes.
                    long showTimeLast = prefsb.getLong("key_show_rate_star_dialog_time", -1);
                    new StringBuilder("current: ").append(System.currentTimeMillis());
                    new StringBuilder("差値: ").append(System.currentTimeMillis() - showTimeLast);

                    // 2 nay moi hien 1 lan
                    if (System.currentTimeMillis() - showTimeLast >= 172800000) {

                        int countClickGallery = prefsb.getInt("key_count_click_gallery", 0);
                        int countClickSave = prefsb.getInt("key_count_save", 0);

                        // 5 hoac 10 moi hien
                        if (10 <= countClickGallery) {
                            // over 10 click gallery icon
                            showRateDialog = true;
                        } else if (5 <= countClickSave) {
                            // over 5 click save button
                            showRateDialog = true;
                        }
                    }
                }
                if (showRateDialog) {
                    RateStarDialog.show(this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back and home differ only in the broadcast that home sends first.
        if (v == backButton) {
            // The exit animation is set right after finish, so the screen leaves with activity_out
            // and no enter animation.
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        } else if (v == homeButton) {
            // Sends the receiver_finish broadcast before closing, for whatever receivers are
            // registered for that action.
            sendBroadcast(new Intent("receiver_finish"));
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        } else if (v == profileImage) {
            // Passes the on-screen bounds and scale type of the preview so the viewer knows where
            // and how the image was drawn; the path may be null.
            Intent intent = new Intent(this, PicViewActivity.class);
            intent.putExtra("image_file", imagePath);
            Rect rect = new Rect();
            profileImage.getGlobalVisibleRect(rect);
            intent.putExtra("rect", rect);
            intent.putExtra("scaleType", profileImage.getScaleType());

            startActivity(intent);
            // Zero for both animations turns off the default transition into the viewer.
            overridePendingTransition(0, 0);
        } else if (v == instagramButton) {
            // Each app button shares only when the scan found its package; otherwise it shows a
            // toast.
            if (instagramInstalled)
                shareWithPackage("com.instagram.android");
            else
                Toast.makeText(this, "You have not installed this app", Toast.LENGTH_LONG).show();
        } else if (v == twitterButton) {
            if (twitterInstalled)
                shareWithPackage("com.twitter.android");
            else
                Toast.makeText(this, "You have not installed this app", Toast.LENGTH_LONG).show();
        } else if (v == whatsappButton) {
            if (whatsappInstalled)
                shareWithPackage("com.whatsapp");
            else
                Toast.makeText(this, "You have not installed this app", Toast.LENGTH_LONG).show();
        } else if (v == facebookButton) {
            if (facebookInstalled)
                shareWithPackage("com.facebook.katana");
            else
                Toast.makeText(this, "You have not installed this app", Toast.LENGTH_LONG).show();
        } else if (v == moreShareButton) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            // A null path becomes an empty File, which never exists, so it falls through to the
            // error toast.
            File file = new File(imagePath == null ? "" : imagePath);

            if (file.exists() && file.isFile()) {
                // From Android 7 (N) the stream is a content Uri from toMediaUri, which may be
                // null; earlier versions use a plain file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    share.setType("image/*");
                    share.putExtra(android.content.Intent.EXTRA_STREAM, toMediaUri(file));
                } else {
                    share.setType("image/*");
                    share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
                }

                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
                share.putExtra(android.content.Intent.EXTRA_TEXT, "");
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(share, "Share"));
            } else
                Toast.makeText(ShareActivity.this, "Error!", Toast.LENGTH_SHORT).show();
        } else if (v == cameraXButton) {
            openInStore(this, "com.brmobile.kirakira");
        } else if (v == s9CameraButton) {
            openInStore(this, "com.galaxys.notecamera.ultrahd");
        }
    }

    /**
     * Returns the MediaStore Uri for the file, inserting a row when none matches the path (from
     * Android 10 the FileProvider Uri instead); null
     * when the file is missing and not indexed.
     */
    private Uri toMediaUri(File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        Uri fileUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            fileUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            fileUri = Uri.withAppendedPath(fileUri, String.valueOf(id));
        } else if (file.exists() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the media store refuses a _data insert: the file goes through the
            // app's FileProvider instead.
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else if (file.exists()) {
            // Before Android 10, an unindexed file gets a new row holding only its path; insert
            // returns the new row's Uri, or null if the provider refuses it.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return fileUri;
    }

    /**
     * Tries the store app first, then the same listing as a web link for any app that handles it,
     * and shows a toast only when neither launches.
     */
    private static void openInStore(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse("market://details?id=" + pkgName));
        intent.setPackage("com.android.vending");
        if (tryLaunch(context, intent)) {
            return;
        }

        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
        // Clearing the package lets any handler of the web link, such as a browser, take the
        // intent.
        intent.setPackage(null);
        if (tryLaunch(context, intent)) {
            return;
        }

        Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports whether an activity accepted the intent by turning ActivityNotFoundException into
     * false; other exceptions still propagate.
     */
    private static boolean tryLaunch(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike the more-share path, a missing file does not stop the share: the intent goes out
     * without a stream, carrying only the subject and empty text.
     */
    private void shareWithPackage(String pkgName) {

        final Intent share = new Intent(android.content.Intent.ACTION_SEND);

        // As in the more-share branch, a null path becomes an empty File that never exists.
        File file = new File(imagePath == null ? "" : imagePath);
        if (file.exists() && file.isFile()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share.setType("image/*");
                share.putExtra(android.content.Intent.EXTRA_STREAM, toMediaUri(file));
            } else {
                share.setType("image/*");
                share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
        }

        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
        share.putExtra(android.content.Intent.EXTRA_TEXT, "");
        // Restricting the package limits the chooser to activities of that app.
        share.setPackage(pkgName);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(share, "Share"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the same way as the back button, with the same exit animation, and consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String pkg = getPackageName();
        if ("com.brmobile.kirakira".equals(pkg)) {
            if ("com.brmobile.kirakira".equals(pkg)) {
                // The counter is static on InterstitialHelper, so it counts every start of this
                // screen across instances, including returns from the chooser or viewer.
                ++InterstitialHelper.shareOpenCount;
                // On exactly the 20th start the ad shows only if none is showing or loading; the
                // counter resets only when show is called.
                if (InterstitialHelper.shareOpenCount == 20) {
                    if (!InterstitialHelper.isShowing && !InterstitialHelper.isLoading) {
                        InterstitialHelper.show(this);
                        InterstitialHelper.shareOpenCount = 0;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        // For the known packages, notifies listeners of finish_editor_item_activity that this
        // screen is gone.
        if (PackageVariant.isKnownPackage(getPackageName()))
            sendBroadcast(new Intent("finish_editor_item_activity"));

        // Resets the install flags; the scan in the next onCreate sets them again.
        facebookInstalled = false;
        instagramInstalled = false;
        twitterInstalled = false;
        whatsappInstalled = false;

        // Detaches the drawable's callback so it no longer refers to the view, then drops the view
        // reference.
        if (profileImage != null) {
            Drawable drawable = profileImage.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            profileImage.setBackground(null);
            profileImage = null;
        }
    }
}
