/*
 * Drives a row of three sticker category tabs: the first is always available, while the second and
 * third are downloaded on demand as zip archives, unpacked into the sticker directory and then
 * offered to the host. onBindViewHolder draws each tab from shared state: the selected position,
 * the per-tab downloading flags and percentages, and the "emojis" and "other" default preferences.
 * The click handler set there either selects a ready tab through OnTabClickListener or starts an
 * OkGo download whose callbacks update that same state and call notifyDataSetChanged. A finished
 * archive is checked with checkZipEntries before unzipping, and the new folder is announced by a
 * "show_online_sticker" broadcast rather than through the listener. Failed or slow downloads
 * switch urls to the other encoded address set for the next attempt.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ZipUtils;
import com.camera.function.main.effect2.EffectPaths;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.util.RemoteResourceManager;
import com.galaxys.notecamera.ultrahd.R;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Positions 0, 1 and 2 serve as fixed tab identities throughout, and every per-tab array below has
 * three entries in that order.
 */
public final class StickerTabAdapter2 extends RecyclerView.Adapter {
    /**
     * Icon per tab when it is not selected; the length of this array also sets the item count.
     */
    public int[] tabIcons = {R.drawable.ic_camera_tab_seal, R.drawable.ic_camera_tab_emojis, R.drawable.ic_camera_tab_other};
    public int[] selectedTabIcons = {R.drawable.ic_camera_tab_seal_select, R.drawable.ic_camera_tab_emojis_select, R.drawable.ic_camera_tab_other_select};
    /**
     * Encoded download addresses indexed by tab position, passed through
     * RemoteResourceManager.decrypt before use; only indices 1 and 2 are read, because the tab at
     * position 0 has no download branch.
     */
    public String[] primaryUrls = {"null", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdnt/TAaz3IcQ6lNPsHkdY7", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdIs7FZlGKYu5zXhyiRGrba"};
    /**
     * Second encoded address set with the same indexing; urls always points at one of these two
     * arrays.
     */
    public String[] fallbackUrls = {"null", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg135Jip/bEzJJzXhyiRGrba", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg0JYz0WvOkgQDq6pRbOWrSK"};
    /**
     * The address set in use, chosen in the constructor from RemoteResourceManager.isChinaRegion
     * and reassigned after a failed or slow download.
     */
    public String[] urls;
    /**
     * Sticker directory from EffectPaths, resolved once at construction.
     */
    private File cacheDir;
    Context context;
    /**
     * Tab drawn with its selected icon; changed by clicks on ready tabs, by successful downloads
     * and by setSelectedPosition.
     */
    public int selectedPosition = 0;
    /**
     * Last reported percentage for the emojis download; a nonzero value blocks a new download from
     * the click handler; the no-network branch and a failed download reset it to zero.
     */
    int emojisProgress;
    /**
     * Same role as emojisProgress, for the tab at position 2.
     */
    int otherProgress;
    OnTabClickListener listener;
    /**
     * Set by the click that starts the emojis download and cleared by onError or a completed
     * unpack; onBindViewHolder reads it so the spinner and percentage survive rebinds.
     */
    boolean emojisDownloading;
    boolean otherDownloading;

    /**
     * Receives tab selections with the position and the sticker folder path, which is null for tab
     * 0.
     */
    public interface OnTabClickListener {
        void onItemClick(int position, String folderPath);
    }

