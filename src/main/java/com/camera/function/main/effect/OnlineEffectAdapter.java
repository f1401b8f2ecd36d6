/*
 * Shows one row per summer effect pack and moves each pack through not downloaded, downloading and
 * downloaded. A bind reads the pack's preference state, lets an unpacked folder override it, and
 * sets a click that selects the pack, refuses without network, or starts a download. download
 * shows a blocking progress dialog, fetches the zip with OkGo tagged by the pack key, unpacks it
 * and then selects the pack. Closing the dialog or calling cancelDownloads cancels by that same
 * tag. Each state change is written to preferences before notifyDataSetChanged, so the rebind
 * shows it.
 */
package com.camera.function.main.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.effect2.EffectPaths;
import com.camera.function.main.effect2.EffectResourceLoader;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.function.main.util.RemoteResourceManager;
import com.galaxys.notecamera.ultrahd.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;

/**
 * The summer tab of the online effects: item N downloads the pack summer_N from the summer list of
 * the region, unpacks it into OnlineEffect and hands it on as a sticker effect. The download state
 * of each item is the preference summer_N ("downloading", "downloaded" or unset).
 */
public final class OnlineEffectAdapter extends RecyclerView.Adapter<OnlineEffectAdapter.EffectViewHolder> {
    Context context;
    /**
     * The region's URL list, indexed by position. It can be shorter than getItemCount, which comes
     * from summerSize.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * -1 means no item is highlighted.
     */
    public int selectedPosition = -1;
    OnEffectChangeListener listener;
    File effectDir;
    /**
     * Only the latest download dialog; cancelDownloads dismisses just this one.
     */
    Dialog dialog;

    public interface OnEffectChangeListener {
        void onEffectSelected(EffectCatalog.Sticker sticker);
    }

    final class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        FrameLayout rootView;
        FrameLayout imagePanel;
        ImageView downloadIcon;
        RotateLoading progressBar;

        EffectViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.effect_thumb_image);
            rootView = (FrameLayout) itemView.findViewById(R.id.effect_root);
            imagePanel = (FrameLayout) itemView.findViewById(R.id.effect_img_panel);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            progressBar = (RotateLoading) itemView.findViewById(R.id.progress_bar);
        }
    }

    public OnlineEffectAdapter(Context context) {
        this.context = context;
        this.effectDir = new File(EffectPaths.getOnlineEffectDir());
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, final int position) {
        // Positions start at 0 but pack names start at 1, so position 0 is summer_1. The same key
        // names the preference, the folder and the OkGo tag.
        final String key = "summer_" + (position + 1);
        holder.thumbImage.setImageResource(R.drawable.ic_smile);
        holder.imagePanel.setBackgroundResource(position == selectedPosition ? R.drawable.effect_item_selected_bg : 0);
        final File packDir = new File(effectDir, key);
        String state = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        // An unpacked folder counts as downloaded whatever the preference holds.
        if (packDir.isDirectory()) {
            state = "downloaded";
        }
        boolean downloading = "downloading".equals(state);
        holder.progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        // Started or stopped on every bind because holders are recycled: a holder that spun for
        // one pack must stop for the next.
        if (downloading) {
            holder.progressBar.start();
        } else {
            holder.progressBar.stop();
        }
        // The icon shows only with no state, that is, neither downloading nor downloaded.
        holder.downloadIcon.setVisibility(state == null ? View.VISIBLE : View.GONE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folder and preference are checked again at click time, not taken from the bind,
                // since a download may have started or finished since then.
                if (packDir.isDirectory()) {
                    select(position, key, packDir);
                } else if (!RemoteResourceManager.isNetworkAvailable(context)) {
                    Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                } else if (PreferenceManager.getDefaultSharedPreferences(context).getString(key, null) == null) {
                    download(position, key, packDir);
                }
            }
        });
    }

    /**
     * Highlights the item, gives the listener a sticker built from the key and folder path, then
     * rebinds everything so the old highlight clears.
     */
    void select(int position, String key, File packDir) {
        selectedPosition = position;
        if (listener != null) {
            listener.onEffectSelected(new EffectCatalog.Sticker(key, packDir.getPath(), key, "effect"));
        }
        notifyDataSetChanged();
    }

    void download(final int position, final String key, final File packDir) {
        // The state is saved before the dialog opens, so the rebind already shows the spinner and
        // blocks another click.
        setState(key, "downloading");
        notifyDataSetChanged();
        View dialogView = View.inflate(context, R.layout.dialog_download, null);
        ((ImageView) dialogView.findViewById(R.id.logo)).setImageResource(R.drawable.ic_smile);
        final TextView contentText = (TextView) dialogView.findViewById(R.id.content);
        final NumberProgressBar numberBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
        // Not cancelable, so back or outside taps cannot hide it; the close button is the way out.
        dialog = new AlertDialog.Builder(context).setView(dialogView).setCancelable(false).create();
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling by the key tag stops only this pack's request.
                OkGo.getInstance().cancelTag(key);
                setState(key, null);
                notifyDataSetChanged();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Sent on every dismissal (close, success, error or cancelDownloads), pairing with
                // the stop_sleep_timer sent after show.
                context.sendBroadcast(new Intent("start_sleep_timer"));
            }
        });
        dialog.show();
        context.sendBroadcast(new Intent("stop_sleep_timer"));
        // The row count comes from summerSize and not from urls, so a position may have no URL;
        // then no request is sent.
        if (urls.size() <= position) {
            return;
        }
        OkGo.<File>get(RemoteResourceManager.decrypt(urls.get(position))).tag(key)
                .execute(new FileCallback(context.getExternalCacheDir() + "/scamera", key + ".zip") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        EffectResourceLoader.extractZipFile(response.body().getAbsolutePath());
                        // Deleted only after extraction, which reads this file.
                        response.body().delete();
                        setState(key, "downloaded");
                        RemoteResourceManager.syncDone = false;
                        dialog.dismiss();
                        // select rebinds the list, which now finds the folder and shows the item
                        // as downloaded.
                        select(position, key, packDir);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        dialog.dismiss();
                        setState(key, null);
                        // the other region's list for the next try
                        urls = RemoteResourceManager.isChinaRegion ? RemoteResourceManager.summerUsUrls : RemoteResourceManager.summerCnUrls;
                        RemoteResourceManager.syncDone = true;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // The share of bytes received so far: 512 of 2048 gives 25.
                        numberBar.setProgress(Math.round(progress.currentSize * 100f / progress.totalSize));
                        if (progress.currentSize == progress.totalSize) {
                            contentText.setText(R.string.downloaded);
                        }
                    }
                });
    }

    void setState(String key, String state) {
        // A null state is stored as a removal, so getString(key, null) returns null again. apply
        // updates the in-memory preferences at once, so the next rebind already sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, state).apply();
    }

    @Override
    public int getItemCount() {
        // The row count follows summerSize, independent of the URL list.
        return RemoteResourceManager.summerSize;
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    public void setUrls(ArrayList<String> cnUrls, ArrayList<String> usUrls) {
        // Keeps only the list for the current region; onError later switches to
        // RemoteResourceManager's own lists, not these.
        urls = RemoteResourceManager.isChinaRegion ? cnUrls : usUrls;
        notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Stops the running downloads and forgets their state, as the screen goes to the background.
     */
    public void cancelDownloads() {
        // Keys run from summer_1 to summer_<summerSize>, matching the keys built in
        // onBindViewHolder.
        for (int i = 1; i <= RemoteResourceManager.summerSize; i++) {
            String key = "summer_" + i;
            if ("downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString(key, null))) {
                OkGo.getInstance().cancelTag(key);
                setState(key, null);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        notifyDataSetChanged();
    }
}
