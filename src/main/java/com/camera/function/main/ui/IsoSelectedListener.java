/*
 * Handles a pick in the ISO list. The value is saved, logged as an analytics event, and shown
 * title-cased in the ISO label and the pro mode value text. The camera is then restarted so that
 * it uses the new value.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.adapter.IsoAdapter;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.TextUtils2;

final class IsoSelectedListener implements IsoAdapter.OnIsoSelectedListener {
	final CameraPreviewActivity owner;
	final SharedPreferences.Editor editor;

	IsoSelectedListener(CameraPreviewActivity activity, SharedPreferences.Editor editor)
	{
		owner = activity;
		this.editor = editor;
	}

	@Override
	public final void onIsoSelected(int position)
	{
		// Position indexes isoItems, so the adapter and this list must stay the same size.
		String iso = owner.isoItems.get(position);
		editor.putString("preference_iso", iso);
		// apply writes asynchronously; the restart below may still read the earlier stored value.
		editor.apply();
		EventTracker.trackEvent(owner, "pro_click_iso_para", iso);
		String label = TextUtils2.toTitleCase(iso);
		owner.isoText.setText(label);
		owner.proModeValueText.setText(label);
		// Restarting the panel task keeps the panel open while the user is choosing.
		owner.scheduleOverlayTask(owner.new CaptureStatusTask());
		// The camera restarts so that the new ISO takes effect.
		owner.cameraController.cameraController.restartCamera();
	}
}
