/*
 * Close-icon handler for the rate dialog built in CameraSettingsFragment. Clicking it only
 * dismisses that dialog.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.view.View;

final class RateDialogCloseListener implements View.OnClickListener
{
    RateDialogCloseListener(CameraSettingsFragment fragment, Dialog dialog)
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
