/*
 * Lets the user place the edited image on a background of one of four kinds, where kinds one,
 * three and four use resource packs that are downloaded on first use and kind two is a list of
 * colours. Tapping a kind builds its horizontal list and adapter on first use, fits the
 * BackgroundView to the rect of the displayed image and then selects a starting item. The adapters
 * report picks through onImageSelected and onColorSelected, which set a fill colour or a decoded
 * fill bitmap on the BackgroundView. prepareEditImage keeps a copy of the main bitmap before
 * editing starts. applyBackground commits the composite, while resetEditImage restores that copy
 * when nothing was applied, recycles the view's bitmaps and drops the adapters.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.common.CommonApplication;
import com.base.common.helper.RecyclerViewHelper;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.camera.function.main.debug.app.AppState;
import com.base.common.util.PerformanceLogger;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.adapter.background.TypeFourBackgroundAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.TypeOneBackgroundAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.TypeThreeBackgroundAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.TypeTwoBackgroundAdapter;
import com.brinelin.imageeditlibrary.editimage.util.download.BackgroundResources;
import com.brinelin.imageeditlibrary.editimage.util.download.DownloadCallback;
import com.brinelin.imageeditlibrary.editimage.util.download.ResourceDownloader;
import com.brinelin.imageeditlibrary.editimage.utils.ImageSaver;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.camera.function.main.loading.RotateLoading;

/**
 * 添加背景页面
 */
public final class BackgroundFragment extends BaseEditFragment implements View.OnClickListener,OnBackgroundSelectedListener {
    /**
     * Plain factory that sets no arguments; all state is filled in later by the lifecycle
     * callbacks and prepareEditImage.
     */
    public static BackgroundFragment newInstance() {
        BackgroundFragment fragment = new BackgroundFragment();

        return fragment;
    }
    private View rootView;

    private final int modeNone = 0;
    private final int modeTypeOne = 1;
    private final int modeTypeTwo = 2;
    private final int modeTypeThree = 3;
    private final int modeTypeFour = 4;
    /**
     * Holds one of the mode constants above; each kind button sets it before any download starts,
     * the back buttons and resetEditImage set it to modeNone, and scrollToItem and the download
     * callbacks read it.
     */
    private int currentMode = modeNone; // 当前页面模式

    private ImageView bgTypeOneView,bgTypeTwoView,bgTypeThreeView,bgTypeFourView; // 背景类型按钮

    // 背景类型列表
    private RecyclerView typeOneList,typeTwoList,typeThreeList,typeFourList;
    /**
     * The back buttons, lists, adapters, layout managers and layouts of each kind stay null until
     * that kind is first shown; resetEditImage sets the adapters back to null so the next visit
     * rebuilds them.
     */
    private  ImageView typeOneBackButton,typeTwoBackButton,typeThreeBackButton,typeFourBackButton;
    private TypeOneBackgroundAdapter typeOneAdapter;
    private TypeTwoBackgroundAdapter typeTwoAdapter;
    private TypeThreeBackgroundAdapter typeThreeAdapter;
    private TypeFourBackgroundAdapter typeFourAdapter;
    private LinearLayoutManager typeOneLayoutManager,typeTwoLayoutManager,typeThreeLayoutManager,typeFourLayoutManager;
    private LinearLayout typeOneLayout,typeTwoLayout,typeThreeLayout,typeFourLayout;
    /**
     * Spinners exist only for the downloadable kinds one, three and four; isStart() on them guards
     * against starting a second download for the same kind.
     */
    RotateLoading loadingOne,loadingThree,loadingFour;
    /**
     * Download badges are hidden when the pack is already present or a download starts, and shown
     * again when a download fails so the user can retry.
     */
    ImageView downloadOne,downloadThree,downloadFour;

    private BackgroundView backgroundView;

    /**
     * Copy of the main bitmap taken in prepareEditImage, which resetEditImage applies back when
     * the background was not applied.
     */
    private Bitmap savedBitmap;
    /**
     * Set by applyBackground just before it calls resetEditImage, and cleared at the end of
     * resetEditImage.
     */
    private boolean applied;

