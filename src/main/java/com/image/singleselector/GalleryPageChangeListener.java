/*
 * Listens to the main pager. Selecting page 0 reloads the default folder into the grid once after
 * folder mode is left, and records the visible folder title in FavoriteStore. Any other page hides
 * the scroll-to-top button and posts TabsRevealTask after 150 ms. When scrolling settles in folder
 * mode, this listener locks swiping.
 */
package com.image.singleselector;

import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.image.singleselector.adapter.ImageProductionAdapter;
import com.image.singleselector.adapter.FolderGridLoadTask;
import com.image.singleselector.entry.Folder;
import com.image.singleselector.entry.Image;
import com.image.singleselector.utils.FavoriteStore;

import java.util.ArrayList;

/**
 * Reacts to page changes: returning to the grid can reload the default folder, and leaving it
 * hides the scroll-to-top button.
 */
final class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    final ImageProductionActivity activity;

    GalleryPageChangeListener(final ImageProductionActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is done while a page is moving.
     */
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    public final void onPageSelected(final int position) {
        if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("new_user_statistics", true)) {
        }
        if (position == 0) {
            // A reload happens only when Back out of folder mode has set showFolderOnReturn; the
            // flag is cleared so it runs once.
            if (this.activity.showFolderOnReturn && this.activity.folderList != null && this.activity.folderList.size() > 0) {
                if (this.activity.recyclerView != null) {
                    this.activity.recyclerView.setAlpha(0.0f);
                }
                // Like the initial load, this opens folder index 1, so at least two folders are
                // expected.
                Folder folder = this.activity.folderList.get(1);
                if (folder != null && this.activity.imageAdapter != null) {
                    // The folder becomes the current folder, and the grid scrolls to its top
                    // before FolderGridLoadTask starts with the adapter and the folder's images.
                    this.activity.currentFolder = folder;
                    this.activity.recyclerView.scrollToPosition(0);
                    ImageProductionAdapter adapter = this.activity.imageAdapter;
                    ArrayList<Image> images = folder.images;
                    new FolderGridLoadTask(adapter, images).execute(new Void[0]);
                }
                // The flag is cleared even when the folder or the adapter is null, so a skipped
                // reload is not tried again.
                this.activity.showFolderOnReturn = false;
            }
            if (this.activity.folderNameText != null) {
                String folderName = this.activity.folderNameText.getText().toString();
                // An empty title leaves the name remembered earlier in place.
                if (!TextUtils.isEmpty(folderName)) {
                    FavoriteStore.currentFolderName = folderName;
                }
            }
        } else {
            // The button is hidden at once. The tab task runs 150 ms later on the looper of the
            // current thread, because Handler() is created with no arguments.
            if (this.activity.smoothToTopButton != null) {
                this.activity.smoothToTopButton.setVisibility(View.GONE);
            }
            (new Handler()).postDelayed(new TabsRevealTask(this), 150);
        }
    }

    public final void onPageScrollStateChanged(final int state) {
        // State 0 means the pager is idle; in folder mode swiping is turned off once the page has
        // settled.
        if (state == 0 && this.activity.inFolderMode) {
            // Only locking happens here; nothing in this listener turns swiping back on.
            this.activity.viewPager.setIsCanScroll(false);
        }
    }
}
