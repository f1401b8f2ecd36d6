/*
 * Checks that FilterAdapter lists the built-in types it is given, then adds a downloaded pack's
 * types once that pack's preference is set, and binds their short names. It also checks that
 * unzipping the thumbnail asset into the files directory yields one JPEG per built-in type. Both
 * tests use the application context and need no activity.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.util.FileUtil;
import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilterAdapterTest {

    @Test
    public void aPackShowsAfterTheBuiltInsOnceItsPreferenceIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        // The 95 built-in entries are FilterType values 0 to 94.
        FilterAdapter adapter = new FilterAdapter(context, Arrays.asList(FilterType.values()).subList(0, 95));
        assertEquals(95, adapter.getItemCount());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("seaside_a", 1).commit();
        // loadFilters rereads the preferences. The seaside_a pack then adds two entries, at
        // positions 95 and 96.
        adapter.loadFilters();
        assertEquals(97, adapter.getItemCount());
        assertEquals(FilterType.SEASIDE_A2, adapter.filters.get(96));
        // getFilterPath takes a position counted within the packs: 96 - 95 = 1 gives the
        // seaside_a1 LUT path.
        assertEquals(new File(context.getFilesDir(), "filter/seaside_a/filter_lut_seaside_a1.png").getPath(),
                adapter.getFilterPath(96 - 95));
        // The holder is created with a bare FrameLayout parent and view type 0, then bound to the
        // pack's second entry.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 96);
        assertEquals("SA2", ((TextView) holder.itemView.findViewById(R.id.filter_thumb_name)).getText().toString());
    }

    @Test
    public void theThumbsAssetUnpacksWhereTheBuiltInsThumbnailsAreRead() {
        Context context = RuntimeEnvironment.getApplication();
        FileUtil.unzipAsset(context, "filter/thumbs/thumbs.zip", context.getFilesDir().getAbsolutePath());
        // Index 0 is skipped. Each built-in from 1 to 94 expects thumbs/<lowercase type name>.jpg.
        for (FilterType type : Arrays.asList(FilterType.values()).subList(1, 95)) {
            assertTrue(type.name(), new File(context.getFilesDir(), "thumbs/" + type.name().toLowerCase() + ".jpg").isFile());
        }
    }
}
