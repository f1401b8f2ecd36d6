/*
 * Holds shared view and bitmap fields as public state for editing screens built on BaseActivity,
 * so other code can reach the toolbars, the zoomable image view, the pager and the bitmaps
 * directly. None of the fields are set here.
 */
package com.brinelin.imageeditlibrary;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.UI.CompareButton;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.image.singleselector.view.CustomViewPager;

public class BaseCommonActivity extends BaseActivity {
    public CompareButton compareButton;
    public TextView titleView;
    public int pageIndex;
    public Bitmap backupBitmap;
    public LinearLayout bottomBar;
    public BackgroundView backgroundView;
    public Bitmap mainBitmap;

    /**
     * The body is empty, so calling it on this class leaves mainBitmap and every view unchanged.
     */
    public void applyBitmap(Bitmap bitmap) {
    }

    public TextView labelView;
    public ImageView exitButton;
    public RelativeLayout bottomBtnLayout;
    public FrameLayout containerLayout;
    public ImageViewTouch imageView;
    public FrameLayout bannerLayout;
    public TagStickerView tagStickerView;
    public ImageView commitButton;
    public SeekBar seekBar;
    public CustomViewPager viewPager;
    public TextView currentEditName;
}
