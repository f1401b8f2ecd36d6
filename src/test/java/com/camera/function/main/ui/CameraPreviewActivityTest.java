package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import standin.server.PackServer;

/** The camera screen starts, and a control of each job the pieces carried reaches its method. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    private static CameraPreviewActivity start() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The hosts the code names for its plain-URL packs and thumbnails point at this machine.
        PackServer.start(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(CameraPreviewActivity.class).setup().windowFocusChanged(true).get();
    }

    @Test
    public void startsToTheCameraScreen() {
        CameraPreviewActivity activity = start();
        assertNotNull(activity.findViewById(R.id.tpb));
        assertNotNull(activity.glRender);
        assertEquals(12, activity.filterSettings.size());
    }

    @Test
    public void moreSlotTwoCyclesTheGrid() {
        CameraPreviewActivity activity = start();
        new CameraPreviewActivity$2(activity).onOptionSelected(2);
        assertEquals("preference_grid_square", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("preference_grid", "preference_grid_none"));
    }

    @Test
    public void beautyLevelButtonSelectsItsLevel() {
        CameraPreviewActivity activity = start();
        View skinPage = (View) activity.beautyPager.getAdapter().instantiateItem(activity.beautyPager, 0);
        TextView level3 = (TextView) skinPage.findViewById(R.id.skin_level_3);
        level3.performClick();
        assertEquals(Color.YELLOW, level3.getCurrentTextColor());
    }

    @Test
    public void firstBackPressShowsTheExitToast() {
        CameraPreviewActivity activity = start();
        SystemClock.setCurrentTimeMillis(10000L);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void compareButtonShowsTheOriginalWhileHeld() {
        CameraPreviewActivity activity = start();
        activity.filterApplied = true;
        activity.findViewById(R.id.ib_compare).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(activity.filterApplied);
        assertEquals(activity.getString(R.string.original),
                ((TextView) activity.findViewById(R.id.show_message)).getText().toString());
    }

    @Test
    public void shutterTapStartsAPhotoCapture() {
        CameraPreviewActivity activity = start();
        new CameraPreviewActivity$73(activity).onTakePhoto();
        assertTrue(activity.capturePending);
    }

    @Test
    public void galleryButtonOpensTheGallery() {
        CameraPreviewActivity activity = start();
        activity.findViewById(R.id.civ_gallery).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
