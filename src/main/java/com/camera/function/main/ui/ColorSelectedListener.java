package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.adapter.ColorAdapter;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.TextUtils2;

final class ColorSelectedListener
        implements ColorAdapter.Listener {

    ColorSelectedListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this$0 = activity;
        this.editor = editor;
       
    }

    @Override
    public final void onColorSelected(int index) {
        String s = (String)this$0.colorItems.get(index);
        // The raw value, including "none", is saved; "standard" is only the name used for tracking
        // and display.
        editor.putString("preference_color", s);
        editor.apply();
        if(s.equals("none"))
            s = "standard";
        EventTracker.trackEvent(this$0, "pro_click_color_para", s);
        s = TextUtils2.toTitleCase(s);
        this$0.colorText.setText(s);
        // The hint is made visible explicitly here, unlike the scene and white-balance selectors.
        this$0.hintText.setVisibility(0);
        this$0.hintText.setText(s);
        this$0.scheduleOverlayTask(this$0.new ClearFlashTask((byte)0));
        this$0.cameraController.cameraController.restartCamera();
    }

    final CameraPreviewActivity this$0;
    final SharedPreferences.Editor editor;

}
