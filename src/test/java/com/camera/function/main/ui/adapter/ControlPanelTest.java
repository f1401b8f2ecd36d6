/*
 * Binds single rows of the quick-settings grid adapter and the scene row adapter, then reads each
 * row's text and colour. Clicking a bound row must report its position through the adapter's
 * listener. bind creates one holder and binds one position at a time, so each check sees a freshly
 * bound view.
 */
package com.camera.function.main.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galaxys.notecamera.ultrahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Uses view type 0 with a bare FrameLayout as parent and casts itemView to TextView, so both
     * adapters must build their rows as TextViews.
     */
    private TextView bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return (TextView) holder.itemView;
    }

    @Test
    public void moreGridShowsEachSettingsStateAndReportsTheTappedSlot() {
        // Each entry pairs a setting with its state after the underscore. The test expects
        // "useless" in the useless colour, "off" in white, and "on" or a value such as "3x3" in
        // the primary colour.
        List<String> settings = new ArrayList<>(Arrays.asList("hdr_useless", "pro_off", "grid_3x3", "touch_off",
                "timer_3s", "sound_on", "mirror_on", "vignette_off", "tilt_shift_off", "reduction_off", "food_off", "collage_off"));
        ControlPanel panel = new ControlPanel(context, settings);
        // A one-element array lets the anonymous listener write a result the test can read.
        final int[] picked = {-1};
        panel.setOnItemClickListener(new ControlPanel.OptionListener() {
            public void onOptionSelected(int index) { picked[0] = index; }
        });
        int on = context.getResources().getColor(R.color.primary_color);
        // One row per settings string, 12 in all.
        assertEquals(12, panel.getItemCount());
        assertEquals(context.getResources().getColor(R.color.more_option_useless), bind(panel, 0).getCurrentTextColor());
        // 0xFFFFFFFF is opaque white, the colour expected for an off setting.
        assertEquals(0xFFFFFFFF, bind(panel, 1).getCurrentTextColor());
        TextView grid = bind(panel, 2);
        // The label is the setting name and its state on two lines.
        assertEquals("Grid\n3x3", grid.getText().toString());
        assertEquals(on, grid.getCurrentTextColor());
        assertEquals(on, bind(panel, 5).getCurrentTextColor());
        grid.performClick();
        assertEquals(2, picked[0]);
    }

    @Test
    public void proModeRowHighlightsTheSavedValueAndReportsTheTappedOne() {
        // The adapter is given the list while it is still empty. The rows added afterwards are
        // bound later, so the adapter must read this same list instance.
        List<String> items = new ArrayList<>();
        SceneAdapter scenes = new SceneAdapter(context, items);
        for (String value : Arrays.asList("auto", "night", "made-up")) {
            // itemMap decides which scene names are known; "made-up" is not in it and is dropped.
            if (scenes.itemMap.containsKey(value)) {
                items.add(value);
            }
        }
        assertEquals(Arrays.asList("auto", "night"), items);
        final int[] picked = {-1};
        scenes.setOnItemClickListener(new SceneAdapter.Listener() {
            public void onSceneSelected(int position) { picked[0] = position; }
        });
        int on = context.getResources().getColor(R.color.primary_color);
        TextView night = bind(scenes, 1);
        assertEquals("Night", night.getText().toString());
        // No scene is stored yet, and "auto" is still highlighted, so it is the expected default.
        assertEquals(on, bind(scenes, 0).getCurrentTextColor());
        // Night is white before any tap.
        assertEquals(0xFFFFFFFF, night.getCurrentTextColor());
        // The tap reports position 1 but stores nothing, which is why the preference is written by
        // hand next.
        night.performClick();
        assertEquals(1, picked[0]);
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("preference_scene", "night").apply();
        // The highlight is read from preference_scene at bind time, so storing "night" and
        // rebinding moves it to row 1.
        assertEquals(on, bind(scenes, 1).getCurrentTextColor());
    }
}
