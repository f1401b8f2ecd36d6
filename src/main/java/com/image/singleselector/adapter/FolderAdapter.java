/*
 * Binds a folder list into rows and reports the tapped folder to one listener. The selected flag
 * and the marked position are fixed at construction, so moving the mark needs a new adapter. The
 * list is read live on every bind and click, so changes to it need a notify call before the next
 * layout.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.image.singleselector.R;
import com.image.singleselector.entry.Folder;

import java.io.File;
import java.util.ArrayList;

/** The folder list: cover, name and count of each folder; the remembered folder is marked. */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

    public interface OnFolderSelectListener {
        void onFolderSelect(Folder folder);
    }

    private final Context context;
    private final ArrayList<Folder> folders;
    /**
     * The mark shows only when this is true and the row index equals folderPosition; with false no
     * row is marked, whatever the position.
     */
    private final boolean folderSelected;
    private final int folderPosition;
    private OnFolderSelectListener onFolderSelectListener;

    public FolderAdapter(Context context, ArrayList<Folder> folders, boolean folderSelected, int folderPosition) {
        this.context = context;
        this.folders = folders;
        this.folderSelected = folderSelected;
        this.folderPosition = folderPosition;
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        onFolderSelectListener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_production_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Folder folder = folders.get(position);
        holder.name.setText(folder.name);
        // The count covers every entry in the folder, since FolderLoader puts images and videos in
        // the same list.
        holder.count.setText(String.valueOf(folder.images.size()));
        // Rows are recycled, so an empty folder clears the cover; otherwise it would keep the
        // previous folder's picture.
        if (folder.images.isEmpty()) {
            holder.cover.setImageDrawable(null);
        } else {
            // The first entry is the cover; folders from FolderLoader are sorted newest first, so
            // this is the latest file.
            Glide.with(context).load(new File(folder.images.get(0).path)).centerCrop().into(holder.cover);
        }
        holder.selectMark.setVisibility(folderSelected && position == folderPosition ? View.VISIBLE : View.GONE);
    }

    final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView name;
        final TextView count;
        final View selectMark;

        Holder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.thumb);
            name = (TextView) view.findViewById(R.id.label);
            count = (TextView) view.findViewById(R.id.folder_count);
            selectMark = view.findViewById(R.id.select_mark);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the row is being removed or before layout; such taps
            // are dropped, as is any tap with no listener set.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && onFolderSelectListener != null) {
                onFolderSelectListener.onFolderSelect(folders.get(position));
            }
        }
    }
}
