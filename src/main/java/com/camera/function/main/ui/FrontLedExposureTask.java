/*
 * Turns on the front LED mode. It sets exposure compensation to a number of steps above the
 * camera's minimum and moves the exposure seek bar to the same index. It then marks the front
 * flash button selected with its on icon and shows the seek bar and the lock button.
 */
package com.camera.function.main.ui;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.camera.CameraController;
import com.camera.function.main.debug.app.AppState;
import com.galaxys.notecamera.ultrahd.R;

final class FrontLedExposureTask implements Runnable
{

    /**
     * An offset of zero is handled as a special case that lands the exposure at index 6 instead.
     */
    FrontLedExposureTask(CameraPreviewActivity activity, int offset)
    {
        owner = activity;
        
        // The offset is counted in steps from the minimum exposure, on the same scale as the seek
        // bar's progress.
        creasedOffset = offset;
        
        
    }

    public final void run()
    {
        if(owner.cameraController == null) {
            return;
		}
		// Both the controller and its camera may be null before startup finishes; the task
		// silently does nothing then.
		CameraController camera = owner.cameraController.cameraController;
        if(camera == null) {
            return;
        }
		CameraController.CameraCapabilities capabilities = camera.getCapabilities();
        if(capabilities != null)
        {
            // With a zero offset the exposure is set to six steps above the minimum, and the seek
            // bar is moved to 6 to match.
            if(creasedOffset == 0)
            {
				// The camera object is the lock, so the preview-running check and the exposure
				// change happen without the preview state changing in between.
				synchronized(camera) {
					// If the preview is not running, no exposure is set, but the seek bar is still
					// moved below.
					if(camera.previewRunning)
					{
						try
						{
							// For example, with a minimum of -12 this sets compensation to -12 + 6
							// = -6.
							camera.setExposureCompensation(capabilities.minExposure + 6);
						}
						catch(RuntimeException e) {
							e.printStackTrace();
							// A failure is reported only as a toast; the seek bar is moved below
							// regardless.
							owner.cameraController.showToast(AppState.mainUi, owner.getResources().getString(R.string.failed_to_adjust_exposure_compensation));
						}
					}
				}

				owner.exposureSeekBar.setProgress(6);
            } else
            {
				synchronized(camera) {
					if(camera.previewRunning)
					{
						try
						{
							// For example, an offset of 3 with a minimum of -12 sets compensation
							// to -9 and moves the seek bar to 3.
							camera.setExposureCompensation(capabilities.minExposure + creasedOffset);
							
						}
						catch(RuntimeException e) {
							e.printStackTrace();
							owner.cameraController.showToast(AppState.mainUi, owner.getResources().getString(R.string.failed_to_adjust_exposure_compensation));
						}
					}
				}
				owner.exposureSeekBar.setProgress(creasedOffset);
            }
        } else
        {
            // Without capabilities only an error toast is shown, and the seek bar progress is left
            // where it was.
            Toast.makeText(owner, owner.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        // These controls are updated even when capabilities were missing and only the error toast
        // was shown.
        owner.frontFlashButton.setSelected(true);
        owner.frontFlashButton.setImageResource(R.drawable.ic_led_on);
        owner.exposureSeekBar.setVisibility(View.VISIBLE);
        owner.exposureLockButton.setVisibility(View.VISIBLE);
    }

    final CameraPreviewActivity owner;
    final int creasedOffset;

}
