/*
 * Sends a tap on one of the control panel's twelve options to the matching CameraPreviewActivity
 * action. Indices 0 to 9 call static toggles and cycles on the activity, 10 switches food mode on
 * or off for the rear camera, and 11 refreshes the collage options. The default preferences are
 * read once per tap for the new-user flag and, on the first food-mode enable, for the one-time
 * hint flag.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import com.camera.function.main.ui.adapter.ControlPanel;
import com.camera.function.main.util.ScreenUtil;

final class ControlPanelOptionListener
        implements ControlPanel.OptionListener {

    ControlPanelOptionListener(CameraPreviewActivity activity)
    {
        owner = activity;
        
    }

    @Override
    public final void onOptionSelected(int index)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner);
        // The new-user flag is read, but every branch that checks it has an empty body.
        boolean newUser = prefs.getBoolean("new_user_statistics", true);
        // Index values map to panel options; values outside 0 to 11 do nothing.
        switch (index)
        {
            // Out-of-range indices, negative ones included, land here and change nothing.
            default:
                break;

            case 0:
                if (newUser)
                    ;
                // Each case passes owner to a static helper on the activity rather than calling an
                // instance method.
                CameraPreviewActivity.toggleHdr(owner);
                break;

            case 1:
                if (newUser)
                    ;
                CameraPreviewActivity.toggleProMode(owner);
                break;

            case 2:
                if (newUser)
                    ;
                // The toggles and cycles live in the activity; this listener keeps no state of its
                // own between taps.
                CameraPreviewActivity.cycleGrid(owner);
                break;

            case 3:
                if (newUser)
                    ;
                CameraPreviewActivity.toggleTouchShot(owner);
                break;

            case 4:
                if (newUser)
                    ;
                CameraPreviewActivity.cycleTimer(owner);
                break;

            case 5:
                if (newUser)
                    ;
                CameraPreviewActivity.toggleShutterSound(owner);
                break;

            case 6:
                if (newUser)
                    ;
                CameraPreviewActivity.toggleFrontMirror(owner);
                break;

            case 7:
                if (newUser)
                    ;
                CameraPreviewActivity.toggleVignette(owner);
                break;

            case 8:
                if (newUser)
                    ;
                CameraPreviewActivity.toggleTiltShift(owner);
                break;

            case 9:
                if (newUser)
                    ;
                CameraPreviewActivity.toggleNoiseReduction(owner);
                break;

            case 10:
                if (newUser)
                    ;
                // Food mode only toggles on the rear camera; slot 10 of the filter settings holds
                // its state, and anything other than "food_off" turns it off.
                if(owner.glRender != null && !owner.glRender.frontCamera)
                    if(owner.filterSettings.get(10).equals("food_off"))
                    {
                        // Enabling runs before the hint check, so the toast appears with food mode
                        // already on.
                        owner.enableFoodMode();
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(owner);
                        // The hint toast appears only the first time; the flag is then cleared
                        // with apply(), which saves it in the background.
                        if(sharedPreferences.getBoolean("preference_first_open_color_temperature", true))
                        {
                            // The value comes from ScreenUtil.getScreenHeight; for example, a
                            // 2000-pixel result lifts the toast 500 pixels above the bottom.
                            int bottomInset = ScreenUtil.getScreenHeight(owner);
                            Toast to2 = Toast.makeText(owner, "Tab on the screen or drag the circle to move the highlighted area", Toast.LENGTH_LONG);
                            // The toast is lifted by a quarter of the bottom inset so system
                            // navigation does not cover it.
                            to2.setGravity(Gravity.BOTTOM, 0, bottomInset / 4);
                            to2.show();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("preference_first_open_color_temperature", false);
                            editor.apply();
                        }
                    } else
                    {
                        // On the front camera or without a renderer, neither enable nor disable
                        // runs, so index 10 does nothing there.
                        owner.disableFoodMode();
                    }
                break;

            case 11:
                if (newUser)
                    ;
                // Passes true; what that flag selects is decided inside updateCollageOptions.
                owner.updateCollageOptions(true);
                break;
        }

    }

    /**
     * The activity whose helpers every case calls; it is set once in the constructor.
     */
    final CameraPreviewActivity owner;

}
