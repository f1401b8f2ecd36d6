/*
 * Opens SettingsActivity from the settings button. Before leaving, it cancels an active focus
 * timer and stops recording. It passes whether the front camera is in use and whether collage mode
 * is on as the extras isCameraFacingFront and isCollageMode. host and owner are assigned the same
 * activity.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.util.RemoteResourceManager;

final class SettingsClickListener implements View.OnClickListener {
    final CameraPreviewActivity host;
    final CameraPreviewActivity owner;

    SettingsClickListener(CameraPreviewActivity activity) {
        this.host = activity;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        this.owner.getApplicationContext();
        this.host.dismissExitToast();
        this.host.hideHint();
        CameraPreviewActivity activity = this.host;
        // The focus timer is cancelled only when focus is active, but stopRecording is called on
        // every click.
        if (activity.isFocusActive()) {
            activity.cancelFocusTimer();
        }
        activity.stopRecording();
        Intent intent = new Intent(activity, SettingsActivity.class);
        // Both extras are read at click time, so the settings screen sees the current camera and
        // collage state.
        intent.putExtra("isCameraFacingFront", activity.glRender.frontCamera);
        intent.putExtra("isCollageMode", activity.collageEnabled);
        // An existing SettingsActivity in the task is reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        RemoteResourceManager.verifyPackageName(this.host);
        if (PreferenceManager.getDefaultSharedPreferences(this.host).getBoolean("new_user_statistics", true)) {
            CameraPreviewActivity activity2 = this.host;
        }
    }
}
