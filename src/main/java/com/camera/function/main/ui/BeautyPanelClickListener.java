/*
 * Opens the beauty panel of the camera screen on a click. It closes any open popup and hides every
 * effect, filter and sticker list along with their remove buttons and dividers. It then shows the
 * beauty layout through showSettingsPanel, and on the first eligible click applies beauty mode
 * 10001 and clears firstLaunch. It ends by redrawing the beauty buttons and passing encodedToken
 * to verifyPackageName.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

final class BeautyPanelClickListener implements View.OnClickListener {
	/**
	 * activity and owner refer to the same instance.
	 */
	final CameraPreviewActivity activity;
	final CameraPreviewActivity owner;

	BeautyPanelClickListener(CameraPreviewActivity owner)
	{
		activity = owner;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		// The context lookup, the camera check and the preference check below have no effect;
		// their results and the locals they declare are discarded.
		owner.getApplicationContext();
		if (activity.glRender.frontCamera)
		{
			CameraPreviewActivity current = activity;
		}
		else
		{
			CameraPreviewActivity current = activity;
		}
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true))
		{
			CameraPreviewActivity current = activity;
		}
		// An open popup is closed before the beauty layout is shown.
		if (activity.isOverlayShown()) {
			activity.hideOverlayControls();
		}
		// Every effect and filter list is hidden so that only the beauty layout stays visible.
		activity.effectScrollView.setVisibility(View.INVISIBLE);
		activity.effectList.setVisibility(View.INVISIBLE);
		activity.onlineEffectList.setVisibility(View.INVISIBLE);
		activity.filterList.setVisibility(View.INVISIBLE);
		activity.stickerList.setVisibility(View.INVISIBLE);
		activity.stickerTabList.setVisibility(View.INVISIBLE);
		activity.beautyLayout.setVisibility(View.VISIBLE);
		activity.showSettingsPanel();
		// These are hidden with INVISIBLE, so they keep their layout space; the dividers below use
		// GONE and give theirs up.
		activity.removeFilterButton.setVisibility(View.INVISIBLE);
		activity.removeStickerButton.setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
		activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
		activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
		// The tip is shown once: only on the back camera, on first launch, and with no effect
		// active; firstLaunch is then cleared.
		if ((!activity.glRender.frontCamera) && (activity.firstLaunch) && (!activity.filterApplied))
		{
			activity.applyBeautyMode(10001);
			activity.firstLaunch = false;
		}
		activity.refreshBeautyButtons();
		// The tabs are refreshed before encodedToken is dispatched so the selection reflects the
		// current flags.
		activity.verifyPackageName(activity.encodedToken);
	}
}
