/*
 * Shows the device's media in a two-page pager: page 0 is a four-column grid of one folder's items
 * and page 1 is the folder list that FolderLoader returns. Picking a folder enters folder mode and
 * fills the grid through FolderGridLoadTask. A long press enters the adapter's selection mode,
 * which enables sharing, deleting and adding to favorites. Favorites live in the static
 * FavoriteStore.favorites list and are written to SQLite in onStop.
 * FavoriteStore.currentFolderName holds the open folder's name so that reloadImages can reopen it,
 * and back presses leave selection mode, then folder mode, then the screen itself.
 */
package com.image.singleselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.adx.custom.utils.AppUtils;
import com.image.singleselector.adapter.FolderAdapter;
import com.image.singleselector.adapter.ImageProductionAdapter;
import com.image.singleselector.adapter.FolderGridLoadTask;
import com.image.singleselector.db.FavoriteDbHelper;
import com.image.singleselector.entry.Folder;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageLoader;
import com.image.singleselector.loader.FolderLoader;
import com.image.singleselector.util.DensityUtil;
import com.image.singleselector.utils.FavoriteStore;
import com.image.singleselector.utils.PackageVariant;
import com.image.singleselector.utils.TextDecoder;
import com.image.singleselector.view.CustomViewPager;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the gallery's UI state across its listeners: the folder-mode flag here, the selection
 * state inside imageAdapter, and the favorites and folder name in FavoriteStore.
 */
public class ImageProductionActivity extends AppCompatActivity {
    LinearLayout btnBack;
    LinearLayout btnClose;

    ImageView shareImage;
    ImageView deleteImage;
    ImageView favoriteImage;
    TextView selectCountText;

    FrameLayout smoothToTopButton;
    TextView folderNameText;

