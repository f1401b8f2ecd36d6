/*
 * Shows a list of downloadable glasses stickers, each numbered position + 1, with a thumbnail that
 * Glide fetches from a host chosen by region. Each sticker's download state lives in the default
 * SharedPreferences under "glasses_N" and is matched to the "glasses_N" folder under the online
 * effect directory every time an item is bound. Tapping an item that is not downloaded opens a
 * progress dialog and fetches a zip through OkGo, tagged with the position; the zip is then
 * extracted and the sticker is passed to the OnEffectChangeListener. Tapping a downloaded item
 * selects it at once. selectedPosition, urls and the single dialog field are shared by every item
 * and callback.
 */
package com.camera.function.main.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.effect2.EffectCatalog;
import com.camera.function.main.effect2.EffectPaths;
import com.camera.function.main.effect2.EffectResourceLoader;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.function.main.util.RemoteResourceManager;
import com.galaxys.notecamera.ultrahd.R;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;

public final class EffectAdapter3 extends RecyclerView.Adapter {
    /**
     * Can be replaced by the application instance in onBindViewHolder when it is null, so later
     * callbacks may run with that context.
     */
    Context context;
    /**
     * Encrypted download addresses indexed by adapter position and passed through
     * RemoteResourceManager.decrypt before use. Replaced by setUrls or by the fallback lists after
     * a failed or slow download.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * -1 means no item is highlighted. Otherwise it holds an adapter position, compared directly
     * with the bound position.
     */
    public int selectedPosition = -1;
    OnEffectChangeListener listener;
    /**
     * Parent folder where each extracted sticker is expected as a "glasses_N" subfolder. Both
     * binding and clicking check it.
     */
    File effectDir;
    /**
     * Only one dialog reference exists, so each new download overwrites it. Every later dismiss()
     * in a callback acts on the most recently created dialog.
     */
    Dialog dialog;

