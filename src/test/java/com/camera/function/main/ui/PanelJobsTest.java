/*
 * Drives the More panel, pro-mode white balance, ratio and collage buttons, and beauty levels on
 * the started camera screen. It checks the saved preferences, the screen's flags and the live
 * camera parameters. The activity, its controller and the idle, settle and drawFrame helpers come
 * from CameraScreen. Pausing and resuming through the controller makes the screen reread
 * preferences and camera sizes.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;

/** Jobs 8-11: the More panel, pro mode, ratio and collage, beauty, from the started camera screen. */
public class PanelJobsTest extends CameraScreen {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Reads the open camera's parameters on every call, so it shows what the screen last set. It
     * needs the camera to be open.
     */
    private Camera.Parameters camera() {
        return activity.cameraController.cameraController.camera.getParameters();
    }

    /**
     * Clicks the whole row view, with an idle before so the row is laid out and one after so
     * posted work runs.
     */
    private void clickItem(int listId, int position) {
        idle(100);
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    @Test
    public void moreOptionsSetTheirPreferences() {
        activity.findViewById(R.id.ib_more).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_more).getVisibility());
        // Rows 2, 4, 5 and 6 set the grid, timer, shutter sound and front mirror, as the checks
        // below show.
        clickItem(R.id.rv_more, 2);
        clickItem(R.id.rv_more, 4);
        clickItem(R.id.rv_more, 5);
        clickItem(R.id.rv_more, 6);
        assertEquals("preference_grid_square", prefs().getString("preference_grid", null));
        assertEquals("3", prefs().getString("preference_timer", null));
        assertTrue(prefs().getBoolean("preference_shutter_sound", false));
        assertFalse(prefs().getBoolean("preference_f_camera_mirror", true));
        // filterSettings holds the panel's label for each row. Index 4 reflects the 3 s timer.
        assertEquals("timer_3s", activity.filterSettings.get(4));
        // Row 0 turns HDR on.
        clickItem(R.id.rv_more, 0);
        assertTrue(activity.isHdrOn());
    }

    @Test
    public void morePanelShowsWhatSettingsChanged() {
        // The sound preference is changed while the screen is paused, so it is read on resume.
        // Opening the panel afterwards shows it as sound_on at index 5.
        controller.pause();
        prefs().edit().putBoolean("preference_shutter_sound", true).apply();
        controller.resume();
        idle(1000);
        activity.findViewById(R.id.ib_more).performClick();
        assertEquals("sound_on", activity.filterSettings.get(5));
    }

    @Test
    public void proModeWhiteBalanceReachesTheCamera() throws Exception {
        activity.findViewById(R.id.ib_more).performClick();
        // Row 1 turns pro mode on. settle lets the resulting camera work finish.
        clickItem(R.id.rv_more, 1);
        settle();
        assertTrue(activity.isProModeOn());
        activity.findViewById(R.id.ll_white_balance).performClick();
        // White balance entry 1 is not auto. The saved value is passed unchanged to the camera, so
        // the two strings are equal.
        clickItem(R.id.rv_white_balance, 1);
        settle();
        String chosen = prefs().getString("preference_white_balance", null);
        assertEquals(chosen, camera().getWhiteBalance());
        assertFalse("auto".equals(chosen));
    }

    @Test
    public void ratioAndCollageButtons() throws Exception {
        // The back camera offers square sizes too; the screen reads them when it comes back.
        Camera.Parameters parameters = camera();
        // The shadow parameters parse these lists as the supported picture and preview sizes.
        // 960x960 and 480x480 are the only square ones, so they are the only candidates for the
        // 1:1 choice.
        parameters.set("picture-size-values", "800x600,960x960");
        parameters.set("preview-size-values", "640x480,480x480");
        // Pause and resume make the screen read the new size lists.
        controller.pause().resume();
        settle();
        activity.findViewById(R.id.ib_collage).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());
        activity.findViewById(R.id.ib_ratio_1x1).performClick();
        // The ratio change reaches the camera while frames are drawn, so three draw and settle
        // rounds run before the check.
        for (int i = 0; i < 3; i++) {
            drawFrame();
            settle();
        }
        assertEquals("960 960", prefs().getString("rear_camera_resolution", null));
        assertEquals(480, camera().getPreviewSize().width);
        assertEquals(480, camera().getPreviewSize().height);
        activity.findViewById(R.id.ib_collage_2x2).performClick();
        settle();
        assertTrue(activity.collageEnabled);
    }

    @Test
    public void beautyLevelsAreSavedAndApplied() {
        activity.findViewById(R.id.ib_beauty).performClick();
        idle(500);
        // The skin level is saved under the rear-camera key. Setting the tone level afterwards
        // leaves that level at 3.
        activity.findViewById(R.id.skin_level_3).performClick();
        assertEquals(3, prefs().getInt("preference_rear_beauty_level", 0));
        assertTrue(activity.beautyActive);
        activity.findViewById(R.id.tone).performClick();
        activity.findViewById(R.id.tone_level_2).performClick();
        assertEquals(2, prefs().getInt("preference_beauty_tone_level", 0));
        assertEquals(3, prefs().getInt("preference_rear_beauty_level", 0));
    }
}
