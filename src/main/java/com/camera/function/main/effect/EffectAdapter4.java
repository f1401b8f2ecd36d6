/*
 * Shows a grid of online effects whose row count is RemoteResourceManager.newSize, backed by three
 * parallel lists (download URLs, thumbnail URLs, names) that updateData fills for the current
 * region. Each bind checks for a folder named after the effect under effectDir, stores the result
 * as that effect's state in the default SharedPreferences, and draws the row from it. A click
 * either selects an effect whose folder exists or downloads its zip with OkGo while a progress
 * dialog is shown. After a download the zip is extracted with EffectResourceLoader, the effect is
 * selected, and OnEffectChangeListener receives a Sticker. Until updateData has filled lists of
 * size newSize, rows show only the placeholder and ignore clicks.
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
 * The state of each effect is a preference keyed by the effect name: "downloaded", "downloading",
 * or absent, which means not downloaded.
 */
public final class EffectAdapter4 extends RecyclerView.Adapter {
    /**
     * Position drawn with the selected background; -1 means no row is selected.
     */
    public int selectedPosition = -1;
    /**
     * Holds the most recently created download dialog. The download callbacks and the close icon
     * read this field when they run, so they act on whichever dialog it holds at that moment.
     */
    Dialog downloadDialog;
    OnEffectChangeListener listener;
    Context context;
    /**
     * Each downloaded effect is expected as a subfolder of this directory named after the effect.
     */
    File effectDir;
    /**
     * Parallel lists indexed by adapter position; names is derived from downloadUrls in
     * updateData, so entry i of each list describes the same effect.
     */
    ArrayList<String> downloadUrls = new ArrayList<>();
    ArrayList<String> thumbUrls = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for layout params but not attached, because the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, viewGroup, false);
        // The view lookups are done once per holder here, and onBindViewHolder reuses them for
        // every position the holder is recycled to.
        EffectViewHolder effectViewHolder = new EffectViewHolder(view);
        effectViewHolder.thumbImage = (ImageView) view.findViewById(R.id.effect_thumb_image);
        effectViewHolder.rootLayout = (FrameLayout) view.findViewById(R.id.effect_root);
        effectViewHolder.imagePanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        effectViewHolder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        effectViewHolder.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        effectViewHolder.progressText = (TextView) view.findViewById(R.id.download_progress);
        effectViewHolder.redPoint = view.findViewById(R.id.red_point);
        return effectViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EffectViewHolder effectViewHolder = (EffectViewHolder) holder;
        // Falls back to the application context when the constructor was given null, so the Glide
        // and preference calls below have a context.
        if (this.context == null) {
            this.context = CameraApplication.getInstance();
        }
        // One-based item number used in the red-point preference key; position 0 reads
        // "new_red_point_1".
        final int itemNumber = position + 1;
        // Thumbnails are loaded only once the list matches the global size, because get(position)
        // could otherwise run past its end. Glide first shows a 20% size thumbnail and caches
        // every form of the image on disk.
        if (this.thumbUrls.size() == RemoteResourceManager.newSize) {
            Glide.with(this.context).load(this.thumbUrls.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().placeholder(R.drawable.ic_smile).dontAnimate().thumbnail(0.2f).into(effectViewHolder.thumbImage);
        } else {
            effectViewHolder.thumbImage.setImageResource(R.drawable.ic_smile);
        }
        if (position == this.selectedPosition) {
            effectViewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // A background resource of 0 removes the selection highlight left over from a previous
            // bind of this recycled view.
            effectViewHolder.imagePanel.setBackgroundResource(0);
        }
        // When names is not ready, the whole state block is skipped, and a recycled row keeps
        // whatever icon visibility it had before.
        if (this.names.size() == RemoteResourceManager.newSize) {
            String effectName = this.names.get(position);
            // Keep the stored download state in line with what is on disk
            File file = new File(this.effectDir + File.separator + effectName);
            if (file.exists() && file.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectName, "downloaded").apply();
            } else {
                // Writing null for a key removes it from SharedPreferences. apply() updates the
                // in-memory values at once, so the read just below already sees the value written
                // here.
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectName, null).apply();
            }
            String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectName, null);
            if (downloadState != null) {
                if (downloadState.equals("downloaded")) {
                    effectViewHolder.progressBar.setVisibility(View.GONE);
                    effectViewHolder.progressBar.stop();
                    effectViewHolder.downloadIcon.setVisibility(View.GONE);
                    effectViewHolder.redPoint.setVisibility(View.GONE);
                } else if (downloadState.equals("downloading")) {
                    effectViewHolder.progressBar.setVisibility(View.VISIBLE);
                    effectViewHolder.progressBar.start();
                    effectViewHolder.downloadIcon.setVisibility(View.GONE);
                    effectViewHolder.redPoint.setVisibility(View.GONE);
                }
            } else {
                // Not downloaded: the download icon is shown and any spinner left from a recycled
                // row is stopped.
                effectViewHolder.progressBar.setVisibility(View.GONE);
                effectViewHolder.progressBar.stop();
                effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                // Red points apply only to the first newRedPointCount positions, e.g. a count of 3
                // covers positions 0 to 2. When the position is outside that range, the red
                // point's visibility is left as it was.
                if (!(RemoteResourceManager.newRedPointCount == 0 || position >= RemoteResourceManager.newRedPointCount)) {
                    // The click handler writes "clear" under this key when a download starts, so
                    // the red point stays hidden afterwards.
                    if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("new_red_point_" + itemNumber, "").equals("clear")) {
                        effectViewHolder.redPoint.setVisibility(View.GONE);
                    } else {
                        effectViewHolder.redPoint.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The listener captures the position and holder of this bind. notifyDataSetChanged rebinds
        // rows, so the captured values are renewed.
        effectViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clicks do nothing until updateData has produced a name for every row.
                if (EffectAdapter4.this.names.size() == RemoteResourceManager.newSize) {
                    final String effectName = EffectAdapter4.this.names.get(position);
                    String downloadState = PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).getString(effectName, null);
                    File file = new File(EffectAdapter4.this.effectDir + File.separator + effectName);
                    // Any state other than "downloaded" takes the download path. The folder on
                    // disk is checked only when the state says it was downloaded.
                    if (downloadState == null || !downloadState.equals("downloaded")) {
                        Context context = EffectAdapter4.this.context;
                        // Counts as offline when there is no context or no active network, which
                        // leads to the "No network" toast.
                        boolean networkAvailable = false;
                        if (context != null) {
                            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                            if (activeNetworkInfo != null) {
                                networkAvailable = activeNetworkInfo.isAvailable();
                            }
                        }
                        if (networkAvailable) {
                            // Only an absent state starts a download; a row already marked
                            // "downloading" ignores the click, so the same item is not requested
                            // twice.
                            if (downloadState == null) {
                                effectViewHolder.progressBar.setVisibility(View.VISIBLE);
                                effectViewHolder.progressBar.start();
                                effectViewHolder.downloadIcon.setVisibility(View.GONE);
                                effectViewHolder.redPoint.setVisibility(View.GONE);
                                // Marked before the request is sent, so cancelDownloads sees this
                                // item as in progress.
                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(effectName, "downloading").apply();
                                // Captured so that downloadProgress can measure how many seconds
                                // the whole transfer took.
                                final long downloadStartTime = System.currentTimeMillis();
                                AlertDialog.Builder builder = new AlertDialog.Builder(EffectAdapter4.this.context);
                                View dialogView = View.inflate(EffectAdapter4.this.context, R.layout.dialog_download, null);
                                final ImageView imageView = (ImageView) dialogView.findViewById(R.id.logo);
                                ImageView closeIcon = (ImageView) dialogView.findViewById(R.id.close);
                                final TextView textView = (TextView) dialogView.findViewById(R.id.content);
                                final NumberProgressBar numberProgressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                                builder.setView(dialogView);
                                // The dialog cannot be cancelled with back or an outside touch;
                                // only the close icon, a success or an error dismisses it.
                                builder.setCancelable(false);
                                EffectAdapter4.this.downloadDialog = builder.create();
                                if (EffectAdapter4.this.thumbUrls.size() == RemoteResourceManager.newSize) {
                                    // The dialog shows the same thumbnail as the row, with the
                                    // same placeholder fallback.
                                    Glide.with(EffectAdapter4.this.context).load(EffectAdapter4.this.thumbUrls.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().placeholder(R.drawable.ic_smile).dontAnimate().thumbnail(0.2f).into(imageView);
                                } else {
                                    imageView.setImageResource(R.drawable.ic_smile);
                                }
                                // The request is sent only when a URL exists for this position. It
                                // is tagged with the position as an Integer, which cancelTag uses
                                // elsewhere, and saved as <name>.zip in the public Downloads
                                // directory under scamera.
                                if (EffectAdapter4.this.downloadUrls.size() > 0 && EffectAdapter4.this.downloadUrls.size() > position) {
                                    ((GetRequest) OkGo.get(RemoteResourceManager.decrypt(EffectAdapter4.this.downloadUrls.get(position))).tag(Integer.valueOf(position))).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", effectName + ".zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            // An unsuccessful response leaves the row spinning and
                                            // the dialog open.
                                            if (response.isSuccessful()) {
                                                effectViewHolder.progressBar.setVisibility(View.GONE);
                                                effectViewHolder.progressBar.stop();
                                                effectViewHolder.downloadIcon.setVisibility(View.GONE);
                                                // The archive is extracted and the state set to
                                                // "downloaded" before the zip is deleted. The effect
                                                // is then addressed as effectDir/effectName, the
                                                // same folder that bind checks.
                                                EffectResourceLoader.extractZipFile(response.body().getAbsolutePath());
                                                PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(effectName, "downloaded").apply();
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                // Cleared on success; set to true again by an error
                                                // or a slow download, and read before the busy toast
                                                // is shown.
                                                RemoteResourceManager.syncDone = false;
                                                File effectFolder = new File(EffectAdapter4.this.effectDir + File.separator + effectName);
                                                EffectCatalog.Sticker sticker;
                                                // A finished download selects itself, so the new
                                                // effect is applied without a second tap.
                                                EffectAdapter4.this.selectedPosition = position;
                                                sticker = new EffectCatalog.Sticker(effectName, effectFolder.getPath(), effectName, "effect");
                                                if (EffectAdapter4.this.listener != null) {
                                                    EffectAdapter4.this.listener.onEffectSelected(sticker);
                                                }
                                                // Rebinds first so the selection highlight shows,
                                                // then dismissing the dialog sends the
                                                // start_sleep_timer broadcast from its dismiss
                                                // listener.
                                                EffectAdapter4.this.notifyDataSetChanged();
                                                EffectAdapter4.this.downloadDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            Context context;
                                            // On failure the dialog is dismissed, the tagged
                                            // request cancelled, the row reset to the download
                                            // icon, the state removed and any partial file
                                            // deleted, so the next click starts over.
                                            super.onError(response);
                                            EffectAdapter4.this.downloadDialog.dismiss();
                                            OkGo.getInstance().cancelTag(Integer.valueOf(position));
                                            effectViewHolder.progressBar.setVisibility(View.GONE);
                                            effectViewHolder.progressBar.stop();
                                            effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            effectViewHolder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(effectName, null).apply();
                                            File file = response.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            if (RemoteResourceManager.isChinaRegion) {
                                                if (EffectAdapter4.this.downloadUrls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    context = EffectAdapter4.this.context;
                                                    String serverUrl = RemoteResourceManager.currentUrl;
                                                } else {
                                                    context = EffectAdapter4.this.context;
                                                    String serverUrl = RemoteResourceManager.currentUrl;
                                                }
                                            } else {
                                                context = EffectAdapter4.this.context;
                                                String serverUrl = RemoteResourceManager.currentUrl;
                                            }
                                            // Reload the URL list for the current region
                                            if (RemoteResourceManager.isChinaRegion) {
                                                // Only downloadUrls is replaced, by a reference to
                                                // the region's list in RemoteResourceManager;
                                                // thumbUrls and names keep their current contents.
                                                EffectAdapter4.this.downloadUrls = RemoteResourceManager.newCnUrls;
                                            } else {
                                                EffectAdapter4.this.downloadUrls = RemoteResourceManager.newUsUrls;
                                            }
                                            // Lets a later slow download show the busy toast.
                                            RemoteResourceManager.syncDone = true;
                                            EffectAdapter4.this.notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // Percentage of bytes received, e.g. 512000 of 2048000
                                            // gives 0.25 × 100 = 25.
                                            numberProgressBar.setProgress(Math.round(((((float) progress.currentSize) * 1.0f) / ((float) progress.totalSize)) * 100.0f));
                                            // The steps below run only on the report where every
                                            // byte has arrived.
                                            if (progress.currentSize == progress.totalSize) {
                                                textView.setText(EffectAdapter4.this.context.getResources().getString(R.string.downloaded));
                                                // Whole seconds by integer division: 45300 ms gives
                                                // 45, which takes the slow branch, while 30999 ms
                                                // gives 30, which does not.
                                                long elapsedSeconds = (System.currentTimeMillis() - downloadStartTime) / 1000;
                                                if (elapsedSeconds <= 30) {
                                                    String.valueOf(elapsedSeconds);
                                                } else {
                                                    // Slow download: warn and reload the URL list for the current region
                                                    Context context;
                                                    // The toast appears only when syncDone is already
                                                    // true, meaning an earlier error or slow download
                                                    // set it and no success has cleared it since.
                                                    if (RemoteResourceManager.syncDone) {
                                                        Toast.makeText(EffectAdapter4.this.context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                                                    }
                                                    if (RemoteResourceManager.isChinaRegion) {
                                                        if (EffectAdapter4.this.downloadUrls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                            context = EffectAdapter4.this.context;
                                                            String serverUrl = RemoteResourceManager.currentUrl;
                                                        } else {
                                                            context = EffectAdapter4.this.context;
                                                            String serverUrl = RemoteResourceManager.currentUrl;
                                                        }
                                                    } else {
                                                        context = EffectAdapter4.this.context;
                                                        String serverUrl = RemoteResourceManager.currentUrl;
                                                    }
                                                    if (RemoteResourceManager.isChinaRegion) {
                                                        EffectAdapter4.this.downloadUrls = RemoteResourceManager.newCnUrls;
                                                    } else {
                                                        EffectAdapter4.this.downloadUrls = RemoteResourceManager.newUsUrls;
                                                    }
                                                    RemoteResourceManager.syncDone = true;
                                                }
                                            }
                                        }
                                    });
                                }
                                // Closing cancels the request through its position tag and removes
                                // the state, so the row goes back to showing the download icon.
                                closeIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        EffectAdapter4.this.downloadDialog.dismiss();
                                        OkGo.getInstance().cancelTag(Integer.valueOf(position));
                                        effectViewHolder.progressBar.setVisibility(View.GONE);
                                        effectViewHolder.progressBar.stop();
                                        effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        effectViewHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(effectName, null).apply();
                                        EffectAdapter4.this.notifyDataSetChanged();
                                    }
                                });
                                // Paired with the stop_sleep_timer broadcast sent when the dialog
                                // is shown; every dismissal sends start_sleep_timer.
                                EffectAdapter4.this.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        EffectAdapter4.this.context.sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                EffectAdapter4.this.downloadDialog.show();
                                EffectAdapter4.this.context.sendBroadcast(new Intent("stop_sleep_timer"));
                                // Once a download has started, the red point of a highlighted item
                                // is recorded as cleared, and bind keeps it hidden.
                                if (RemoteResourceManager.newRedPointCount != 0 && position < RemoteResourceManager.newRedPointCount) {
                                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString("new_red_point_" + itemNumber, "clear").apply();
                                }
                            }
                        } else {
                            Toast.makeText(EffectAdapter4.this.context, "No network", Toast.LENGTH_SHORT).show();
                        }
                    } else if (file.exists() && file.isDirectory()) {
                        EffectAdapter4.this.selectedPosition = position;
                        EffectCatalog.Sticker sticker = new EffectCatalog.Sticker(effectName, file.getPath(), effectName, "effect");
                        if (EffectAdapter4.this.listener != null) {
                            EffectAdapter4.this.listener.onEffectSelected(sticker);
                        }
                        EffectAdapter4.this.notifyDataSetChanged();
                    } else {
                        // The state says downloaded but the folder is gone, so the selection is
                        // dropped and the state removed. A later bind or click then treats the
                        // effect as not downloaded.
                        EffectAdapter4.this.clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(EffectAdapter4.this.context).edit().putString(effectName, null).apply();
                    }
                }
            }
        });
    }

    /**
     * The effect directory is resolved once here, and every bind and click builds its folder paths
     * from it.
     */
    public EffectAdapter4(Context context) {
        this.context = context;
        this.effectDir = new File(EffectPaths.getOnlineEffectDir());
    }

    /**
     * All rows use a single view type.
     */
    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public final int getItemCount() {
        // The count comes from the global size even before the lists are filled, so rows can
        // appear with only placeholders.
        return RemoteResourceManager.newSize;
    }

    public final void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Rebinds every row so the old highlight is removed.
     */
    public final void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * No range check is made; a position with no row simply matches nothing in bind.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Cancels every item whose state is absent or "downloading" by its position tag and removes
     * its state. Items marked "downloaded" are left alone. Afterwards the open dialog is dismissed
     * and all rows are rebound.
     */
    public final void cancelDownloads() {
        int size = RemoteResourceManager.newSize;
        if (this.names.size() == size) {
            for (int i = 0; i < size; i++) {
                String effectName = this.names.get(i);
                String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString(effectName, null);
                // For an absent state the write changes nothing, but the tag is still cancelled.
                if (downloadState == null) {
                    PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectName, null).apply();
                    OkGo.getInstance().cancelTag(Integer.valueOf(i));
                } else if (downloadState != null && downloadState.equals("downloading")) {
                    PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(effectName, null).apply();
                    OkGo.getInstance().cancelTag(Integer.valueOf(i));
                }
            }
        }
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the effect chosen by a click or by a finished download.
     */
    public interface OnEffectChangeListener {
        void onEffectSelected(EffectCatalog.Sticker sticker);

    }

    /**
     * Caches the views of one effect row; progressText is looked up but never updated by this
     * adapter.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootLayout;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView progressText;
        public View redPoint;

        public EffectViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Runs only while at least one list differs in size from newSize. Once all three match, later
     * calls change nothing. The URL and thumbnail lists are taken by reference from the arguments
     * for the current region.
     */
    public final void updateData(ArrayList<String> cnDownloadUrls, ArrayList<String> usDownloadUrls, ArrayList<String> cnThumbUrls, ArrayList<String> usThumbUrls) {
        if (this.downloadUrls.size() != RemoteResourceManager.newSize || this.thumbUrls.size() != RemoteResourceManager.newSize || this.names.size() != RemoteResourceManager.newSize) {
            if (RemoteResourceManager.isChinaRegion) {
                this.downloadUrls = cnDownloadUrls;
                this.thumbUrls = cnThumbUrls;
            } else {
                this.downloadUrls = usDownloadUrls;
                this.thumbUrls = usThumbUrls;
            }
            // Names are rebuilt only when the chosen URL list has one entry per row; otherwise
            // names keeps its previous contents.
            if (this.downloadUrls.size() == RemoteResourceManager.newSize) {
                // Effect name is the file name of the download URL without its extension
                this.names.clear();
                for (int i = 0; i < this.downloadUrls.size(); i++) {
                    String name = RemoteResourceManager.decrypt(this.downloadUrls.get(i)).toString().trim();
                    // Keeps the text between the last separator and the last dot, e.g.
                    // "effects/heart.zip" becomes "heart". Each decoded URL must contain a dot
                    // after its last separator for this substring to succeed.
                    name = name.substring(name.lastIndexOf(File.separator) + 1, name.lastIndexOf("."));
                    this.names.add(name);
                }
            }
            // Rebinds so the rows pick up thumbnails and download states for the new lists.
            notifyDataSetChanged();
        }
    }
}