    /**
     * Its view fields are filled by onCreateViewHolder, not by this constructor, so a holder built
     * elsewhere would have null views.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootView;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView progressText;
        public View redPoint;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    public EffectAdapter3(Context context) {
        this.context = context;
        // The path is resolved once here and is not re-read if it later changes.
        this.effectDir = new File(EffectPaths.getOnlineEffectDir());
    }

    @Override
    public final int getItemViewType(int position) {
        // Every item uses the default view type and therefore the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself. The parent is
        // still passed so that layout params are resolved.
        View view = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, viewGroup, false);
        EffectViewHolder viewHolder = new EffectViewHolder(view);
        viewHolder.thumbImage = (ImageView) view.findViewById(R.id.effect_thumb_image);
        viewHolder.rootView = (FrameLayout) view.findViewById(R.id.effect_root);
        viewHolder.imagePanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        viewHolder.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        viewHolder.progressText = (TextView) view.findViewById(R.id.download_progress);
        viewHolder.redPoint = view.findViewById(R.id.red_point);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final EffectViewHolder holder = (EffectViewHolder) viewHolder;
        if (this.context == null) {
            this.context = CameraApplication.getInstance();
        }
        // 1-based sticker number, used in the thumbnail name, the preference keys, the folder name
        // and the zip name. For example, position 0 gives glasses_sticker_1.png, key "glasses_1"
        // and folder glasses_1.
        final int number = position + 1;
        // Both region branches cache every size on disk, show ic_smile while loading and draw a
        // 20% thumbnail first.
        if (RemoteResourceManager.isChinaRegion) {
            Glide.with(this.context).load("http://203.0.113.10/camera/s9_camera/s9_camera/glasses_thumbnail/glasses_sticker_" + number + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().placeholder(R.drawable.ic_smile).dontAnimate().thumbnail(0.2f).into(holder.thumbImage);
        } else {
            Glide.with(this.context).load("https://cdn.example/android/filter/s9/glasses_thumbnail/glasses_sticker_" + number + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().placeholder(R.drawable.ic_smile).dontAnimate().thumbnail(0.2f).into(holder.thumbImage);
        }
        // Items are recycled, so the background must be reset when the item is not selected, or an
        // old highlight would remain.
        if (position == this.selectedPosition) {
            holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            holder.imagePanel.setBackgroundResource(0);
        }
        // keep the download flag in sync with what is on disk
        File destFile = new File(this.effectDir + File.separator + "glasses_" + number);
        // The folder on disk decides the state: a folder means "downloaded" and anything else
        // clears the key. apply() updates the in-memory map at once, so the read just below
        // already sees the new value.
        if (destFile.exists() && destFile.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("glasses_" + number, "downloaded").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("glasses_" + number, null).apply();
        }
        String flag = PreferenceManager.getDefaultSharedPreferences(this.context).getString("glasses_" + number, null);
        // Three visual states: a spinning loader for "downloading", a download icon (and maybe a
        // red dot) when not downloaded, and no overlay when downloaded.
        if (flag != null && flag.equals("downloading")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else if (flag == null || !flag.equals("downloaded")) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // The red "new" dot applies only to stickers numbered above 15. It is hidden once
            // "glasses_red_point_N" holds "clear", which is written when a download starts.
            if (number > 15) {
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("glasses_red_point_" + number, "").equals("clear")) {
                    holder.redPoint.setVisibility(View.GONE);
                } else {
                    holder.redPoint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        }
        // position and number are captured at bind time. The flag and the folder are read again at
        // click time, because either may have changed since the item was bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String flag = PreferenceManager.getDefaultSharedPreferences(EffectAdapter3.this.context).getString("glasses_" + number, null);
                File destFile = new File(EffectAdapter3.this.effectDir + File.separator + "glasses_" + number);
                // Three cases: not downloaded leads to a network check and download, downloaded
                // with its folder present is selected, and downloaded without its folder has its
                // flag reset.
                if (flag == null || !flag.equals("downloaded")) {
                    boolean isNetWorkAvailable;
                    Context context = EffectAdapter3.this.context;
                    // With no context or no active network, the device counts as offline and only
                    // the "No network" toast is shown.
                    if (context != null) {
                        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        if (info != null) {
                            isNetWorkAvailable = info.isAvailable();
                        } else {
                            isNetWorkAvailable = false;
                        }
                    } else {
                        isNetWorkAvailable = false;
                    }
                    if (isNetWorkAvailable) {
                        // A download starts only when the flag is null, so tapping an item whose
                        // flag is "downloading" does nothing.
                        if (flag == null) {
                            // The close button cancels the request by the same position tag,
                            // restores the download icon, clears the flag and redraws every item.
                            View.OnClickListener closeListener = new View.OnClickListener() {
                                public void onClick(View view) {
                                    EffectAdapter3.this.dialog.dismiss();
                                    OkGo.getInstance().cancelTag(position);
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.progressBar.stop();
                                    holder.downloadIcon.setVisibility(View.VISIBLE);
                                    holder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter3.this.context).edit().putString("glasses_" + number, null).apply();
                                    EffectAdapter3.this.notifyDataSetChanged();
                                }
                            };
                            // The spinner and the "downloading" flag are set before the dialog is
                            // built, so the tapped item shows progress at once.
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.progressBar.start();
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.redPoint.setVisibility(View.GONE);
                            PreferenceManager.getDefaultSharedPreferences(EffectAdapter3.this.context).edit().putString("glasses_" + number, "downloading").apply();
                            // Start time that downloadProgress uses to measure how many seconds
                            // the transfer took.
                            final long start = System.currentTimeMillis();
                            AlertDialog.Builder builder = new AlertDialog.Builder(EffectAdapter3.this.context);
                            View dialogView = View.inflate(EffectAdapter3.this.context, R.layout.dialog_download, null);
                            ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
                            ImageView closeImage = (ImageView) dialogView.findViewById(R.id.close);
                            final TextView contentText = (TextView) dialogView.findViewById(R.id.content);
                            final NumberProgressBar numberBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                            builder.setView(dialogView);
                            // The dialog cannot be cancelled with back or an outside touch. Only
                            // the close button or the request callbacks dismiss it.
                            builder.setCancelable(false);
                            EffectAdapter3.this.dialog = builder.create();
                            if (RemoteResourceManager.isChinaRegion) {
                                Glide.with(EffectAdapter3.this.context).load("http://203.0.113.10/camera/s9_camera/s9_camera/glasses_thumbnail/glasses_sticker_" + number + ".png")
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().thumbnail(0.5f).into(logo);
                            } else {
                                Glide.with(EffectAdapter3.this.context).load("https://cdn.example/android/filter/s9/glasses_thumbnail/glasses_sticker_" + number + ".png")
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().thumbnail(0.5f).into(logo);
                            }
                            // The request is sent only if urls holds an entry for this position.
                            // With no entry, the dialog stays until its close button is pressed.
                            if (EffectAdapter3.this.urls.size() > 0 && EffectAdapter3.this.urls.size() > position) {
                                ((GetRequest) OkGo.get(RemoteResourceManager.decrypt(EffectAdapter3.this.urls.get(position))).tag(Integer.valueOf(position))).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "glasses_" + number + ".zip") {
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            holder.progressBar.setVisibility(View.GONE);
                                            holder.progressBar.stop();
                                            String absolutePath = response.body().getAbsolutePath();
                                            new StringBuilder("glasses_").append(number);
                                            // The zip must be extracted before it is deleted
                                            // below. Binding then finds the glasses_N folder under
                                            // effectDir and keeps the item marked downloaded.
                                            EffectResourceLoader.extractZipFile(absolutePath);
                                            PreferenceManager.getDefaultSharedPreferences(EffectAdapter3.this.context).edit().putString("glasses_" + number, "downloaded").apply();
                                            File tmpFile = response.body();
                                            if (tmpFile != null && tmpFile.exists()) {
                                                tmpFile.delete();
                                            }
                                            // Resetting this flag stops the "server busy" toast in
                                            // downloadProgress until an error or slow download
                                            // sets it again.
                                            RemoteResourceManager.syncDone = false;
                                            File extractedDir = new File(EffectAdapter3.this.effectDir + File.separator + "glasses_" + number);
                                            // The selection is set before notifyDataSetChanged, so
                                            // the redraw moves the highlight to the new sticker.
                                            EffectAdapter3.this.selectedPosition = position;
                                            // The sticker points at the extracted folder, and its
                                            // name and id are both "glasses_N".
                                            EffectCatalog.Sticker sticker = new EffectCatalog.Sticker("glasses_" + number, extractedDir.getPath(), "glasses_" + number, "effect");
                                            if (EffectAdapter3.this.listener != null) {
                                                EffectAdapter3.this.listener.onEffectSelected(sticker);
                                            }
                                            EffectAdapter3.this.notifyDataSetChanged();
                                            EffectAdapter3.this.dialog.dismiss();
                                        }
                                    }

                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        // On failure the dialog closes, the tagged request is
                                        // cancelled, the icon returns, the flag is cleared so a
                                        // later tap can retry, and any partial file is deleted.
                                        EffectAdapter3.this.dialog.dismiss();
                                        OkGo.getInstance().cancelTag(position);
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.progressBar.stop();
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        holder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(EffectAdapter3.this.context).edit().putString("glasses_" + number, null).apply();
                                        File tmpFile = response.body();
                                        if (tmpFile != null && tmpFile.exists()) {
                                            tmpFile.delete();
                                        }
                                        if (RemoteResourceManager.isChinaRegion && EffectAdapter3.this.urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                            Context appContext = EffectAdapter3.this.context;
                                            String currentUrl = RemoteResourceManager.currentUrl;
                                        } else {
                                            Context appContext = EffectAdapter3.this.context;
                                            String currentUrl = RemoteResourceManager.currentUrl;
                                        }
                                        // fall back to the built-in url lists
                                        if (RemoteResourceManager.isChinaRegion) {
                                            EffectAdapter3.this.urls = RemoteResourceManager.glassesCnUrls;
                                        } else {
                                            EffectAdapter3.this.urls = RemoteResourceManager.glassesUsUrls;
                                        }
                                        // Once true, a later download that takes over 30 seconds
                                        // shows the "server busy" toast.
                                        RemoteResourceManager.syncDone = true;
                                        EffectAdapter3.this.notifyDataSetChanged();
                                    }

                                    public void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        // Progress as a whole percent: 512 of 2048 bytes gives
                                        // 0.25 × 100 = 25. If both sizes are 0, the float division
                                        // gives NaN and Math.round returns 0.
                                        numberBar.setProgress(Math.round(progress.currentSize * 1.0f / progress.totalSize * 1.0f * 100.0f));
                                        // The download counts as complete only when the received
                                        // size equals the total size. The elapsed time is then
                                        // measured in whole seconds.
                                        if (progress.currentSize == progress.totalSize) {
                                            contentText.setText(EffectAdapter3.this.context.getResources().getString(R.string.downloaded));
                                            long seconds = (System.currentTimeMillis() - start) / 1000;
                                            // For example, 12 seconds does nothing more, while 45
                                            // seconds may show the toast, switches urls to the
                                            // region's fallback list and sets syncDone to true.
                                            if (seconds <= 30) {
                                                Context appContext = EffectAdapter3.this.context;
                                                String.valueOf(seconds);
                                            } else {
                                                Context appContext = EffectAdapter3.this.context;
                                                if (RemoteResourceManager.syncDone) {
                                                    Toast.makeText(EffectAdapter3.this.context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                                                }
                                                if (RemoteResourceManager.isChinaRegion && EffectAdapter3.this.urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    Context regionContext = EffectAdapter3.this.context;
                                                    String currentUrl = RemoteResourceManager.currentUrl;
                                                } else {
                                                    Context regionContext = EffectAdapter3.this.context;
                                                    String currentUrl = RemoteResourceManager.currentUrl;
                                                }
                                                if (RemoteResourceManager.isChinaRegion) {
                                                    EffectAdapter3.this.urls = RemoteResourceManager.glassesCnUrls;
                                                } else {
                                                    EffectAdapter3.this.urls = RemoteResourceManager.glassesUsUrls;
                                                }
                                                RemoteResourceManager.syncDone = true;
                                            }
                                        }
                                    }
                                });
                            }
                            closeImage.setOnClickListener(closeListener);
                            // The dismiss broadcast pairs with the "stop_sleep_timer" broadcast
                            // sent after show(), so the sleep timer is paused only while the
                            // dialog is open.
                            EffectAdapter3.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    EffectAdapter3.this.context.sendBroadcast(new Intent("start_sleep_timer"));
                                }
                            });
                            EffectAdapter3.this.dialog.show();
                            EffectAdapter3.this.context.sendBroadcast(new Intent("stop_sleep_timer"));
                            // Starting a download for a sticker above 15 permanently hides its red
                            // dot by storing "clear" under its key.
                            if (number > 15) {
                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter3.this.context).edit().putString("glasses_red_point_" + number, "clear").apply();
                            }
                        }
                    } else {
                        Toast.makeText(EffectAdapter3.this.context, "No network", Toast.LENGTH_SHORT).show();
                    }
                } else if (destFile.exists() && destFile.isDirectory()) {
                    EffectAdapter3.this.selectedPosition = position;
                    EffectCatalog.Sticker sticker = new EffectCatalog.Sticker("glasses_" + number, destFile.getPath(), "glasses_" + number, "effect");
                    if (EffectAdapter3.this.listener != null) {
                        EffectAdapter3.this.listener.onEffectSelected(sticker);
                    }
                    EffectAdapter3.this.notifyDataSetChanged();
                } else {
                    // Flag says downloaded but the folder is gone: clear the flag and the
                    // selection, so the next bind shows the download icon again.
                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter3.this.context).edit().putString("glasses_" + number, null).apply();
                    EffectAdapter3.this.clearSelection();
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        // The count comes from RemoteResourceManager.glassesSize, not from urls.size(), so items
        // can appear that have no download address.
        return RemoteResourceManager.glassesSize;
    }

    public final void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    public final void clearSelection() {
        // The whole list is redrawn because the previously highlighted position is not tracked.
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public final void cancelDownloads() {
        int i;
        int size = RemoteResourceManager.glassesSize;
        // Indexes run from 0 to glassesSize - 1. Keys use i + 1, and cancelTag(i) matches the
        // position tag given to each request.
        for (i = 0; i < size; i++) {
            String flag = PreferenceManager.getDefaultSharedPreferences(this.context).getString("glasses_" + (i + 1), null);
            // Null and "downloading" flags are cleared and their requests cancelled. "downloaded"
            // entries are left unchanged.
            if (flag == null) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("glasses_" + (i + 1), null).apply();
                OkGo.getInstance().cancelTag(i);
            } else if (flag != null && flag.equals("downloading")) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("glasses_" + (i + 1), null).apply();
                OkGo.getInstance().cancelTag(i);
            }
        }
        // The single dialog field holds only the latest dialog, so only that one is dismissed
        // here.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        notifyDataSetChanged();
    }

    public final void setUrls(ArrayList<String> cnUrls, ArrayList<String> usUrls) {
        // Only the list for the current region is kept, and it is stored by reference, so later
        // changes to that list show up on the next bind.
        if (RemoteResourceManager.isChinaRegion) {
            this.urls = cnUrls;
        } else {
            this.urls = usUrls;
        }
        notifyDataSetChanged();
    }

    public interface OnEffectChangeListener {
        /**
         * Called with the sticker built from the extracted folder, both after a successful
         * download and when a downloaded item is tapped.
         */
        void onEffectSelected(EffectCatalog.Sticker sticker);
    }
}
