package com.camera.function.main.ui;

import com.camera.function.main.ui.seekbar.BubbleSeekBar;

final class CameraPreviewActivity$122
        implements BubbleSeekBar.OnProgressChangedListener {

    CameraPreviewActivity$122(CameraPreviewActivity activity, int maxIndex, int offset) {
        this$0 = activity;
        creasedMaxIndex = maxIndex;
        creasedOffset = offset;
       
    }

    @Override
    public final void onProgressChanged(float f) {
        // The float from the bar is matched to an index within 0.01 EV, and that offset-adjusted
        // index is then applied as the camera exposure value.
        for(int i = 0; i <= creasedMaxIndex; i++)
            try
            {
                if(this$0.cameraController != null)
                {
                    float f1 = (float)(creasedOffset + i) * this$0.cameraController.exposureStep;
                    // The loop keeps going after a match, so a very small step could set the
                    // exposure more than once.
                    if(Math.abs(f - f1) < 0.01F)
                    {
                        this$0.cameraController.cameraController.setExposureCompensation(creasedOffset + i);
                        float f2 = (float)(creasedOffset + i) * this$0.cameraController.exposureStep;
                        String s = String.valueOf(CameraPreviewActivity.roundToOneDecimal(f2));
                        // Zero is shown as "0" instead of "0.0".
                        if(s.equals("0.0"))
                            s = "0";
                        if(this$0.exposureText != null)
                            this$0.exposureText.setText(s);
                        if(this$0.hintText != null)
                            this$0.hintText.setText(s);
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