    /**
     * Set when the user leaves for the app settings screen from the permission dialog, so that
     * onStart checks the storage permission again on return.
     */
    boolean reloadOnResume;
    /**
     * Last result of FolderLoader; when no folder is matched by name, the default folder is the
     * one at index 1.
     */
    ArrayList<Folder> folderList;
    private RecyclerView folderRecyclerView;
    /**
     * True while the grid shows a folder picked from the folder list; back then returns to the
     * folder page instead of leaving the screen.
     */
    boolean inFolderMode;
    /**
     * Set to false on entering folder mode and to true on leaving it through back or the back
     * button.
     */
    boolean showFolderOnReturn;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    ImageProductionAdapter imageAdapter;
    private int savedScrollPosition;
    private boolean permissionGranted;
    CustomViewPager viewPager;
    AdvancedPagerSlidingTabStrip tabs;
    /**
     * The folder whose images were last handed to FolderGridLoadTask.
     */
    Folder currentFolder;
    /**
     * Cached in onCreate and compared by reloadImages against fixed package names.
     */
    private String packageName;

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before the check runs, so that returning from the settings screen triggers only
        // one recheck.
        if (reloadOnResume) {
            reloadOnResume = false;
            checkStoragePermission();

        }
        // Another component sets this preference flag; it is reset with commit right after the
        // reload, so each set causes one reload.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_reload_image_from_sdcard", false)) {
            reloadImages();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).commit();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration c) {
        super.onConfigurationChanged(c);
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // Asks the ad helper for a full-screen ad before the layout is inflated.
        com.appsflyer.adx.custom.utils.AppUtils.showFullScreenAds(this, "fullscreen", 4);

        setContentView(R.layout.production_activity_image_select);
        // Records in preferences whether the screen was opened from a notification; back handling
        // later reads this flag to broadcast start_main_activity instead of finishing.
        Intent intent = getIntent();
        if (intent != null) {
            String targetActivity = intent.getStringExtra("notification");
            if (targetActivity != null && targetActivity.equals("notification")) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", true).commit();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).commit();
            }
        }

        packageName = getPackageName();


        savedScrollPosition = 0;
        permissionGranted = false;
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnClose = (LinearLayout) findViewById(R.id.btn_close);

        // Both pages are plain RecyclerViews built in code; the order they are added to pageViews
        // fixes page 0 as the grid and page 1 as the folder list, which setCurrentItem(0) and
        // setCurrentItem(1) rely on.
        recyclerView = new RecyclerView(this);
        folderRecyclerView = new RecyclerView(this);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        folderRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pageViews.add(recyclerView);
        pageViews.add(folderRecyclerView);

        folderNameText = (TextView) findViewById(R.id.tv_folder_name);
        smoothToTopButton = (FrameLayout) findViewById(R.id.smooth_to_top);
        shareImage = (ImageView) findViewById(R.id.share_image);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        favoriteImage = (ImageView) findViewById(R.id.favorite_image);
        selectCountText = (TextView) findViewById(R.id.select_count_text);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // The tab strip is bound after the pager has its adapter, because it builds its tabs and
        // icons from that adapter.
        viewPager.setAdapter(new ImagePagerAdapter());
        tabs = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new GalleryPageChangeListener(this));

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In folder mode the back button shows the tabs again, but at alpha 0, returns to
                // the folder page, re-enables swiping and resets the title.
                if (ImageProductionActivity.this.inFolderMode) {
                    ImageProductionActivity.this.tabs.setVisibility(View.VISIBLE);
                    ImageProductionActivity.this.tabs.setAlpha(0f);
                    ImageProductionActivity.this.viewPager.setCurrentItem(1);
                    ImageProductionActivity.this.inFolderMode = false;
                    ImageProductionActivity.this.viewPager.setIsCanScroll(true);
                    ImageProductionActivity.this.folderNameText.setText(ImageProductionActivity.this.getResources().getString(R.string.image));
                    ImageProductionActivity.this.showFolderOnReturn = true;
                } else {
                    // Outside folder mode, a notification launch only broadcasts
                    // start_main_activity and keeps this screen open; otherwise it broadcasts
                    // finish_production_activity, finishes and plays the exit animation.
                    if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("notification", false)) {
                        ImageProductionActivity.this.sendBroadcast(new Intent("start_main_activity"));
                    } else {
                        ImageProductionActivity.this.sendBroadcast(new Intent("finish_production_activity"));
                        ImageProductionActivity.this.finish();
                        ImageProductionActivity.this.overridePendingTransition(0, R.anim.activity_out);
                        if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("new_user_statistics", true)) {
                        }
                    }
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Swaps the close button back to the back button and hides the three selection
                // actions.
                ImageProductionActivity.this.btnBack.setVisibility(View.VISIBLE);
                ImageProductionActivity.this.btnClose.setVisibility(View.GONE);
                ImageProductionActivity.this.shareImage.setVisibility(View.GONE);
                ImageProductionActivity.this.deleteImage.setVisibility(View.GONE);
                ImageProductionActivity.this.favoriteImage.setVisibility(View.GONE);
                // Leaving selection mode clears the mode flag, the cached positions and the
                // selection states, then refreshes the adapter.
                ImageProductionActivity.this.imageAdapter.selectMode = false;
                ImageProductionActivity.this.imageAdapter.selectedPositions = null;
                ImageProductionActivity.this.imageAdapter.selectionStates.clear();
                ImageProductionActivity.this.imageAdapter.notifyDataSetChanged();
            }
        });

        recyclerView.addOnScrollListener(new ImageGridScrollListener(this));

        shareImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // Builds one URI per selected file, skipping any path that is not an existing
                // regular file.
                ArrayList<Image> selectedList = ImageProductionActivity.this.imageAdapter.selectedImages;
                ArrayList<Uri> uris = new ArrayList<>();
                if (selectedList != null && selectedList.size() > 0) {
                    int selectedSize = selectedList.size();
                    for (int k = 0; k < selectedSize; k++) {
                        Uri imageUri;
                        String shareImagePath = selectedList.get(k).path;
                        // Any path containing ".mp4" is treated as a video and shared through
                        // the file provider from API 24 on, where file URIs may not leave the app.
                        if (shareImagePath.contains(".mp4")) {
                            File storeVideoFile = new File(shareImagePath);
                            if (storeVideoFile.exists() && storeVideoFile.isFile()) {
                                // A video found at the path becomes a FileProvider URI with
                                // authority packageName + ".fileprovider", so that path must be
                                // configured in the manifest's provider.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    uris.add(FileProvider.getUriForFile(ImageProductionActivity.this, getPackageName() + ".fileprovider", storeVideoFile));
                                } else {
                                    uris.add(Uri.fromFile(storeVideoFile));
                                }
                            }
                        } else {
                            File storeImageFile = new File(shareImagePath);
                            if (storeImageFile.exists() && storeImageFile.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    String absolutePath = storeImageFile.getAbsolutePath();
                                    // Looks up the MediaStore row whose _data column equals the
                                    // absolute path to get a content URI for the image.
                                    Cursor cursor = ImageProductionActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                                    if (cursor == null || !cursor.moveToFirst()) {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                        // When no row exists yet, a new row holding only the path
                                        // is inserted, and the URI that insert returns is shared.
                                        if (storeImageFile.exists()) {
                                            ContentValues values = new ContentValues();
                                            values.put("_data", absolutePath);
                                            imageUri = ImageProductionActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        } else {
                                            imageUri = null;
                                        }
                                    } else {
                                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                                        imageUri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), String.valueOf(id));
                                        cursor.close();
                                    }
                                    uris.add(imageUri);
                                } else {
                                    // Below API 24 a plain file URI is shared.
                                    uris.add(Uri.fromFile(storeImageFile));
                                }
                            }
                        }
                    }
                }
                try {
                    // Nothing is launched when no selected file exists; any failure while starting
                    // the chooser is only printed.
                    if (uris.size() > 0) {
                        Intent webShareIntent = new Intent();
                        webShareIntent.setAction("android.intent.action.SEND_MULTIPLE");
                        webShareIntent.setType("image/*");
                        webShareIntent.putExtra("android.intent.extra.SUBJECT", ImageProductionActivity.this.getResources().getString(R.string.image_share));
                        webShareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                        // Flag value 3 combines FLAG_GRANT_READ_URI_PERMISSION (1) and
                        // FLAG_GRANT_WRITE_URI_PERMISSION (2), so the receiving app can open the
                        // content URIs.
                        webShareIntent.addFlags(3);
                        ImageProductionActivity.this.startActivity(Intent.createChooser(webShareIntent, ImageProductionActivity.this.getResources().getString(R.string.image_share)));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });

        // Deleting is handled by DeleteImagesClickListener, which receives this activity.
        deleteImage.setOnClickListener(new DeleteImagesClickListener(this));

        favoriteImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // For each selected item a new Image is built with the same path, then filled with
                // metadata looked up in MediaStore and added to FavoriteStore.favorites.
                ArrayList<Image> selectedList = ImageProductionActivity.this.imageAdapter.selectedImages;
                Image image;
                if (selectedList != null && selectedList.size() > 0) {
                    int selectedSize = selectedList.size();
                    for (int i = 0; i < selectedSize; i++) {
                        image = new Image();
                        String path = selectedList.get(i).path;
                        image.path = path;

                        if (path.contains(".mp4")) {
                            String[] videoProjection = new String[]{"_data", "duration", "date_added"};
                            // Queries every video row without a selection and compares _data in
                            // Java, so the time spent grows with the size of the video library.
                            Cursor cursor = ImageProductionActivity.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
                            File storeMediaFile = new File(path);
                            long time = 0;
                            long duration = 0;
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    // When several rows match, the last one wins; with no match,
                                    // time and duration stay 0.
                                    if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(storeMediaFile.getPath())) {
                                        time = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                                        duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                                    }
                                }
                                cursor.close();
                            }
                            image.time = time;
                            image.duration = duration;
                            FavoriteStore.favorites.add(image);
                        } else {
                            String[] imageProjection = new String[]{"_data", "date_added"};
                            // Images get their date_added value the same way and always get a
                            // duration of 0.
                            Cursor cursor = ImageProductionActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, null, null, null);
                            File storeImageFile = new File(path);
                            long time = 0;
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(storeImageFile.getPath())) {
                                        time = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                                    }
                                }
                                cursor.close();
                            }
                            image.time = time;
                            image.duration = 0;
                            FavoriteStore.favorites.add(image);
                        }
                    }
                    // Adding favorites also ends selection mode and, unlike the close button,
                    // empties selectedImages as well.
                    ImageProductionActivity.this.btnBack.setVisibility(View.VISIBLE);
                    ImageProductionActivity.this.btnClose.setVisibility(View.GONE);
                    ImageProductionActivity.this.shareImage.setVisibility(View.GONE);
                    ImageProductionActivity.this.deleteImage.setVisibility(View.GONE);
                    ImageProductionActivity.this.favoriteImage.setVisibility(View.GONE);
                    ImageProductionActivity.this.imageAdapter.selectMode = false;
                    ImageProductionActivity.this.imageAdapter.selectedPositions = null;
                    ImageProductionActivity.this.imageAdapter.selectionStates.clear();
                    ImageProductionActivity.this.imageAdapter.selectedImages.clear();
                    // Removes duplicate favorites while keeping their order, then reloads.
                    List<Image> filterList = new ArrayList<>();
                    Iterator<Image> iterator = FavoriteStore.favorites.iterator();
                    while (iterator.hasNext()) {
                        image = iterator.next();
                        // Duplicates are judged by Image.equals, so whether two entries with the
                        // same path count as one depends on that method.
                        if (!filterList.contains(image)) {
                            filterList.add(image);
                        }
                    }
                    FavoriteStore.favorites.clear();
                    FavoriteStore.favorites.addAll(filterList);
                    // Reloads so that the folder list and grid reflect the new favorites.
                    ImageProductionActivity.this.reloadImages();
                }
            }
        });

        smoothToTopButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // Uses the loaded list only to decide how far to jump; the scroll itself acts on
                // recyclerView.
                if (ImageProductionActivity.this.imageAdapter != null) {
                    ArrayList<Image> folderList = ImageProductionActivity.this.imageAdapter.images;
                    if (folderList != null) {
                        // Long lists are first snapped to position 10 so the smooth scroll covers
                        // at most ten items; for example, from item 400 it jumps to 10 and then
                        // animates back to 0.
                        if (folderList.size() > 10) {
                            if (ImageProductionActivity.this.recyclerView != null) {
                                ImageProductionActivity.this.recyclerView.scrollToPosition(10);
                                ImageProductionActivity.this.recyclerView.smoothScrollToPosition(0);
                            }
                        } else if (ImageProductionActivity.this.recyclerView != null) {
                            ImageProductionActivity.this.recyclerView.smoothScrollToPosition(0);
                        }
                    }
                }
            }
        });
        // Must run before checkStoragePermission, which calls TextDecoder.decode; both calls
        // depend on whether the package is one PackageVariant knows.
        TextDecoder.init(PackageVariant.isKnownPackage(getPackageName()), this);
        this.gridLayoutManager = new GridLayoutManager(this, 4);
        // Items of view type 0 span all four columns as full-width rows, and every other item
        // fills one cell; for example, a full-width row followed by five cells lays out as one
        // row, then 4 cells, then 1.
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public final int getSpanSize(final int i) {
                return ImageProductionActivity.this.imageAdapter.getItemViewType(i) == 0 ? 4 : 1;
            }
        });
        // Item changes redraw in place without the default change animation, since selection
        // updates call notifyDataSetChanged often.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(this.gridLayoutManager);
        imageAdapter = new ImageProductionAdapter(ImageProductionActivity.this);
        recyclerView.setAdapter(imageAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        imageAdapter.setOnItemClickListener(new ImageProductionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A position of -1 means no valid adapter position, so the click is ignored.
                if (ImageProductionActivity.this.imageAdapter == null || position == -1) {
                    return;
                }

                // Only items with itemType 1 go to the viewer, so full-width rows are left out and
                // the index has to be recounted among the cells.
                ArrayList<Image> allImagesList = ImageProductionActivity.this.imageAdapter.images;
                String clickPath = allImagesList.get(position).path;
                ArrayList<Image> selectedList = new ArrayList<>();
                Iterator<Image> iterator = allImagesList.iterator();
                while (iterator.hasNext()) {
                    Image image = iterator.next();
                    if (image.itemType == 1) {
                        selectedList.add(image);
                    }
                }
                ArrayList<String> pathList = new ArrayList<>();
                iterator = selectedList.iterator();
                while (iterator.hasNext()) {
                    Image image = iterator.next();
                    pathList.add(image.path);
                }
                // For example, with items [row, a, b, row, c] a click on c at position 4 gives the
                // list [a, b, c] and the index 2.
                int index = 0;
                int size = selectedList.size();
                for (int i = 0; i < size; i++) {
                    String checkPath = selectedList.get(i).path;
                    if (checkPath == null) {
                        index = 0;
                    } else if (checkPath.equals(clickPath)) {
                        index = i;
                    }
                }

                // Stores the visible title as the current folder name, so reloadImages can reopen
                // the same folder after the viewer returns.
                if (folderNameText != null) {
                    String folderName = folderNameText.getText().toString();
                    if (!TextUtils.isEmpty(folderName)) {
                        FavoriteStore.currentFolderName = folderName;
                    }
                }
                // The paths go to the viewer through the static ImageLoader; the intent carries
                // only the starting index and the source tag.
                ImageLoader.setImagePaths(pathList);

                Intent imageShowIntent = new Intent(ImageProductionActivity.this, ShowProductionImageActivity.class);
                imageShowIntent.putExtra("select_image_from_where", "select_image_from_gallery");
                imageShowIntent.putExtra("select_position", index);
                ImageProductionActivity.this.startActivity(imageShowIntent);
                ImageProductionActivity.this.overridePendingTransition(R.anim.activity_in, 0);
            }
        });

        imageAdapter.setOnItemLongClickListener(new ImageProductionAdapter.OnItemLongClickListener() {
            @Override
            public final void onItemLongClick(final int i) {
                // The argument is the number of selected items: a positive count switches the
                // toolbar to selection actions and shows the count, while zero only resets the
                // text to 0 and leaves the buttons as they are.
                if (i > 0) {
                    ImageProductionActivity.this.shareImage.setVisibility(View.VISIBLE);
                    ImageProductionActivity.this.deleteImage.setVisibility(View.VISIBLE);
                    ImageProductionActivity.this.favoriteImage.setVisibility(View.VISIBLE);
                    ImageProductionActivity.this.selectCountText.setText(i + " " + ImageProductionActivity.this.getResources().getString(R.string.image_selected));
                    ImageProductionActivity.this.btnClose.setVisibility(View.VISIBLE);
                    ImageProductionActivity.this.btnBack.setVisibility(View.GONE);
                    return;
                }
                ImageProductionActivity.this.selectCountText.setText("0" + " " + ImageProductionActivity.this.getResources().getString(R.string.image_selected));
            }
        });
        // Called after imageAdapter is created, because the folder loading it may start hands its
        // results to that adapter.
        checkStoragePermission();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);

        // The receiver is registered here and unregistered in onDestroy; it lets other screens
        // close this one, reload it or reveal the grid.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_activity");
        intentFilter.addAction("reload_image_from_sdcard");
        intentFilter.addAction("show_folder_image");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void checkStoragePermission() {
        // Hides the grid until a show_folder_image broadcast sets its alpha back to 1.
        if (recyclerView != null) {
            recyclerView.setAlpha(0f);
        }
        // On API 23 and later a result other than 0 (PERMISSION_GRANTED) requests write access
        // with request code 17, and loading waits for onRequestPermissionsResult; older versions
        // grant it at install, so loading starts at once.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
        } else {
            loadFolders();
        }
        // Compares the package name with the encoded one; a mismatch has no effect.
        if (!PackageVariant.isKnownPackage(getPackageName())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(TextDecoder.decode(this.encodedPartOne));
            stringBuilder.append(".");
            stringBuilder.append(TextDecoder.decode(this.encodedPartTwo));
            stringBuilder.append(".");
            stringBuilder.append(TextDecoder.decode(this.encodedPartThree));
            stringBuilder.append(".");
            stringBuilder.append(TextDecoder.decode(this.encodedPartTwo));

            if (!stringBuilder.toString().equals(getPackageName())) {
                android.os.Process.myPid();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] strArr, final int[] iArr) {
        // Only request code 17 is handled; an empty result array, as from an interrupted request,
        // counts as a denial.
        if (requestCode == 17) {
            if (iArr.length <= 0 || iArr[0] != 0) {
                // The dialog cannot be dismissed without a choice: Cancel leaves for the main
                // screen and finishes, while Ok opens this app's settings page and sets
                // reloadOnResume so that onStart checks again.
                new AlertDialog.Builder(this).setCancelable(false).setTitle("Tip").setMessage("Storage read/write permission is required to save photos").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ImageProductionActivity.this.sendBroadcast(new Intent("start_main_activity"));
                        ImageProductionActivity.this.finish();
                    }
                }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        settingsIntent.setData(Uri.parse("package:" + ImageProductionActivity.this.getPackageName()));
                        ImageProductionActivity.this.startActivity(settingsIntent);
                        ImageProductionActivity.this.reloadOnResume = true;
                    }
                }).show();
                return;
            }
            // Permission was granted, so folders are loaded now.
            loadFolders();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that the next folder adapter highlights a folder only if reloadImages matches
        // one by name again.
        folderSelected = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The table is dropped and created again each time, so the stored favorites always mirror
        // the in-memory list.
        try {
            // An empty favorites list is written too, so removing the last favorite lasts.
            if (FavoriteStore.favorites != null) {
                SQLiteDatabase db = FavoriteDbHelper.getInstance(this).getWritableDatabase();
                db.execSQL("DROP TABLE IF EXISTS favorite_table");
                // favorite_path is the primary key, so a second row with the same path fails
                // inside insert, which returns -1 instead of throwing, and the loop carries on.
                db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
                int size = FavoriteStore.favorites.size();
                for (int i = 0; i < size; i++) {
                    ContentValues values = new ContentValues();
                    values.put("favorite_path", FavoriteStore.favorites.get(i).path);
                    values.put("favorite_time", Long.valueOf(FavoriteStore.favorites.get(i).time));
                    values.put("favorite_duration", Long.valueOf(FavoriteStore.favorites.get(i).duration));
                    db.insert("favorite_table", null, values);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void loadFolders() {
        // The folder list is stored before the UI work is posted, because the callback may arrive
        // off the main thread and views may only be touched on it.
        FolderLoader.loadFolders(this, new FolderLoader.Callback() {
            @Override
            public final void onFoldersLoaded(ArrayList<Folder> folderListFromDB) {
                ImageProductionActivity.this.folderList = folderListFromDB;
                ImageProductionActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        if (ImageProductionActivity.this.folderList != null && !ImageProductionActivity.this.folderList.isEmpty()) {
                            // The default folder is the one at index 1 of the loaded list.
                            Folder picturesFolder = ImageProductionActivity.this.folderList.get(1);
                            if (picturesFolder != null && ImageProductionActivity.this.imageAdapter != null) {
                                ImageProductionActivity.this.currentFolder = picturesFolder;
                                ImageProductionActivity.this.recyclerView.scrollToPosition(0);
                                ImageProductionAdapter imageProductionAdapter = ImageProductionActivity.this.imageAdapter;
                                ArrayList<Image> folderImagesList = picturesFolder.images;
                                // FolderGridLoadTask fills the given adapter with the folder's
                                // images.
                                new FolderGridLoadTask(imageProductionAdapter, folderImagesList).execute(new Void[0]);
                            }
                            if (ImageProductionActivity.this.folderList != null && !ImageProductionActivity.this.folderList.isEmpty()) {
                                ImageProductionActivity.this.folderRecyclerView.setLayoutManager(new LinearLayoutManager(ImageProductionActivity.this));
                                // folderSelected and folderPosition tell the folder adapter which
                                // entry, if any, to mark as chosen.
                                FolderAdapter folderListAdapter = new FolderAdapter(ImageProductionActivity.this, ImageProductionActivity.this.folderList, ImageProductionActivity.this.folderSelected, ImageProductionActivity.this.folderPosition);
                                folderListAdapter.setOnFolderSelectListener(new FolderAdapter.OnFolderSelectListener() {
                                    @Override
                                    public void onFolderSelect(Folder folderSelected) {
                                        ImageProductionActivity.this.recyclerView.setAlpha(0f);
                                        ImageProductionActivity.this.inFolderMode = true;
                                        ImageProductionActivity.this.showFolderOnReturn = false;
                                        ImageProductionActivity.this.imageAdapter.selectMode = false;
                                        ImageProductionActivity.this.imageAdapter.selectedPositions = null;
                                        ImageProductionActivity.this.imageAdapter.notifyDataSetChanged();
                                        ImageProductionActivity.this.imageAdapter.selectionStates.clear();
                                        ImageProductionActivity.this.shareImage.setVisibility(View.GONE);
                                        ImageProductionActivity.this.deleteImage.setVisibility(View.GONE);
                                        ImageProductionActivity.this.favoriteImage.setVisibility(View.GONE);
                                        ImageProductionActivity.this.btnClose.setVisibility(View.GONE);
                                        ImageProductionActivity.this.btnBack.setVisibility(View.VISIBLE);
                                        // Stored globally so that reloadImages and the item click
                                        // can find this folder again by name.
                                        FavoriteStore.currentFolderName = folderSelected.name;
                                        ImageProductionActivity.this.tabs.setVisibility(View.GONE);
                                        ImageProductionActivity.this.folderNameText.setText(FavoriteStore.currentFolderName);
                                        if (folderSelected.name.equals(ImageProductionActivity.this.getResources().getString(R.string.my_favorite))) {
                                        }
                                        ImageProductionActivity.this.viewPager.setCurrentItem(0);
                                        final Folder folder = folderSelected;
                                        if (folder != null && ImageProductionActivity.this.imageAdapter != null) {
                                            ImageProductionActivity.this.currentFolder = folder;
                                            ImageProductionActivity.this.recyclerView.scrollToPosition(0);
                                            ImageProductionAdapter imageProductionAdapter = ImageProductionActivity.this.imageAdapter;
                                            ArrayList<Image> folderImagesList = folder.images;
                                            new FolderGridLoadTask(imageProductionAdapter, folderImagesList).execute(new Void[0]);
                                        }
                                    }
                                });
                                ImageProductionActivity.this.folderRecyclerView.setAdapter(folderListAdapter);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Set by reloadImages when a folder matches FavoriteStore.currentFolderName, and cleared in
     * onPause.
     */
    private boolean folderSelected = false;
    /**
     * Index of that matched folder in folderList.
     */
    private int folderPosition = 0;

    /**
     * Loads folders the same way loadFolders does, but first tries to reopen the folder named
     * FavoriteStore.currentFolderName, and falls back to index 1.
     */
    final void reloadImages() {

        // Hides the grid until the show_folder_image broadcast makes it visible again.
        if (recyclerView != null) {
            recyclerView.setAlpha(0f);
        }
        FolderLoader.loadFolders(this, new FolderLoader.Callback() {
            @Override
            public void onFoldersLoaded(ArrayList<Folder> folderList) {
                ImageProductionActivity.this.folderList = folderList;
                ImageProductionActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (ImageProductionActivity.this.folderList != null && !ImageProductionActivity.this.folderList.isEmpty()) {
                            int folderListSize = ImageProductionActivity.this.folderList.size();
                            // Every folder is checked, so when several share the name, the last
                            // match sets folderPosition and its images reach the adapter last.
                            for (int i = 0; i < folderListSize; i++) {
                                Folder folder = ImageProductionActivity.this.folderList.get(i);
                                String folderName = folder.name;
                                if (folderName != null) {
                                    // The three branches have identical bodies and differ only in
                                    // which fixed package name they compare; for any other package
                                    // no folder is matched by name.
                                    if (folderName.equals(FavoriteStore.currentFolderName) && ImageProductionActivity.this.packageName.equals("com.nice.camera")) {
                                        ImageProductionActivity.this.folderSelected = true;
                                        // For example, if the matching folder sits at index 3,
                                        // folderPosition becomes 3 and that folder is marked in
                                        // the folder list.
                                        ImageProductionActivity.this.folderPosition = i;
                                        final Folder picturesFolderSelected = folder;
                                        if (picturesFolderSelected != null && ImageProductionActivity.this.imageAdapter != null) {
                                            ImageProductionActivity.this.currentFolder = picturesFolderSelected;
                                            ImageProductionActivity.this.recyclerView.scrollToPosition(0);
                                            ImageProductionAdapter imageProductionAdapter = ImageProductionActivity.this.imageAdapter;
                                            ArrayList<Image> selectedFolderImagesList = picturesFolderSelected.images;
                                            new FolderGridLoadTask(imageProductionAdapter, selectedFolderImagesList).execute(new Void[0]);
                                        }
                                    } else if (folderName.equals(FavoriteStore.currentFolderName) && ImageProductionActivity.this.packageName.equals("com.galaxys.notecamera.ultrahd")) {
                                        ImageProductionActivity.this.folderSelected = true;
                                        ImageProductionActivity.this.folderPosition = i;
                                        final Folder picturesFolderSelected = folder;
                                        if (picturesFolderSelected != null && ImageProductionActivity.this.imageAdapter != null) {
                                            ImageProductionActivity.this.currentFolder = picturesFolderSelected;
                                            ImageProductionActivity.this.recyclerView.scrollToPosition(0);
                                            ImageProductionAdapter imageProductionAdapter = ImageProductionActivity.this.imageAdapter;
                                            ArrayList<Image> selectedFolderImagesList = picturesFolderSelected.images;
                                            new FolderGridLoadTask(imageProductionAdapter, selectedFolderImagesList).execute(new Void[0]);
                                        }
                                    } else if (folderName.equals(FavoriteStore.currentFolderName) && ImageProductionActivity.this.packageName.equals("com.brmobile.kirakira")) {
                                        ImageProductionActivity.this.folderSelected = true;
                                        ImageProductionActivity.this.folderPosition = i;
                                        final Folder picturesFolderSelected = folder;
                                        if (picturesFolderSelected != null && ImageProductionActivity.this.imageAdapter != null) {
                                            ImageProductionActivity.this.currentFolder = picturesFolderSelected;
                                            ImageProductionActivity.this.recyclerView.scrollToPosition(0);
                                            ImageProductionAdapter imageProductionAdapter = ImageProductionActivity.this.imageAdapter;
                                            ArrayList<Image> selectedFolderImagesList = picturesFolderSelected.images;
                                            new FolderGridLoadTask(imageProductionAdapter, selectedFolderImagesList).execute(new Void[0]);
                                        }
                                    }
                                }
                            }
                            // Without a matching folder, the second folder of the list is shown.
                            if (!ImageProductionActivity.this.folderSelected) {
                                final Folder picturesFolderSelected = ImageProductionActivity.this.folderList.get(1);
                                if (picturesFolderSelected != null && ImageProductionActivity.this.imageAdapter != null) {
                                    ImageProductionActivity.this.currentFolder = picturesFolderSelected;
                                    ImageProductionActivity.this.recyclerView.scrollToPosition(0);
                                    ImageProductionAdapter imageProductionAdapter = ImageProductionActivity.this.imageAdapter;
                                    ArrayList<Image> selectedFolderImagesList = picturesFolderSelected.images;
                                    new FolderGridLoadTask(imageProductionAdapter, selectedFolderImagesList).execute(new Void[0]);
                                }
                            }
                            // The folder adapter is rebuilt on every reload so it gets the fresh
                            // list and the current match state.
                            if (ImageProductionActivity.this.folderList != null && !ImageProductionActivity.this.folderList.isEmpty()) {
                                ImageProductionActivity.this.folderRecyclerView.setLayoutManager(new LinearLayoutManager(ImageProductionActivity.this));
                                FolderAdapter folderListAdapter = new FolderAdapter(ImageProductionActivity.this, ImageProductionActivity.this.folderList, ImageProductionActivity.this.folderSelected, ImageProductionActivity.this.folderPosition);
                                folderListAdapter.setOnFolderSelectListener(new FolderAdapter.OnFolderSelectListener() {
                                    @Override
                                    public void onFolderSelect(Folder folderSelected) {
                                        // Same folder selection handling as in loadFolders: hide
                                        // the grid, enter folder mode, clear the selection and
                                        // load the chosen folder.
                                        ImageProductionActivity.this.recyclerView.setAlpha(0f);
                                        ImageProductionActivity.this.inFolderMode = true;
                                        ImageProductionActivity.this.showFolderOnReturn = false;
                                        ImageProductionActivity.this.imageAdapter.selectMode = false;
                                        ImageProductionActivity.this.imageAdapter.selectedPositions = null;
                                        ImageProductionActivity.this.imageAdapter.notifyDataSetChanged();
                                        ImageProductionActivity.this.imageAdapter.selectionStates.clear();
                                        ImageProductionActivity.this.shareImage.setVisibility(View.GONE);
                                        ImageProductionActivity.this.deleteImage.setVisibility(View.GONE);
                                        ImageProductionActivity.this.favoriteImage.setVisibility(View.GONE);
                                        ImageProductionActivity.this.btnClose.setVisibility(View.GONE);
                                        ImageProductionActivity.this.btnBack.setVisibility(View.VISIBLE);
                                        FavoriteStore.currentFolderName = folderSelected.name;
                                        ImageProductionActivity.this.tabs.setVisibility(View.GONE);
                                        ImageProductionActivity.this.folderNameText.setText(FavoriteStore.currentFolderName);
                                        if (folderSelected.name.equals(ImageProductionActivity.this.getResources().getString(R.string.my_favorite))) {
                                        }
                                        ImageProductionActivity.this.viewPager.setCurrentItem(0);
                                        final Folder folder = folderSelected;
                                        if (folder != null && ImageProductionActivity.this.imageAdapter != null) {
                                            ImageProductionActivity.this.currentFolder = folder;
                                            ImageProductionActivity.this.recyclerView.scrollToPosition(0);
                                            ImageProductionAdapter imageProductionAdapter = ImageProductionActivity.this.imageAdapter;
                                            ArrayList<Image> folderImagesList = folder.images;
                                            new FolderGridLoadTask(imageProductionAdapter, folderImagesList).execute(new Void[0]);
                                        }
                                    }
                                });
                                ImageProductionActivity.this.folderRecyclerView.setAdapter(folderListAdapter);
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled;
        // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN.
        if (keyCode == 4 && event.getAction() == 0) {
            // Back first leaves selection mode, then leaves folder mode, and only then leaves the
            // screen, following the same rules as the back button.
            if (this.imageAdapter.selectMode) {
                this.btnBack.setVisibility(View.VISIBLE);
                this.btnClose.setVisibility(View.GONE);
                this.shareImage.setVisibility(View.GONE);
                this.deleteImage.setVisibility(View.GONE);
                this.favoriteImage.setVisibility(View.GONE);
                this.imageAdapter.selectMode = false;
                this.imageAdapter.selectedPositions = null;
                this.imageAdapter.selectionStates.clear();
                this.imageAdapter.notifyDataSetChanged();
            } else if (this.inFolderMode) {
                this.tabs.setVisibility(View.VISIBLE);
                this.tabs.setAlpha(0.0f);
                this.viewPager.setCurrentItem(1);
                this.inFolderMode = false;
                this.viewPager.setIsCanScroll(true);
                this.folderNameText.setText(this.getResources().getString(R.string.image));
                this.showFolderOnReturn = true;
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", false)) {
                this.sendBroadcast(new Intent("start_main_activity"));
            } else {
                this.sendBroadcast(new Intent("finish_production_activity"));
                this.finish();
                this.overridePendingTransition(0, R.anim.activity_out);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                }
            }
            // In every branch the back key is consumed, so the default finish never runs on top of
            // this handling.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Asks the system media scanner to index one file: it connects in the constructor, scans once
     * connected and disconnects when the scan completes.
     */
    final static class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private String path;
        private MediaScannerConnection connection;

        public MediaScanner(Context fromContext, String filePath) {
            this.path = filePath;
            this.connection = new MediaScannerConnection(fromContext, this);
            this.connection.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            // scanFile is called only here because it needs a live connection, which exists only
            // after this callback.
            this.connection.scanFile(this.path, null);
        }

        @Override
        public final void onScanCompleted(String path, Uri uri) {
            this.connection.disconnect();
        }
    }

    boolean hasRemainingImages = false;
    /**
     * The pages of the pager; index 0 is the grid and index 1 the folder list.
     */
    private ArrayList<RecyclerView> pageViews = new ArrayList<>();
    String sharedFolderPath = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Cleared so that a later instance opens the default folder instead of the last viewed
        // one.
        FavoriteStore.currentFolderName = null;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // finish_activity closes the screen, reload_image_from_sdcard reloads the folders, and
        // show_folder_image makes the grid visible after the hiding done during loads.
        public final void onReceive(Context context, Intent receiveIntent) {
            if (receiveIntent != null) {
                String action = receiveIntent.getAction();
                if (action.equals("finish_activity")) {
                    ImageProductionActivity.this.finish();
                } else if (action.equals("reload_image_from_sdcard")) {
                    ImageProductionActivity.this.reloadImages();
                } else if (action.equals("show_folder_image")) {
                    if (ImageProductionActivity.this.recyclerView != null) {
                        ImageProductionActivity.this.recyclerView.setAlpha(1f);
                    }
                }
            }
        }
    };
    /**
     * These values are only ever passed to TextDecoder.decode in checkStoragePermission.
     */
    private String encodedPartOne = "wnCdLBZ0w1E=";
    private String encodedPartTwo = "3LfOHtjzVvY=";
    private String encodedPartThree = "Q2Pz2idwS78=";

    /**
     * Starts this screen with single-selection extras and a folder path.
     */
    public static void launch(Activity activity, String folderPath) {
        Intent intent = new Intent(activity, ImageProductionActivity.class);
        intent.putExtra("max_select_count", 0);
        intent.putExtra("is_single", true);
        intent.putExtra("folder_path", folderPath);
        activity.startActivity(intent);
    }

    /**
     * Serves the two RecyclerViews in pageViews as pages and supplies the tab strip with icons for
     * each page's normal and selected states.
     */
    private final class ImagePagerAdapter extends PagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
        private ImagePagerAdapter() {
        }

        public final Object getPageSelectIcon(int position) {
            // Page 0 (the grid) gets the photo icons and every other page gets the album icons.
            return position == 0 ? Integer.valueOf(R.drawable.ic_gallery_photo_select) : Integer.valueOf(R.drawable.ic_gallery_album_select);
        }

        public final Object getPageIcon(int position) {
            return position == 0 ? Integer.valueOf(R.drawable.ic_gallery_photo) : Integer.valueOf(R.drawable.ic_gallery_album);
        }

        public final int getCount() {
            return ImageProductionActivity.this.pageViews.size();
        }

        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page matches its key only when it
            // is that same view.
            return view == object;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            View pageView = ImageProductionActivity.this.pageViews.get(position);
            // The views are created once in onCreate, so pages are only added to and removed from
            // the container, never rebuilt.
            container.addView(pageView);
            return pageView;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(ImageProductionActivity.this.pageViews.get(position));
        }

        public final CharSequence getPageTitle(int position) {
            // Every page has a single-space title.
            return " ";
        }

        public final Rect getPageIconBounds() {
            // Tab icons are drawn in a 32 by 32 dp square, converted to pixels by DensityUtil.
            Rect rect = new Rect(0, 0, (int) DensityUtil.dpToPx(ImageProductionActivity.this, 32.0f), (int) DensityUtil.dpToPx(ImageProductionActivity.this, 32.0f));
            return rect;
        }
    }
}
