/*
 * Applies a random filter when clicked. One index picks the FilterType for the renderer, names it
 * in a message, and scrolls to and selects the same entry in the filter list. The listener then
 * marks a filter active and updates the remove, sticker, filter and compare buttons.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.filter.helper.FilterHelper;
import com.camera.function.main.filter.helper.FilterType;
import com.galaxys.notecamera.ultrahd.R;

import java.util.Random;

final class RandomFilterClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    RandomFilterClickListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * Picks filter index 0–94 at random, so FilterType must have at least 95 values. The same
     * index drives the renderer, the list and the adapter.
     */
    @Override
    public final void onClick(View v) {
        // isZooming is set here so that RemoveFilterClickListener later scrolls the filter list
        // back to position 0.
        owner.isZooming = true;
        int i = new Random().nextInt(95);
        owner.glRender.setFilterType(FilterType.values()[i]);
        owner.showMessage(FilterHelper.getFilterName(FilterType.values()[i]));
        owner.filterList.scrollToPosition(i);
        owner.filterAdapter.setSelectedIndex(i);
        owner.filterActive = true;
        owner.removeFilterButton.setVisibility(View.VISIBLE);
        owner.removeStickerButton.setVisibility(View.INVISIBLE);
        owner.filterButton.setImageResource(R.drawable.selector_filter_slt);
        owner.compareButton.setVisibility(View.VISIBLE);
        // HDR state is refreshed last, after filterActive has been set to true.
        owner.updateHdrState();
    }
}
