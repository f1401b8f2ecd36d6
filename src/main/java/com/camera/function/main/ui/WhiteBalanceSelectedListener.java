package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.adapter.WhiteBalanceAdapter;
import com.camera.function.main.util.EventTracker;
import com.camera.function.main.util.TextUtils2;

final class WhiteBalanceSelectedListener
        implements WhiteBalanceAdapter.Listener {

    WhiteBalanceSelectedListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this$0 = activity;
        this.editor = editor;
        
    }

    @Override
    public final void onWhiteBalanceSelected(int index) {
        // The index points into colorNames, which hold the white-balance values listed during
        // setup.
        String s = (String)this$0.colorNames.get(index);
        // The raw value is saved before title-casing; the camera is restarted afterwards so it is
        // applied.
        editor.putString("preference_white_balance", s);
        editor.apply();
        EventTracker.trackEvent(this$0, "pro_click_wb_para", s);
        s = TextUtils2.toTitleCase(s);
        this$0.modeLabelVideo.setText(s);
        this$0.hintText.setText(s);
        this$0.scheduleOverlayTask(this$0.new CountdownFinishTask((byte)0));
        this$0.cameraController.cameraController.restartCamera();
    }

    final CameraPreviewActivity this$0;
    final SharedPreferences.Editor editor;

}
