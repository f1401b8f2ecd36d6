/*
 * Configures ProModeAdapter for focus modes with preference_focus_mode and default
 * focus_mode_auto. The focus_mode_ prefix is stripped before title-casing, so focus_mode_macro is
 * labelled from "macro". Taps go to the OnFocusModeSelectedListener if one is set.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** Pro mode's focus mode row; see {@link ProModeAdapter}. */
public class FocusAdapter extends ProModeAdapter {

    public interface OnFocusModeSelectedListener {
        void onFocusModeSelected(int position);
    }

    private OnFocusModeSelectedListener listener;

    public FocusAdapter(Context context, List<String> items) {
        super(context, items, "preference_focus_mode", "focus_mode_auto", "focus_mode_",
                "focus_mode_auto", "focus_mode_infinity", "focus_mode_macro", "focus_mode_locked", "focus_mode_fixed", "focus_mode_edof", "focus_mode_continuous_picture", "focus_mode_continuous_video");
    }

    public void setOnItemClickListener(OnFocusModeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            listener.onFocusModeSelected(position);
        }
    }
}
