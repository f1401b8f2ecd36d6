/*
 * Switches the camera screen into pro mode when run. It shows the pro-mode panel, sets filter slot
 * 1 to "pro_on", hides the compare, beauty, filter and sticker buttons, and fills the scene, white
 * balance, colour, ISO and focus selectors. Labels come from the saved preferences. Each option
 * list is copied from the camera controller's lists, and every list except ISO keeps only values
 * that the matching adapter's itemMap knows. A list that already holds items is left as it is. The
 * task reads and writes the owner activity's fields directly and keeps no state of its own.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

import java.util.List;

final class ProModeSetupTask
        implements Runnable {

    ProModeSetupTask(CameraPreviewActivity activity) {
        owner = activity;
       
    }

    public final void run() {
        // Preferences are read once here. When a key is unset, the reads below fall back to
        // "auto", "none" or "focus_mode_auto".
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(owner);
        ((RelativeLayout)owner.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
        // Slot 1 of the filter settings holds the pro-mode state.
        owner.filterSettings.set(1, "pro_on");
        // The control panel is refreshed right after slot 1 changes, so it redraws with the
        // pro-mode value.
        owner.controlPanel.notifyDataSetChanged();
        owner.resetModes();
        ((TextView)owner.findViewById(R.id.tv_pro_mode)).setText(owner.getResources().getString(R.string.pro_mode));
        owner.cancelProModeButton.setVisibility(View.VISIBLE);
        owner.previewLayoutManager.refresh();
        // These buttons are hidden with INVISIBLE rather than GONE, so they keep their place in
        // the layout.
        owner.compareButton.setVisibility(View.INVISIBLE);
        owner.beautyButton.setVisibility(View.INVISIBLE);
        owner.filterButton.setVisibility(View.INVISIBLE);
        owner.stickerButton.setVisibility(View.INVISIBLE);
        // The front camera gets no flash here, so a selected flash first has its exposure reset,
        // then the button is disabled.
        if(owner.glRender != null && owner.glRender.frontCamera)
        {
            if(owner.frontFlashButton.isSelected())
                owner.resetExposure();
            owner.frontFlashButton.setClickable(false);
            owner.frontFlashButton.setImageResource(R.drawable.ic_flash_useless);
        }
        // Example: with nothing saved, the labels are built from "auto", "auto", "standard" after
        // the swap below, "auto", and the "auto" left once "focus_mode_" is cut from
        // "focus_mode_auto".
        String s = sharedPreferences.getString("preference_scene", "auto");
        String s2 = sharedPreferences.getString("preference_white_balance", "auto");
        String s3 = sharedPreferences.getString("preference_color", "none");
        String s4 = sharedPreferences.getString("preference_iso", "auto");
        String s1 = sharedPreferences.getString("preference_focus_mode", "focus_mode_auto");
        owner.sceneText.setText(TextUtils2.toTitleCase(s));
        owner.whiteBalanceText.setText(TextUtils2.toTitleCase(s2));
        // A stored "none" colour is shown as "standard", the same as in the colour selector.
        if(s3.equals("none"))
            s3 = "standard";
        owner.colorText.setText(TextUtils2.toTitleCase(s3));
        owner.isoText.setText(TextUtils2.toTitleCase(s4));
        // The exposure label always starts at "0" and is not restored from a saved value.
        owner.exposureText.setText("0");
        // The first 11 characters are cut off, so a stored "focus_mode_auto" is shown as "Auto"; a
        // value shorter than 11 characters would throw.
        owner.focusText.setText(TextUtils2.toTitleCase(s1.substring(11, s1.length())));
        // Any failure while filling the ISO list hides the colour bar instead of crashing the
        // setup.
        try {
			if (owner.cameraController != null) {
				// A null ISO list hides the ISO row. An empty list leaves the row shown with no
				// items.
				List<String> isoList = owner.cameraController.isoOptions;
				if (isoList != null) {
					// Lists are filled only while empty, so running this again adds no duplicates.
					if (owner.isoItems.size() == 0) {
						// Every ISO value is copied as is; unlike the lists below, it is not
						// filtered through an adapter's itemMap.
						for (String s5 : isoList) {
							owner.isoItems.add(s5);
						}
						owner.isoAdapter.notifyDataSetChanged();
					}
				} else {
					owner.isoLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			owner.isoLayout.setVisibility(View.GONE);
		}
	// Unlike the ISO block above, this and the later list reads assume the controller is not null.
	List<String> sceneList = owner.cameraController.sceneModes;
        if(sceneList != null)
        {
            if(owner.sceneItems.size() == 0)
            {
                // only values the adapter can show are listed
                for(String s7 : sceneList)
                {
                    if(owner.sceneAdapter.itemMap.containsKey(s7))
                        owner.sceneItems.add(s7);
                }

                owner.sceneAdapter.notifyDataSetChanged();
            }
        } else
        {
            owner.sceneLayout.setVisibility(View.GONE);
        }
        // White balance follows the same pattern as scene: filter through the adapter's itemMap,
        // fill only while empty, hide the row on null.
        List<String> whiteBalanceList = owner.cameraController.whiteBalanceModes;
        if(whiteBalanceList != null)
        {
            if(owner.whiteBalanceItems.size() == 0)
            {
                for(String s9 : whiteBalanceList)
                {
                    if(owner.whiteBalanceAdapter.itemMap.containsKey(s9))
                        owner.whiteBalanceItems.add(s9);
                }

                owner.whiteBalanceAdapter.notifyDataSetChanged();
            }
        } else
        {
            owner.whiteBalanceLayout.setVisibility(View.GONE);
        }
        // Colour effects follow the same pattern; the stored "none" shown as "Standard" above
        // matches an entry of this list only if the adapter maps it.
        List<String> colorList = owner.cameraController.colorEffects;
        if(colorList != null)
        {
            if(owner.colorItems.size() == 0)
            {
                for(String s11 : colorList)
                {
                    if(owner.colorAdapter.itemMap.containsKey(s11))
                        owner.colorItems.add(s11);
                }

                owner.colorAdapter.notifyDataSetChanged();
            }
        } else
        {
            owner.colorLayout.setVisibility(View.GONE);
        }
        // The filter bar is hidden for the front camera and is left unchanged when there is no
        // renderer.
        if(owner.glRender != null)
            if(owner.glRender.frontCamera)
                owner.focusLayout.setVisibility(View.GONE);
            else
                owner.focusLayout.setVisibility(View.VISIBLE);
        // Exposure seek bar setup is handed to a static helper of the activity, which takes the
        // activity itself as its argument.
        CameraPreviewActivity.setupExposureSeekBar(owner);
        List<String> effectList = owner.cameraController.focusModes;
        // Focus differs from the other lists: a null list hides no row here and only skips
        // filling.
        if(effectList != null && owner.focusItems.size() == 0)
        {
            for(String s13 : effectList)
            {
                if(owner.focusAdapter.itemMap.containsKey(s13))
                    owner.focusItems.add(s13);
            }

            owner.focusAdapter.notifyDataSetChanged();
        }
        // Every entry into pro mode sets the beauty level to 0 and sets firstLaunch to true.
        owner.setBeautyLevel(0);
        owner.firstLaunch = true;
        if(owner.hasStickers())
            owner.stickerView.update();
        // Modes are reset both before and after setup.
        owner.resetModes();
    }

    /**
     * The activity whose views and fields this task changes; it is set once in the constructor.
     */
    final CameraPreviewActivity owner;
}
