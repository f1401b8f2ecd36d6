/*
 * Maps the exposure bar's float value back onto the camera's exposure compensation steps. The
 * constructor fixes the candidates as creasedOffset + i for i from 0 to creasedMaxIndex, and each
 * candidate is compared with the bar value using the controller's exposureStep. A match is applied
 * to the camera and shown in both the exposure label and the value hint.
 */
package com.camera.function.main.ui;

import com.camera.function.main.ui.seekbar.BubbleSeekBar;

final class ExposureProgressListener
        implements BubbleSeekBar.OnProgressChangedListener {

    ExposureProgressListener(CameraPreviewActivity activity, int maxIndex, int offset) {
        owner = activity;
        creasedMaxIndex = maxIndex;
        creasedOffset = offset;
       
    }

    @Override
    public final void onProgressChanged(float progress) {
        // The float from the bar is matched to an index within 0.01 EV, and that offset-adjusted
        // index is then applied as the camera exposure value.
        for(int i = 0; i <= creasedMaxIndex; i++)
            try
            {
                // The null check sits inside the loop, so a missing controller simply skips every
                // index.
                if(owner.cameraController != null)
                {
                    // For example, with an offset of -6 and a step of 0.5, i = 4 gives index -2
                    // and -1.0 EV, which a bar value of -1.0 matches.
                    float indexEv = (float)(creasedOffset + i) * owner.cameraController.exposureStep;
                    // The loop keeps going after a match, so a very small step could set the
                    // exposure more than once.
                    if(Math.abs(progress - indexEv) < 0.01F)
                    {
                        owner.cameraController.cameraController.setExposureCompensation(creasedOffset + i);
                        float appliedEv = (float)(creasedOffset + i) * owner.cameraController.exposureStep;
                        String evText = String.valueOf(CameraPreviewActivity.roundToOneDecimal(appliedEv));
                        // Zero is shown as "0" instead of "0.0".
                        if(evText.equals("0.0"))
                            evText = "0";
                        if(owner.exposureText != null)
                            owner.exposureText.setText(evText);
                        if(owner.proModeValueText != null)
                            owner.proModeValueText.setText(evText);
                    }
                }
            }
            catch(Exception exception)
            {
                // A failure is printed and the loop moves on to the next index rather than
                // stopping.
                exception.printStackTrace();
            }

        // The overlay task is scheduled whether or not any index matched.
        owner.scheduleOverlayTask(owner.new ClearFocusTask());
    }

    final CameraPreviewActivity owner;
    final int creasedMaxIndex;
    final int creasedOffset;

}
