/*
 * Shows a RecyclerView list of downloadable scene effects and tracks each row's download state in
 * default SharedPreferences under "scenes_N", where N is the adapter index plus one. A null value
 * means not downloaded, "downloading" means an OkGo request tagged with the 0-based index is
 * running, and "downloaded" means the effect is on disk. On each bind the stored state is
 * rewritten from whether a "scenes_N" folder exists under effectDir. Tapping a downloaded row
 * sends an EffectCatalog.Sticker to the listener. Tapping an undownloaded row while online shows a
 * progress dialog, fetches a zip, extracts it and selects the row; every state change ends in
 * notifyDataSetChanged so rows rebind.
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

/**
 * Rows come from a static count rather than from urls, so the list can be longer than the URL
 * list.
 */
public final class EffectAdapter5 extends RecyclerView.Adapter {
    /**
     * Can be null at construction; onBindViewHolder then falls back to the application instance.
     */
    Context context;
    OnEffectChangeListener effectChangeListener;
    /**
     * Download URLs indexed by 0-based adapter position, passed through
     * RemoteResourceManager.decrypt before each request. They are replaced by updateUrls and reset
     * to RemoteResourceManager's static region lists after a failed or slow download.
     */
    ArrayList<String> urls;
    /**
     * A value of -1 means no row is highlighted; otherwise it is the 0-based adapter index that
     * gets the selected background.
     */
    public int selectedPosition;
    /**
     * Parent folder of the extracted effects; a "scenes_N" subdirectory here is what marks row N
     * as downloaded.
     */
    File effectDir;
    /**
     * Holds only the most recently created dialog, because each new download tap overwrites it;
     * resetDownloadStates and the callbacks dismiss whichever dialog this field holds at that
     * time.
     */
    Dialog downloadDialog;

    /**
     * Starts with no selection and an empty URL list, so no request is sent until updateUrls
     * supplies URLs, because the click handler only downloads when urls has an entry for the
     * tapped index.
     */
    public EffectAdapter5(Context context) {
        this.selectedPosition = -1;
        this.urls = new ArrayList<String>();
        this.context = context;
        this.effectDir = new File(EffectPaths.getOnlineEffectDir());
    }

