/*
 * Binds the settings list to TextViews built in code, one per entry, with labels taken by position
 * from the more_options string array, so the list and the array must line up index for index. Each
 * bind recomputes the text and colour from the entry's suffix and wires a click that reports the
 * position to the OptionListener. Every created view is also kept in rotatableViews.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galaxys.notecamera.ultrahd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The More panel: one toggle per entry of the activity's settings list (0 hdr, 1 pro, 2 grid,
 * 3 touch shot, 4 timer, 5 sound, 6 mirror, 7 vignette, 8 tilt-shift, 9 noise reduction, 10 food,
 * 11 collage). An entry ending in "_useless" is greyed out, one that is off (or grid none, timer
 * 0 s) is white, any other is on and coloured; grid and timer also show their value.
 */
public class ControlPanel extends RecyclerView.Adapter<ControlPanel.Holder> {

    public interface OptionListener {
        void onOptionSelected(int index);
    }

    /** The item views, turned with the device by PreviewLayoutManager. */
    public final ArrayList<View> rotatableViews = new ArrayList<>();
    private final Context context;
    /**
     * Held by reference, so changes the owner makes to this list show once the adapter rebinds.
     */
    private final List<String> settings;
    /**
     * Indexed by adapter position; a settings list longer than this array fails in
     * onBindViewHolder with an index error.
     */
    private final String[] labels;
    private OptionListener listener;

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    public ControlPanel(Context context, List<String> settings) {
        this.context = context;
        this.settings = settings;
        this.labels = context.getResources().getStringArray(R.array.more_options);
    }

    public void setOnItemClickListener(OptionListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 10 dp of padding in pixels, e.g. 10 * density 3.0 = 30 px.
        int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A view is added on every creation and never removed here.
        rotatableViews.add(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        String value = settings.get(position);
        TextView view = (TextView) holder.itemView;
        String text = labels[position];
        if (value.startsWith("grid_") || value.startsWith("timer_")) {
            // Shows the part after the first underscore on a second line, e.g. "timer_3s" gives
            // "3s" and "grid_none" gives "none".
            text += "\n" + value.substring(value.indexOf('_') + 1);
        }
        view.setText(text);
        int color;
        // The useless check runs first, so "grid_useless" is greyed out even though it starts with
        // grid_.
        if (value.endsWith("_useless")) {
            color = R.color.more_option_useless;
        } else if (value.endsWith("_off") || value.equals("grid_none") || value.equals("timer_0s")) {
            color = android.R.color.white;
        } else {
            color = R.color.primary_color;
        }
        view.setTextColor(context.getResources().getColor(color));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is captured at bind time, so the listener gets the index into
                    // settings as it stood then.
                    listener.onOptionSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }
}
