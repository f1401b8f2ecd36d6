/*
 * Handles a pick in the color list: it saves the chosen color, reports it, shows its title-cased
 * name in the color label and the value hint, and then restarts the camera.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.ui.adapter.ColorAdapter;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.TextUtils2;

final class ColorSelectedListener
        implements ColorAdapter.Listener {

    ColorSelectedListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        owner = activity;
        this.editor = editor;
       
    }

    @Override
    public final void onColorSelected(int index) {
        // index comes from the adapter and must be valid for colorItems, or get throws before
        // anything is saved.
        String s = owner.colorItems.get(index);
        // The raw value, including "none", is saved; "standard" is only the name used for tracking
        // and display.
        editor.putString("preference_color", s);
        editor.apply();
        if(s.equals("none"))
            s = "standard";
        EventTracker.trackEvent(owner, "pro_click_color_para", s);
        s = TextUtils2.toTitleCase(s);
        owner.colorText.setText(s);
        // The hint is made visible explicitly here, unlike the scene and white-balance selectors.
        owner.proModeValueText.setVisibility(View.VISIBLE);
        owner.proModeValueText.setText(s);
        // The restart comes last, after the preference and both texts are in place.
        owner.scheduleOverlayTask(owner.new ClearFlashTask());
        owner.cameraController.cameraController.restartCamera();
    }

    final CameraPreviewActivity owner;
    final SharedPreferences.Editor editor;

}
