/*
 * Handler for the rate dialog's later text. It dismisses the dialog and opens nothing else.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.view.View;

final class RateDialogLaterListener implements View.OnClickListener
{
    RateDialogLaterListener(CameraSettingsFragment fragment, Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View paramView)
    {
        dialog.dismiss();
    }

    final Dialog dialog;
    final CameraSettingsFragment fragment;
}
