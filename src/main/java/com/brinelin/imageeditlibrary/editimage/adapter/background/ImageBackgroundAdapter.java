/*
 * Collects the pack's pictures once, at construction, by walking the folder tree, and sorts them
 * by full path. Item 0 is a white tile with no file and item n shows paths[n - 1], so positions
 * run one ahead of the array. Selection lives in selectedPosition and is redrawn by refreshing the
 * whole list; select is the one path that both marks and reports a choice, and both taps and
 * selectFirstItem use it.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.fragment.OnBackgroundSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import com.brinelin.imageeditlibrary.editimage.utils.ImageSaver;

/**
 * The pictures of one downloaded background pack, after a first white item; a tap hands the
 * position and the file to the listener.
 */
public abstract class ImageBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnBackgroundSelectedListener listener;
    private String[] paths;
    private int selectedPosition = -1;

    /**
     * Package-private, so only classes in this package, such as the type adapters, can call it.
     */
    ImageBackgroundAdapter(Context context, OnBackgroundSelectedListener listener, String dir) {
        this.listener = listener;
        ArrayList<String> pictures = new ArrayList<>();
        addPictures(new File(dir), pictures);
        paths = pictures.toArray(new String[0]);
        // Sorting after the walk makes the order independent of listFiles, which promises none;
        // for example, .../a/2.png comes before .../b/1.png.
        Arrays.sort(paths);
    }

    /** The .png and .jpg files under dir, folders included. */
    private static void addPictures(File dir, ArrayList<String> pictures) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which yields no pictures
        // instead of an exception.
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    addPictures(f, pictures);
                } else if (f.getName().endsWith(".png") || f.getName().endsWith(".jpg")) {
                    pictures.add(f.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 64 dp tiles, for example 192 px on a screen with density 3.
        int size = Math.round(64 * parent.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This padding is in raw pixels, not dp.
        view.setPadding(4, 4, 4, 4);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        if (position == 0) {
            // The white tile clears any recycled picture and is never highlighted, even when it is
            // selected.
            view.setImageDrawable(null);
            view.setBackgroundColor(Color.WHITE);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks for 1/8 of each side, so a 2000x1600 picture is requested as 250x200.
            options.inSampleSize = 8;
            view.setImageBitmap(ImageSaver.decode(paths[position - 1], options));
            view.setBackgroundColor(position == selectedPosition ? Color.YELLOW : Color.TRANSPARENT);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time because the bound position can be stale after
                // changes; NO_POSITION means the item is being removed.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    select(position);
                }
            }
        });
    }

    private void select(int position) {
        selectedPosition = position;
        // A full refresh, so both the old and the new highlight redraw.
        notifyDataSetChanged();
        if (listener != null) {
            // The white tile reports a null path.
            listener.onImageSelected(position, position == 0 ? null : paths[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        return paths.length + 1;
    }

    public void selectFirstItem() {
        // Picks the first picture, or the white tile when the pack is empty.
        select(paths.length > 0 ? 1 : 0);
    }

    public void clearSelection() {
        // -1 matches no position, so nothing is highlighted; the listener is not told.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void release() {
        // Drops the listener; later taps still move the highlight but report nothing.
        listener = null;
    }
}
