/*
 * Handles a tap in pro mode's white balance row. It reads the tapped value from the activity's
 * whiteBalanceItems and saves it under preference_white_balance. It then records an event, shows
 * the title-cased value in two text views, schedules a CountdownFinishTask overlay and restarts
 * the camera.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.adapter.WhiteBalanceAdapter;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.TextUtils2;

final class WhiteBalanceSelectedListener
        implements WhiteBalanceAdapter.Listener {

    WhiteBalanceSelectedListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        owner = activity;
        this.editor = editor;
        
    }

    @Override
    public final void onWhiteBalanceSelected(int index) {
        // The index points into colorNames, which hold the white-balance values listed during
        // setup.
        String s = owner.whiteBalanceItems.get(index);
        // The raw value is saved before title-casing; the camera is restarted afterwards so it is
        // applied.
        editor.putString("preference_white_balance", s);
        editor.apply();
        // The event also carries the raw value, because s is reassigned only on the next line.
        EventTracker.trackEvent(owner, "pro_click_wb_para", s);
        s = TextUtils2.toTitleCase(s);
        owner.whiteBalanceText.setText(s);
        owner.proModeValueText.setText(s);
        owner.scheduleOverlayTask(owner.new CountdownFinishTask());
        owner.cameraController.cameraController.restartCamera();
    }

    final CameraPreviewActivity owner;
    final SharedPreferences.Editor editor;

}
