/*
 * Drives EditImageActivity end to end on real pixels. setUp draws a known 200 x 100 picture, saves
 * it as a PNG and starts the editor the way a caller would, then waits until the picture is
 * loaded. Each tool test has the same shape: open a tool by its position on the main page, change
 * a setting, then commit. A commit counts as finished once mainBitmap is a new object and
 * pageIndex is back to 0. Pixels at chosen points are then checked against the known green, blue
 * and red layout. The save tests store or pick save options, tap titleView and wait for the share
 * screen to start.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.base.common.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PackServer;

import com.brinelin.imageeditlibrary.editimage.utils.OrientationCache;
import com.brinelin.imageeditlibrary.editimage.utils.SizeCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Native graphics mode makes Canvas drawing, compress and getPixel work on real pixel data, which
 * every colour assertion here needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    /**
     * Set in setUp for each test; it is only usable after the first picture has been loaded.
     */
    private EditImageActivity editor;
    /**
     * The target path handed to the editor; saving writes here, or to a .png sibling when the
     * remembered format is PNG.
     */
    private File output;

    /** Waits for the editor's background tasks, running the main looper. */
    static void await(Callable<Boolean> done) throws Exception {
        // The deadline is measured in wall-clock time, because the editor's work runs on other
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // Each round runs 10 ms of main-looper time, so results handed back to the UI thread
            // get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short real sleep gives background threads time to progress between polls.
            Thread.sleep(5);
        }
    }

    @Before
    public void setUp() throws Exception {
        // 200 x 100: left half green, right half blue, a red 10-pixel square in the bottom left corner
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        canvas.drawRect(0, 0, 100, 100, green);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red square covers x 0 to 9 and y 90 to 99, which lets the rotate and flip tests
        // follow where one corner goes.
        canvas.drawRect(0, 90, 10, 100, red);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File input = new File(dir, "in.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        output = new File(dir, "out/edited.jpg");
        // A new process: no turn or crop size that an earlier test's editor left.
        OrientationCache.clear();
        // Both caches are static, so without this a previous test's rotation or crop size would
        // carry into this one.
        SizeCache.clear();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric only records the launch intent, so it is taken from the caller and used to
        // build the editor activity.
        EditImageActivity.start(caller, input.getPath(), output.getPath(), "single_image_to_edit");
        Intent started = shadowOf(caller).getNextStartedActivity();
        editor = Robolectric.buildActivity(EditImageActivity.class, started).setup().get();
        // The picture loads off the main thread, so setUp cannot return until mainBitmap is set.
        await(() -> editor.mainBitmap != null);
    }

    /** Taps tool button i of the main page (the order of MainEditFragment). */
    private void openTool(int i) {
        // The tool buttons are the children of the first child of the main fragment's root view,
        // in their displayed order.
        ViewGroup row = (ViewGroup) ((ViewGroup) editor.mainEditFragment.getView()).getChildAt(0);
        row.getChildAt(i).performClick();
        // 50 ms of looper time lets the page switch and the tool fragment's views settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void commit() throws Exception {
        commit(editor.commitButton);
    }

    private void commit(View button) throws Exception {
        // The old reference is kept so the wait below can tell when the commit has produced a new
        // bitmap.
        final Bitmap before = editor.mainBitmap;
        button.performClick();
        // Both conditions are needed: the new bitmap appears before the editor has returned to the
        // main page (pageIndex 0).
        await(() -> editor.mainBitmap != before && editor.pageIndex == 0);
    }

    @Test
    public void startLoadsThePictureFittedToTheScreen() {
        // The 200 x 100 picture fits the emulated screen, so it is loaded at full size.
        assertEquals(200, editor.mainBitmap.getWidth());
        assertEquals(100, editor.mainBitmap.getHeight());
        assertEquals(0, editor.pageIndex);
    }

    @Test
    public void cropCutsTheSquareOfTheChosenRatio() throws Exception {
        // Tool 4 opens crop, which is page 5.
        openTool(4);
        assertEquals(5, editor.pageIndex);
        assertEquals(View.VISIBLE, editor.cropPanel.getVisibility());
        ViewGroup ratios = (ViewGroup) ((ViewGroup) editor.cropFragment.getView()).getChildAt(0);
        // Ratio option 1 gives a square crop. A 100 x 100 square is cut from the middle, x 50 to
        // 149, so result x 10 comes from source x 60 (green) and result x 90 from source x 140
        // (blue).
        ratios.getChildAt(1).performClick();
        // crop shows no bottom bar: the apply button commits it
        assertEquals(View.VISIBLE, editor.applyButton.getVisibility());
        commit(editor.applyButton);
        // The apply button is hidden again once the crop has been committed.
        assertEquals(View.GONE, editor.applyButton.getVisibility());
        assertEquals(100, editor.mainBitmap.getWidth());
        assertEquals(100, editor.mainBitmap.getHeight());
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(10, 50));
        assertEquals(Color.BLUE, editor.mainBitmap.getPixel(90, 50));
    }

    /** Button i of a tool fragment's button bar. */
    private void tapOption(android.support.v4.app.Fragment fragment, int i) {
        ((ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0)).getChildAt(i).performClick();
    }

    @Test
    public void rotateTurnsThePictureAQuarterClockwise() throws Exception {
        // Tool 5 opens rotate; option 1 is the clockwise quarter turn.
        openTool(5);
        tapOption(editor.rotateFragment, 1);
        commit();
        // A quarter turn swaps the sides: 200 x 100 becomes 100 x 200.
        assertEquals(100, editor.mainBitmap.getWidth());
        assertEquals(200, editor.mainBitmap.getHeight());
        // the green left half is now on top
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(50, 10));
        assertEquals(Color.BLUE, editor.mainBitmap.getPixel(50, 190));
        // The turn is recorded in the static OrientationCache, so other code can see that width
        // and height were swapped.
        assertTrue(OrientationCache.isQuarterTurn());
    }

    @Test
    public void flipAfterALeftTurnMirrorsWhatIsShown() throws Exception {
        openTool(5);
        // Option 0 turns left and option 2 mirrors; both are combined into one commit.
        tapOption(editor.rotateFragment, 0);
        tapOption(editor.rotateFragment, 2);
        commit();
        // the left turn brings the red corner to the bottom right; the flip takes it to the bottom left
        assertEquals(Color.RED, editor.mainBitmap.getPixel(5, 195));
        // After a left turn, the top rows come from the blue right half of the source, and a
        // horizontal mirror keeps them on top.
        assertEquals(Color.BLUE, editor.mainBitmap.getPixel(50, 10));
    }

    @Test
    public void adjustBrightnessAddsTheOffsetToEachChannel() throws Exception {
        // Tool 8 opens adjust. Progress 150 adds 50 to each channel and saturates at 255, so green
        // 0,255,0 becomes 50,255,50 and blue becomes 50,50,255.
        openTool(8);
        editor.adjustSeekbar.setProgress(150);
        commit();
        assertEquals(Color.rgb(50, 255, 50), editor.mainBitmap.getPixel(10, 10));
        assertEquals(Color.rgb(50, 50, 255), editor.mainBitmap.getPixel(190, 10));
    }

    @Test
    public void backDiscardsTheToolsEdit() throws Exception {
        openTool(8);
        editor.adjustSeekbar.setProgress(150);
        // Back press leaves the tool without committing, so the picture keeps its original pixels
        // and the main image view is shown again.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, editor.pageIndex);
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(10, 10));
        assertEquals(View.VISIBLE, editor.imageView.getVisibility());
    }

    @Test
    public void filterMonoMakesThePictureGrey() throws Exception {
        // Tool 0 opens the filter list, where option 1 is mono; grey is checked as three equal
        // channels.
        openTool(0);
        tapOption(editor.filterListFragment, 1);
        commit();
        int c = editor.mainBitmap.getPixel(10, 10);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.green(c), Color.blue(c));
    }

    /** The view point of bitmap point (x, y). */
    private float[] onScreen(float x, float y) {
        float[] p = {x, y};
        editor.imageView.getImageViewMatrix().mapPoints(p);
        return p;
    }

    @Test
    public void doodleStrokeIsDrawnWhereTheFingerWent() throws Exception {
        // Tool 6 opens doodle. The stroke runs along the middle row from x 20 to x 180.
        openTool(6);
        float[] from = onScreen(20, 50), to = onScreen(180, 50);
        long t = android.os.SystemClock.uptimeMillis();
        // The action values 0, 2 and 1 are MotionEvent DOWN, MOVE and UP: one press, one move and
        // one release.
        editor.doodlePanel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, from[0], from[1], 0));
        editor.doodlePanel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 2, to[0], to[1], 0));
        editor.doodlePanel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 1, to[0], to[1], 0));
        commit();
        // (100, 50) lies on the stroke and turns red; (50, 10) lies off it and stays green.
        assertEquals(Color.RED, editor.mainBitmap.getPixel(100, 50));
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(50, 10));
    }

    @Test
    public void stickerIsDrawnAtItsPlace() throws Exception {
        openTool(1);
        // The RecyclerView creates no children until it is measured and laid out, and
        // getChildAt(0) would be null without this.
        editor.stickersList.measure(0, 0);
        editor.stickersList.layout(0, 0, 400, 60);
        editor.stickersList.getChildAt(0).performClick();
        // Tapping a list entry places exactly one sticker on the sticker panel before the commit.
        assertEquals(1, editor.stickerPanel.items.size());
        commit();
        // the red round sticker sits in the middle of the picture
        assertEquals(Color.RED, editor.mainBitmap.getPixel(100, 50));
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(5, 5));
    }

    @Test
    public void vignetteDarkensTheCornersOnly() throws Exception {
        // Tool 10 opens vignette, committed with its default setting.
        openTool(10);
        commit();
        // & binds tighter than |, so the mask reduces to full alpha (0xFF000000). The check is
        // therefore that the centre pixel's colour is still pure blue, whatever its alpha.
        assertEquals(Color.BLUE, editor.mainBitmap.getPixel(100, 50) | 0xFF00FF00 & Color.BLUE);
        // The top-left corner started as pure green; any drop below 255 shows it was darkened.
        assertTrue(Color.green(editor.mainBitmap.getPixel(0, 0)) < 255);
    }

    @Test
    public void textIsWrittenOntoThePicture() throws Exception {
        // Tool 2 opens text; the text fragment's root view is the EditText itself.
        openTool(2);
        ((android.widget.EditText) editor.stickerFragment.getView()).setText("WWWW");
        commit();
        int white = 0;
        // Only pure white pixels on the middle row between x 60 and x 139 are counted; one is
        // enough to show the text was drawn there.
        for (int x = 60; x < 140; x++) {
            if (editor.mainBitmap.getPixel(x, 50) == Color.WHITE) {
                white++;
            }
        }
        assertTrue(white > 0);
    }

    @Test
    public void tiltShiftBlursOutsideTheSharpBand() throws Exception {
        // Tool 9 opens tilt-shift with its default band.
        openTool(9);
        commit();
        // x 100 is the first blue column. A pixel near the top edge that holds both green and blue
        // shows blur mixing across the boundary.
        int top = editor.mainBitmap.getPixel(100, 1);
        assertTrue(Color.green(top) > 0 && Color.blue(top) > 0);
        // The centre row lies inside the sharp band, so it stays pure blue.
        assertEquals(Color.BLUE, editor.mainBitmap.getPixel(100, 50));
    }

    @Test
    public void borderFramesThePictureInTheChosenColour() throws Exception {
        // Tool 12 opens border. 210 x 110 means 5 pixels are added on every side, so (1, 1) is
        // border white and (6, 6) is source pixel (1, 1), green.
        openTool(12);
        commit();
        assertEquals(210, editor.mainBitmap.getWidth());
        assertEquals(110, editor.mainBitmap.getHeight());
        assertEquals(Color.WHITE, editor.mainBitmap.getPixel(1, 1));
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(6, 6));
    }

    @Test
    public void shapeCutsTheCornersAway() throws Exception {
        // Tool 7 opens shape; the default shape leaves the corner fully transparent and the middle
        // untouched.
        openTool(7);
        commit();
        assertEquals(0, Color.alpha(editor.mainBitmap.getPixel(0, 0)));
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(60, 50));
    }

    @Test
    public void backgroundPutsThePictureOnTheChosenColour() throws Exception {
        openTool(11);
        // bg_type_two selects the plain-colour background, black by the assertion below, so
        // nothing needs downloading.
        editor.backgroundFragment.getView().findViewById(com.brinelin.imageeditlibrary.R.id.bg_type_two).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Taken before the commit, while the matrix still maps the source picture into the
        // background view; the result has the background view's size, so this point is where
        // source (50, 50) ends up.
        float[] centre = onScreen(50, 50);
        commit();
        assertEquals(editor.backgroundView.getWidth(), editor.mainBitmap.getWidth());
        assertEquals(Color.BLACK, editor.mainBitmap.getPixel(1, 1));
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel((int) centre[0], (int) centre[1]));
    }

    private void rememberSaveChoice(String quality, String format) {
        // Switches the save dialog off and stores the choice the quick save uses in its place.
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putBoolean("edit_save_dialog_need_show", false)
                .putString("edit_save_quality_without_show_save_dialog", quality)
                .putString("edit_save_format_without_show_save_dialog", format).commit();
    }

    @Test
    public void quickSaveWritesTheRememberedFormatAndOpensTheShareScreen() throws Exception {
        // "Original" keeps the 200 x 100 size; ".png" replaces the .jpg extension of the output
        // path.
        rememberSaveChoice("Original", ".png");
        // Tapping the title saves, and the save ends by starting the share screen, which is what
        // the wait below looks for.
        editor.titleView.performClick();
        final File png = new File(output.getPath().replace(".jpg", ".png"));
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(png));
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(png.getPath(), share.getStringExtra("extra_output"));
        // The share screen is given the written path and enter_from_camera set to true.
        assertTrue(share.getBooleanExtra("enter_from_camera", false));
    }

    @Test
    public void saveDialogSavesTheChosenFormatAndRemembersIt() throws Exception {
        // No remembered choice is stored, so the title tap opens the save dialog instead of
        // saving.
        editor.titleView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the third size, 720 wide
        ((RadioButton) dialog.findViewById(3)).setChecked(true);
        // The radio button's grandparent holds the option rows; child 2 is the checkbox that
        // stores the choice, as the preference checks below show.
        ViewGroup options = (ViewGroup) dialog.findViewById(3).getParent().getParent();
        ((CheckBox) options.getChildAt(2)).setChecked(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(output));
        // Width 720 keeps the picture's 2:1 ratio, so the height is 360.
        assertEquals(720, saved.getWidth());
        assertEquals(360, saved.getHeight());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor);
        assertEquals(false, prefs.getBoolean("edit_save_dialog_need_show", true));
        assertEquals("720", prefs.getString("edit_save_quality_without_show_save_dialog", null));
        assertEquals(".jpg", prefs.getString("edit_save_format_without_show_save_dialog", null));
    }

    @Test
    public void tagsAreFlattenedOntoThePictureWhenSaving() throws Exception {
        // Tool 3 opens tags: child 0 of the fragment row is the text field and child 1 adds the
        // tag.
        openTool(3);
        ViewGroup row = (ViewGroup) editor.tagStickerFragment.getView();
        ((android.widget.EditText) row.getChildAt(0)).setText("WWW");
        row.getChildAt(1).performClick();
        // Clicked directly rather than through commit(), because the tag stays a child view of
        // tagStickerView and the bitmap does not change until the picture is saved.
        editor.commitButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View tag = editor.tagStickerView.getChildAt(0);
        // The tag's centre in view coordinates is mapped through the inverse display matrix to a
        // bitmap point.
        float[] at = new float[]{tag.getX() + tag.getWidth() / 2f, tag.getY() + tag.getHeight() / 2f};
        android.graphics.Matrix inverse = new android.graphics.Matrix();
        editor.imageView.getImageViewMatrix().invert(inverse);
        inverse.mapPoints(at);
        rememberSaveChoice("Original", ".png");
        editor.titleView.performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // Saving removes the tag views once they have been drawn into the bitmap.
        assertEquals(0, editor.tagStickerView.getChildCount());
        int changed = 0;
        // Pixels within 10 of the tag centre on its row are checked; any that are not green show
        // the tag was drawn there.
        for (int x = (int) at[0] - 10; x < at[0] + 10; x++) {
            if (editor.mainBitmap.getPixel(x, (int) at[1]) != Color.GREEN) {
                changed++;
            }
        }
        assertTrue(changed > 0);
    }

    @Test
    public void aSharedPictureOpensInTheEditorWithAnOutputInTheCameraFolder() throws Exception {
        // Reuses the PNG that setUp wrote, sent the way another app shares a picture: ACTION_SEND
        // with EXTRA_STREAM.
        File input = new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.png");
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(input));
        EditImageActivity shared = Robolectric.buildActivity(EditImageActivity.class, send).setup().get();
        await(() -> shared.mainBitmap != null);
        assertEquals(200, shared.mainBitmap.getWidth());
        // A shared picture has no output path in its intent, so the editor builds one inside a
        // fixed camera folder, checked here by folder name.
        assertEquals("S20 Ultra Camera", new File(shared.outputPath).getParentFile().getName());
    }

    @Test
    public void backgroundPackIsDownloadedAndUsedAsFill() throws Exception {
        // PackServer serves the packs the editor downloads for this test.
        PackServer.start(editor);
        openTool(11);
        // bg_type_one selects a downloadable background pack.
        editor.backgroundFragment.getView().findViewById(com.brinelin.imageeditlibrary.R.id.bg_type_one).performClick();
        // The commit button appears only once the pack is ready, so that is what the test waits
        // for.
        await(() -> editor.commitButton.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        commit();
        // the stand-in server's picture for the pack type_one, decoded in RGB 565
        int expected = "type_one".hashCode(), fill = editor.mainBitmap.getPixel(1, 1);
        // RGB 565 keeps 5 bits of red and blue and 6 of green, so those channels can be off by up
        // to 8 and 4 after decoding.
        assertEquals(Color.red(expected), Color.red(fill), 8);
        assertEquals(Color.green(expected), Color.green(fill), 4);
        assertEquals(Color.blue(expected), Color.blue(fill), 8);
    }

    @Test
    public void stickerTabDownloadsItsPackAndListsIt() throws Exception {
        // PackServer serves the sticker pack downloaded below.
        PackServer.start(editor);
        openTool(1);
        ViewGroup tabs = (ViewGroup) editor.editImageFragment.getView();
        // The tab row is laid out 600 wide so that its tab views exist and can be clicked.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 600, 60);
        tabs.getChildAt(1).findViewById(com.brinelin.imageeditlibrary.R.id.icon).performClick();
        // The "emojis" preference is written once the pack is downloaded and unpacked, so it marks
        // the end of the work.
        await(() -> PreferenceManager.getDefaultSharedPreferences(editor).getString("emojis", null) != null);
        // The unpacked sticker images go under the files directory, in
        // Scamera/Sticker/emojis/sticker.
        assertTrue(new File(editor.getFilesDir(), "Scamera/Sticker/emojis/sticker/sticker_000.png").exists());
        assertTrue(editor.stickersList.getAdapter().getItemCount() > 2);
    }
}
