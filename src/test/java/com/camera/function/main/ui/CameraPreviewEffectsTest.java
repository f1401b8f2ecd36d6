package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;

import com.camera.function.main.effect2.EffectResourceLoader;
import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** Job 13 from the camera screen: a local effect of the grid is built from its pack. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewEffectsTest {

    @Test
    public void tappedLocalEffectIsBuiltFromItsPack() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        EffectResourceLoader.extractAssets(activity);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.effect_list);
        RecyclerView.ViewHolder rainbow = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(rainbow, 0);

        rainbow.itemView.performClick();

        // The pack's params.txt asks for one face: the effect follows it.
        assertEquals(1, activity.captureListener.maxFaces());
        assertEquals("need_face", activity.captureListener.tips());
    }
}
