/*
 * Opens the sticker panel. It hides the filter list and beauty layout, shows the effect scroll
 * view, settings panel and sticker tabs, and then selects sticker content in a way that depends on
 * the device. The remove-sticker and remove-filter buttons are then set from the owner's
 * filterApplied and filterActive flags. host and owner are assigned the same activity.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.util.RemoteResourceManager;

final class ModeSwitchClickListener implements View.OnClickListener {
    final CameraPreviewActivity host;
    final CameraPreviewActivity owner;

    ModeSwitchClickListener(CameraPreviewActivity activity) {
        this.host = activity;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        this.owner.getApplicationContext();
        CameraPreviewActivity cameraPreviewActivity = this.host;
        if (PreferenceManager.getDefaultSharedPreferences(this.host).getBoolean("new_user_statistics", true)) {
            CameraPreviewActivity cameraPreviewActivity2 = this.host;
        }
        this.host.filterList.setVisibility(View.INVISIBLE);
        this.host.effectScrollView.setVisibility(View.VISIBLE);
        this.host.beautyLayout.setVisibility(View.INVISIBLE);
        this.host.showSettingsPanel();
        this.host.stickerList.setVisibility(View.INVISIBLE);
        this.host.stickerTabList.setVisibility(View.VISIBLE);
        // On x86 devices the first sticker tab is selected and its click handler is called
        // directly with a null view, and then the sticker list replaces the effect scroll view.
        // Other devices use showStickerTab.
        if (CameraPreviewActivity.isX86Device()) {
            this.host.stickerTabAdapter2.setSelectedPosition(0);
            this.host.stickerTabAdapter2.listener.onItemClick(0, null);
            this.host.effectScrollView.setVisibility(View.INVISIBLE);
            this.host.stickerList.setVisibility(View.VISIBLE);
        } else {
            CameraPreviewActivity.showStickerTab(this.host);
        }
        // filterApplied takes priority and shows the remove-sticker button. When only filterActive
        // is set, the remove-filter button is hidden and the remove-sticker button is left as it
        // was.
        if (this.host.filterApplied) {
            this.host.removeStickerButton.setVisibility(View.VISIBLE);
            this.host.removeFilterButton.setVisibility(View.INVISIBLE);
        } else if (this.host.filterActive) {
            this.host.removeFilterButton.setVisibility(View.INVISIBLE);
        }
        RemoteResourceManager.verifyPackageName(this.host);
    }
}
