/*
 * Opens the filter tab of the effects panel. It hides the effect, online effect and sticker lists,
 * the sticker tabs, the beauty layout and the divider lines, and shows the filter list and the
 * random filter button. It then shows the settings panel and sets the remove buttons from the
 * activity's filter flags. Both fields hold the same activity.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

final class FilterPanelClickListener implements View.OnClickListener {
	final CameraPreviewActivity activity;
	final CameraPreviewActivity owner;

	FilterPanelClickListener(CameraPreviewActivity owner)
	{
		activity = owner;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		owner.getApplicationContext();
		CameraPreviewActivity current = activity;
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
			CameraPreviewActivity statisticsTarget = activity;
		}
		activity.effectScrollView.setVisibility(View.INVISIBLE);
		activity.effectList.setVisibility(View.INVISIBLE);
		activity.onlineEffectList.setVisibility(View.INVISIBLE);
		// Of the lists, only filterList is shown.
		activity.filterList.setVisibility(View.VISIBLE);
		activity.stickerList.setVisibility(View.INVISIBLE);
		activity.stickerTabList.setVisibility(View.INVISIBLE);
		activity.beautyLayout.setVisibility(View.INVISIBLE);
		activity.randomFilterButton.setVisibility(View.VISIBLE);
		// The dividers use GONE rather than INVISIBLE, so they also give up their layout space.
		activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
		activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
		activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
		// The settings panel is shown only after every list has its visibility set.
		activity.showSettingsPanel();
		// filterContainer is shown only when a filter is active; if neither a filter nor an effect
		// is active, both frames keep their current visibility.
		if (activity.filterActive)
		{
			// The sticker remove button is hidden in both the filterActive and filterApplied
			// branches.
			activity.removeFilterButton.setVisibility(View.VISIBLE);
			activity.removeStickerButton.setVisibility(View.INVISIBLE);
		}
		else if (activity.filterApplied)
		{
			activity.removeStickerButton.setVisibility(View.INVISIBLE);
		}
		// This runs on every tap, whatever the filter flags are.
		activity.verifyPackageName(activity.encodedToken);
	}
}
