/*
 * Reacts to swipes on the preview. Vertical swipes switch camera through switchCamera, passing 1
 * for up and 2 for down. When controls are hidden and the filter list is shown, horizontal swipes
 * step the selected filter: left moves to the next FilterType and right to the previous one. Each
 * step updates the adapter, renderer, list position, on-screen message and HDR state. Otherwise, a
 * left swipe opens the sticker panel much like ModeSwitchClickListener does, and a right swipe
 * restores hidden controls.
 */
package com.camera.function.main.ui;

import android.view.View;
import com.camera.function.main.filter.helper.FilterHelper;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.CameraController;
import com.galaxys.notecamera.ultrahd.R;

final class SwipeListener implements CameraController.SwipeCallback {
    final CameraPreviewActivity owner;

    SwipeListener(CameraPreviewActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onSwipeUp() {
        this.owner.dismissExitToast();
        this.owner.hideHint();
        CameraPreviewActivity.switchCamera(this.owner, 1);
    }

    @Override
    public final void onSwipeDown() {
        this.owner.dismissExitToast();
        this.owner.hideHint();
        CameraPreviewActivity.switchCamera(this.owner, 2);
    }

    @Override
    public final void onSwipeLeft() {
        // Filter stepping needs both hidden controls and a visible filter list. With hidden
        // controls but no visible list, a left swipe does nothing.
        if (this.owner.controlsHidden && this.owner.filterList.getVisibility() == View.VISIBLE) {
            int d = this.owner.filterAdapter.selectedIndex;
            // Example with 10 filter types: indexes 0 to 7 step to the next one and show the
            // remove-filter button; index 8 steps to the last index, 9, with that button hidden;
            // at index 9 the swipe returns without changes.
            if (d < FilterType.values().length - 2) {
                d++;
                this.owner.filterActive = true;
                this.owner.removeFilterButton.setVisibility(View.VISIBLE);
                this.owner.removeStickerButton.setVisibility(View.INVISIBLE);
                this.owner.filterButton.setImageResource(R.drawable.selector_filter_slt);
            } else if (d == FilterType.values().length - 2) {
                d = FilterType.values().length - 1;
                this.owner.filterActive = true;
                this.owner.removeFilterButton.setVisibility(View.INVISIBLE);
                this.owner.filterButton.setImageResource(R.drawable.selector_filter_slt);
            } else {
                return;
            }
            // These updates run after both stepping branches, and the early return skips them at
            // the last filter.
            this.owner.filterAdapter.setSelectedIndex(d);
            this.owner.glRender.setFilterType(FilterType.values()[d]);
            this.owner.showMessage(FilterHelper.getFilterName(FilterType.values()[d]));
            this.owner.filterList.scrollToPosition(d);
            this.owner.updateHdrState();
            this.owner.compareButton.setVisibility(View.VISIBLE);
        } else if (!this.owner.controlsHidden && !this.owner.isProModeOn() && this.owner.beautyButton != null
                && this.owner.beautyButton.getVisibility() == View.VISIBLE && !this.owner.noiseReductionOn) {
            // The sticker panel opens only when controls are showing, pro mode and noise reduction
            // are off, and the beauty button exists and is visible.
            this.owner.effectScrollView.setVisibility(View.VISIBLE);
            this.owner.showSettingsPanel();
            this.owner.stickerList.setVisibility(View.INVISIBLE);
            this.owner.stickerTabList.setVisibility(View.VISIBLE);
            // On x86 devices the first sticker tab is selected directly instead of calling
            // showStickerTab.
            if (CameraPreviewActivity.isX86Device()) {
                this.owner.stickerTabAdapter2.setSelectedPosition(0);
                this.owner.stickerTabAdapter2.listener.onItemClick(0, null);
                this.owner.effectScrollView.setVisibility(View.INVISIBLE);
                this.owner.stickerList.setVisibility(View.VISIBLE);
            } else {
                CameraPreviewActivity.showStickerTab(this.owner);
            }
            this.owner.beautyLayout.setVisibility(View.INVISIBLE);
            // Only filterApplied shows the remove-sticker button; filterActive alone only hides
            // the remove-filter button.
            if (this.owner.filterApplied) {
                this.owner.removeStickerButton.setVisibility(View.VISIBLE);
                this.owner.removeFilterButton.setVisibility(View.INVISIBLE);
            } else if (this.owner.filterActive) {
                this.owner.removeFilterButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onSwipeRight() {
        if (this.owner.controlsHidden && this.owner.filterList.getVisibility() == View.VISIBLE) {
            int d = this.owner.filterAdapter.selectedIndex;
            // Index 0 means no filter. From index 1 the swipe goes to 0, clears filterActive and
            // hides the compare and remove-filter buttons; at index 0 it does nothing. Example:
            // index 5 goes to 4 and the filter stays active.
            if (d > 1) {
                d--;
                this.owner.filterActive = true;
                this.owner.removeFilterButton.setVisibility(View.VISIBLE);
                this.owner.removeStickerButton.setVisibility(View.INVISIBLE);
                this.owner.filterButton.setImageResource(R.drawable.selector_filter_slt);
                this.owner.compareButton.setVisibility(View.VISIBLE);
            } else if (d == 1) {
                this.owner.filterActive = false;
                this.owner.removeFilterButton.setVisibility(View.INVISIBLE);
                this.owner.filterButton.setImageResource(R.drawable.selector_filter);
                d = 0;
                this.owner.compareButton.setVisibility(View.INVISIBLE);
            } else {
                return;
            }
            this.owner.filterAdapter.setSelectedIndex(d);
            this.owner.glRender.setFilterType(FilterType.values()[d]);
            this.owner.filterList.scrollToPosition(d);
            this.owner.showMessage(FilterHelper.getFilterName(FilterType.values()[d]));
            this.owner.updateHdrState();
        } else if (this.owner.controlsHidden) {
            // Reached when controls are hidden but the filter list is not shown. A right swipe
            // with controls showing does nothing.
            this.owner.restoreControls();
        }
    }
}