    public StickerTabAdapter2(Context context) {
        this.context = context;
        cacheDir = new File(EffectPaths.getStickerDir());
        // primaryUrls is used when isChinaRegion is set and fallbackUrls otherwise; the error and
        // slow paths later select the opposite set by the same flag.
        if (RemoteResourceManager.isChinaRegion) {
            this.urls = this.primaryUrls;
        } else {
            this.urls = this.fallbackUrls;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent only for layout parameters and not attached, since RecyclerView
        // attaches item views itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.sticker_tab_item_layout, parent, false);
        TabViewHolder viewHolder = new TabViewHolder(view);
        // Child views are looked up once here and cached on the holder, so binding does not search
        // the view tree again.
        viewHolder.stickerImage = (ImageView) view.findViewById(R.id.sticker_tab);
        viewHolder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        viewHolder.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        viewHolder.downloadProgress = (TextView) view.findViewById(R.id.download_progress);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TabViewHolder tabViewHolder = (TabViewHolder) holder;
        // In this branch position equals selectedPosition, so indexing selectedTabIcons by either
        // gives the same icon.
        if (position == this.selectedPosition) {
            tabViewHolder.stickerImage.setImageResource(this.selectedTabIcons[this.selectedPosition]);
        } else {
            tabViewHolder.stickerImage.setImageResource(this.tabIcons[position]);
        }

        // Chooses the download indicator: tab 0 never shows one; tabs 1 and 2 show none once their
        // preference is set, a spinner with a percentage while downloading, and the download icon
        // otherwise.
        switch (position) {
            case 0:
                tabViewHolder.progressBar.stop();
                tabViewHolder.downloadIcon.setVisibility(View.GONE);
                break;
            case 1:
                // Only the stored preference is checked here, while the click handler also
                // requires the unpacked folder to exist, so a tab whose folder is gone is drawn as
                // ready yet starts a download when clicked.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("emojis", null) != null) {
                    tabViewHolder.progressBar.stop();
                    tabViewHolder.downloadIcon.setVisibility(View.GONE);
                    break;
                }
                // Restores the in-progress look after a rebind, using the last percentage the
                // progress callback stored.
                if (this.emojisDownloading) {
                    tabViewHolder.progressBar.start();
                    tabViewHolder.downloadIcon.setVisibility(View.GONE);
                    tabViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    tabViewHolder.downloadProgress.setText(String.valueOf(this.emojisProgress) + "%");
                    break;
                }
                tabViewHolder.progressBar.stop();
                tabViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                tabViewHolder.downloadProgress.setVisibility(View.GONE);
                break;
            case 2:
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("other", null) != null) {
                    tabViewHolder.progressBar.stop();
                    tabViewHolder.downloadIcon.setVisibility(View.GONE);
                    break;
                }
                if (this.otherDownloading) {
                    tabViewHolder.progressBar.start();
                    tabViewHolder.downloadIcon.setVisibility(View.GONE);
                    tabViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    tabViewHolder.downloadProgress.setText(String.valueOf(this.otherProgress) + "%");
                    break;
                }
                tabViewHolder.progressBar.stop();
                tabViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                tabViewHolder.downloadProgress.setVisibility(View.GONE);
                break;
        }