    /**
     * Shared decode settings for every background image loaded in onImageSelected, built once in
     * onActivityCreated.
     */
    private BitmapFactory.Options decodeOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept across calls, so a later onCreateView returns the view inflated the
        // first time, with all its found children and listeners; it is inflated with a null
        // parent, so it is not attached here.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_edit_image_background, null);
        return rootView;
    }

    /**
     * 添加背景界面初始化
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // activity is filled in by BaseEditFragment.onActivityCreated, so the super call above
        // must come first or this line would read a null activity.
        backgroundView = activity.backgroundView;

        bgTypeOneView = (ImageView)rootView.findViewById(R.id.bg_type_one);
        bgTypeTwoView = (ImageView)rootView.findViewById(R.id.bg_type_two);
        bgTypeThreeView = (ImageView)rootView.findViewById(R.id.bg_type_three);
        bgTypeFourView = (ImageView)rootView.findViewById(R.id.bg_type_four);
        loadingOne = (RotateLoading)rootView.findViewById(R.id.loading_one);
        loadingThree = (RotateLoading)rootView.findViewById(R.id.loading_three);
        loadingFour = (RotateLoading)rootView.findViewById(R.id.loading_four);
        downloadOne = (ImageView)rootView.findViewById(R.id.download_one) ;
        downloadThree = (ImageView)rootView.findViewById(R.id.download_three) ;
        downloadFour = (ImageView)rootView.findViewById(R.id.download_four) ;

        decodeOptions = new BitmapFactory.Options();

        // inSampleSize 1 decodes at full resolution, and RGB_565 stores 2 bytes per pixel with no
        // alpha, so a 1080x1920 image takes about 4.1 MB instead of about 8.3 MB as ARGB_8888.
        decodeOptions.inSampleSize = 1;

        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        bgTypeOneView.setOnClickListener(this);
        bgTypeTwoView.setOnClickListener(this);
        bgTypeThreeView.setOnClickListener(this);
        bgTypeFourView.setOnClickListener(this);

        // BackgroundResources is given the application before the downloaded checks below use it.
        if (CommonApplication.getInstance() != null)
        {
            BackgroundResources.init(CommonApplication.getInstance());
        }

        // Badges are hidden for packs already on disk; kind two has no badge because its colours
        // need no download.
        if (BackgroundResources.isTypeOneDownloaded(getContext().getApplicationContext()))
        {
            downloadOne.setVisibility(View.GONE);
        }

        if (BackgroundResources.isTypeThreeDownloaded(getContext().getApplicationContext()))
        {
            downloadThree.setVisibility(View.GONE);
        }

        if (BackgroundResources.isTypeFourDownloaded(getContext().getApplicationContext()))
        {
            downloadFour.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view identity; each kind button sets currentMode first so a download that
        // finishes later can tell whether this kind is still the one picked.
        if (v == bgTypeOneView)
        {
            currentMode = modeTypeOne;
            // With the pack present the list is shown at once; otherwise a network is required,
            // and when offline only a toast is shown while currentMode stays on this kind.
            if (BackgroundResources.isTypeOneDownloaded(getContext().getApplicationContext()))
            {
                showTypeOne();
            }
            else
            {
                if (!AppState.isNetworkAvailable(getContext().getApplicationContext()))
                {
                    Toast.makeText(getContext(), "No network", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // A running spinner means a download of this kind is already under way, so a
                    // repeated tap is ignored instead of starting another into the same directory.
                    if (loadingOne.isStart())
                    {
                        return;
                    }

                    // ls[0] gets the start time in onStart and ls[1] the end time in onSuccess,
                    // and the difference in milliseconds is logged; an array is used because the
                    // anonymous callback can only capture effectively final locals yet must write
                    // them.
                    final long[] ls = new long[2];
                    // Index 0 of resourceUrls and resourceKeys belongs to kind one, and indexes 1
                    // and 2 to kinds three and four; the archive is saved as ByTypeOne.zip in the
                    // directory of this kind.
                    ResourceDownloader.download(getContext().getApplicationContext(), BackgroundResources.resourceUrls[0], BackgroundResources.getTypeOneDir(getContext().getApplicationContext()), "ByTypeOne.zip", BackgroundResources.resourceKeys[0],new DownloadCallback(){

                        @Override
                        public void onStart()
                        {
                            ls[0] = System.currentTimeMillis();
                            loadingOne.start();
                            downloadOne.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess()
                        {
                            ls[1] = System.currentTimeMillis();
                            // The fragment may be detached by the time the callback runs, in which
                            // case getContext() is null and the timing is not logged.
                            if (getContext() != null)
                            {
                                PerformanceLogger.logDownloadTime(getContext(), ls[1] - ls[0]);
                            }
                            loadingOne.stop();
                            // The list is shown only when the page is visible and this type is still
                            // picked, because the download may finish after the user has left this
                            // page or picked another type.
                            if (isVisible() && currentMode == modeTypeOne)
                            {
                                showTypeOne();
                            }
                        }

                        @Override
                        public void onFailure()
                        {
                            // The application is used for the toast because the fragment may no
                            // longer have a context when the download fails.
                            if (CommonApplication.getInstance() != null)
                            {
                                Toast.makeText(CommonApplication.getInstance(), "error!", Toast.LENGTH_SHORT).show();
                            }
                            loadingOne.stop();
                            downloadOne.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
        else if (v == bgTypeTwoView)
        {
            currentMode = modeTypeTwo;

            // Kind two needs no download, so its list is built on the first tap and reused while
            // the adapter stays non-null.
            if (typeTwoAdapter == null) {
                typeTwoLayout = (LinearLayout)rootView.findViewById(R.id.bg_type_two_layout);
                typeTwoBackButton = (ImageView)rootView.findViewById(R.id.bg_type_two_back_to_type);
                typeTwoList = (RecyclerView)rootView.findViewById(R.id.bg_type_two_list); typeTwoLayoutManager = new SpeedLinearLayoutManager(getContext());
                typeTwoLayoutManager.setOrientation(SpeedLinearLayoutManager.HORIZONTAL);
                typeTwoList.setLayoutManager(typeTwoLayoutManager);
                typeTwoAdapter = new TypeTwoBackgroundAdapter(getContext(), this);
                typeTwoList.setAdapter(typeTwoAdapter);
                typeTwoBackButton.setOnClickListener(this);
            }

            // The fill type is set before fitBackgroundToImage, which resets the fill to white;
            // the colour picked next then replaces that white.
            backgroundView.setFillBitmapType("type_two");
            fitBackgroundToImage();
            // 默认选中第一个颜色
            typeTwoAdapter.selectedPosition = 1;
            typeTwoAdapter.notifyDataSetChanged();
            if (typeTwoAdapter.listener != null)
            {
                typeTwoAdapter.listener.onColorSelected(1, typeTwoAdapter.colors[1]);
            }
            typeTwoLayout.setVisibility(View.VISIBLE);

        }
        else if (v == bgTypeThreeView)
        {
            currentMode = modeTypeThree;
            if (BackgroundResources.isTypeThreeDownloaded(getContext().getApplicationContext()))
            {
                showTypeThree();
            }
            else
            {
                if (!AppState.isNetworkAvailable(getContext().getApplicationContext()))
                {
                    Toast.makeText(getContext(), "No network", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (loadingThree.isStart())
                    {
                        return;
                    }

                    final long[] ls = new long[2];
                    // Same flow as kind one, using index 1 of the resource arrays and the
                    // kind-three directory and spinner.
                    ResourceDownloader.download(getContext().getApplicationContext(), BackgroundResources.resourceUrls[1], BackgroundResources.getTypeThreeDir(getContext().getApplicationContext()), "ByTypeThree.zip", BackgroundResources.resourceKeys[1],new DownloadCallback(){

                        @Override
                        public void onStart()
                        {
                            ls[0] = System.currentTimeMillis();
                            loadingThree.start();
                            downloadThree.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess()
                        {
                            ls[1] = System.currentTimeMillis();
                            if (getContext() != null)
                            {
                                PerformanceLogger.logDownloadTime(getContext(), ls[1] - ls[0]);
                            }
                            loadingThree.stop();
                            if (isVisible() && currentMode == modeTypeThree)
                            {
                                showTypeThree();
                            }
                        }

                        @Override
                        public void onFailure()
                        {
                            if (CommonApplication.getInstance() != null)
                            {
                                Toast.makeText(CommonApplication.getInstance(), "error!", Toast.LENGTH_SHORT).show();
                            }
                            loadingThree.stop();
                            downloadThree.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

        }
        else if (v == bgTypeFourView)
        {
            currentMode = modeTypeFour;

            if (BackgroundResources.isTypeFourDownloaded(getContext().getApplicationContext()))
            {
                showTypeFour();
            }
            else
            {
                if (!AppState.isNetworkAvailable(getContext().getApplicationContext()))
                {
                    Toast.makeText(getContext(), "No network", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (loadingFour.isStart())
                    {
                        return;
                    }

                    final long[] ls = new long[2];
                    // Same flow as kind one, using index 2 of the resource arrays and the
                    // kind-four directory and spinner.
                    ResourceDownloader.download(getContext().getApplicationContext(), BackgroundResources.resourceUrls[2], BackgroundResources.getTypeFourDir(getContext().getApplicationContext()), "ByTypeFour.zip", BackgroundResources.resourceKeys[2],new DownloadCallback(){

                        @Override
                        public void onStart()
                        {
                            ls[0] = System.currentTimeMillis();
                            loadingFour.start();
                            downloadFour.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess()
                        {
                            ls[1] = System.currentTimeMillis();
                            if (getContext() != null)
                            {
                                PerformanceLogger.logDownloadTime(getContext(), ls[1] - ls[0]);
                            }
                            loadingFour.stop();
                            if (isVisible() && currentMode == modeTypeFour)
                            {
                                showTypeFour();
                            }
                        }

                        @Override
                        public void onFailure()
                        {
                            if (CommonApplication.getInstance() != null)
                            {
                                Toast.makeText(CommonApplication.getInstance(), "error!", Toast.LENGTH_SHORT).show();
                            }
                            loadingFour.stop();
                            downloadFour.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

        }
        else if (v == typeOneBackButton)
        {
            // Back buttons get their listener only when their list is built, so the adapter is
            // non-null here; going back hides the list and clears the selection but leaves the
            // BackgroundView as it is.
            currentMode = modeNone;
            typeOneLayout.setVisibility(View.GONE);
            typeOneAdapter.clearSelection();
        }
        else if (v == typeTwoBackButton)
        {
            currentMode = modeNone;
            typeTwoLayout.setVisibility(View.GONE);
            typeTwoAdapter.clearSelection();
        }
        else if (v == typeThreeBackButton)
        {
            currentMode = modeNone;
            typeThreeLayout.setVisibility(View.GONE);
            typeThreeAdapter.clearSelection();
        }
        else if (v == typeFourBackButton)
        {
            currentMode = modeNone;
            typeFourLayout.setVisibility(View.GONE);
            typeFourAdapter.clearSelection();
        }
    }

    /**
     * 重置背景界面
     */
    private void fitBackgroundToImage()
    {
        // getBitmapRect gives the on-screen rect of the displayed bitmap, and the BackgroundView
        // is laid over exactly that rect; when it is null the image view stays visible and the
        // background view is left unchanged.
        RectF rectF = activity.imageView.getBitmapRect();
        activity.imageView.setVisibility(View.GONE);
        if (rectF != null)
        {
            backgroundView.imageRect = rectF;
            backgroundView.rectLeft = backgroundView.imageRect.left;
            backgroundView.rectTop = backgroundView.imageRect.top;
            backgroundView.rectRight = backgroundView.imageRect.right;
            backgroundView.rectBottom = backgroundView.imageRect.bottom;
            // The source is the main bitmap scaled to the displayed size with rounded dimensions;
            // for example a 4000x3000 image shown in a 1000.4x750.6 rect becomes a 1000x751
            // bitmap.
            backgroundView.sourceBitmap = Bitmap.createScaledBitmap(activity.mainBitmap,
                    Math.round(backgroundView.imageRect.width()),
                    Math.round(backgroundView.imageRect.height()), true);
            backgroundView.sourceWidth = backgroundView.sourceBitmap.getWidth();
            backgroundView.sourceHeight = backgroundView.sourceBitmap.getHeight();

            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.refresh();

            // Every fit starts from a white fill, which the selection callbacks then replace.
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(Color.WHITE);
        }
        else
        {
            activity.imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示类1item
     */
    final void showTypeOne()
    {
        // Built on the first show after each reset, because resetEditImage sets the adapter to
        // null; the layout lookups are repeated then but return the same views from the kept
        // rootView.
        if (typeOneAdapter == null)
        {
            typeOneLayout = (LinearLayout)rootView.findViewById(R.id.bg_type_one_layout);
            typeOneBackButton = (ImageView)rootView.findViewById(R.id.bg_type_one_back_to_type);
            typeOneList = (RecyclerView)rootView.findViewById(R.id.bg_type_one_list);

            typeOneLayoutManager = new SpeedLinearLayoutManager(getContext());
            typeOneLayoutManager.setOrientation(SpeedLinearLayoutManager.HORIZONTAL);
            typeOneList.setLayoutManager(typeOneLayoutManager);

            typeOneAdapter = new TypeOneBackgroundAdapter(getContext(), this);
            typeOneList.setAdapter(typeOneAdapter);

            typeOneBackButton.setOnClickListener(this);
        }

        backgroundView.setFillBitmapType("type_one");
        fitBackgroundToImage();

        typeOneAdapter.selectFirstItem();

        typeOneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示类3item
     */
    final void showTypeThree()
    {
        if (typeThreeAdapter == null)
        {
            typeThreeLayout = (LinearLayout)rootView.findViewById(R.id.bg_type_three_layout);
            typeThreeBackButton = (ImageView)rootView.findViewById(R.id.bg_type_three_back_to_type);
            typeThreeList = (RecyclerView)rootView.findViewById(R.id.bg_type_three_list);

            typeThreeLayoutManager = new SpeedLinearLayoutManager(getContext());
            typeThreeLayoutManager.setOrientation(SpeedLinearLayoutManager.HORIZONTAL);
            typeThreeList.setLayoutManager(typeThreeLayoutManager);

            typeThreeAdapter = new TypeThreeBackgroundAdapter(getContext(), this);
            typeThreeList.setAdapter(typeThreeAdapter);

            typeThreeBackButton.setOnClickListener(this);
        }

        backgroundView.setFillBitmapType("type_three");

        fitBackgroundToImage();

        typeThreeAdapter.selectFirstItem();

        typeThreeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示类4item
     */
    final void showTypeFour()
    {
        if (typeFourAdapter == null)
        {
            typeFourLayout = (LinearLayout)rootView.findViewById(R.id.bg_type_four_layout);
            typeFourBackButton = (ImageView)rootView.findViewById(R.id.bg_type_four_back_to_type);
            typeFourList = (RecyclerView)rootView.findViewById(R.id.bg_type_four_list);

            typeFourLayoutManager = new SpeedLinearLayoutManager(getContext());
            typeFourLayoutManager.setOrientation(SpeedLinearLayoutManager.HORIZONTAL);
            typeFourList.setLayoutManager(typeFourLayoutManager);

            typeFourAdapter = new TypeFourBackgroundAdapter(getContext(), this);
            typeFourList.setAdapter(typeFourAdapter);

            typeFourBackButton.setOnClickListener(this);
        }

        backgroundView.setFillBitmapType("type_four");

        fitBackgroundToImage();

        typeFourAdapter.selectFirstItem();

        typeFourLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called on entering this page; fit-to-screen with zoom disabled keeps the displayed rect
     * steady for getBitmapRect, and the commit button stays hidden until showBottomBar runs after
     * a pick.
     */
    public final void prepareEditImage()
    {
        try {
            if (activity != null)
            {
                activity.pageIndex = 12;
                if (activity.mainBitmap != null)
                {
                    // The copy is mutable and has the same config as the main bitmap, so
                    // resetEditImage can put the original back even if the main bitmap is later
                    // replaced.
                    savedBitmap = activity.mainBitmap.copy(activity.mainBitmap.getConfig(), true);
                }

                activity.imageView.setImageBitmap(activity.mainBitmap);
                activity.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                activity.imageView.setScaleEnabled(false);
                activity.commitButton.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and swallowed, so the steps after the failing one are
            // skipped without notice.
            e.printStackTrace();
        }
    }

    /**
     * Called only after a non-white item has been applied, so the commit button appears once there
     * is something to commit.
     */
    private void showBottomBar()
    {
        activity.commitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the main page, frees the bitmaps of the background view, restores the image and
     * drops all adapters; backToMain and applyBackground both end here.
     */
    public final void resetEditImage()
    {
        activity.pageIndex = 0;
        activity.viewPager.setCurrentItem(0);
        activity.bottomBtnLayout.setVisibility(View.GONE);

        activity.currentEditName.setText("");

        if (backgroundView != null)
        {
            if (backgroundView.sourceBitmap != null)
            {
                // Recycling frees the pixel memory, and the fields are nulled so nothing draws a
                // recycled bitmap; the next fitBackgroundToImage creates a new source bitmap.
                backgroundView.sourceBitmap.recycle();
                backgroundView.sourceBitmap = null;
            }
            if (backgroundView.backgroundBitmap != null)
            {
                backgroundView.backgroundBitmap.recycle();
                backgroundView.backgroundBitmap = null;
            }
            backgroundView.setVisibility(View.GONE);
        }

        // After applyBackground the main bitmap already holds the composite; otherwise the copy
        // from prepareEditImage is applied back before the image is shown again.
        if (applied)
        {
            activity.imageView.setVisibility(View.VISIBLE);
            activity.imageView.setScaleEnabled(true);
        }
        else
        {
            activity.applyBitmap(savedBitmap);

            activity.imageView.setVisibility(View.VISIBLE);
            activity.imageView.setScaleEnabled(true);
        }

        applied = false;
        currentMode = modeNone;

        if (typeOneLayout != null)
        {
            typeOneLayout.setVisibility(View.GONE);
        }

        if (typeTwoLayout != null)
        {
            typeTwoLayout.setVisibility(View.GONE);
        }

        if (typeThreeLayout != null)
        {
            typeThreeLayout.setVisibility(View.GONE);
        }

        if (typeFourLayout != null)
        {
            typeFourLayout.setVisibility(View.GONE);
        }

        // Kinds one, three and four have a release method, while kind two is cleared field by
        // field; every adapter is nulled so the next visit builds it again.
        if (typeOneAdapter != null)
        {
            typeOneAdapter.release();
            typeOneAdapter = null;
        }

        if (typeTwoAdapter != null)
        {
            typeTwoAdapter.clearSelection();
            typeTwoAdapter.context = null;
            typeTwoAdapter.listener = null;
            typeTwoAdapter.colors = null;
            typeTwoAdapter = null;
        }

        if (typeThreeAdapter != null)
        {
            typeThreeAdapter.release();
            typeThreeAdapter = null;
        }

        if (typeFourAdapter != null)
        {
            typeFourAdapter.release();
            typeFourAdapter = null;
        }
    }

    public void backToMain()
    {
        resetEditImage();
    }

    public final void applyBackground()
    {
        Bitmap bg;
        // The composite of background and image replaces the main bitmap, and applied is set
        // before the reset so that the reset keeps it instead of restoring savedBitmap.
        bg = backgroundView.getCompoundBitmap();
        activity.applyBitmap(bg);

        applied = true;

        resetEditImage();
    }

    @Override
    public void onImageSelected(int type, String path) {
        // Item 0 only restores a white fill, without scrolling, refreshing or showing the commit
        // button; other values are also used as the position to scroll to.
        if (type == 0)
        {
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(Color.WHITE);
        }
        else
        {
            scrollToItem(type);
            Bitmap resultBitmap = null;
            try
            {
                // Decoded with the shared full-size RGB_565 options; OutOfMemoryError is an Error
                // rather than an Exception, so it needs its own catch, and in both cases a toast
                // is shown and the previous fill remains.
                resultBitmap = ImageSaver.decode(path, decodeOptions);

                backgroundView.setIsFillColor(false);
                backgroundView.setFillBitmap(resultBitmap);
                backgroundView.refresh();

                showBottomBar();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                if (CommonApplication.getInstance() != null)
                {
                    Toast.makeText(CommonApplication.getInstance(), R.string.edit_error, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (CommonApplication.getInstance() != null)
                {
                    Toast.makeText(CommonApplication.getInstance(), R.string.edit_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 将当前类型列表滚动到某一个Item
     * @param position
     */
    private void scrollToItem(int position)
    {
        RecyclerView recyclerView = null;

        // Picks the list of the kind currently shown; in modeNone no list matches and nothing
        // scrolls.
        switch (currentMode)
        {
            case modeTypeOne:
                recyclerView = typeOneList;
                break;
            case modeTypeTwo:
                recyclerView = typeTwoList;
                break;
            case modeTypeThree:
                recyclerView = typeThreeList;
                break;
            case modeTypeFour:
                recyclerView = typeFourList;
                break;
            default:
                break;
        }

        if (recyclerView != null)
        {
            RecyclerViewHelper.scrollToItem(recyclerView, position);
        }

    }

    @Override
    public void onColorSelected(int position, String colorStr) {
        // Position 0 restores white without a refresh or the commit button; other positions get
        // their hex string with a '#' prefixed, so "FF8800" is parsed as "#FF8800", and
        // Color.parseColor throws IllegalArgumentException for a malformed string.
        if (position == 0)
        {
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(Color.WHITE);
        }
        else
        {
            scrollToItem(position);
            backgroundView.setIsFillColor(true);
            int color = Color.parseColor("#" + colorStr);
            backgroundView.setFillColor(color);
            backgroundView.refresh();

            showBottomBar();
        }
    }
}
