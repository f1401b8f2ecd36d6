package com.camera.function.main.ui;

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
        this$0 = activity;
        
        creasedOffset = offset;
        
        
    }

    public final void run()
    {
        if(this$0.cameraController == null) {
            return;
		}
		// Both the controller and its camera may be null before startup finishes; the task
		// silently does nothing then.
		CameraController camera = this$0.cameraController.cameraController;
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
					if(camera.previewRunning)
					{
						try
						{
							camera.setExposureCompensation(capabilities.minExposure + 6);
						}
						catch(RuntimeException e) {
							e.printStackTrace();
							this$0.cameraController.showToast(AppState.mainUi, this$0.getResources().getString(R.string.failed_to_adjust_exposure_compensation));
						}
					}
				}

				this$0.exposureSeekBar.setProgress(6);
            } else
            {
				synchronized(camera) {
					if(camera.previewRunning)
					{
						try
						{
							camera.setExposureCompensation(capabilities.minExposure + creasedOffset);
							
						}
						catch(RuntimeException e) {
							e.printStackTrace();
							this$0.cameraController.showToast(AppState.mainUi, this$0.getResources().getString(R.string.failed_to_adjust_exposure_compensation));
						}
					}
				}
				this$0.exposureSeekBar.setProgress(creasedOffset);
            }
        } else
        {
            Toast.makeText(this$0, this$0.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        // These controls are updated even when capabilities were missing and only the error toast
        // was shown.
        this$0.flashButton2.setSelected(true);
        this$0.flashButton2.setImageResource(R.drawable.ic_led_on);
        this$0.exposureSeekBar.setVisibility(0);
        this$0.exposureLockButton.setVisibility(0);
    }

    final CameraPreviewActivity this$0;
    final int creasedOffset;

}
