package com.camera.function.main.ui;

import com.camera.function.main.ui.seekbar.BubbleSeekBar;

final class ExposureProgressListener
        implements BubbleSeekBar.OnProgressChangedListener {

    ExposureProgressListener(CameraPreviewActivity activity, int maxIndex, int offset) {
        this$0 = activity;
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
                if(this$0.cameraController != null)
                {
                    float indexEv = (float)(creasedOffset + i) * this$0.cameraController.exposureStep;
                    // The loop keeps going after a match, so a very small step could set the
                    // exposure more than once.
                    if(Math.abs(progress - indexEv) < 0.01F)
                    {
                        this$0.cameraController.cameraController.setExposureCompensation(creasedOffset + i);
                        float appliedEv = (float)(creasedOffset + i) * this$0.cameraController.exposureStep;
                        String evText = String.valueOf(CameraPreviewActivity.roundToOneDecimal(appliedEv));
                        // Zero is shown as "0" instead of "0.0".
                        if(evText.equals("0.0"))
                            evText = "0";
                        if(this$0.exposureText != null)
                            this$0.exposureText.setText(evText);
                        if(this$0.hintText != null)
                            this$0.hintText.setText(evText);
                    }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }

        // The overlay task is scheduled whether or not any index matched.
        this$0.scheduleOverlayTask(this$0.new ClearFocusTask((byte)0));
    }

    final CameraPreviewActivity this$0;
    final int creasedMaxIndex;
    final int creasedOffset;

}
