/*
 * Feeds a RecyclerView with square sticker thumbnails loaded by Glide. The assetMode flag chooses
 * the source: assetPaths inside the app's assets, or the file paths in imagePaths. The owner fills
 * imagePaths or flips assetMode and must then notify the adapter itself, because neither field
 * triggers a refresh. Taps and long presses on an item go to the single OnItemClickListener, if
 * one is set.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The sticker grid of the camera screen's effect panel: the bundled asset stickers (assetMode) or
 * the image files of a sticker folder (imagePaths). A tap picks a sticker, a long press clears the
 * stickers placed on the preview.
 */
final class ControlsPanel extends RecyclerView.Adapter<ControlsPanel.Holder> {

    interface OnItemClickListener {
        void onItemClick(int position);

        void onClearRequested();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    private final Context context;
    private final ArrayList<String> assetPaths;
    /**
     * getItemCount and onBindViewHolder both read this flag, so changing it needs a refresh before
     * the next binds.
     */
    boolean assetMode;
    List<String> imagePaths = new ArrayList<>();
    private OnItemClickListener listener;

    ControlsPanel(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return assetMode ? assetPaths.size() : imagePaths.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Five cells fit across the parent; for example, a 1080-pixel-wide parent gives 216-pixel
        // cells. Before layout, when the width is 0, a fixed 120 pixels is used.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 5 : 120;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ImageView view = (ImageView) holder.itemView;
        if (assetMode) {
            Glide.with(context).load("file:///android_asset/" + assetPaths.get(position)).into(view);
        } else {
            Glide.with(context).load(new File(imagePaths.get(position))).into(view);
        }
        // New listeners are set on every bind so a recycled view reports its own item; position is
        // captured at bind time and goes stale if items move without a rebind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onClearRequested();
                }
                // Returning true marks the long press as handled, so no click is delivered as
                // well.
                return true;
            }
        });
    }
}
