/*
 * A click handler that stops any recording and then leaves whichever capture mode is active, pro
 * or food; with neither on, only recording is stopped.
 */
package com.camera.function.main.ui;

import android.view.View;

final class CancelProModeClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    CancelProModeClickListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View v) {
        // Recording is stopped first, before either the pro or the food mode is reset. Pro mode is
        // checked first, so when both are on, only pro mode is reset.
        owner.stopRecording();
        if (owner.isProModeOn()) {
            owner.resetProMode();
        } else if (owner.isFoodOn()) {
            owner.disableFoodMode();
        }
    }
}
