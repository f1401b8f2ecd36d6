/*
 * Configures ProModeAdapter for colour effects with preference_color, default "none", no label
 * prefix and the effect values it can label, and forwards taps to a Listener when one is set.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** Pro mode's colour effect row; see {@link ProModeAdapter}. */
public class ColorAdapter extends ProModeAdapter {

    public interface Listener {
        void onColorSelected(int position);
    }

    private Listener listener;

    public ColorAdapter(Context context, List<String> items) {
        super(context, items, "preference_color", "none", "",
                "none", "mono", "negative", "solarize", "sepia", "posterize", "whiteboard", "blackboard", "aqua");
        // Runs after the super constructor has labelled "none", so it replaces that label with
        // Standard.
        itemMap.put("none", "Standard");
    }

    public void setOnItemClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            listener.onColorSelected(position);
        }
    }
}
