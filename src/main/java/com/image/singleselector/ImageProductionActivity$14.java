package com.image.singleselector;

import android.app.AlertDialog;
import android.view.View;

/** The delete button: asks for confirmation, and ImageProductionActivity$14$2 deletes. */
final class ImageProductionActivity$14 implements View.OnClickListener {
    final ImageProductionActivity activity;

    ImageProductionActivity$14(ImageProductionActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        new AlertDialog.Builder(this.activity).setCancelable(false).setMessage(R.string.delete_photo)
                .setPositiveButton(R.string.delete, new ImageProductionActivity$14$2(this))
                .setNegativeButton(R.string.cancel, null).show();
    }
}
