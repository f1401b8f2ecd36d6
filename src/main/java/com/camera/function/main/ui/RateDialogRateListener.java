/*
 * Handler for the rate button: it opens the app's own store listing through openStoreListing, then
 * dismisses the dialog. The fragment must still be attached, since its activity supplies the
 * context and package name.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.view.View;

final class RateDialogRateListener implements View.OnClickListener
{
    RateDialogRateListener(CameraSettingsFragment fragment, Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View paramView)
    {
        CameraSettingsFragment.openStoreListing(fragment.getActivity(), fragment.getActivity().getPackageName());
        dialog.dismiss();
    }

    final Dialog dialog;
    final CameraSettingsFragment fragment;
}
