/*
 * Configures ProModeAdapter for ISO with preference_iso, default "auto" and no prefix. It
 * registers no fixed values, so itemMap starts empty and every value is labelled on bind by
 * title-casing it as it is.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** Pro mode's ISO row (every value the camera lists); see {@link ProModeAdapter}. */
public class IsoAdapter extends ProModeAdapter {

    public interface OnIsoSelectedListener {
        void onIsoSelected(int position);
    }

    private OnIsoSelectedListener listener;

    public IsoAdapter(Context context, List<String> items) {
        super(context, items, "preference_iso", "auto", "");
    }

    public void setOnItemClickListener(OnIsoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            listener.onIsoSelected(position);
        }
    }
}
