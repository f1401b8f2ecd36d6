/*
 * Applies a scene chosen in the pro-mode list. It saves the raw value to preference_scene, logs a
 * "pro_click_scn_para" event, and shows the title-cased name in both the scene label and the value
 * text. It then restarts the overlay timer and the camera.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.adapter.SceneAdapter;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.TextUtils2;

final class SceneSelectedListener
        implements SceneAdapter.Listener {

    SceneSelectedListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        owner = activity;
        this.editor = editor;
        
    }

    @Override
    public final void onSceneSelected(int index) {
        // The index points into sceneItems, which hold only the values the adapter can show.
        String s = owner.sceneItems.get(index);
        // The raw value is saved before title-casing, because the preference keeps the camera's
        // own string.
        editor.putString("preference_scene", s);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read during the camera restart below already sees the new scene.
        editor.apply();
        EventTracker.trackEvent(owner, "pro_click_scn_para", s);
        s = TextUtils2.toTitleCase(s);
        owner.sceneText.setText(s);
        owner.proModeValueText.setText(s);
        owner.scheduleOverlayTask(owner.new ClearTimerTask());
        // The camera is restarted so the new scene takes effect; the controller is assumed
        // non-null here.
        owner.cameraController.cameraController.restartCamera();
    }

    final CameraPreviewActivity owner;
    /**
     * Editor supplied by the caller; each selection puts and applies a value on it.
     */
    final SharedPreferences.Editor editor;

}