    /**
     * All rows share one layout, so the default view type is kept.
     */
    @Override
    public final int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }

    @Override
    public final int getItemCount() {
        // The count is read on every call, so a change to RemoteResourceManager.scenesSize only
        // reaches the list after a notify call.
        return RemoteResourceManager.scenesSize;
    }

    /**
     * Its fields stay null after construction and are filled by onCreateViewHolder.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout imagePanel;
        public TextView downloadProgress;
        public FrameLayout rootView;
        public ImageView thumbImage;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public View redPoint;

        public EffectViewHolder(final View view) {
            super(view);
        }
    }

    public final void setOnEffectChangeListener(final OnEffectChangeListener effectChangeListener) {
        this.effectChangeListener = effectChangeListener;
    }

    /**
     * Clears the highlight from every row by rebinding the whole list.
     */
    public final void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Expects a 0-based adapter index, the same scale onBindViewHolder compares against.
     */
    public final void selectEffect(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * For each row, any state that is null or "downloading" is set to null and the request with
     * that tag is cancelled, while "downloaded" rows are left alone. Example: i = 0 uses key
     * "scenes_1" and tag 0, which matches the tag the click handler gave that row's request.
     * Afterwards any open download dialog is closed and all rows rebind to show their reset icons.
     */
    public final void resetDownloadStates() {
        for (int size = RemoteResourceManager.scenesSize, i = 0; i < size; ++i) {
            final int itemNumber = i + 1;
            final String string = PreferenceManager.getDefaultSharedPreferences(this.context).getString("scenes_" + itemNumber, null);
            if (string == null) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("scenes_" + itemNumber, null).apply();
                OkGo.getInstance().cancelTag(i);
            } else if (string != null && string.equals("downloading")) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("scenes_" + itemNumber, null).apply();
                OkGo.getInstance().cancelTag(i);
            }
        }
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
        notifyDataSetChanged();
    }

    /**
     * The first list is used when RemoteResourceManager.isChinaRegion is true and the second
     * otherwise; the list is kept by reference.
     */
    public final void updateUrls(final ArrayList<String> list, final ArrayList<String> list2) {
        if (RemoteResourceManager.isChinaRegion) {
            this.urls = list;
        } else {
            this.urls = list2;
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        final EffectViewHolder effectViewHolder = (EffectViewHolder)holder;
        if (this.context == null) {
            this.context = CameraApplication.getInstance();
        }
        final int position = index + 1;
        // The thumbnail comes from one of two servers depending on region. The placeholder shows
        // until the image loads, and thumbnail(0.2f) first shows a copy at 20 percent of full
        // size.
        if (RemoteResourceManager.isChinaRegion) {
            Glide.with(this.context).load("http://203.0.113.10/camera/s9_camera/s9_camera/scenes_thumbnail/scenes_sticker_" + position + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().placeholder(R.drawable.ic_smile).dontAnimate().thumbnail(0.2f).into(effectViewHolder.thumbImage);
        } else {
            Glide.with(this.context).load("https://cdn.example/android/filter/s9/scenes_thumbnail/scenes_sticker_" + position + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().placeholder(R.drawable.ic_smile).dontAnimate().thumbnail(0.2f).into(effectViewHolder.thumbImage);
        }
        // Because holders are recycled, the background must be set in both branches, or a reused
        // view would keep the highlight of the row it last showed.
        if (index == this.selectedPosition) {
            effectViewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            effectViewHolder.imagePanel.setBackgroundResource(0);
        }

        // The folder check overrides whatever state was stored, so deleting a folder on disk makes
        // the row downloadable again at its next bind.
        final File file = new File(this.effectDir + File.separator + "scenes_" + position);
        if (!file.exists() || !file.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("scenes_" + position, null).apply();
        }else{
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("scenes_" + position, "downloaded").apply();
        }

        // Chooses among three looks: spinner for "downloading", no badges for "downloaded", and
        // the download icon for anything else.
        final String string = PreferenceManager.getDefaultSharedPreferences(this.context).getString("scenes_" + position, null);
        if (string != null && string.equals("downloading")) {
            effectViewHolder.progressBar.setVisibility(View.VISIBLE);
            effectViewHolder.progressBar.start();
            effectViewHolder.downloadIcon.setVisibility(View.GONE);
            effectViewHolder.redPoint.setVisibility(View.GONE);
        } else if (string != null && string.equals("downloaded")) {
            effectViewHolder.progressBar.setVisibility(View.GONE);
            effectViewHolder.progressBar.stop();
            effectViewHolder.downloadIcon.setVisibility(View.GONE);
            effectViewHolder.redPoint.setVisibility(View.GONE);
        }else{
            effectViewHolder.progressBar.setVisibility(View.GONE);
            effectViewHolder.progressBar.stop();
            effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            // The red point is only handled for rows numbered above 12 (index 12 and later). It
            // stays visible until "scenes_red_point_N" is "clear", which is written when that
            // row's download starts; for rows 1 to 12 this branch leaves redPoint as it is.
            if(position > 12){
                final String string2 = PreferenceManager.getDefaultSharedPreferences(this.context).getString("scenes_red_point_" + position, "");
                if (string2.equals("clear")) {
                    effectViewHolder.redPoint.setVisibility(View.GONE);
                } else {
                    effectViewHolder.redPoint.setVisibility(View.VISIBLE);
                }
            }
        }

        // The listener keeps the index and position from this bind, so a recycled holder is
        // rebound with a fresh listener each time.
        effectViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // The state is read again at tap time, not taken from the bind, because a download
                // or a reset may have changed it since then.
                final String string = PreferenceManager.getDefaultSharedPreferences(EffectAdapter5.this.context).getString("scenes_" + position, null);
                final File file = new File(EffectAdapter5.this.effectDir + File.separator + "scenes_" + position);
                if (string != null && string.equals("downloaded")) {
                    if (file.exists() && file.isDirectory()) {
                        EffectAdapter5.this.selectedPosition = index;
                        final EffectCatalog.Sticker sticker = new EffectCatalog.Sticker("scenes_" + position, file.getPath(), "scenes_" + position, "effect");
                        if (EffectAdapter5.this.effectChangeListener != null) {
                            EffectAdapter5.this.effectChangeListener.onEffectChanged(sticker);
                        }
                        EffectAdapter5.this.notifyDataSetChanged();
                    } else {
                        // The row is marked downloaded but its folder is gone, so the selection is
                        // cleared and the state reset to null; the next tap then starts a new
                        // download.
                        EffectAdapter5.this.clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(EffectAdapter5.this.context).edit().putString("scenes_" + position, null).apply();
                    }
                }else{
                    // Counts as online only when there is an active network that reports
                    // isAvailable; with a null context it stays false and the no-network toast is
                    // shown.
                    boolean networkAvailable = false;
                    if (EffectAdapter5.this.context != null) {
                        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) EffectAdapter5.this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        if (activeNetworkInfo != null) {
                            networkAvailable = activeNetworkInfo.isAvailable();
                        }
                    }
                    if (networkAvailable) {
                        // Only a null state starts a download, so tapping a row already in the
                        // "downloading" state does nothing and no second request is sent.
                        if (string == null) {
                            effectViewHolder.progressBar.setVisibility(View.VISIBLE);
                            effectViewHolder.progressBar.start();
                            effectViewHolder.downloadIcon.setVisibility(View.GONE);
                            effectViewHolder.redPoint.setVisibility(View.GONE);
                            // Written before the request so that rebinds and resetDownloadStates
                            // see the row as in progress.
                            PreferenceManager.getDefaultSharedPreferences(EffectAdapter5.this.context).edit().putString("scenes_" + position, "downloading").apply();
                            final EffectAdapter5 adapter = EffectAdapter5.this;
                            final EffectViewHolder viewHolder = effectViewHolder;
                            final int adapterPosition = index;
                            final int itemPosition = position;
                            // Taken when the download is set up; downloadProgress compares against
                            // it to decide whether the download was slow.
                            final long startTime = System.currentTimeMillis();
                            final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                            final View inflate = View.inflate(adapter.context, R.layout.dialog_download, null);
                            final ImageView imageView = (ImageView)inflate.findViewById(R.id.logo);
                            final ImageView imageView2 = (ImageView)inflate.findViewById(R.id.close);
                            final TextView textView = (TextView)inflate.findViewById(R.id.content);
                            final NumberProgressBar numberProgressBar = (NumberProgressBar)inflate.findViewById(R.id.number_bar);
                            builder.setView(inflate);
                            // With cancel disabled, the dialog only closes through the close icon,
                            // the success or error callbacks, or resetDownloadStates.
                            builder.setCancelable(false);
                            adapter.downloadDialog = builder.create();
                            if (RemoteResourceManager.isChinaRegion) {
                                Glide.with(adapter.context).load("http://203.0.113.10/camera/s9_camera/s9_camera/scenes_thumbnail/scenes_sticker_" + itemPosition + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().thumbnail(0.5f).into(imageView);
                            } else {
                                // This dialog logo requests a preview at 50 percent of full size,
                                // while the list rows use 20 percent.
                                Glide.with(adapter.context).load("https://cdn.example/android/filter/s9/scenes_thumbnail/scenes_sticker_" + itemPosition + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().thumbnail(0.5f).into(imageView);
                            }
                            // The request only runs when urls has an entry at this index;
                            // otherwise the dialog still opens with no download. The request is
                            // tagged with adapterPosition so the close icon, onError and
                            // resetDownloadStates can cancel it by index. It saves to
                            // "scenes_N.zip" under the public Downloads folder in "scamera".
                            if (adapter.urls.size() > 0 && adapter.urls.size() > adapterPosition) {
                                ((GetRequest)OkGo.get(RemoteResourceManager.decrypt(adapter.urls.get(adapterPosition))).tag(adapterPosition)).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "scenes_" + itemPosition + ".zip") {
                                    public final void onSuccess(final Response<File> response) {
                                        // On success the zip is extracted through
                                        // EffectResourceLoader, the row is marked downloaded and
                                        // the zip is deleted. The row is then selected, and the
                                        // sticker handed to the listener points into effectDir,
                                        // not at the downloaded file.
                                        if (response.isSuccessful()) {
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.progressBar.stop();
                                            final String absolutePath = response.body().getAbsolutePath();
                                            final StringBuilder sb = new StringBuilder("scenes_");
                                            sb.append(itemPosition);
                                            EffectResourceLoader.extractZipFile(absolutePath);
                                            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("scenes_" + itemPosition, "downloaded").apply();
                                            final File file = response.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            // Setting syncDone to false means the "server is busy"
                                            // toast in downloadProgress is not shown until an
                                            // error or a slow download sets it back to true.
                                            RemoteResourceManager.syncDone = false;
                                            final File file2 = new File(adapter.effectDir + File.separator + "scenes_" + itemPosition);
                                            adapter.selectedPosition = adapterPosition;
                                            final EffectCatalog.Sticker sticker = new EffectCatalog.Sticker("scenes_" + itemPosition, file2.getPath(), "scenes_" + itemPosition, "effect");
                                            if (adapter.effectChangeListener != null) {
                                                adapter.effectChangeListener.onEffectChanged(sticker);
                                            }
                                            adapter.notifyDataSetChanged();
                                            adapter.downloadDialog.dismiss();
                                        }
                                    }

                                    // Undoes the download: closes the dialog, cancels the tag,
                                    // restores the download icon, clears the state and deletes any
                                    // partial file. It then swaps urls to RemoteResourceManager's
                                    // static list for the current region, so the next try may use
                                    // a different source.
                                    public final void onError(final Response<File> response) {
                                        super.onError(response);
                                        adapter.downloadDialog.dismiss();
                                        OkGo.getInstance().cancelTag(adapterPosition);
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        viewHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("scenes_" + itemPosition, null).apply();
                                        final File file = response.body();
                                        if (file != null && file.exists()) {
                                            file.delete();
                                        }
                                        if (RemoteResourceManager.isChinaRegion && adapter.urls.get(adapterPosition).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                            Context failedContext = adapter.context;
                                            String failedUrl = RemoteResourceManager.currentUrl;
                                        } else {
                                            Context failedContext = adapter.context;
                                            String failedUrl = RemoteResourceManager.currentUrl;
                                        }
                                        if (RemoteResourceManager.isChinaRegion) {
                                            adapter.urls = RemoteResourceManager.scenesCnUrls;
                                        } else {
                                            adapter.urls = RemoteResourceManager.scenesUsUrls;
                                        }
                                        // With syncDone true, a later slow download will show the
                                        // "server is busy" toast.
                                        RemoteResourceManager.syncDone = true;
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public final void downloadProgress(final Progress progress) {
                                        super.downloadProgress(progress);
                                        // Rounded percentage of bytes received. Example: 512 of
                                        // 2048 bytes gives 0.25 × 100 = 25. If totalSize is 0, the
                                        // float division yields NaN or infinity, which Math.round
                                        // turns into 0 or Integer.MAX_VALUE.
                                        final int percent = Math.round(progress.currentSize * 1.0f / progress.totalSize * 1.0f * 100.0f);
                                        numberProgressBar.setProgress(percent);
                                        // Runs once all bytes have arrived. Elapsed time is in
                                        // whole seconds, so 30999 ms counts as 30 and takes the
                                        // fast branch, while 45000 ms counts as 45 and takes the
                                        // slow branch.
                                        if (progress.currentSize == progress.totalSize) {
                                            textView.setText(adapter.context.getResources().getString(R.string.downloaded));
                                            long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
                                            if (elapsedSeconds <= 30L) {
                                                Context eventContext = adapter.context;
                                                String.valueOf(elapsedSeconds);
                                            } else {
                                                Context eventContext = adapter.context;
                                                // The toast only shows when an earlier error or slow
                                                // download has already set syncDone.
                                                if (RemoteResourceManager.syncDone) {
                                                    Toast.makeText(adapter.context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                                                }
                                                if (RemoteResourceManager.isChinaRegion && adapter.urls.get(adapterPosition).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    Context failedContext = adapter.context;
                                                    String failedUrl = RemoteResourceManager.currentUrl;
                                                } else {
                                                    Context failedContext = adapter.context;
                                                    String failedUrl = RemoteResourceManager.currentUrl;
                                                }
                                                // A slow download also swaps urls to the static list
                                                // for the current region and sets syncDone, just as
                                                // an error does.
                                                if (RemoteResourceManager.isChinaRegion) {
                                                    adapter.urls = RemoteResourceManager.scenesCnUrls;
                                                } else {
                                                    adapter.urls = RemoteResourceManager.scenesUsUrls;
                                                }
                                                RemoteResourceManager.syncDone = true;
                                            }
                                        }
                                    }
                                });
                            }
                            // The close icon is the only user path out of the dialog. It cancels
                            // the request by tag, restores the download icon and clears the state,
                            // so the row can be downloaded again.
                            imageView2.setOnClickListener(new View.OnClickListener() {
                                public final void onClick(final View view) {
                                    adapter.downloadDialog.dismiss();
                                    OkGo.getInstance().cancelTag(adapterPosition);
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    viewHolder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("scenes_" + itemPosition, null).apply();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // Every way of closing the dialog broadcasts "start_sleep_timer",
                            // which pairs with the "stop_sleep_timer" broadcast sent right after
                            // show, so that timer is paused while the dialog is open.
                            adapter.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public final void onDismiss(final DialogInterface dialogInterface) {
                                    adapter.context.sendBroadcast(new Intent("start_sleep_timer"));
                                }
                            });
                            adapter.downloadDialog.show();
                            EffectAdapter5.this.context.sendBroadcast(new Intent("stop_sleep_timer"));
                            // Once a download starts for a row above 12, its red point is marked
                            // cleared, so it stays hidden at later binds even if the download
                            // fails.
                            if (position > 12) {
                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter5.this.context).edit().putString("scenes_red_point_" + position, "clear").apply();
                            }
                        }
                    } else {
                        // Shown for any tap on a row that is not downloaded while offline.
                        Toast.makeText(EffectAdapter5.this.context, "No network", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, viewGroup, false);
        final EffectViewHolder effectViewHolder = new EffectViewHolder(view);
        effectViewHolder.thumbImage = (ImageView)view.findViewById(R.id.effect_thumb_image);
        effectViewHolder.rootView = (FrameLayout)view.findViewById(R.id.effect_root);
        effectViewHolder.imagePanel = (FrameLayout)view.findViewById(R.id.effect_img_panel);
        effectViewHolder.downloadIcon = (ImageView)view.findViewById(R.id.download_icon);
        effectViewHolder.progressBar = (RotateLoading)view.findViewById(R.id.progress_bar);
        effectViewHolder.downloadProgress = (TextView)view.findViewById(R.id.download_progress);
        effectViewHolder.redPoint = view.findViewById(R.id.red_point);
        return effectViewHolder;
    }

    /**
     * The listener gets a sticker whose two name arguments are "scenes_N" and whose path is the
     * row's folder under effectDir, tagged "effect"; it is called after a tap on a downloaded row
     * or after a download succeeds.
     */
    public interface OnEffectChangeListener {
        void onEffectChanged(final EffectCatalog.Sticker sticker);
    }
}
