/*
 * Shows effect thumbnails in a RecyclerView and tracks one selected row. onCreateViewHolder
 * inflates a row and caches its three views in the holder. onBindViewHolder then loads the
 * thumbnail and shows or removes the highlight. A tap stores the row's position, rebinds every row
 * so only that one is highlighted, then passes the chosen effect to the optional listener.
 * clearSelection resets the index so that no row matches it.
 */
package com.camera.function.main.effect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.camera.function.main.effect2.EffectCatalog.Effect;
import com.camera.function.main.util.BitmapUtil;
import com.galaxys.notecamera.ultrahd.R;

import java.util.List;

public final class EffectAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Holds the caller's list by reference, so changes to it show after the next notify call.
     */
    List<Effect> effects;
    OnEffectChangeListener listener;
    /**
     * -1 means nothing is selected; it can never equal a row position, since positions start at 0.
     */
    public int selectedIndex = -1;

    public interface OnEffectChangeListener {
        void onEffectSelected(Effect effect);
    }

    /**
     * The view fields are filled in onCreateViewHolder, not in this constructor.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        FrameLayout rootView;
        FrameLayout imagePanel;

        public EffectViewHolder(View v) {
            super(v);
        }
    }

    public EffectAdapter(Context context, List<Effect> effects) {
        this.effects = effects;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.effect_item_layout, parent, false);
        EffectViewHolder holder = new EffectViewHolder(view);
        holder.thumbView = (ImageView) view.findViewById(R.id.effect_thumb_image);
        holder.rootView = (FrameLayout) view.findViewById(R.id.effect_root);
        holder.imagePanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        EffectViewHolder holder = (EffectViewHolder) viewHolder;
        Effect effect = this.effects.get(position);
        // The thumbnail comes from an asset path built from the effect's name, e.g. name
        // "blur" loads effects/thumbs/blur.png.
        String thumbnailName = "effects/thumbs/" + effect.name + ".png";
        // The asset is decoded again on every bind; no decoded thumbnail is cached here.
        holder.thumbView.setImageBitmap(BitmapUtil.decodeAsset(this.context, thumbnailName));
        if (position == this.selectedIndex) {
            holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource 0 removes the background, which a recycled row may still carry from an
            // earlier selected position.
            holder.imagePanel.setBackgroundResource(0);
        }
        // Each bind sets a new click listener that replaces the old one and captures this row's
        // current position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Mark the tapped item as selected, redraw, then report the choice
                EffectAdapter.this.selectedIndex = position;
                // Rebinding every row clears the highlight from the previously selected row.
                notifyDataSetChanged();
                // With no listener set, the selection still changes but nobody is told.
                if (EffectAdapter.this.listener != null) {
                    EffectAdapter.this.listener.onEffectSelected(EffectAdapter.this.effects.get(position));
                }
            }
        });
    }

    @Override
    public final int getItemViewType(int position) {
        // Only one view type is used, so this returns the default.
        return super.getItemViewType(position);
    }

    @Override
    public final int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return this.effects == null ? 0 : this.effects.size();
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns notification off.
     */
    public final void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    public final void clearSelection() {
        this.selectedIndex = -1;
        notifyDataSetChanged();
    }
}
