/*
 * Renders a mixed list of headers and cells and keeps the selection in public state that callers
 * read: selectMode, selectionStates keyed by list index, and selectedImages in pick order. Index
 * keys match the same files only while images keeps its order. Positions handed to the click
 * listener are list indexes, headers included.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.image.singleselector.R;
import com.image.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery grid: date headers (itemType 0) and media cells (itemType 1). A long press starts
 * selection mode; in it a tap toggles a cell, and each change reports the selected count.
 */
public class ImageProductionAdapter extends RecyclerView.Adapter<ImageProductionAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int selectedCount);
    }

    /**
     * Package-visible so FolderGridLoadTask can send its broadcast through it.
     */
    final Context context;
    public boolean selectMode;
    public ArrayList<Integer> selectedPositions;
    public ArrayList<Image> images = new ArrayList<>();
    public ArrayList<Image> selectedImages = new ArrayList<>();
    public SparseBooleanArray selectionStates = new SparseBooleanArray();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public ImageProductionAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's itemType is the view type, so onCreateViewHolder only ever gets 0 for headers
        // and 1 for cells.
        return images.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new Holder(inflater.inflate(R.layout.item_production_header, parent, false));
        }
        View view = inflater.inflate(R.layout.item_production_image, parent, false);
        // Cell height is a quarter of the list's measured width, which gives square cells when
        // four share a row; a 1080 px wide list gives cells 270 px tall.
        view.getLayoutParams().height = parent.getMeasuredWidth() / 4;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Image image = images.get(position);
        if (image.itemType == 0) {
            // A header's path is its day label, and it needs no other binding.
            holder.label.setText(image.path);
            return;
        }
        Glide.with(context).load(new File(image.path)).centerCrop().into(holder.thumb);
        // The same label view carries a video's length; for other files it is hidden.
        holder.label.setVisibility(image.path.contains(".mp4") ? View.VISIBLE : View.GONE);
        // Milliseconds to minutes and seconds: 125000 gives 125000 / 60000 = 2 and 125000 / 1000 %
        // 60 = 5, shown as 2:05.
        holder.label.setText(String.format("%d:%02d", image.duration / 60000, image.duration / 1000 % 60));
        // Marks show only inside selection mode, so leaving it hides them without clearing the
        // stored states.
        holder.selectMark.setVisibility(selectMode && selectionStates.get(position) ? View.VISIBLE : View.GONE);
    }

    /**
     * Flips one index and keeps selectedImages in step, adding on select and removing by
     * Image.equals, which matches by path. It then redraws that cell and reports the new total
     * through the long-click listener, which therefore hears every change, not only long presses.
     */
    private void toggle(int position) {
        boolean selected = !selectionStates.get(position);
        selectionStates.put(position, selected);
        if (selected) {
            selectedImages.add(images.get(position));
        } else {
            selectedImages.remove(images.get(position));
        }
        notifyItemChanged(position);
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(selectedImages.size());
        }
    }

    final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView label;
        final ImageView thumb;
        final View selectMark;

        Holder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.label);
            thumb = (ImageView) view.findViewById(R.id.thumb);
            selectMark = view.findViewById(R.id.select_mark);
            // Only cell layouts have a thumb view, so header rows get no click or long-click
            // handler.
            if (thumb != null) {
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (selectMode) {
                toggle(position);
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            if (!selectMode) {
                // A new selection starts empty: leaving selection mode keeps the old picks.
                selectMode = true;
                selectionStates.clear();
                selectedImages.clear();
                // A full redraw clears marks left over from an earlier selection.
                notifyDataSetChanged();
            }
            toggle(position);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