        // A new listener is attached on every bind and captures this holder, so the download
        // callbacks update the views this holder had when the click happened.
        tabViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String fileCachePath;
                switch (position) {
                    case 0:
                        // Tab 0 needs no download, so it is selected at once and reported with a
                        // null folder.
                        StickerTabAdapter2.this.selectedPosition = position;
                        StickerTabAdapter2.this.notifyDataSetChanged();
                        if (StickerTabAdapter2.this.listener != null) {
                            StickerTabAdapter2.this.listener.onItemClick(position, null);
                            break;
                        }
                        break;
                    case 1:
                        // The stored value is the path of the downloaded zip, which is deleted
                        // right after unpacking, so here it only serves as a non-null marker that
                        // an unpack finished.
                        String folderPath = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter2.this.context).getString("emojis", null);
                        File emojisDir = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
                        // Both the unpacked folder and the marker must be present; if either is
                        // missing the click goes to the download path instead.
                        if (emojisDir.exists() && folderPath != null) {
                            StickerTabAdapter2.this.selectedPosition = position;
                            StickerTabAdapter2.this.notifyDataSetChanged();
                            if (StickerTabAdapter2.this.listener != null) {
                                StickerTabAdapter2.this.listener.onItemClick(position, emojisDir.getAbsolutePath());
                                break;
                            }
                            break;
                        } else if (RemoteResourceManager.isNetworkAvailable(StickerTabAdapter2.this.context)) {
                            // A nonzero percentage means a download already reported progress, so
                            // a repeat click does not start a second request and the handler ends
                            // with no action.
                            if (StickerTabAdapter2.this.emojisProgress == 0) {
                                // Start time for the 30-second check in downloadProgress.
                                final long time = System.currentTimeMillis();
                                StickerTabAdapter2.this.emojisDownloading = true;
                                tabViewHolder.progressBar.start();
                                tabViewHolder.downloadIcon.setVisibility(View.GONE);
                                // The archive is saved as emojis.zip in a scamera folder under the
                                // public Downloads directory, not in the sticker directory.
                                fileCachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera";
                                // Reads urls at click time, so a switch made by an earlier failure
                                // takes effect on this attempt.
                                String downloadUrl = RemoteResourceManager.decrypt(StickerTabAdapter2.this.urls[position]);
                                FileCallback fileCallback = new FileCallback(fileCachePath, "emojis.zip") {
                                    @Override
                                    public final void onSuccess(Response<File> response) {
                                        // A response that is not successful is ignored here,
                                        // leaving the downloading flag and percentage as they
                                        // were.
                                        if (response.isSuccessful()) {
                                            try {
                                                tabViewHolder.progressBar.stop();
                                                tabViewHolder.downloadProgress.setVisibility(View.GONE);
                                                // Validation runs before unzipping; if it or the
                                                // unzip throws, the catch only prints the trace and
                                                // the preference, cleanup, flag reset, selection and
                                                // broadcast are all skipped.
                                                checkZipEntries(response.body(), EffectPaths.getStickerDir());
                                                ZipUtils.unzipFile(response.body().getAbsolutePath(), EffectPaths.getStickerDir());
                                                // Writing the marker is what makes the tab count as
                                                // installed on the next bind and click.
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter2.this.context).edit().putString("emojis", response.body().getAbsolutePath()).apply();
                                                File localFile = response.body();
                                                if (localFile != null && localFile.exists()) {
                                                    localFile.delete();
                                                }
                                                StickerTabAdapter2.this.emojisDownloading = false;
                                                StickerTabAdapter2.this.selectedPosition = position;
                                                StickerTabAdapter2.this.notifyDataSetChanged();
                                                // The archive is expected to unpack into an emojis
                                                // folder under the sticker directory; that folder is
                                                // the path carried by the broadcast.
                                                File apngStickerFolder = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
                                                // The new folder reaches receivers of this action;
                                                // OnTabClickListener is not called on this path.
                                                Intent intent = new Intent("show_online_sticker");
                                                intent.putExtra("path", apngStickerFolder.getAbsolutePath());
                                                StickerTabAdapter2.this.context.sendBroadcast(intent);
                                                // Cleared after a good download; the slow-download
                                                // toast shows only while this flag is true.
                                                RemoteResourceManager.syncDone = false;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onError(Response<File> response) {
                                        super.onError(response);
                                        tabViewHolder.progressBar.stop();
                                        tabViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        tabViewHolder.downloadProgress.setVisibility(View.GONE);
                                        // Putting null removes the key, so the tab is drawn with
                                        // its download icon again and the next click retries.
                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter2.this.context).edit().putString("emojis", null).apply();
                                        // Any file the failed response holds is removed from the
                                        // Downloads folder.
                                        File localFile = response.body();
                                        if (localFile != null && localFile.exists()) {
                                            localFile.delete();
                                        }
                                        StickerTabAdapter2.this.emojisDownloading = false;
                                        // Returning the percentage to zero reopens the guard in
                                        // the click handler.
                                        StickerTabAdapter2.this.emojisProgress = 0;
                                        if (RemoteResourceManager.isChinaRegion && StickerTabAdapter2.this.urls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                        } else {
                                        }
                                        // Switch to the other URL set for the next attempt
                                        if (RemoteResourceManager.isChinaRegion) {
                                            // With isChinaRegion set this selects fallbackUrls,
                                            // otherwise primaryUrls, which is the set the
                                            // constructor did not choose; repeated failures keep
                                            // selecting that same set rather than toggling back.
                                            StickerTabAdapter2.this.urls = StickerTabAdapter2.this.fallbackUrls;
                                        } else {
                                            StickerTabAdapter2.this.urls = StickerTabAdapter2.this.primaryUrls;
                                        }
                                        // Records that a switch happened, which enables the
                                        // slow-download toast on later attempts.
                                        RemoteResourceManager.syncDone = true;
                                    }

                                    @Override
                                    public final void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        tabViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                        // Percentage of bytes received, rounded: 512 of 2048 bytes
                                        // gives 0.25 * 100 = 25, shown as "25%"; if both sizes are
                                        // 0 the float division gives NaN and Math.round returns 0.
                                        int p = Math.round((progress.currentSize * 1.0f / progress.totalSize * 1.0f) * 100);
                                        // Stored so a rebind can show it, and so the click guard
                                        // stays closed while it is nonzero.
                                        StickerTabAdapter2.this.emojisProgress = p;
                                        tabViewHolder.downloadProgress.setText(String.valueOf(p) + "%");
                                        // The timing check runs only on the callback that reports
                                        // the last byte.
                                        if (progress.currentSize == progress.totalSize) {
                                            // Whole seconds from click to completion; a download
                                            // finishing 45 seconds after the click gives 45, above
                                            // the limit, while 30 or less skips the block.
                                            long downTime = (System.currentTimeMillis() - time) / 1000;
                                            if (downTime <= 30) {
                                            } else {
                                                if (RemoteResourceManager.syncDone) {
                                                    // Shown only when syncDone is already true, that is
                                                    // after an earlier failure or slow download with no
                                                    // success since.
                                                    Toast.makeText(StickerTabAdapter2.this.context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                                                }

                                                if (RemoteResourceManager.isChinaRegion && StickerTabAdapter2.this.urls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                } else {
                                                }
                                                // Switch to the other URL set for the next attempt
                                                if (RemoteResourceManager.isChinaRegion) {
                                                    // Same switch as in onError; only later clicks read
                                                    // the new set.
                                                    StickerTabAdapter2.this.urls = StickerTabAdapter2.this.fallbackUrls;
                                                } else {
                                                    StickerTabAdapter2.this.urls = StickerTabAdapter2.this.primaryUrls;
                                                }
                                                // Keeps the toast enabled for the next slow download
                                                // until a success clears the flag.
                                                RemoteResourceManager.syncDone = true;
                                            }
                                        }
                                    }
                                };
                                ((GetRequest) OkGo.get(downloadUrl).tag(position)).execute(fileCallback);
                                break;
                            }
                        } else {
                            Toast.makeText(StickerTabAdapter2.this.context, "No network", Toast.LENGTH_SHORT).show();
                            StickerTabAdapter2.this.emojisProgress = 0;
                            break;
                        }
                        break;
                    // Mirrors tab 1 using the "other" preference key, the other folder, other.zip,
                    // otherDownloading and otherProgress.
                    case 2:
                        String otherFolderPath = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter2.this.context).getString("other", null);
                        File otherDir = new File(EffectPaths.getStickerDir() + File.separator + "other");
                        if (otherDir.exists() && otherFolderPath != null) {
                            StickerTabAdapter2.this.selectedPosition = position;
                            StickerTabAdapter2.this.notifyDataSetChanged();
                            if (StickerTabAdapter2.this.listener != null) {
                                StickerTabAdapter2.this.listener.onItemClick(position, otherDir.getAbsolutePath());
                                break;
                            }
                            break;
                        } else if (RemoteResourceManager.isNetworkAvailable(StickerTabAdapter2.this.context)) {
                            // As for tab 1, a nonzero percentage blocks a second request and the
                            // click falls through to default with no action.
                            if (StickerTabAdapter2.this.otherProgress == 0) {
                                final long startTime = System.currentTimeMillis();
                                StickerTabAdapter2.this.otherDownloading = true;
                                tabViewHolder.progressBar.start();
                                tabViewHolder.downloadIcon.setVisibility(View.GONE);
                                fileCachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera";
                                String downloadUrl = RemoteResourceManager.decrypt(StickerTabAdapter2.this.urls[position]);
                                FileCallback fileCallback = new FileCallback(fileCachePath, "other.zip") {
                                    @Override
                                    public final void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                tabViewHolder.progressBar.stop();
                                                tabViewHolder.downloadProgress.setVisibility(View.GONE);
                                                // Same order as tab 1: validation, unzip, marker,
                                                // zip deletion, then flag reset, selection and
                                                // broadcast.
                                                checkZipEntries(response.body(), EffectPaths.getStickerDir());
                                                ZipUtils.unzipFile(response.body().getAbsolutePath(), EffectPaths.getStickerDir());
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter2.this.context).edit().putString("other", response.body().getAbsolutePath()).apply();
                                                File localFile = response.body();
                                                if (localFile != null && localFile.exists()) {
                                                    localFile.delete();
                                                }
                                                StickerTabAdapter2.this.otherDownloading = false;
                                                StickerTabAdapter2.this.selectedPosition = position;
                                                StickerTabAdapter2.this.notifyDataSetChanged();
                                                File folderPathNew = new File(EffectPaths.getStickerDir() + File.separator + "other");
                                                Intent intent = new Intent("show_online_sticker");
                                                intent.putExtra("path", folderPathNew.getAbsolutePath());
                                                StickerTabAdapter2.this.context.sendBroadcast(intent);
                                                RemoteResourceManager.syncDone = false;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onError(Response<File> response) {
                                        super.onError(response);
                                        tabViewHolder.progressBar.stop();
                                        tabViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        tabViewHolder.downloadProgress.setVisibility(View.GONE);
                                        // Removes the "other" key so the tab shows its download
                                        // icon and the next click retries.
                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter2.this.context).edit().putString("other", null).apply();
                                        File localFile = response.body();
                                        if (localFile != null && localFile.exists()) {
                                            localFile.delete();
                                        }
                                        StickerTabAdapter2.this.otherDownloading = false;
                                        StickerTabAdapter2.this.otherProgress = 0;
                                        if (RemoteResourceManager.isChinaRegion && StickerTabAdapter2.this.urls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                        } else {
                                        }
                                        // Switch to the other URL set for the next attempt
                                        if (RemoteResourceManager.isChinaRegion) {
                                            StickerTabAdapter2.this.urls = StickerTabAdapter2.this.fallbackUrls;
                                        } else {
                                            StickerTabAdapter2.this.urls = StickerTabAdapter2.this.primaryUrls;
                                        }
                                        RemoteResourceManager.syncDone = true;
                                    }

                                    @Override
                                    public final void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        tabViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                        // Same rounding as for emojis; for example 300 of 1200
                                        // bytes is shown as "25%".
                                        int p = Math.round((progress.currentSize * 1.0f / progress.totalSize * 1.0f) * 100);
                                        StickerTabAdapter2.this.otherProgress = p;
                                        tabViewHolder.downloadProgress.setText(String.valueOf(p) + "%");
                                        if (progress.currentSize == progress.totalSize) {
                                            // Measured from this tab's own startTime, so the two
                                            // tabs time their downloads separately.
                                            long downTime = (System.currentTimeMillis() - startTime) / 1000;
                                            if (downTime <= 30) {
                                            } else {
                                                if (RemoteResourceManager.syncDone) {
                                                    Toast.makeText(StickerTabAdapter2.this.context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                                                }
                                                if (RemoteResourceManager.isChinaRegion && StickerTabAdapter2.this.urls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                } else {
                                                }
                                                // Switch to the other URL set for the next attempt
                                                if (RemoteResourceManager.isChinaRegion) {
                                                    StickerTabAdapter2.this.urls = StickerTabAdapter2.this.fallbackUrls;
                                                } else {
                                                    StickerTabAdapter2.this.urls = StickerTabAdapter2.this.primaryUrls;
                                                }
                                                RemoteResourceManager.syncDone = true;
                                            }
                                        }
                                    }
                                };
                                ((GetRequest) OkGo.get(downloadUrl).tag(position)).execute(fileCallback);
                                break;
                            }
                        } else {
                            Toast.makeText(StickerTabAdapter2.this.context, "No network", Toast.LENGTH_SHORT).show();
                            StickerTabAdapter2.this.otherProgress = 0;
                            break;
                        }
                    // Tab 2 falls through to here when its download is already under way; nothing
                    // further happens.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        // Always 3, so positions 0 to 2 index every per-tab array.
        return this.tabIcons.length;
    }

    public final void setOnItemClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves each entry name against the destination with getCanonicalPath, which removes ".."
     * segments and follows links, and throws if the result does not start with the destination
     * plus a separator; an entry named "../x" under /a/b resolves to /a/x and is rejected. It only
     * reads the entry list and extracts nothing.
     */
    private static void checkZipEntries(File zipFile, String destDirPath) throws IOException {
        // The trailing separator keeps a sibling such as /a/bc from matching the prefix /a/b.
        String base = new File(destDirPath).getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String target = new File(destDirPath, name).getCanonicalPath();
                if (!target.startsWith(base)) {
                    throw new IOException("Zip entry outside target directory: " + name);
                }
            }
        } finally {
            // Closed even when an entry is rejected, so the file handle is released before the
            // caller's catch runs.
            zip.close();
        }
    }

    /**
     * Lets the host change the highlighted tab; every item is rebound so the old and new tabs swap
     * icons, and the listener is not called.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Plain holder whose view fields are assigned in onCreateViewHolder, not in its constructor.
     */
    final class TabViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView downloadProgress;

        TabViewHolder(View itemView) {
            super(itemView);
        }
    }
}
