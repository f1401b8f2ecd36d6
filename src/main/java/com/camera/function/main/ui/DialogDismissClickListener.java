/*
 * A dialog button handler that closes the dialog for any button, ignores which one was pressed,
 * and changes nothing on the activity.
 */
package com.camera.function.main.ui;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final CameraPreviewActivity activity;

    DialogDismissClickListener(CameraPreviewActivity activity) {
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
