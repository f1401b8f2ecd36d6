package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.adapter.SceneAdapter;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.TextUtils2;

final class SceneSelectedListener
        implements SceneAdapter.Listener {

    SceneSelectedListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this$0 = activity;
        this.editor = editor;
        
    }

    @Override
    public final void onSceneSelected(int index) {
        // The index points into sceneItems, which hold only the values the adapter can show.
        String s = (String)this$0.sceneItems.get(index);
        // The raw value is saved before title-casing, because the preference keeps the camera's
        // own string.
        editor.putString("preference_scene", s);
        editor.apply();
        EventTracker.trackEvent(this$0, "pro_click_scn_para", s);
        s = TextUtils2.toTitleCase(s);
        this$0.modeLabelPhoto.setText(s);
        this$0.hintText.setText(s);
        this$0.scheduleOverlayTask(this$0.new ClearTimerTask((byte)0));
        // The camera is restarted so the new scene takes effect; the controller is assumed
        // non-null here.
        this$0.cameraController.cameraController.restartCamera();
    }

    final CameraPreviewActivity this$0;
    final SharedPreferences.Editor editor;

}
