/*
 * Handles a pick in the focus mode list. The chosen name is stored through the shared editor and
 * sent to the camera controller unless its render state is 2. The name, with its prefix removed,
 * is logged as an analytics event and shown title-cased in the focus label and the pro mode value
 * text. The hint task is then rescheduled.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.ui.adapter.FocusAdapter;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.TextUtils2;

final class FocusModeSelectedListener implements FocusAdapter.OnFocusModeSelectedListener {
	final CameraPreviewActivity owner;
	final SharedPreferences.Editor editor;

	FocusModeSelectedListener(CameraPreviewActivity activity, SharedPreferences.Editor editor)
	{
		owner = activity;
		this.editor = editor;
	}

	@Override
	public final void onFocusModeSelected(int position)
	{
		// Stored values carry the 11-character "focus_mode_" prefix, for example "focus_mode_auto"
		// becomes "auto" below.
		String focusMode = owner.focusItems.get(position);
		editor.putString("preference_focus_mode", focusMode);
		CameraController controller = owner.cameraController;
		// The mode is not pushed to the controller while previewState is 2; it is only saved, to
		// take effect later.
		if (controller.renderState != 2) {
			// Only the name is passed here; the prefix is removed afterwards and only for display
			// and the event.
			controller.setFocusModeByName(focusMode, false, true);
		}
		// strip the "focus_mode_" prefix
		String modeName = focusMode.substring(11, focusMode.length());
		EventTracker.trackEvent(owner, "pro_click_focus_para", modeName);
		String label = TextUtils2.toTitleCase(modeName);
		owner.focusText.setText(label);
		owner.proModeValueText.setText(label);
		owner.scheduleOverlayTask(owner.new HideHintTask());
		// The edit is applied last, after the UI update.
		editor.apply();
	}
}
