/*
 * Shows sticker category tabs and, for the chosen category, a horizontal list of stickers. A
 * tapped sticker is added to the sticker panel, and ApplyTask later draws the placed stickers onto
 * a copy of the picture. showStickers fills the shared stickers list and sets fromAssets, which
 * loadSticker reads to decide where to decode each path from, so the list and the loader follow
 * the same category. open must run before showStickers, because showStickers notifies the adapter
 * that open installs.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import com.brinelin.imageeditlibrary.editimage.utils.ImageSaver;

/** Page 1, stickers: category tabs, the stickers of the chosen one, placed on the sticker panel. */
public class EditImageFragment extends BaseEditFragment {
    public ApplyTask applyTask;
    /**
     * Holds asset-relative paths for tab 0 and absolute file paths for other tabs; the list
     * adapter reads it by position.
     */
    private final ArrayList<String> stickers = new ArrayList<>();
    private boolean fromAssets;

    public static EditImageFragment newInstance() {
        return new EditImageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView tabs = new RecyclerView(getContext());
        tabs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(new StickerAdapter(this));
        return tabs;
    }

    public void open() {
        EditImageActivity editor = editor();
        editor.stickerPanel.setVisibility(View.VISIBLE);
        editor.stickersBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStickers();
            }
        });
        editor.stickersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        editor.stickersList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each cell is 56 density-independent pixels square, which is 112 pixels at
                // density 2.
                int size = Math.round(56 * parent.getResources().getDisplayMetrics().density);
                ImageView view = new ImageView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            // Every bind decodes the sticker again from assets or file; nothing is cached between
            // binds.
            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageBitmap(loadSticker(stickers.get(position)));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at the tap, not at bind time, so a holder moved
                        // since binding adds the sticker at its current place.
                        editor().stickerPanel.addBitImage(loadSticker(stickers.get(holder.getAdapterPosition())));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return stickers.size();
            }
        });
        // Starts on the first category, which is tab 0 and so is read from assets.
        showStickers(StickerAdapter.stickerPaths[0], 0);
    }

    private Bitmap loadSticker(String path) {
        if (!fromAssets) {
            return ImageSaver.decode(path, null);
        }
        // An asset that cannot be opened yields null rather than an exception.
        try (InputStream in = getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Lists the stickers of a category: an assets folder for tab 0, a downloaded folder otherwise. */
    public void showStickers(String dir, int tab) {
        stickers.clear();
        fromAssets = tab == 0;
        try {
            if (fromAssets) {
                // Asset folders are listed one level deep, and each entry is joined to the folder
                // as dir/name.
                for (String name : getContext().getAssets().list(dir)) {
                    stickers.add(dir + "/" + name);
                }
            } else {
                addFiles(new File(dir));
            }
        } catch (IOException e) {
            // After a read error the list keeps whatever was added before it, possibly nothing,
            // and is still shown.
            e.printStackTrace();
        }
        editor().stickersList.getAdapter().notifyDataSetChanged();
        editor().stickersLayout.setVisibility(View.VISIBLE);
    }

    private void addFiles(File dir) {
        // listFiles gives null for a path that is not a readable directory, which leaves the list
        // unchanged. Subfolders are walked depth-first, in the order listFiles returns.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    addFiles(f);
                } else {
                    stickers.add(f.getAbsolutePath());
                }
            }
        }
    }

    public void hideStickers() {
        editor().stickersLayout.setVisibility(View.GONE);
    }

    public void backToMain() {
        // The panel is cleared on every exit, including right after ApplyTask has drawn its
        // stickers into the picture.
        editor().stickerPanel.clear();
        editor().stickerPanel.setVisibility(View.GONE);
        hideStickers();
        showMainPage();
    }

    /** Draws the placed stickers onto a copy of the picture, mapped from the view by imageMatrix. */
    public class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * Must be set before execute; it maps the panel's view coordinates onto the picture's
         * pixels.
         */
        public Matrix imageMatrix;

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap result = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
            editor().stickerPanel.drawStickers(overlayCanvas(result, imageMatrix));
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            activity.applyBitmap(result);
            backToMain();
        }
    }
}
