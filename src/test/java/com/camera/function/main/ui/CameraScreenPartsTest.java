/*
 * Each test starts a fresh camera screen under Robolectric with native graphics, so bitmaps and
 * canvases hold real pixels. Each test then drives one part directly and checks its result. The
 * preview layout is driven by the saved rear resolution. CollageCapture composes frames into a
 * JPEG that is read back. Swipe callbacks move the filter adapter and the GL renderer together.
 * The overlay draws the grid and the recording clock. Preference writes use commit, so the code
 * called next in the same test reads the new value.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.util.ScreenUtil;
import com.galaxys.notecamera.ultrahd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import standin.server.PackServer;

/** The camera screen's parts, on a started camera screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenPartsTest {
    /**
     * Rebuilt before every test by startCameraScreen, so flags a test sets on it never carry over
     * to the next test.
     */
    private CameraPreviewActivity activity;

    @Before
    public void startCameraScreen() {
        // ShadowCamera reports no cameras until they are registered. Ids 0 and 1 double as their
        // facing values, which are the back and front constants of Camera.CameraInfo.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The hosts the code names for its plain-URL packs and thumbnails point at this machine.
        PackServer.start(RuntimeEnvironment.getApplication());
        // setup() runs create, start, resume and the first layout. Idling the main looper
        // afterwards runs the work posted during startup, so each test begins from a settled
        // screen.
        activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast assumes the preview view sits in a RelativeLayout, which is why its top margin can
     * be read.
     */
    private RelativeLayout.LayoutParams previewParams() {
        return (RelativeLayout.LayoutParams) activity.findViewById(R.id.preview).getLayoutParams();
    }

    /**
     * The value is a width and a height separated by a space. commit writes synchronously, so
     * layoutPreview reads it at once.
     */
    private void layoutFor(String resolution) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_resolution", resolution).commit();
        activity.previewLayoutManager.layoutPreview();
    }

    @Test
    public void previewTakesTheSizeOfTheSavedRatio() {
        int width = ScreenUtil.getScreenWidth(activity);
        layoutFor("1600 1200");
        // The expected height uses the same integer order as the check, so a 1080 px wide screen
        // expects 1440.
        assertEquals(4 * width / 3, previewParams().height);
        int top4x3 = previewParams().topMargin;

        layoutFor("1080 1080");
        // The square sits in the middle of the 4:3 area, with masks above and below it.
        assertEquals(width, previewParams().height);
        // With a 1080 px wide screen, the 4:3 area is 1440 tall and the square is 1080. The
        // square's top therefore moves down by (1440 - 1080) / 2 = 180.
        assertEquals(top4x3 + (4 * width / 3 - width) / 2, previewParams().topMargin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask_square2).getVisibility());
        assertTrue(activity.findViewById(R.id.mask_square1).getLayoutParams().height >= 0);

        // A blank value matches no ratio. The preview then fills the whole screen height from the
        // top, and the square masks are hidden.
        layoutFor(" ");
        assertEquals(ScreenUtil.getScreenHeight(activity), previewParams().height);
        assertEquals(0, previewParams().topMargin);
        assertEquals(View.GONE, activity.findViewById(R.id.mask_square1).getVisibility());
    }

    /**
     * A uniform 20x30 frame, taller than wide, so each collage mode's crop has known sizes and
     * colours.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * JPEG coding shifts colours a little, so each channel may differ by up to 39. A failing check
     * reports the actual pixel in hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /**
     * Reads back whatever file the collage last wrote to outputFile. The tests call it right after
     * the last addBitmap, so the file is expected to be complete by then.
     */
    private static Bitmap decode(CollageCapture collage) throws Exception {
        byte[] jpeg = java.nio.file.Files.readAllBytes(collage.outputFile.toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void collageComposesTheShotsIntoTheirCells() throws Exception {
        // The panel's 2x2 button turns collage on; a plain ratio turns it off again.
        activity.findViewById(R.id.ib_collage_2x2).performClick();
        assertTrue(activity.collageEnabled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_auto_collage).getVisibility());
        // While collage is on, the video switch stops taking clicks. Choosing a plain ratio gives
        // it back.
        assertFalse(activity.findViewById(R.id.ib_switch_video).isClickable());
        activity.findViewById(R.id.ib_ratio_1x1).performClick();
        assertFalse(activity.collageEnabled);
        assertTrue(activity.findViewById(R.id.ib_switch_video).isClickable());

        CollageCapture collage = activity.collageCapture;
        // Each 20x30 frame gives a 20x20 centre square. Four of these make a 40x40 image with red
        // at top left, green at top right, blue at bottom left and white at bottom right.
        collage.setMode(3); // 2x2: four 20x20 squares cut from the middle of each 20x30 frame
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int color : colors) {
            // No explicit save call follows: adding the frame that fills the last cell is what
            // produces the output file.
            collage.addBitmap(solid(color));
        }
        Bitmap square = decode(collage);
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        // Samples sit at cell centres, 10 px from every seam, so blur along the seams cannot
        // affect the checks.
        assertNear(Color.RED, square.getPixel(10, 10));
        assertNear(Color.GREEN, square.getPixel(30, 10));
        assertNear(Color.BLUE, square.getPixel(10, 30));
        assertNear(Color.WHITE, square.getPixel(30, 30));

        // Each strip is 15 px wide (30 / 2) and 30 px tall, so the output is 30x30. x = 7 falls in
        // the left strip and x = 22 in the right.
        collage.setMode(1); // 1x2: two strips of height/2 side by side on a height-wide square
        collage.addBitmap(solid(Color.RED));
        collage.addBitmap(solid(Color.BLUE));
        square = decode(collage);
        assertEquals(30, square.getWidth());
        assertNear(Color.RED, square.getPixel(7, 15));
        assertNear(Color.BLUE, square.getPixel(22, 15));
        // The frames are cleared once the collage is written, so the next collage starts from an
        // empty list.
        assertTrue(collage.bitmaps.isEmpty());
    }

    @Test
    public void swipesStepThroughFilters() {
        CameraController.SwipeCallback swipe = activity.cameraController.swipeListener;
        // Hidden controls and a visible filter list set up the state in which the swipes below
        // change the filter.
        activity.controlsHidden = true;
        activity.filterList.setVisibility(View.VISIBLE);
        activity.filterAdapter.setSelectedIndex(5);
        swipe.onSwipeLeft();
        // The adapter index and FilterType.values() share one order, so the renderer's type is
        // checked at the same index the adapter moved to.
        assertEquals(6, activity.filterAdapter.selectedIndex);
        assertEquals(FilterType.values()[6], activity.glRender.filterType);
        swipe.onSwipeRight();
        swipe.onSwipeRight();
        assertEquals(4, activity.filterAdapter.selectedIndex);
        assertEquals(FilterType.values()[4], activity.glRender.filterType);
        // From index 1, one right swipe reaches index 0. That index means no filter, so
        // filterActive turns false.
        activity.filterAdapter.setSelectedIndex(1);
        swipe.onSwipeRight();
        assertEquals(0, activity.filterAdapter.selectedIndex);
        assertFalse(activity.filterActive);
    }

    @Test
    public void overlayDrawsTheGridAndTheRecordingClock() {
        CanvasView overlay = activity.cameraController.canvasView;
        // commit makes the 3x3 grid the value read when the overlay draws below.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_grid", "preference_grid_3x3").commit();
        activity.recording = true;
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s, shown as 01:02:05.
        activity.glRender.recordStartTime = System.currentTimeMillis() - 3725000L;
        Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into an offscreen bitmap lets single pixels be read back.
        overlay.draw(new android.graphics.Canvas(bitmap));
        // White lines at the thirds (drawn smooth, so spread over two pixels off whole ones).
        int x = overlay.getWidth() / 3, y = overlay.getHeight() * 2 / 3;
        assertTrue(Color.alpha(bitmap.getPixel(x, 10)) + Color.alpha(bitmap.getPixel(x + 1, 10)) > 128);
        assertTrue(Color.alpha(bitmap.getPixel(10, y - 1)) + Color.alpha(bitmap.getPixel(10, y)) > 128);
        // The centre lies between the grid lines, so it stays fully transparent (0).
        assertEquals(0, bitmap.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2));
        assertEquals("01:02:05", ((android.widget.TextView) activity.findViewById(R.id.tv_video_time)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video_time).getVisibility());
    }
}
