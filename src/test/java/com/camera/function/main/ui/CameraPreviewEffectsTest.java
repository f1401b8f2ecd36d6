/*
 * Starts the camera screen with only a back camera and the pack server, and extracts the effect
 * assets. It then builds and binds the first item of the effect grid and of the sticker grid by
 * hand, or opens the beauty pager page, and clicks the item. After each click it checks what the
 * activity now holds: the captureListener's face count and tips, its group type, or the sticker
 * view's bank.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.camera.function.main.effect.render.filter.group.ConfiguredEffectGroup;
import com.camera.function.main.effect2.EffectResourceLoader;
import com.camera.function.main.sticker.StickerView;
import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import standin.server.PackServer;

/** Jobs 13 and 11 from the camera screen: effects, stickers and beauty shapes from their packs. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewEffectsTest {

    private static CameraPreviewActivity start() {
        // Only a back camera is registered here, with facing set and orientation left at its
        // default.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The hosts the code names for its plain-URL packs and thumbnails point at this machine.
        PackServer.start(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume.
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        // Extracts the effect packs once the activity exists, so they are in place before any item
        // is tapped.
        EffectResourceLoader.extractAssets(activity);
        return activity;
    }

    @Test
    public void tappedLocalEffectIsBuiltFromItsPack() {
        CameraPreviewActivity activity = start();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.effect_list);
        // Creating and binding the holder for position 0 gives an item view wired by the adapter
        // for the first entry, without needing the list to lay out its children.
        RecyclerView.ViewHolder rainbow = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(rainbow, 0);

        rainbow.itemView.performClick();

        // The pack's params.txt asks for one face: the effect follows it.
        assertEquals(1, activity.captureListener.maxFaces());
        // The pack also sets the tips key to need_face.
        assertEquals("need_face", activity.captureListener.tips());
    }

    @Test
    public void bigEyesLevelAppliesItsShapePack() {
        CameraPreviewActivity activity = start();
        // The listener gets a null view and must work without one; it opens the beauty panel and
        // its pager.
        new BeautyClickListener(activity).onClick(null);
        // Page 3 is built directly through the pager's adapter so its level buttons can be
        // clicked.
        View page = (View) activity.beautyPager.getAdapter().instantiateItem(activity.beautyPager, 3);

        page.findViewById(R.id.bigeyes_level_3).performClick();

        // eyes3face0 is a group pack; a missing pack would leave the plain, faceless group.
        assertTrue(activity.captureListener instanceof ConfiguredEffectGroup);
        assertEquals(1, activity.captureListener.maxFaces());
    }

    @Test
    public void stickerGridAddsItsStickerToThePreview() {
        CameraPreviewActivity activity = start();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.sticker_list);
        RecyclerView.ViewHolder first = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(first, 0);

        first.itemView.performClick();

        StickerView stickers = (StickerView) activity.findViewById(R.id.sticker_view);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // One click adds exactly one sticker and shows the sticker view.
        assertEquals(1, stickers.getBank().size());
    }
}
