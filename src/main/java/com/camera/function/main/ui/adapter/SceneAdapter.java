/*
 * Configures ProModeAdapter for scene modes with preference_scene, default "auto", no label prefix
 * and the scene values it knows; taps reach the Listener when one is set.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** Pro mode's scene row; see {@link ProModeAdapter}. */
public class SceneAdapter extends ProModeAdapter {

    public interface Listener {
        void onSceneSelected(int position);
    }

    private Listener listener;

    public SceneAdapter(Context context, List<String> items) {
        super(context, items, "preference_scene", "auto", "",
                "auto", "action", "portrait", "landscape", "night", "night-portrait", "theatre", "beach", "snow", "sunset", "steadyphoto", "fireworks", "sports", "party", "candlelight", "barcode", "hdr");
    }

    public void setOnItemClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        // With no listener set this does nothing, and ProModeAdapter still rebinds afterwards.
        if (listener != null) {
            listener.onSceneSelected(position);
        }
    }
}
