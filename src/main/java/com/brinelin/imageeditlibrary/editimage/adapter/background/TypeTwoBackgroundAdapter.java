/*
 * Shows colour swatches built in code, one for each entry of colors; a tap marks the swatch by
 * dimming it and reports its index and hex string. Unlike the picture adapters there is no extra
 * first item, so position and array index are the same.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.fragment.OnBackgroundSelectedListener;

/** Background type two: plain colours (hex without '#'), white first. */
public class TypeTwoBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public OnBackgroundSelectedListener listener;
    /**
     * '#' is added before Color.parseColor, so each entry must be six or eight hex digits.
     */
    public String[] colors = {"FFFFFF", "000000", "F44336", "FF9800", "FFEB3B", "4CAF50", "2196F3", "9C27B0"};
    public int selectedPosition = -1;

    public TypeTwoBackgroundAdapter(Context context, OnBackgroundSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 48 dp squares, for example 144 px at density 3.
        int size = Math.round(48 * parent.getResources().getDisplayMetrics().density);
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(Color.parseColor("#" + colors[position]));
        // The selected swatch is drawn at 60% opacity instead of with a border.
        holder.itemView.setAlpha(position == selectedPosition ? 0.6f : 1f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current adapter position, not the bound one, so a tap after list
                // changes picks the right colour.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onColorSelected(selectedPosition, colors[selectedPosition]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // colors is public and can be replaced; null counts as no items.
        return colors == null ? 0 : colors.length;
    }

    public void clearSelection() {
        // Undoes only the dimming; the listener is not told.
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}
