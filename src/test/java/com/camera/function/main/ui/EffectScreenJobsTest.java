/*
 * Drives the started camera screen through its filter and effect lists, compare, random and clear
 * buttons, the filter shop, the gallery button, sleep mode and the back key. It checks the
 * renderer's state, the activities started and the saved files. The activity, its controller and
 * the idle, settle, tap, touch and drawFrame helpers come from CameraScreen. List items are
 * clicked through their view holders, so an item must be laid out before it can be clicked.
 * Started intents are recorded by Robolectric rather than launched, and the tests then build the
 * target activities themselves.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivityTest;
import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.filter.helper.FilterType;
import com.galaxys.notecamera.ultrahd.R;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.image.singleselector.adapter.ImageAdapter;
import com.image.singleselector.adapter.ImageProductionAdapter;
import com.image.singleselector.entry.Image;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

/** Jobs 12-16: filters, effects, compare, gallery, sleep and back, from the started camera screen. */
public class EffectScreenJobsTest extends CameraScreen {

    /**
     * The idle before the click lets the list lay out and bind the holder.
     * findViewHolderForAdapterPosition returns null for a row not laid out, which is why position
     * 95 is scrolled to first. The idle after the click runs any work the click posted.
     */
    private void clickItem(int listId, int position, int rootId) {
        idle(100);
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(rootId).performClick();
        idle(100);
    }

    /**
     * Each call consumes the next recorded start, so two calls return two different intents.
     */
    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void filterListCompareRandomClearAndShop() {
        activity.findViewById(R.id.ib_filter).performClick();
        // List position 2 is the gray-scale filter.
        clickItem(R.id.filter_list, 2, R.id.filter_root);
        assertEquals(FilterType.GRAY_SCALE, activity.glRender.filterType);
        // Compare shows the original while held.
        View compare = activity.findViewById(R.id.ib_compare);
        touch(compare, MotionEvent.ACTION_DOWN);
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        // Releasing the compare button restores the filter that was active before the press.
        touch(compare, MotionEvent.ACTION_UP);
        assertEquals(FilterType.GRAY_SCALE, activity.glRender.filterType);
        activity.findViewById(R.id.ib_random_filter).performClick();
        // The random pick is not predictable, so only that some filter is active is checked.
        assertTrue(activity.filterActive);
        activity.findViewById(R.id.remove_filter_effect).performClick();
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        // Position 0 opens the filter shop for a result with request code 3 instead of selecting a
        // filter.
        clickItem(R.id.filter_list, 0, R.id.filter_root);
        ShadowActivity.IntentForResult shop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilterShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals(3, shop.requestCode);

        // The captured intent is passed to the shop's test helper, which downloads the first pack.
        FilterShopActivityTest.downloadTheFirstPack(shop.intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.filter_list);
        // Position 95 is the first entry after the 95 built-ins, and the downloaded pack's first
        // filter appears there.
        list.scrollToPosition(95);
        clickItem(R.id.filter_list, 95, R.id.filter_root);
        assertEquals(FilterType.PORTRAIT_B1, activity.glRender.filterType);
        String lut = ReflectionHelpers.getField(activity.glRender, "filterName");
        // The renderer's filterName holds the file path of the pack's first LUT under the files
        // directory. That file decodes to a 512 px wide image.
        assertEquals(FilterShop.getLutPaths(activity.getFilesDir().getPath(), "portrait_b")[0], lut);
        assertEquals(512, BitmapFactory.decodeFile(lut).getWidth());
        ImageView thumb = (ImageView) list.findViewHolderForAdapterPosition(95).itemView.findViewById(R.id.filter_thumb_image);
        assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
    }

    @Test
    public void stickerButtonEffectAppliesAndClears() {
        activity.findViewById(R.id.ib_sticker).performClick();
        clickItem(R.id.effect_list, 1, R.id.effect_root);
        // Effect position 1 corresponds to EffectCatalog.effects entry 1, and the active preset's
        // name shows which effect was applied.
        assertTrue(activity.filterApplied);
        assertEquals(EffectCatalog.effects.get(1).name, activity.beautyPreset.name);
        activity.findViewById(R.id.remove_sticker_effect).performClick();
        assertFalse(activity.filterApplied);
    }

    @Test
    public void galleryButtonOpensTheGalleryWhenNothingIsSaved() {
        // With no saved photo, the button opens the gallery list rather than the photo viewer.
        activity.findViewById(R.id.civ_gallery).performClick();
        assertEquals(ImageProductionActivity.class.getName(), nextStarted());
    }

    @Test
    public void twoPhotosShowInTheGalleryAndItsButtonOpensTheLatest() throws Exception {
        View shutter = activity.findViewById(R.id.tpb);
        tap(shutter);
        settle();
        Thread.sleep(1100); // the shutter takes one tap a second
        tap(shutter);
        settle();
        File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "S20 Ultra Camera").listFiles();
        // listFiles returns files in no set order, so the names are sorted. The assertion below
        // expects the viewer's pages newest first, so the names are expected to sort in shot
        // order.
        Arrays.sort(photos);
        activity.findViewById(R.id.civ_gallery).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), viewer.getComponent().getClassName());
        RecyclerView pages = (RecyclerView) Robolectric.buildActivity(ShowProductionImageActivity.class, viewer).setup().get()
                .findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList(photos[1].getPath(), photos[0].getPath()), ((ImageAdapter) pages.getAdapter()).images);
        // Position 0 is the newest photo, at the front of the viewer's pages.
        assertEquals(0, viewer.getIntExtra("select_position", -1));

        ImageProductionActivity gallery = Robolectric.buildActivity(ImageProductionActivity.class).setup().get();
        // settle lets the gallery finish loading its images. containsAll allows other images to be
        // listed as well.
        settle();
        List<String> grid = new ArrayList<>();
        for (Image image : ((ImageProductionAdapter) ReflectionHelpers.getField(gallery, "imageAdapter")).images) {
            grid.add(image.path);
        }
        assertTrue(grid.containsAll(Arrays.asList(photos[0].getPath(), photos[1].getPath())));
    }

    @Test
    public void sleepsAfterIdleAndWakesOnTheTip() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_sleep_mode", true).apply();
        // apply updates the in-memory value at once. Pausing and resuming makes the screen read
        // the sleep preference and schedule sleepTask, and the idle lets resume finish.
        controller.pause().resume();
        idle(1000);
        // 86 s without a touch, then the 30 s idle check runs.
        activity.lastActivityTime -= 86000L;
        ((TimerTask) ReflectionHelpers.getField(activity, "sleepTask")).run();
        idle(100);
        // While asleep, the screen has released its camera and shows the tip. Tapping the tip
        // reopens the camera and hides the tip.
        assertNull(activity.cameraController.cameraController.camera);
        View tip = activity.findViewById(R.id.sleep_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertNotNull(activity.cameraController.cameraController.camera);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void secondBackPressExits() {
        // Each press is a full down and up pair. The first press leaves the screen open, and only
        // the second one finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
