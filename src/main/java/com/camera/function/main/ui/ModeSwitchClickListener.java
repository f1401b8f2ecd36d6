package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.util.RemoteResourceManager;

/**
 * Opens the effect panel, hides the filter and beauty panels, and picks a layout by device type.
 */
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
        this.host.filterList.setVisibility(4);
        this.host.effectScrollView.setVisibility(0);
        this.host.beautyLayout.setVisibility(4);
        this.host.showSettingsPanel();
        this.host.stickerList.setVisibility(4);
        this.host.stickerTabList.setVisibility(0);
        // x86 devices get the emoji panel page 0 in place of the scrolling effect list.
        if (CameraPreviewActivity.isX86Device()) {
            this.host.stickerTabAdapter2.setSelectedPosition(0);
            this.host.stickerTabAdapter2.listener.onItemClick(0, null);
            this.host.effectScrollView.setVisibility(4);
            this.host.stickerList.setVisibility(0);
        } else {
            CameraPreviewActivity.showStickerTab(this.host);
        }
        // filterApplied is checked first, so when it is set the bottom frame is shown as well.
        if (this.host.filterApplied) {
            this.host.removeStickerButton.setVisibility(0);
            this.host.removeFilterButton.setVisibility(4);
        } else if (this.host.filterActive) {
            this.host.removeFilterButton.setVisibility(4);
        }
        RemoteResourceManager.verifyPackageName(this.host);
    }
}
