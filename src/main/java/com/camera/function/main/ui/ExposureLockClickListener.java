/*
 * Toggles the exposure lock from one button. A selected button hands off to unlockExposure. An
 * unselected one switches the icon to locked, hides the exposure bar, turns on the controller's AE
 * lock if it is off, and shows a short message.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

final class ExposureLockClickListener implements View.OnClickListener {
    final CameraPreviewActivity owner;

    ExposureLockClickListener(CameraPreviewActivity activity) {
        owner = activity;
    }

    /**
     * If exposure is already locked, the click unlocks it and returns. Otherwise it locks
     * exposure, hides the seek bar, and for the rear camera also hides the overlay.
     */
    @Override
    public final void onClick(View v) {
        if (owner.exposureLockButton.isSelected()) {
            owner.unlockExposure();
            return;
        }
        CameraPreviewActivity activity = owner;
        activity.exposureLockButton.setImageResource(R.drawable.exposure_locked);
        activity.exposureLockButton.setSelected(true);
        if (activity.glRender.frontCamera) {
            activity.exposureSeekBar.setVisibility(View.INVISIBLE);
        } else {
            if (activity.isOverlayShown()) {
                activity.hideOverlayControls();
            }
            activity.exposureSeekBar.setVisibility(View.INVISIBLE);
        }
        // Checking aeLocked first keeps toggleAeLock from flipping an already locked state back to
        // unlocked.
        if (!activity.cameraController.aeLocked) activity.cameraController.toggleAeLock();
        activity.showMessage(activity.getResources().getString(R.string.exposure_lock));
    }
}
