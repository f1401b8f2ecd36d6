package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

import java.util.List;

final class ProModeSetupTask
        implements Runnable {

    ProModeSetupTask(CameraPreviewActivity activity) {
        this$0 = activity;
       
    }

    public final void run() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this$0);
        ((RelativeLayout)this$0.findViewById(R.id.pro_mode)).setVisibility(0);
        // Slot 1 of the filter settings holds the pro-mode state.
        this$0.filterSettings.set(1, "pro_on");
        this$0.controlPanel.notifyDataSetChanged();
        this$0.resetModes();
        ((TextView)this$0.findViewById(R.id.tv_pro_mode)).setText(this$0.getResources().getString(R.string.pro_mode));
        this$0.bottomControls.setVisibility(0);
        this$0.cameraStateManager.refresh();
        this$0.applyButton.setVisibility(4);
        this$0.beautyButton2.setVisibility(4);
        this$0.filterButton.setVisibility(4);
        this$0.stickerButton.setVisibility(4);
        // The front camera gets no flash here, so a selected flash first has its exposure reset,
        // then the button is disabled.
        if(this$0.glRender != null && this$0.glRender.frontCamera)
        {
            if(this$0.flashButton2.isSelected())
                this$0.resetExposure();
            this$0.flashButton2.setClickable(false);
            this$0.flashButton2.setImageResource(R.drawable.ic_flash_useless);
        }
        String s = sharedPreferences.getString("preference_scene", "auto");
        String s2 = sharedPreferences.getString("preference_white_balance", "auto");
        String s3 = sharedPreferences.getString("preference_color", "none");
        String s4 = sharedPreferences.getString("preference_iso", "auto");
        String s1 = sharedPreferences.getString("preference_focus_mode", "focus_mode_auto");
        this$0.modeLabelPhoto.setText(TextUtils2.toTitleCase(s));
        this$0.modeLabelVideo.setText(TextUtils2.toTitleCase(s2));
        // A stored "none" colour is shown as "standard", the same as in the colour selector.
        if(s3.equals("none"))
            s3 = "standard";
        this$0.colorText.setText(TextUtils2.toTitleCase(s3));
        this$0.isoText.setText(TextUtils2.toTitleCase(s4));
        this$0.exposureText.setText("0");
        // The first 11 characters are cut off, so a stored "focus_mode_auto" is shown as "Auto"; a
        // value shorter than 11 characters would throw.
        this$0.focusText.setText(TextUtils2.toTitleCase(s1.substring(11, s1.length())));
        // Any failure while filling the ISO list hides the colour bar instead of crashing the
        // setup.
        try {
			if (this$0.cameraController != null) {
				List<String> isoList = this$0.cameraController.isoOptions;
				if (isoList != null) {
					// Lists are filled only while empty, so running this again adds no duplicates.
					if (this$0.isoItems.size() == 0) {
						for (String s5 : isoList) {
							this$0.isoItems.add(s5);
						}
						this$0.isoAdapter.notifyDataSetChanged();
					}
				} else {
					this$0.colorBar.setVisibility(8);
				}
			}
		} catch (Exception e) {
			this$0.colorBar.setVisibility(8);
		}
	// Unlike the ISO block above, this and the later list reads assume the controller is not null.
	List<String> sceneList = this$0.cameraController.sceneModes;
        if(sceneList != null)
        {
            if(this$0.sceneItems.size() == 0)
            {
                // only values the adapter can show are listed
                for(String s7 : sceneList)
                {
                    if(this$0.sceneAdapter.itemMap.containsKey(s7))
                        this$0.sceneItems.add(s7);
                }

                this$0.sceneAdapter.notifyDataSetChanged();
            }
        } else
        {
            this$0.modeBar.setVisibility(8);
        }
        List<String> whiteBalanceList = this$0.cameraController.whiteBalanceModes;
        if(whiteBalanceList != null)
        {
            if(this$0.colorNames.size() == 0)
            {
                for(String s9 : whiteBalanceList)
                {
                    if(this$0.colorAdapter.itemMap.containsKey(s9))
                        this$0.colorNames.add(s9);
                }

                this$0.colorAdapter.notifyDataSetChanged();
            }
        } else
        {
            this$0.toolBar.setVisibility(8);
        }
        List<String> colorList = this$0.cameraController.colorEffects;
        if(colorList != null)
        {
            if(this$0.colorItems.size() == 0)
            {
                for(String s11 : colorList)
                {
                    if(this$0.colorAdapter2.itemMap.containsKey(s11))
                        this$0.colorItems.add(s11);
                }

                this$0.colorAdapter2.notifyDataSetChanged();
            }
        } else
        {
            this$0.colorLayout.setVisibility(8);
        }
        // The filter bar is hidden for the front camera and is left unchanged when there is no
        // renderer.
        if(this$0.glRender != null)
            if(this$0.glRender.frontCamera)
                this$0.filterBar.setVisibility(8);
            else
                this$0.filterBar.setVisibility(0);
        CameraPreviewActivity.setupExposureSeekBar(this$0);
        List<String> effectList = this$0.cameraController.focusModes;
        if(effectList != null && this$0.effectNames.size() == 0)
        {
            for(String s13 : effectList)
            {
                if(this$0.focusAdapter.itemMap.containsKey(s13))
                    this$0.effectNames.add(s13);
            }

            this$0.focusAdapter.notifyDataSetChanged();
        }
        this$0.setBeautyLevel(0);
        this$0.firstLaunch = true;
        if(this$0.hasStickers())
            this$0.stickerView.update();
        // Modes are reset both before and after setup.
        this$0.resetModes();
    }

    final CameraPreviewActivity this$0;
}
