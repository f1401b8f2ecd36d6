/*
 * Shows a confirmation dialog that cannot be cancelled when the delete button is tapped. Only the
 * positive button goes on, handing the work to DeleteConfirmClickListener, which reaches the
 * activity through this listener's field.
 */
package com.image.singleselector;

import android.app.AlertDialog;
import android.view.View;

/** The delete button: asks for confirmation, and DeleteConfirmClickListener deletes. */
final class DeleteImagesClickListener implements View.OnClickListener {
    final ImageProductionActivity activity;

    DeleteImagesClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this.activity).setCancelable(false).setMessage(R.string.delete_photo)
                .setPositiveButton(R.string.delete, new DeleteConfirmClickListener(this))
                .setNegativeButton(R.string.cancel, null).show();
    }
}
