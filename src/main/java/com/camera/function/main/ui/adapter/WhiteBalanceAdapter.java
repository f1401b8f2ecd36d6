/*
 * Configures ProModeAdapter for white balance with preference_white_balance, default "auto", no
 * label prefix and the white balance values it knows, and forwards taps to a Listener.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;

import java.util.List;

/** Pro mode's white balance row; see {@link ProModeAdapter}. */
public class WhiteBalanceAdapter extends ProModeAdapter {

    public interface Listener {
        void onWhiteBalanceSelected(int position);
    }

    private Listener listener;

    public WhiteBalanceAdapter(Context context, List<String> items) {
        super(context, items, "preference_white_balance", "auto", "",
                "auto", "incandescent", "fluorescent", "warm-fluorescent", "daylight", "cloudy-daylight", "twilight", "shade");
    }

    public void setOnItemClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            // WhiteBalanceSelectedListener reads the value for this position from the activity's
            // own list, which must be in the same order as this row's items.
            listener.onWhiteBalanceSelected(position);
        }
    }
}
