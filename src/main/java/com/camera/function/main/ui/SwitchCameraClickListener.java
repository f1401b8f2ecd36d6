/*
 * Switches camera on a tap of the switch button by passing 0 to switchCamera, after dismissing the
 * exit toast and hint. Taps that ClickThrottle reports as rapid for this button's id are ignored,
 * so the camera is not switched on those.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.util.ClickThrottle;
import com.galaxys.notecamera.ultrahd.R;

final class SwitchCameraClickListener implements View.OnClickListener {
    final CameraPreviewActivity host;
    final CameraPreviewActivity owner;

    SwitchCameraClickListener(CameraPreviewActivity activity) {
        this.host = activity;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        this.owner.getApplicationContext();
        this.host.dismissExitToast();
        this.host.hideHint();
        if (!ClickThrottle.isRapidClick(R.id.ib_switch_camera)) {
            CameraPreviewActivity.switchCamera(this.host, 0);
        }
    }
}
