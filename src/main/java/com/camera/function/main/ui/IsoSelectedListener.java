package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.adapter.IsoAdapter;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.TextUtils2;

final class IsoSelectedListener implements IsoAdapter.OnIsoSelectedListener {
	final CameraPreviewActivity this$0;
	final SharedPreferences.Editor editor;

	IsoSelectedListener(CameraPreviewActivity activity, SharedPreferences.Editor editor)
	{
		this$0 = activity;
		this.editor = editor;
	}

	@Override
	public final void onIsoSelected(int position)
	{
		// Position indexes isoItems, so the adapter and this list must stay the same size.
		String iso = (String)this$0.isoItems.get(position);
		editor.putString("preference_iso", iso);
		// apply writes asynchronously; the restart below may still read the earlier stored value.
		editor.apply();
		EventTracker.trackEvent(this$0, "pro_click_iso_para", iso);
		String label = TextUtils2.toTitleCase(iso);
		this$0.isoText.setText(label);
		this$0.hintText.setText(label);
		// Restarting the panel task keeps the panel open while the user is choosing.
		this$0.scheduleOverlayTask(this$0.new CaptureStatusTask((byte)0));
		// The camera restarts so that the new ISO takes effect.
		this$0.cameraController.cameraController.restartCamera();
	}
}
