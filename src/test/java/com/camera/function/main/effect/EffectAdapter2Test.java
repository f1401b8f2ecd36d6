/*
 * Drives EffectAdapter2's download path without a RecyclerView. One holder is created and bound
 * for position 0, its root is tapped twice, and the main looper is polled until the listener
 * receives a sticker. The sticker's name and path must point at an unpacked folder under the
 * online effect directory that contains params.txt.
 */
package com.camera.function.main.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.effect2.EffectPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.server.PackServer;

@RunWith(RobolectricTestRunner.class)
public class EffectAdapter2Test {
    @Test
    public void tappedPackDownloadsUnpacksAndApplies() throws Exception {
        // The setting: downloads go to the stand-in server on this machine.
        PackServer.start(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EffectAdapter2 adapter = new EffectAdapter2(activity);
        // A one-element array, so the anonymous listener can hand the chosen sticker back to the
        // test.
        final EffectCatalog.Sticker[] applied = new EffectCatalog.Sticker[1];
        adapter.setOnEffectChangeListener(new EffectAdapter2.OnEffectChangeListener() {
            @Override
            public void onEffectSelected(EffectCatalog.Sticker sticker) {
                applied[0] = sticker;
            }
        });
        // A FrameLayout serves as the parent so the item layout can be inflated; view type 0 and
        // position 0 are the first pack.
        EffectAdapter2.EffectViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);

        // The first address set is encoded: it fails, and the adapter turns to the plain one.
        holder.rootLayout.performClick();
        // Running the main looper between the taps lets the first attempt's outcome be handled
        // before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        holder.rootLayout.performClick();
        // Polls for at most 100 rounds of 50 ms, about 5 s, running the main looper each time so
        // the listener call gets delivered.
        for (int i = 0; i < 100 && applied[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("50109_12", applied[0].name);
        File pack = new File(EffectPaths.getOnlineEffectDir(), "50109_12");
        assertEquals(pack.getPath(), applied[0].path);
        assertTrue(new File(pack, "params.txt").isFile());
    }
}
