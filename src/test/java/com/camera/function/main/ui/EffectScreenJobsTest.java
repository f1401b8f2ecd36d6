package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.filter.helper.FilterType;
import com.galaxys.notecamera.ultrahd.R;
import com.image.singleselector.ImageProductionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

/** Jobs 12-16: filters, effects, compare, gallery, sleep and back, from the started camera screen. */
public class EffectScreenJobsTest extends CameraScreen {

    private void clickItem(int listId, int position, int rootId) {
        idle(100);
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(rootId).performClick();
        idle(100);
    }

    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void filterListCompareRandomClearAndShop() {
        activity.findViewById(R.id.ib_filter).performClick();
        clickItem(R.id.filter_list, 2, R.id.filter_root);
        assertEquals(FilterType.GRAY_SCALE, activity.glRender.filterType);
        // Compare shows the original while held.
        View compare = activity.findViewById(R.id.ib_compare);
        touch(compare, MotionEvent.ACTION_DOWN);
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        touch(compare, MotionEvent.ACTION_UP);
        assertEquals(FilterType.GRAY_SCALE, activity.glRender.filterType);
        activity.findViewById(R.id.ib_random_filter).performClick();
        assertTrue(activity.filterActive);
        activity.findViewById(R.id.remove_filter_effect).performClick();
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        clickItem(R.id.filter_list, 0, R.id.filter_root);
        ShadowActivity.IntentForResult shop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilterShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals(3, shop.requestCode);
    }

    @Test
    public void stickerButtonEffectAppliesAndClears() {
        activity.findViewById(R.id.ib_sticker).performClick();
        clickItem(R.id.effect_list, 1, R.id.effect_root);
        assertTrue(activity.filterApplied);
        assertEquals(EffectCatalog.effects.get(1).name, activity.beautyPreset.name);
        activity.findViewById(R.id.remove_sticker_effect).performClick();
        assertFalse(activity.filterApplied);
    }

    @Test
    public void galleryButtonOpensTheGalleryWhenNothingIsSaved() {
        activity.findViewById(R.id.civ_gallery).performClick();
        assertEquals(ImageProductionActivity.class.getName(), nextStarted());
    }

    @Test
    public void sleepsAfterIdleAndWakesOnTheTip() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_sleep_mode", true).apply();
        controller.pause().resume();
        idle(1000);
        // 86 s without a touch, then the 30 s idle check runs.
        activity.lastActivityTime -= 86000L;
        ((TimerTask) ReflectionHelpers.getField(activity, "sleepTask")).run();
        idle(100);
        assertNull(activity.cameraController.cameraController.camera);
        View tip = activity.findViewById(R.id.sleep_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertNotNull(activity.cameraController.cameraController.camera);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void secondBackPressExits() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
