/*
 * Runs a photo editor that loads one image, shows it in a zoomable view, and lets fourteen pager
 * fragments work on a single shared bitmap, mainBitmap. The integer pageIndex names the active
 * page. The back button, the apply button and applyEdit each switch on it, using the same numbers
 * that EditPagerAdapter gives its pages: 0 is the main menu and 1 to 13 are tools. Every committed
 * edit replaces mainBitmap through applyBitmap, which recycles the previous bitmap. Saving runs in
 * a fixed order: SaveClickListener picks a SaveOption, applyEdit closes the open tool,
 * prepareSaveBitmap sizes the output, and SaveImageTask writes the file, registers it with the
 * media store and opens the share screen. A broadcast receiver, registered in onCreate and removed
 * in onDestroy, lets the fragments drive the bottom bar and close the screen.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.base.common.ShareActivity;
import com.base.common.helper.ExitHelper;
import com.base.common.imageanim.MySeekBarView;
import com.base.common.save.SaveOption;
import com.base.common.save.SaveOptionCallback;
import com.base.common.save.SaveOptionDialog;
import com.base.common.save.SaveResolution;
import com.base.common.util.BitmapResolutionHelper;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.AdjustFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.ColorMatrixFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.CropFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.EditImageFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FrameFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.MainEditFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TagStickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.VignetteFragment;
import com.brinelin.imageeditlibrary.editimage.task.TagSaveTask;
import com.brinelin.imageeditlibrary.editimage.utils.ImageSaver;
import com.brinelin.imageeditlibrary.editimage.utils.MediaScanHelper;
import com.brinelin.imageeditlibrary.editimage.utils.OrientationCache;
import com.brinelin.imageeditlibrary.editimage.utils.SizeCache;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;
import com.brinelin.imageeditlibrary.editimage.view.CropImageView;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;
import com.brinelin.imageeditlibrary.editimage.view.TextStickerView;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.camera.function.main.debug.app.AppState;
import com.image.singleselector.view.CustomViewPager;
import com.progress.loading.LoadingDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class EditImageActivity extends BaseCommonActivity {
    /**
     * With an empty path it shows a toast and starts nothing. Otherwise it packs the input path,
     * the output path and the source tag into the three extras that onCreate reads back, and
     * starts the editor for a result with request code 2. The action is the literal text "null",
     * which is not ACTION_SEND, so onCreate takes the extras branch.
     */
    public static void start(Activity activity, String filePath, String outputPath, String fromWhere) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(activity, R.string.no_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(activity, EditImageActivity.class);
        it.setAction("null");
        it.putExtra("file_path", filePath);
        it.putExtra("extra_output", outputPath);
        it.putExtra("image_from_where", fromWhere);
        activity.startActivityForResult(it, 2);
    }

    /**
     * imagePath is the source file; decoding, the EXIF angle and the resolution lists all read it.
     * outputPath is where SaveImageTask writes, and a .png save rewrites it in place.
     */
    public String imagePath, outputPath;
    Context activityContext;
    /**
     * True when the screen was opened with extras rather than a shared stream. It is passed to the
     * share screen as enter_from_camera.
     */
    boolean fromCamera;
    public ViewFlipper bannerFlipper;

    /**
     * Overlay views stacked over the main image in the work space. Each is looked up once in
     * onCreate and is reached later through these public fields.
     */
    public StickerView stickerPanel;
    public CropImageView cropPanel;
    public RotateImageView rotatePanel;
    public TextStickerView textStickerPanel;
    public FrameView framePanel;
    public DoodleView doodlePanel;
    public ColorMatrixImageView colorMatrixPanel;
    public TiltShiftImageView tiltShiftPanel;
    public VignetteImageView vignettePanel;
    public BorderView borderPanel;

    private ImageView backButton;
    public TextView applyButton;
    /**
     * Kept so that starting a new load or save cancels the one still running, and so onPause and
     * onDestroy can cancel them.
     */
    private LoadImageTask loadTask;
    private SaveImageTask saveTask;

    /**
     * One instance per pager page, all built once in onCreate. EditPagerAdapter hands out these
     * same objects, and the back and apply switches call them.
     */
    public MainEditFragment mainEditFragment;
    public EditImageFragment editImageFragment;
    public FilterListFragment filterListFragment;
    public DoodleFragment doodleFragment;
    public RotateFragment rotateFragment;
    public CropFragment cropFragment;
    public TagStickerFragment tagStickerFragment;
    public VignetteFragment vignetteFragment;
    public AdjustFragment adjustFragment;
    public StickerFragment stickerFragment;
    public ColorMatrixFragment colorMatrixFragment;
    public BorderFragment borderFragment;
    public BackgroundFragment backgroundFragment;
    public FrameFragment frameFragment;
    private EditPagerAdapter pagerAdapter;
    /**
     * Filled by SaveClickListener, either from stored preferences or from the dialog, before
     * applyEdit runs. prepareSaveBitmap reads its resolution and SaveImageTask reads its format.
     * It is set to null after every save attempt.
     */
    SaveOption saveOption;
    public LinearLayout borderBgLayout,
            vignetteSeekbarLayout,
            adjustSeekbarLayout,
            bottomLayout, paintStrokeSeekbarLayout,
            tiltShiftBlurSeekbarLayout, stickersLayout;
    public FrameLayout vignetteSeekbarTouchLayout, adjustSeekbarTouchLayout,
            paintStrokeSeekbarTouchLayout, tiltShiftBlurSeekbarTouchLayout;
    public View stickersBackButton, vignetteBackButton, adjustBackButton;
    public RecyclerView stickersList, borderBgList;
    public TextView tiltShiftBlurText,
            adjustProgressText;
    public SeekBar tiltShiftBlurSeekbar;
    public SeekBar vignetteSeekbar, adjustSeekbar;
    /**
     * Half the screen size in pixels. LoadImageTask passes these to the decoder and doubles them
     * again as the largest size the decoded bitmap may keep.
     */
    private int halfWidth, halfHeight;
    public MySeekBarView paintStrokeSeekbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // low density screens get the compact layout
        setContentView(getResources().getDisplayMetrics().densityDpi <= 240
                ? R.layout.activity_image_edit_low : R.layout.activity_image_edit);
        activityContext = this;

        final DisplayMetrics displayMetrics = getResources()
                .getDisplayMetrics();

        // Example: a 1080 by 2340 pixel screen gives halfWidth 540 and halfHeight 1170. Integer
        // division drops any odd pixel.
        halfWidth = displayMetrics.widthPixels / 2;
        halfHeight = displayMetrics.heightPixels / 2;

        containerLayout = (FrameLayout) findViewById(R.id.work_space);
        bannerFlipper = (ViewFlipper) findViewById(R.id.banner_flipper);
        bannerFlipper.setInAnimation(this, R.anim.in_bottom_to_top);
        bannerFlipper.setOutAnimation(this, R.anim.out_bottom_to_top);
        applyButton = (TextView) findViewById(R.id.apply);
        applyButton.setOnClickListener(new ApplyClickListener());
        titleView = (TextView) findViewById(R.id.save_btn);
        titleView.setOnClickListener(new SaveClickListener());
        applyButton.setVisibility(View.GONE);
        imageView = (ImageViewTouch) findViewById(R.id.main_image);
        backButton = (ImageView) findViewById(R.id.back_btn);

        stickerPanel = (StickerView) findViewById(R.id.sticker_panel);
        cropPanel = (CropImageView) findViewById(R.id.crop_panel);
        rotatePanel = (RotateImageView) findViewById(R.id.rotate_panel);
        textStickerPanel = (TextStickerView) findViewById(R.id.text_sticker_panel);
        tagStickerView = (TagStickerView) findViewById(R.id.tag_sticker_panel);
        framePanel = (FrameView) findViewById(R.id.frame_panel);
        doodlePanel = (DoodleView) findViewById(R.id.custom_paint_view);
        colorMatrixPanel = (ColorMatrixImageView) findViewById(R.id.color_matrix_panel);
        tiltShiftPanel = (TiltShiftImageView) findViewById(R.id.tilt_shift_panel);
        vignettePanel = (VignetteImageView) findViewById(R.id.vignette_panel);
        backgroundView = (BackgroundView) findViewById(R.id.background_panel);
        borderPanel = (BorderView) findViewById(R.id.border_panel);

        // Turns off user scrolling on the custom pager, so pages change only when code selects
        // one.
        viewPager = (CustomViewPager) findViewById(R.id.bottom_gallery);
        viewPager.setIsCanScroll(false);
        mainEditFragment = MainEditFragment.newInstance();
        pagerAdapter = new EditPagerAdapter(getSupportFragmentManager());
        editImageFragment = EditImageFragment.newInstance();
        filterListFragment = FilterListFragment.newInstance();
        doodleFragment = DoodleFragment.newInstance();
        rotateFragment = RotateFragment.newInstance();
        cropFragment = CropFragment.newInstance();
        tagStickerFragment = TagStickerFragment.newInstance();
        // The tag view reports to its fragment, so the fragment must be created before this call.
        tagStickerView.setController(tagStickerFragment);
        vignetteFragment = VignetteFragment.newInstance();
        stickerFragment = StickerFragment.newInstance();
        colorMatrixFragment = ColorMatrixFragment.newInstance();
        borderFragment = BorderFragment.newInstance();
        backgroundFragment = BackgroundFragment.newInstance();
        frameFragment = FrameFragment.newInstance();
        adjustFragment = AdjustFragment.newInstance();
        viewPager.setAdapter(pagerAdapter);
        // Each fragment keeps this activity in its activity field. The apply paths below reach
        // mainBitmap and imageView through that field.
        mainEditFragment.activity = this;
        editImageFragment.activity = this;
        doodleFragment.activity = this;
        rotateFragment.activity = this;
        cropFragment.activity = this;
        vignetteFragment.activity = this;
        stickerFragment.activity = this;
        colorMatrixFragment.activity = this;
        borderFragment.activity = this;
        frameFragment.activity = this;
        adjustFragment.activity = this;
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottomBtnLayout = (RelativeLayout) findViewById(R.id.bottom_btn_layout);
        exitButton = (ImageView) findViewById(R.id.btn_exit);
        commitButton = (ImageView) findViewById(R.id.btn_commit);
        currentEditName = (TextView) findViewById(R.id.current_edit_name);
        // Only a fling with velocity above 1 is forwarded, and only to the crop and tag fragments
        // that are currently added. All other flings are ignored here.
        imageView.setFlingListener(new ImageViewTouch.FlingListener() {
            @Override
            public final void onFling(float velocityX) {
                if (velocityX > 1) {
                    if (cropFragment.isAdded()) {
                        cropFragment.onImageFling();
                    }
                    if (tagStickerFragment.isAdded()) {
                        tagStickerFragment.onImageFling();
                    }
                }
            }
        });
        stickersLayout = (LinearLayout) findViewById(R.id.ll_stickers);
        stickersList = (RecyclerView) findViewById(R.id.stickers_list);
        stickersBackButton = findViewById(R.id.back_to_type);

        vignetteSeekbarLayout = (LinearLayout) findViewById(R.id.vignette_seekbar_layout);
        vignetteSeekbarTouchLayout = (FrameLayout) findViewById(R.id.vignette_seekbar_touch_layout);
        vignetteBackButton = findViewById(R.id.vignette_back_to_type);
        vignetteSeekbar = (SeekBar) findViewById(R.id.vignette_seekbar);

        adjustSeekbarLayout = (LinearLayout) findViewById(R.id.adjust_seekbar_layout);
        adjustSeekbarTouchLayout = (FrameLayout) findViewById(R.id.adjust_seekbar_touch_layout);
        adjustBackButton = findViewById(R.id.adjust_back_to_type);
        adjustSeekbar = (SeekBar) findViewById(R.id.adjust_seekbar);

        borderBgLayout = (LinearLayout) findViewById(R.id.border_bg_layout);
        borderBgList = (RecyclerView) findViewById(R.id.border_bg_list);
        bottomBar = (LinearLayout) findViewById(R.id.filter_seekbar_layout);
        bannerLayout = (FrameLayout) findViewById(R.id.filter_alpha_seekbar_touch_layout);
        labelView = (TextView) findViewById(R.id.filter_alpha_text);
        seekBar = (SeekBar) findViewById(R.id.filter_alpha_seekbar);

        tiltShiftBlurSeekbarLayout = (LinearLayout) findViewById(R.id.tilt_shift_blur_seekbar_layout);
        tiltShiftBlurSeekbarTouchLayout = (FrameLayout) findViewById(R.id.tilt_shift_blur_seekbar_touch_layout);
        tiltShiftBlurText = (TextView) findViewById(R.id.tilt_shift_blur_text);
        tiltShiftBlurSeekbar = (SeekBar) findViewById(R.id.tilt_shift_blur_seekbar);

        paintStrokeSeekbarLayout = (LinearLayout) findViewById(R.id.paint_stokewidth_seekbar_layout);
        paintStrokeSeekbarTouchLayout = (FrameLayout) findViewById(R.id.paint_stokewidth_seekbar_touch_layout);
        paintStrokeSeekbar = (MySeekBarView) findViewById(R.id.paint_stokewidth_seekbar);
        adjustProgressText = (TextView) findViewById(R.id.adjust_progress_text);
        
        // Runs the same page logic as the system back key, then hides the bottom button bar and
        // clears its title.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this);
                final boolean isFirstTimeUse = config.getBoolean("new_user_statistics", true);
                if (isFirstTimeUse) {
                    // a first use needs no extra handling here
                }
                onBackPressed();
                bottomBtnLayout.setVisibility(View.GONE);
                currentEditName.setText("");
            }
        });
        // The bottom bar's exit button behaves like the top back button.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                bottomBtnLayout.setVisibility(View.GONE);
                currentEditName.setText("");
            }
        });
        // The bottom bar's commit button shares the apply logic of the top apply button, so both
        // commit the current page the same way.
        commitButton.setOnClickListener(new ApplyClickListener());

        // Picks the image source: a stream shared with ACTION_SEND, or the file_path extra set by
        // start. Any exception here, such as a share that carries no EXTRA_STREAM, is logged and
        // the screen finishes.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_SEND.equals(action)) {
                    fromCamera = false;
                    Uri shareUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    imagePath = shareUri.getPath();
                    // A path that contains neither ".jpg" nor "png" is taken to end in a media id
                    // rather than a file name.
                    if (!imagePath.contains(".jpg") && !imagePath.contains("png")) {
                        // the shared path ends with a media id; look up the real file path
                        String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                        // Reads every image row in DATE_ADDED order and compares each _ID with the
                        // last path segment. The loop does not stop at a match, so the last
                        // matching row wins. For example, a uri path /external/images/media/42
                        // looks for id "42". If no row matches, imagePath keeps the raw uri path.
                        Cursor actualimagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media.DATE_ADDED);
                        int lastindex = imagePath.lastIndexOf(File.separator);
                        String imageId = imagePath.substring(lastindex + 1);
                        String actualImageName;
                        if (actualimagecursor != null) {
                            while (actualimagecursor.moveToNext()) {
                                actualImageName = actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                long date = actualimagecursor.getLong(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                                String image_id = actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                                if (image_id.equals(imageId)) {
                                    imagePath = actualImageName;
                                }
                            }
                            actualimagecursor.close();
                        }

                        // A shared image gets a new output file named by the current time in
                        // milliseconds, with a .jpg extension, under a DCIM subfolder. It is
                        // flagged as a single-image edit.
                        outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/S20 Ultra Camera/" + System.currentTimeMillis() + ".jpg").getPath();
                        AppState.isSingleImageEdit = true;

                        loadImage(imagePath);
                    } else {
                        outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/S20 Ultra Camera/" + System.currentTimeMillis() + ".jpg").getPath();
                        AppState.isSingleImageEdit = true;
                        loadImage(imagePath);
                    }
                } else {
                    // In the extras branch, a fromWhere of single_image_to_edit sets the shared
                    // single-edit flag. Any other value, or a missing extra, clears it.
                    fromCamera = true;
                    imagePath = getIntent().getStringExtra("file_path");
                    outputPath = getIntent().getStringExtra("extra_output");
                    String fromWhere = getIntent().getStringExtra("image_from_where");
                    if (fromWhere != null && fromWhere.equals("single_image_to_edit")) {
                        AppState.isSingleImageEdit = true;
                    } else {
                        AppState.isSingleImageEdit = false;
                    }
                    loadImage(imagePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // Registered after loading has started, and removed again in onDestroy.
        registerReceiver();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        // Starts out as saved, so backing out before any edit exits without the save prompt. Each
        // tool case in ApplyClickListener sets it to false.
        AppState.isSaved = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Cancels any load still running before starting a new one. A cancelled AsyncTask skips
     * onPostExecute, so only the latest decode reaches the view.
     */
    private void loadImage(String filepath) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadImageTask();
        loadTask.execute(filepath);
    }

    /**
     * Shows the save button again first. On a tool page (1 to 13) it sends that fragment back to
     * the main page. On page 0, or any other value, it exits at once if the work is saved.
     * Otherwise it asks whether to save or exit, and choosing Save clicks the save button, so the
     * save goes through SaveClickListener.
     */
    @Override
    public void onBackPressed() {
        titleView.setVisibility(View.VISIBLE);
        switch (pageIndex) {
            case 1:
                editImageFragment.backToMain();
                break;
            case 2:
                filterListFragment.backToMain();
                break;
            case 3:
                doodleFragment.backToMain();
                break;
            case 4:
                rotateFragment.backToMain();
                break;
            case 5:
                cropFragment.backToMain();
                break;
            case 6:
                adjustFragment.backToMain();
                break;
            case 7:
                tagStickerFragment.backToMain();
                break;
            case 8:
                vignetteFragment.backToMain();
                break;
            case 9:
                stickerFragment.backToMain();
                break;
            case 10:
                colorMatrixFragment.backToMain();
                break;
            case 11:
                borderFragment.backToMain();
                break;
            case 12:
                backgroundFragment.backToMain();
                break;
            case 13:
                frameFragment.backToMain();
                break;
            default:
                if (AppState.isSaved) {
                    ExitHelper.exit(this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                    builder.setTitle(R.string.exit_or_save)
                            .setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    titleView.performClick();
                                }
                            })
                            .setNegativeButton(R.string.Exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ExitHelper.exit(EditImageActivity.this);
                                }
                            });
                    builder.create().show();
                }
                break;
        }
    }

    /**
     * Decodes on a background thread. Back on the main thread it applies the EXIF rotation and
     * shows the result. If anything fails, it shows an error and closes the screen.
     */
    final class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return decode(params);
        }

        private Bitmap decode(String... params) {
            // A null or recycled decode returns null, and onPostExecute treats that as an error.
            Bitmap bitmap = ImageSaver.loadBitmap(params[0], halfWidth, halfHeight);
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            try {
                // Shrinks a bitmap that is larger than the full screen in either dimension,
                // keeping its aspect ratio. A landscape image wider than the screen is set to the
                // screen width. Any other oversized image is set to the screen height. Example on
                // a 1080 by 2340 screen: a 4000 by 3000 bitmap becomes 1080 by (1080/4000)*3000 =
                // 810.
                int outW = halfWidth * 2, outH = halfHeight * 2;
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                boolean isNeedScale = false;
                if (w > outW || h > outH) {
                    isNeedScale = true;
                    if (w > h && w > outW) {
                        int oldW = w;
                        w = outW;
                        h = (int) (((float) w / oldW) * h);
                    } else {
                        int oldH = h;
                        h = outH;
                        w = (int) (((float) h / oldH) * w);
                    }
                }
                if (isNeedScale) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            boolean oom = false;
            if (result != null) {
                mainBitmap = result;
                // Rotates by the EXIF angle read from the source path. mainBitmap already holds
                // the decoded image, so if rotation throws, the unrotated image is still shown,
                // but oom is set and the screen still closes below.
                int degree = AppState.readPictureDegree(imagePath);
                try {
                    mainBitmap = AppState.rotateBitmap(degree, mainBitmap);
                } catch (Exception | OutOfMemoryError e) {
                    oom = true;
                    e.printStackTrace();
                    System.gc();
                }
                imageView.setImageBitmap(mainBitmap);
                imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            } else {
                oom = true;
            }
            // On error it waits two seconds so the toast can be read, then broadcasts
            // finish_activity and finishes. This activity's own receiver also handles that action.
            if (oom) {
                Toast.makeText(EditImageActivity.this, "Error, please try again", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("finish_activity");
                        sendBroadcast(intent);
                        finish();

                    }
                }, 2000);
            }
        }
    }

    /**
     * Commits the active tool's preview into the shared bitmap. Each tool case shows the save
     * button again and marks the work as unsaved. Page 0, or any unknown page, only marks the work
     * as saved.
     */
    private final class ApplyClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            switch (pageIndex) {
                case 1: {
                    EditImageFragment fragment = editImageFragment;
                    // A still-running apply is cancelled before a new one starts. The image's
                    // current on-screen matrix is handed to the task along with mainBitmap.
                    if (fragment.applyTask != null) {
                        fragment.applyTask.cancel(true);
                    }
                    fragment.applyTask = fragment.new ApplyTask();
                    fragment.applyTask.imageMatrix = fragment.activity.imageView.getImageViewMatrix();
                    fragment.applyTask.execute(new Bitmap[]{fragment.activity.mainBitmap});
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                }
                case 2:
                    filterListFragment.applyFilter();
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                case 3: {
                    DoodleFragment fragment = doodleFragment;
                    fragment.applyTask = fragment.new ApplyTask();
                    fragment.applyTask.execute(new Bitmap[]{fragment.activity.mainBitmap});
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                }
                case 4: {
                    RotateFragment fragment = rotateFragment;
                    // The rotate view's combined bitmap replaces mainBitmap at once, on the main
                    // thread. The cached size is swapped only when a size is stored and the
                    // orientation cache reports a quarter turn, so later resolution lists use the
                    // rotated width and height.
                    Bitmap compoundBitmap = fragment.rotateView.getCompoundBitmap();
                    fragment.activity.applyBitmap(compoundBitmap);
                    fragment.applied = true;
                    fragment.backToMain();
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    if (SizeCache.hasSize()) {
                        if (OrientationCache.isQuarterTurn()) {
                            SizeCache.swap();
                        }
                    }
                    new StringBuilder("sWidth: ").append(SizeCache.width);
                    new StringBuilder("sHeight: ").append(SizeCache.height);
                    break;
                }
                case 5: {
                    CropFragment fragment = cropFragment;
                    if (fragment.cropTask != null) {
                        fragment.cropTask.cancel(true);
                    }
                    // Cropping follows the same pattern as page 1: cancel any old task, pass the
                    // current view matrix, and crop mainBitmap in the background.
                    fragment.cropTask = fragment.new CropTask();
                    fragment.cropTask.imageMatrix = fragment.activity.imageView.getImageViewMatrix();
                    fragment.cropTask.execute(new Bitmap[]{fragment.activity.mainBitmap});
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                }
                case 6: {
                    AdjustFragment fragment = adjustFragment;
                    // If the adjust view returns a bitmap, the view is released and that bitmap is
                    // applied. Otherwise mainBitmap is applied again unchanged, which applyBitmap
                    // does without recycling because src is the current bitmap, and an error toast
                    // is shown.
                    Bitmap saveBitmap = fragment.adjustView.getSaveBitmap();
                    if (saveBitmap != null) {
                        fragment.adjustView.release();
                        fragment.activity.applyBitmap(saveBitmap);
                        fragment.backToMain();
                    } else {
                        fragment.activity.applyBitmap(fragment.activity.mainBitmap);
                        fragment.backToMain();
                        Toast.makeText(fragment.getContext(), "Edit error", Toast.LENGTH_LONG).show();
                    }
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                }
                case 7:
                    // Tag edits are confirmed on the tag view itself, without replacing
                    // mainBitmap.
                    tagStickerView.confirmTags();
                    tagStickerFragment.backToMain();
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                case 8: {
                    VignetteFragment fragment = vignetteFragment;
                    if (fragment.applyTask != null) {
                        fragment.applyTask.cancel(true);
                    }
                    fragment.applyTask = fragment.new ApplyTask();
                    fragment.applyTask.imageMatrix = fragment.activity.imageView.getImageViewMatrix();
                    // Unlike the other tasks, this one starts from the frame view's canvas bitmap
                    // instead of mainBitmap. The frame selection is then reset to index 0.
                    fragment.applyTask.execute(new Bitmap[]{fragment.frameView.getFrameCanvasBitmap()});
                    fragment.frameView.selectedIndex = 0;
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                }
                case 9: {
                    StickerFragment fragment = stickerFragment;
                    // A new task is built each time and runs on mainBitmap. The same holds for
                    // page 10 below.
                    fragment.new ApplyTask().execute(new Bitmap[]{fragment.activity.mainBitmap});
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                }
                case 10: {
                    ColorMatrixFragment fragment = colorMatrixFragment;
                    Bitmap mainBitmap = fragment.activity.mainBitmap;
                    fragment.new ApplyTask().execute(new Bitmap[]{mainBitmap});
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                }
                case 11: {
                    final BorderFragment fragment = borderFragment;
                    // If the paint alpha is already 0, the border view's origin bitmap is applied
                    // at once, and a null origin reapplies mainBitmap with an error toast.
                    // Otherwise the alpha is set to 0 first, and the origin bitmap is read in a
                    // runnable posted 50 ms later. A null bitmap at that point is skipped, and the
                    // fragment still goes back to the main page.
                    if (fragment.borderView.getPaintAlpha() == 0.0F) {
                        Bitmap originBitmap = fragment.borderView.getOriginBitmap();
                        if (originBitmap == null) {
                            fragment.activity.applyBitmap(fragment.activity.mainBitmap);
                            fragment.backToMain();
                            Toast.makeText(fragment.getContext(), "Edit error", Toast.LENGTH_LONG).show();
                        } else {
                            fragment.activity.applyBitmap(originBitmap);
                            fragment.backToMain();
                        }
                    } else {
                        fragment.borderView.setPaintAlpha(0.0F);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap originBitmap = fragment.borderView.getOriginBitmap();
                                if (originBitmap != null)
                                    fragment.activity.applyBitmap(originBitmap);
                                fragment.backToMain();
                            }
                        }, 50L);
                    }
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                }
                case 12:
                    backgroundFragment.applyBackground();
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                case 13: {
                    FrameFragment fragment = frameFragment;
                    // Like page 4, the frame view's combined bitmap is applied at once and the
                    // fragment is marked as applied before it goes back.
                    Bitmap compoundBitmap = fragment.frameView.getCompoundBitmap();
                    fragment.activity.applyBitmap(compoundBitmap);
                    fragment.applied = true;
                    fragment.backToMain();
                    titleView.setVisibility(View.VISIBLE);
                    AppState.isSaved = false;
                    break;
                }
                default:
                    AppState.isSaved = true;
                    break;
            }
        }
    }

    /**
     * Last step before saving. It closes whatever tool page is open, then scales and writes the
     * image. Page 0 with tags placed, and page 7 always, hand the bitmap and view matrix to
     * TagSaveTask and return before the scale-and-write step below.
     */
    public final void applyEdit() {
        switch (pageIndex) {
            case 0:
                if (tagStickerView.getChildCount() != 0) {
                    tagStickerView.prepareForSave();
                    TagSaveTask tagSaveTask = new TagSaveTask(this);
                    tagSaveTask.imageMatrix = imageView.getImageViewMatrix();
                    tagSaveTask.execute(new Bitmap[]{mainBitmap});
                    return;
                }
                break;
            case 1:
                editImageFragment.backToMain();
                break;
            case 2:
                filterListFragment.backToMain();
                break;
            case 3:
                doodleFragment.backToMain();
                break;
            case 4:
                rotateFragment.backToMain();
                break;
            case 5:
                cropFragment.backToMain();
                break;
            case 6:
                adjustFragment.backToMain();
                break;
            case 7:
                tagStickerView.prepareForSave();
                TagSaveTask pageTagSaveTask = new TagSaveTask(this);
                pageTagSaveTask.imageMatrix = imageView.getImageViewMatrix();
                pageTagSaveTask.execute(new Bitmap[]{mainBitmap});
                return;
            case 8:
                vignetteFragment.backToMain();
                break;
            case 9:
                stickerFragment.backToMain();
                break;
            case 10:
                colorMatrixFragment.backToMain();
                break;
            case 11:
                borderFragment.backToMain();
                break;
            case 12:
                backgroundFragment.backToMain();
                break;
            case 13:
                frameFragment.backToMain();
                break;
            default:
                break;
        }
        // Without a resolution in saveOption, prepareSaveBitmap returns false, the save-error
        // toast shows and nothing is written.
        if (!prepareSaveBitmap()) {
            Toast.makeText(getApplicationContext(), R.string.save_error, Toast.LENGTH_SHORT).show();
        } else {
            startSaveTask();
        }
    }

    /**
     * Sets backupBitmap to the bitmap that will be written. When the target width differs from
     * mainBitmap's width, it makes a copy scaled to exactly the target width and height. Otherwise
     * it reuses mainBitmap itself, so backupBitmap may be the same object. It returns false when
     * there is no option or resolution, or when scaling throws. Example: a 4000 by 3000 image with
     * a 1080 by 810 target gives a new 1080 by 810 copy.
     */
    private boolean prepareSaveBitmap() {
        boolean successful = false;
        if (saveOption != null && saveOption.resolution != null) {
            int targetWidth = saveOption.resolution.width;
            int targetHeight = saveOption.resolution.height;
            if (mainBitmap != null && mainBitmap.getWidth() != targetWidth) {
                try {
                    backupBitmap = Bitmap.createScaledBitmap(mainBitmap, targetWidth, targetHeight, true);
                    successful = true;
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                backupBitmap = mainBitmap;
                successful = true;
            }
        }
        return successful;
    }

    /**
     * Writes backupBitmap in the background behind a loading dialog, then finishes up on the main
     * thread: it releases the scaled copy, updates the media store and opens the share screen.
     */
    final class SaveImageTask extends AsyncTask<Bitmap, Integer, Object> {
        Dialog progressDialog;

        @Override
        protected Object doInBackground(Bitmap... bitmaps) {
            boolean saved = false;
            // Writes nothing and returns false when the output path is empty, no option is set, or
            // the format is neither ".png" nor ".jpg". For PNG, every ".jpg" in the path is
            // replaced, so /x/1.jpg becomes /x/1.png. The share screen and the media store then
            // get that changed outputPath.
            if (!TextUtils.isEmpty(outputPath) && saveOption != null) {
                String extension = saveOption.format;
                if (".png".equals(extension)) {
                    outputPath = outputPath.replace(".jpg", ".png");
                    saved = ImageSaver.saveAsPng(bitmaps[0], outputPath);
                } else if (".jpg".equals(extension)) {
                    saved = ImageSaver.saveAsJpg(bitmaps[0], outputPath);
                }
            }
            return saved;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is handled 200 ms later on the main thread. On success, a separately
            // scaled copy is recycled, but mainBitmap never is, since it may still be on screen.
            final Boolean saved = (Boolean) result;
            super.onPostExecute(saved);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (saved) {
                        if (backupBitmap != mainBitmap && backupBitmap != null && !backupBitmap.isRecycled()) {
                            backupBitmap.recycle();
                            backupBitmap = null;
                        }

                        // The share screen gets the source flag and the final output path, which
                        // includes any .png rename.
                        Intent data = new Intent(EditImageActivity.this, ShareActivity.class);
                        data.putExtra("enter_from_camera", fromCamera);
                        data.putExtra("extra_output", outputPath);

                        Context context = getApplicationContext();
                        String imgPath = outputPath;
                        if (!TextUtils.isEmpty(imgPath) && context != null) {
                            ContentValues values = new ContentValues(2);

                            String type = "";
                            if (imgPath != null && imgPath.length() > 0) {
                                // Takes the text after the last dot as the MIME subtype. For
                                // example, a.png gives image/png. A path with no dot, or one
                                // ending in a dot, and a .jpg, give image/jpeg.
                                int lastdot = imgPath.lastIndexOf('.');
                                if (lastdot >= 0 && lastdot < imgPath.length() - 1) {
                                    type = imgPath.substring(lastdot + 1);
                                }
                            }

                            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + (TextUtils.isEmpty(type) || "jpg".equals(type) ? "jpeg" : type));
                            values.put(MediaStore.Images.ImageColumns.DATA, imgPath);

                            // Registers the new file in the media store and then runs a scan on
                            // the same path, so galleries list it. From Android 10 the media store
                            // refuses a _data insert, and the scan alone registers the file.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            new MediaScanHelper.Scanner(context, imgPath);
                        }
                        // After the share screen starts, the saved flag lets back exit without
                        // asking.
                        startActivity(data);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
                        Toast.makeText(EditImageActivity.this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
                        AppState.isSaved = true;
                    } else {
                        // On failure only the reference is dropped, and nothing is recycled.
                        backupBitmap = null;
                        Toast.makeText(activityContext, R.string.save_error, Toast.LENGTH_SHORT).show();
                    }
                    // Cleared after both outcomes, so each save needs a new option from
                    // SaveClickListener.
                    saveOption = null;
                    progressDialog.dismiss();
                }
            }, 200);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled(Object result) {
            super.onCancelled((Boolean) result);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = createLoadingDialog(activityContext);
            ((LoadingDialog) progressDialog).setContainer(containerLayout);
            progressDialog.show();
        }
    }

    /**
     * Cancels a save still running, then writes backupBitmap, so prepareSaveBitmap must run first.
     */
    public final void startSaveTask() {
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = new SaveImageTask();
        saveTask.execute(backupBitmap);
    }

    @Override
    public final void applyBitmap(Bitmap src) {
        if (mainBitmap != null && mainBitmap != src && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
        }
        mainBitmap = src;
        if (imageView != null) {
            imageView.setImageBitmap(mainBitmap);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (editReceiver != null) {
            unregisterReceiver();
        }
        if (mainBitmap != null) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        if (viewPager != null) {
            viewPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
            imageView = null;
        }
        mainEditFragment = null;
        editImageFragment = null;
        filterListFragment = null;
        doodleFragment = null;
        rotateFragment = null;
        cropFragment = null;
        tagStickerFragment = null;
        vignetteFragment = null;
        adjustFragment = null;
        stickerFragment = null;
        colorMatrixFragment = null;
        borderFragment = null;
        backgroundFragment = null;
        frameFragment = null;
        AppState.isSingleImageEdit = false;
        AppState.isSaved = false;
        OrientationCache.clear();
        SizeCache.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (saveTask != null) {
            saveTask.cancel(true);
        }
    }

    /**
     * Decides how the save option is chosen. After the dialog has been turned off, the stored
     * quality and format are reused without asking. Otherwise the dialog opens with a resolution
     * list built for the current image.
     */
    private final class SaveClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this);
            boolean isFirstTimeUse = config.getBoolean("new_user_statistics", true);
            if (isFirstTimeUse) {
                // a first use needs no extra handling here
            }

            final boolean needShowSaveDialog = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("edit_save_dialog_need_show", true);

            if (!needShowSaveDialog) {
                final String configQuality = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("edit_save_quality_without_show_save_dialog", null);
                final String configFormat = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("edit_save_format_without_show_save_dialog", null);
                // If either stored value is missing, an edit-error toast shows and nothing is
                // saved.
                if (configQuality == null || configFormat == null) {
                    Toast.makeText(getApplicationContext(), R.string.edit_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (saveOption == null) {
                        saveOption = new SaveOption();
                    }

                    ArrayList<SaveResolution> resolutionList = BitmapResolutionHelper.getResolutionsForFile(getResources(), imagePath);
                    SaveResolution resolution = null;
                    // A match is looked for only when the helper returns exactly three
                    // resolutions. A stored quality matches an entry by its label, or as a number
                    // equal to its width; for example "720" picks the entry that is 720 pixels
                    // wide. With no match, resolution stays null and the save stops in
                    // prepareSaveBitmap.
                    if (resolutionList != null && resolutionList.size() == 3) {
                        if (configQuality != null) {
                            for (int i = 0; i < 3; i++) {
                                SaveResolution sr = resolutionList.get(i);
                                if (configQuality.equals(sr.label) || Integer.parseInt(configQuality) == sr.width) {
                                    resolution = sr;
                                    break;
                                }
                            }
                        }
                    }

                    saveOption.resolution = resolution;
                    saveOption.format = configFormat;

                    applyEdit();
                }
            } else {
                ArrayList<SaveResolution> resolutionList;
                // The size source is chosen in this order: a cached size; else, when an
                // orientation is cached, the file's bounds with width and height swapped for a 90
                // or 270 degree EXIF angle; else the file itself. Example: a 4000 by 3000 file
                // with EXIF 90 gives 3000 by 4000.
                if (SizeCache.hasSize()) {
                    resolutionList = BitmapResolutionHelper.getResolutionsForSize(getResources(), SizeCache.width, SizeCache.height);
                } else if (OrientationCache.hasOrientation()) {
                    Resources resources = getResources();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds fills in outWidth and outHeight without decoding the
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    int degree = AppState.readPictureDegree(imagePath);
                    int outWidth;
                    int outHeight;
                    if (degree != 90 && degree != 270) {
                        outWidth = options.outWidth;
                        outHeight = options.outHeight;
                    } else {
                        outHeight = options.outWidth;
                        outWidth = options.outHeight;
                    }
                    resolutionList = BitmapResolutionHelper.getResolutionsForSize(resources, outWidth, outHeight);
                } else {
                    resolutionList = BitmapResolutionHelper.getResolutionsForFile(getResources(), imagePath);
                }

                String defaultLabel = "Original";
                String defaultFormat = ".jpg";

                // The dialog opens with "Original" and ".jpg" preselected and shows the output
                // path.
                SaveOptionDialog saveOptionDialog = new SaveOptionDialog(EditImageActivity.this, defaultLabel, defaultFormat, outputPath, resolutionList, new SaveOptionCallback() {
                    @Override
                    public void onResult(SaveOption option, boolean cancelShowSaveDialog) {
                        // When cancelShowSaveDialog is false, the dialog is turned off for later
                        // saves. The chosen quality and format are stored for the path above:
                        // "Original", "1080" or "720", and null for any other width.
                        if (!cancelShowSaveDialog) {
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("edit_save_dialog_need_show", false).commit();

                            if (option == null) {
                                // A null option or resolution throws here instead of saving.
                                throw new RuntimeException("saveOption = null");
                            }
                            if (option.resolution == null) {
                                throw new RuntimeException("saveOption.getResolution() = null");
                            }

                            String storeQuality = null;
                            if ("Original".equals(option.resolution.label)) {
                                storeQuality = "Original";
                            } else if (1080 == option.resolution.width) {
                                storeQuality = "1080";
                            } else if (720 == option.resolution.width) {
                                storeQuality = "720";
                            }
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                    .putString("edit_save_quality_without_show_save_dialog", storeQuality)
                                    .putString("edit_save_format_without_show_save_dialog", option.format)
                                    .commit();
                        }

                        // The option is used for this save whether or not it was stored.
                        saveOption = option;
                        applyEdit();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(getApplicationContext(), R.string.edit_error, Toast.LENGTH_SHORT).show();
                    }
                });
                // If no dialog was built, the error callback runs instead, so the user still sees
                // a toast.
                if (saveOptionDialog.dialog != null) {
                    saveOptionDialog.dialog.show();
                } else if (saveOptionDialog.callback != null) {
                    saveOptionDialog.callback.onError();
                }
            }
        }
    }

    /**
     * Maps page positions to the prebuilt fragments, using the same numbers that pageIndex takes
     * in the switches above. FragmentPagerAdapter asks only for positions below getCount, which is
     * 14.
     */
    private final class EditPagerAdapter extends FragmentPagerAdapter {
        public EditPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment f;
            switch (position) {
                case 0:
                    f = mainEditFragment;
                    break;
                case 1:
                    f = editImageFragment;
                    break;
                case 2:
                    f = filterListFragment;
                    break;
                case 3:
                    f = doodleFragment;
                    break;
                case 4:
                    f = rotateFragment;
                    break;
                case 5:
                    f = cropFragment;
                    break;
                case 6:
                    f = adjustFragment;
                    break;
                case 7:
                    f = tagStickerFragment;
                    break;
                case 8:
                    f = vignetteFragment;
                    break;
                case 9:
                    f = stickerFragment;
                    break;
                case 10:
                    f = colorMatrixFragment;
                    break;
                case 11:
                    f = borderFragment;
                    break;
                case 12:
                    f = backgroundFragment;
                    break;
                case 13:
                    f = frameFragment;
                    break;
                default:
                    f = MainEditFragment.newInstance();
                    break;
            }

            return f;
        }

        @Override
        public final int getCount() {
            return 14;
        }
    }

    /**
     * Lets fragments steer this screen by broadcast. A tool-name click shows the bottom bar titled
     * with that name. Crop is the exception and shows the apply button instead. The other actions
     * hide the bar, close the screen, or open the tag panel.
     */
    private BroadcastReceiver editReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("receiver_btn_click")) {
                    String btnName = intent.getStringExtra("btn_name");

                    // Names are compared against the localized resource strings, so the sender
                    // must send the same translated text.
                    if (btnName.equals(getResources().getString(R.string.fliter))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.stickers))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.text))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.tag))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.crop))) {
                        // Crop resets the image to fit the screen and disables zoom, so the crop
                        // rectangle starts exactly on the bitmap bounds. Unlike the other buttons,
                        // it shows the apply button instead of the bottom button bar.
                        currentEditName.setText(btnName);
                        applyButton.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(mainBitmap);
                        imageView.invalidate();
                        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        imageView.setScaleEnabled(false);
                        cropPanel.setCropRect(imageView.getBitmapRect());
                        cropPanel.setVisibility(View.VISIBLE);
                    } else if (btnName.equals(getResources().getString(R.string.rotate))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.doodle))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.shape))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.adjust))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.tilt_shift))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.vignette))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.edit_background))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    } else if (btnName.equals(getResources().getString(R.string.border))) {
                        bottomBtnLayout.setVisibility(View.VISIBLE);
                        currentEditName.setText(btnName);
                    }
                }
                // A failed click hides the bottom bar and clears its title.
                if (action.equals("receiver_btn_click_fail")) {
                    bottomBtnLayout.setVisibility(View.GONE);
                    currentEditName.setText("");
                }


                // Closes the screen with the exit animation and no enter animation.
                if (action.equals("receiver_finish")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }

                if (action.equals("finish_activity")) {
                    finish();
                }

                if (action.equals("receiver_show_addtagfragment")) {
                    // Acts only on the main page and only when the tag fragment is not already
                    // visible. Reflection errors are logged and leave the bar unchanged.
                    if (!tagStickerFragment.isVisible() && pageIndex == 0) {
                        // opens the tag panel through the main fragment's non-public method
                        Method addTagViewMethod;
                        try {
                            addTagViewMethod = MainEditFragment.class.getDeclaredMethod("M");
                            addTagViewMethod.setAccessible(true);
                            try {
                                addTagViewMethod.invoke(mainEditFragment);
                                bottomBtnLayout.setVisibility(View.VISIBLE);
                                currentEditName.setText(R.string.tag);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    };

    /**
     * Setting the field to null makes onDestroy's check skip a second unregister.
     */
    private void unregisterReceiver() {
        unregisterReceiver(editReceiver);
        editReceiver = null;
    }

    /**
     * These five actions are the ones onReceive handles. A new action must be added in both
     * places.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_btn_click");
        filter.addAction("receiver_btn_click_fail");
        filter.addAction("receiver_finish");
        filter.addAction("finish_activity");
        filter.addAction("receiver_show_addtagfragment");
        registerReceiver(editReceiver, filter);
    }
}
