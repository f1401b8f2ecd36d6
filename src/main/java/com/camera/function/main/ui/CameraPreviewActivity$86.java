package com.camera.function.main.ui;

import android.content.DialogInterface;

final class CameraPreviewActivity$86 implements DialogInterface.OnClickListener {
    final CameraPreviewActivity activity;

    CameraPreviewActivity$86(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Only closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
