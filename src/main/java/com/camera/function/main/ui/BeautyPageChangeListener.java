/*
 * Keeps the activity's four beauty-mode flags in step with the ViewPager page the user lands on.
 * Only onPageSelected acts: it writes all four flags on the shared CameraPreviewActivity so that
 * exactly one is true, then asks the activity to redraw its beauty buttons. Scroll-progress and
 * scroll-state callbacks are ignored, so the flags change only when a page is selected.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

/**
 * Marks which of the four pages is selected and refreshes the buttons.
 */
final class BeautyPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * The activity whose public flags this listener writes; it is set once, so every callback acts
     * on the same screen.
     */
    final CameraPreviewActivity owner;

    BeautyPageChangeListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * Empty, so dragging between pages changes no flag until a page is selected.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Empty as well; the idle, dragging and settling states are not tracked.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages 0 to 3 each turn on exactly one of the four flags and clear the other three, so at
     * most one page's flag is true at a time. Any other position returns without touching the
     * flags or the buttons.
     */
    @Override
    public final void onPageSelected(int position) {
        switch (position) {
            default:
                return;
            // For example, selecting position 0 leaves smoothSelected as the only true flag,
            // whatever page was active before.
            case 0:
                owner.smoothSelected = true;
                owner.isFlashEnabled = false;
                owner.faceliftMode = false;
                owner.bigEyesMode = false;
                // Runs after all four flags are written, so the buttons redraw from a consistent
                // set of flags.
                owner.refreshBeautyButtons();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(owner);
                // This check has an empty body, so reading the preference has no effect on
                // behaviour. The same holds for the identical checks elsewhere in these listeners.
                if (preferences.getBoolean("new_user_statistics", true)) {
                }
                return;
            case 1:
                owner.smoothSelected = false;
                // Page 1 drives isFlashEnabled; the other pages clear it, just as they clear the
                // three other flags.
                owner.isFlashEnabled = true;
                owner.faceliftMode = false;
                owner.bigEyesMode = false;
                owner.refreshBeautyButtons();
                // Reassigns the local declared in case 0; a switch body is one scope in Java, so
                // later cases can use it without a new declaration.
                preferences = PreferenceManager.getDefaultSharedPreferences(owner);
                if (preferences.getBoolean("new_user_statistics", true)) {
                }
                return;
            case 2:
                owner.smoothSelected = false;
                owner.isFlashEnabled = false;
                owner.faceliftMode = true;
                owner.bigEyesMode = false;
                owner.refreshBeautyButtons();
                preferences = PreferenceManager.getDefaultSharedPreferences(owner);
                if (preferences.getBoolean("new_user_statistics", true)) {
                }
                return;
            case 3:
                owner.smoothSelected = false;
                owner.isFlashEnabled = false;
                owner.faceliftMode = false;
                owner.bigEyesMode = true;
                owner.refreshBeautyButtons();
                preferences = PreferenceManager.getDefaultSharedPreferences(owner);
                if (preferences.getBoolean("new_user_statistics", true)) {
                }
                return;
        }
    }
}
