/*
 * Builds the row of tool buttons and turns a tap into a page of the editor's pager plus a set-up
 * call on that page's fragment. Each tap's result is broadcast. Success carries the tool's label,
 * while any runtime failure, such as no picture being loaded, sends a failure broadcast instead.
 * open can also be called directly with a page number.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.R;

/** Page 0: the tool buttons. A tap opens the tool's page and tells the editor which tool it is. */
public class MainEditFragment extends BaseEditFragment implements View.OnClickListener {
    private static final int[] NAMES = {R.string.fliter, R.string.stickers, R.string.text, R.string.tag,
            R.string.crop, R.string.rotate, R.string.doodle, R.string.shape, R.string.adjust,
            R.string.tilt_shift, R.string.vignette, R.string.edit_background, R.string.border};
    /**
     * Parallel to NAMES by button index: the first button, filter, opens page 2, and the second,
     * stickers, opens page 1.
     */
    private static final int[] PAGES = {2, 1, 9, 7, 5, 4, 3, 13, 6, 10, 8, 12, 11};

    public static MainEditFragment newInstance() {
        return new MainEditFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] labels = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            // Labels are read from string resources each time the view is created.
            labels[i] = getString(NAMES[i]);
        }
        return buttonBar(labels, this);
    }

    @Override
    public void onClick(View v) {
        int tool = (Integer) v.getTag();
        Intent intent;
        try {
            open(PAGES[tool]);
            intent = new Intent("receiver_btn_click").putExtra("btn_name", getString(NAMES[tool]));
        } catch (RuntimeException e) {
            e.printStackTrace();
            intent = new Intent("receiver_btn_click_fail");
        }
        // A broadcast is sent in both cases, so a receiver always hears about the tap.
        activity.sendBroadcast(intent);
    }

    /** Opens the tool of the given page; the picture must be loaded. */
    public void open(int page) {
        EditImageActivity editor = editor();
        if (editor.mainBitmap == null) {
            throw new IllegalStateException("no picture loaded");
        }
        // The page is made current first: a tool's fragment gets its views when attached.
        editor.pageIndex = page;
        editor.viewPager.setCurrentItem(page);
        // Page 13 and any number not listed go to the shape tool.
        switch (page) {
            case 1: editor.editImageFragment.open(); break;
            case 2: editor.filterListFragment.open(); break;
            case 3: editor.doodleFragment.open(); break;
            case 4: editor.rotateFragment.open(); break;
            case 5: break; // the editor sets up the crop panel when the crop button's broadcast arrives
            case 6: editor.adjustFragment.open(); break;
            case 7: editor.tagStickerFragment.open(); break;
            case 8: editor.vignetteFragment.open(); break;
            case 9: editor.stickerFragment.open(); break;
            case 10: editor.colorMatrixFragment.open(); break;
            case 11: editor.borderFragment.open(); break;
            case 12: editor.backgroundFragment.prepareEditImage(); break;
            default: editor.frameFragment.open(); break;
        }
    }

    /** Opens the tag tool. */
    public void M() {
        open(7);
    }
}
