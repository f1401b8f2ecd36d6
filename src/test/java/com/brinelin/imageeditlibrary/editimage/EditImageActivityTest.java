package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    private EditImageActivity editor;
    private File output;

    /** Waits for the editor's background tasks, running the main looper. */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    @Before
    public void setUp() throws Exception {
        // 200 x 100: left half green, right half blue
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        canvas.drawRect(0, 0, 100, 100, green);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File input = new File(dir, "in.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        output = new File(dir, "out/edited.jpg");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.start(caller, input.getPath(), output.getPath(), "single_image_to_edit");
        Intent started = shadowOf(caller).getNextStartedActivity();
        editor = Robolectric.buildActivity(EditImageActivity.class, started).setup().get();
        await(() -> editor.mainBitmap != null);
    }

    /** Taps tool button i of the main page (the order of MainEditFragment). */
    private void openTool(int i) {
        ViewGroup row = (ViewGroup) ((ViewGroup) editor.mainEditFragment.getView()).getChildAt(0);
        row.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void commit() throws Exception {
        final Bitmap before = editor.mainBitmap;
        editor.commitButton.performClick();
        await(() -> editor.mainBitmap != before && editor.pageIndex == 0);
    }

    @Test
    public void startLoadsThePictureFittedToTheScreen() {
        assertEquals(200, editor.mainBitmap.getWidth());
        assertEquals(100, editor.mainBitmap.getHeight());
        assertEquals(0, editor.pageIndex);
    }

    @Test
    public void cropCutsTheSquareOfTheChosenRatio() throws Exception {
        openTool(4);
        assertEquals(5, editor.pageIndex);
        assertEquals(View.VISIBLE, editor.cropPanel.getVisibility());
        ViewGroup ratios = (ViewGroup) ((ViewGroup) editor.cropFragment.getView()).getChildAt(0);
        ratios.getChildAt(1).performClick();
        commit();
        assertEquals(100, editor.mainBitmap.getWidth());
        assertEquals(100, editor.mainBitmap.getHeight());
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(10, 50));
        assertEquals(Color.BLUE, editor.mainBitmap.getPixel(90, 50));
    }
}
