/*
 * Shared base of the pro-mode rows: subclasses pass the preference key, default, label prefix and
 * known values, and implement onItemSelected to forward taps. Labels come from itemMap, or are
 * made on the spot by the same prefix-strip and title-case rule. Each bind reads the saved
 * preference and compares it with the value to choose the colour. A tap forwards the position and
 * then rebinds every row, so the highlight moves once the listener has saved the new value.
 */
package com.camera.function.main.ui.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.function.main.util.TextUtils2;
import com.galaxys.notecamera.ultrahd.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pro-mode row: the camera values in {@code items}, each shown by its label, the one saved
 * under {@code prefKey} highlighted. {@code itemMap} holds the values the row can show (value to
 * label); the activity fills {@code items} with the camera's values that it contains.
 */
abstract class ProModeAdapter extends RecyclerView.Adapter<ProModeAdapter.Holder> {
    /**
     * Filled in the constructor in the order of values; a subclass may overwrite entries after
     * super returns.
     */
    public final Map<String, String> itemMap = new LinkedHashMap<>();
    private final Context context;
    private final List<String> items;
    private final String prefKey;
    private final String defaultValue;
    private final String labelPrefix;

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    ProModeAdapter(Context context, List<String> items, String prefKey, String defaultValue, String labelPrefix, String... values) {
        this.context = context;
        this.items = items;
        this.prefKey = prefKey;
        this.defaultValue = defaultValue;
        this.labelPrefix = labelPrefix;
        for (String value : values) {
            // label() is called from the constructor and reads only labelPrefix, which is set
            // above, so that order must stay.
            itemMap.put(value, label(value));
        }
    }

    private String label(String value) {
        // E.g. prefix "focus_mode_" and value "focus_mode_auto" give toTitleCase("auto"); a value
        // without the prefix is title-cased whole.
        return TextUtils2.toTitleCase(value.startsWith(labelPrefix) ? value.substring(labelPrefix.length()) : value);
    }

    /** Hands the tapped position to the row's listener. */
    abstract void onItemSelected(int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        String value = items.get(position);
        TextView view = (TextView) holder.itemView;
        String label = itemMap.get(value);
        // Values not in itemMap, such as every ISO value, still get a label.
        view.setText(label != null ? label : label(value));
        // Read on every bind, so it reflects whatever the listener saved last; with nothing saved,
        // the default value is the one highlighted.
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, defaultValue);
        view.setTextColor(context.getResources().getColor(value.equals(saved) ? R.color.primary_color : android.R.color.white));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(position);
                // Runs after the listener so that every row rereads the preference. This works
                // only if the listener writes the preference before returning; apply() qualifies
                // because it updates the in-memory copy at once.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
