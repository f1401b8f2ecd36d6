/*
 * Supplies the nine tabs of a sticker category strip in a RecyclerView. Each tab shows one icon,
 * tab 2 shows a red dot until it is first clicked, and tabs 7 and 8 show a download icon or
 * spinner for content fetched from the network. Tabs 0 to 6 select at once and report their
 * position to the listener. Tabs 7 and 8 either report the path of an already unpacked folder, or
 * start an OkGo download of a zip, show a non-cancelable progress dialog, unpack the zip into the
 * sticker directory and announce the folder by broadcast. Download state for those two tabs lives
 * in default SharedPreferences under "emojis" and "other" as null, "downloading" or "downloaded",
 * and the last clicked tab is saved under "sticker_tab_click_index". A failed or slow download
 * points activeUrls at the other URL array, and clearDownloads cancels unfinished requests through
 * their OkGo tag, which is the tab position.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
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
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.camera.function.main.util.RemoteResourceManager;
import com.galaxys.notecamera.ultrahd.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The icon arrays, the URL arrays and getItemCount all use the tab position as index, so adding or
 * moving a tab means changing all four arrays together and keeping them the same length and order.
 */
public final class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.StickerViewHolder> {
    private final File cacheDir;
    Context context;
    OnItemClickListener onItemClickListener;
    /**
     * Position drawn with its selected icon. It is set to -1 when a downloaded folder turns out to
     * be missing, which leaves no tab highlighted because no position equals -1.
     */
    public int selectedIndex = 0;

    /**
     * Set to true by a click on tab 7 and to false by clicks on tabs 0 to 6 and tab 8; this class
     * never reads it.
     */
    public boolean downloadPending = false;
    /**
     * Holds the progress dialog of the most recent download. The success, error and close handlers
     * dismiss whatever this field holds when they run, and clearDownloads dismisses it if it is
     * showing.
     */
    Dialog dialog;
    /**
     * Refers to one of the two URL arrays, not a copy, so switching sources is a single
     * reassignment. Entries are passed through RemoteResourceManager.decrypt before being
     * requested.
     */
    public String[] activeUrls;

    /**
     * Its length sets the item count of nine. The same icon also becomes the logo of the download
     * dialog for tabs 7 and 8.
     */
    public int[] normalIcons = {
            R.drawable.ic_camera_tab_effect,
            R.drawable.ic_camera_tab_new,
            R.drawable.ic_camera_tab_summer,
            R.drawable.ic_tab_glasses_effect,
            R.drawable.ic_tab_scenes_effect,
            R.drawable.ic_tab_frame_effect,
            R.drawable.ic_camera_tab_seal,
            R.drawable.ic_camera_tab_emojis,
            R.drawable.ic_camera_tab_other
    };
    /**
     * Read only at selectedIndex, and only when the tab being bound is the selected one, so an
     * out-of-range selectedIndex never indexes this array.
     */
    public int[] selectedIcons = {
            R.drawable.ic_camera_tab_effect_select,
            R.drawable.ic_camera_tab_new_select,
            R.drawable.ic_camera_tab_summer_select,
            R.drawable.ic_tab_glasses_effect_select,
            R.drawable.ic_tab_scenes_effect_select,
            R.drawable.ic_tab_frame_effect_select,
            R.drawable.ic_camera_tab_seal_select,
            R.drawable.ic_camera_tab_emojis_select,
            R.drawable.ic_camera_tab_other_select
    };
    /**
     * Entries 0 to 6 are the literal text "null" and are never read, because only the tab 7 and
     * tab 8 handlers start downloads; entries 7 and 8 are encoded strings handed to decrypt.
     */
    public String[] primaryUrls = {
            "null", "null", "null",
            "null", "null", "null",
            "null",

            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdnt/TAaz3IcQ6lNPsHkdY7",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUCgjAT9A3OEdIs7FZlGKYu5zXhyiRGrba"};
    /**
     * Second URL source with the same layout. The constructor picks one array from
     * RemoteResourceManager.isChinaRegion, and an error or slow download moves to the array that
     * was not picked.
     */
    public String[] backupUrls = {
            "null", "null", "null",
            "null", "null", "null",
            "null",

            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg135Jip/bEzJJzXhyiRGrba",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNxSezagQLdg0JYz0WvOkgQDq6pRbOWrSK"};

    public StickerTabAdapter(Context context) {
        this.context = context;
        this.cacheDir = new File(EffectPaths.getStickerDir());
        // Chooses the starting URL source once per adapter; only the download callbacks change it
        // later.
        if (RemoteResourceManager.isChinaRegion) {
            activeUrls = primaryUrls;
        } else {
            activeUrls = backupUrls;
        }
    }

    @Override
    public final StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_tab_item_layout, parent, false);
        return new StickerViewHolder(view);
    }

    /**
     * Besides drawing, binding tabs 7 and 8 rewrites their stored download state from the disk, so
     * every notifyDataSetChanged call re-syncs the preferences with the folders that actually
     * exist.
     */
    @Override
    public final void onBindViewHolder(final StickerViewHolder holder, final int position) {
        // Only the tab whose position equals selectedIndex takes its icon from selectedIcons;
        // every other tab uses its normal icon.
        if (position == selectedIndex) {
            holder.stickerIcon.setImageResource(this.selectedIcons[this.selectedIndex]);
        } else {
            holder.stickerIcon.setImageResource(this.normalIcons[position]);
        }
        // The red dot on tab 2 stays visible until its click stores true under
        // "clear_summer_red_point"; all other tabs always hide it.
        if (position == 2 && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("clear_summer_red_point", false)) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }

        // Built-in tabs never download. The spinner is still stopped and hidden, and the download
        // icon removed, because a recycled holder may arrive still showing them from tab 7 or 8.
        if (position <= 6) {
            holder.progressView.setVisibility(View.INVISIBLE);
            holder.progressView.stop();

            holder.downloadIcon.setVisibility(View.GONE);
        } else if (position == 7) {
            // The stored state is overwritten from the disk before it is read: an existing emojis
            // folder makes it "downloaded", and anything else makes it null, so a deleted folder
            // brings the download icon back.
            File emoji = new File(EffectPaths.getStickerDir() + File.separator +
                    "emojis");
            if (emoji.exists() && emoji.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("emojis",
                                "downloaded").apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("emojis", null).apply();
            }
            // Reads the value just written to pick the display: a spinner for "downloading",
            // nothing extra for "downloaded", and the download icon otherwise.
            String download = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("emojis", null);
            if (download != null && download.equals("downloading")) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.start();

                holder.downloadIcon.setVisibility(View.GONE);
            } else if (download != null && download.equals("downloaded")) {
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();

                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();

                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (position == 8) {
            // Same disk-to-preference sync as for tab 7, using the "other" folder and key.
            File other = new File(EffectPaths.getStickerDir()
                    + File.separator + "other");
            if (other.exists() && other.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("other",
                                "downloaded").apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("other", null).apply();
            }
            // Same three-way choice of spinner, nothing or download icon as for tab 7.
            String download = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("other", null);
            if (download != null && download.equals("downloading")) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.start();

                holder.downloadIcon.setVisibility(View.GONE);
            } else if (download != null && download.equals("downloaded")) {
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();

                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();

                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are attached again on every bind and capture this bind's position and holder,
        // which the download callbacks later update directly.
        if (position <= 6) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Storing the flag before notifyDataSetChanged means the rebind right after it
                    // already hides the red dot.
                    if (position == 2) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("clear_summer_red_point", true).apply();
                    }
                    // Moving selectedIndex and then rebinding every item swaps the highlighted
                    // icon from the old tab to the new one.
                    selectedIndex = position;
                    notifyDataSetChanged();

                    if (onItemClickListener != null) {
                        // Built-in tabs have no folder, so the listener receives null as the path.
                        onItemClickListener.onItemClick(position, null);
                    }
                    downloadPending = false;

                    // Remembers the last chosen tab in preferences for code outside this adapter.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putInt("sticker_tab_click_index", position).apply();
                }
            });
        } else if (position == 7) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Set before any branch runs, so it is true even when the click ends in a
                    // missing folder or the no-network toast.
                    downloadPending = true;
                    final String download = PreferenceManager.getDefaultSharedPreferences(context).
                            getString("emojis", null);
                    final File emoji = new File(EffectPaths.getStickerDir()
                            + File.separator + "emojis");
                    // A "downloaded" state is acted on only if the folder still exists. Otherwise
                    // the highlight is cleared to -1 and the state reset to null, so the rebind
                    // shows the download icon and the next click downloads again.
                    if (download != null && download.equals("downloaded")) {
                        if (emoji.exists() && emoji.isDirectory()) {
                            selectedIndex = position;
                            notifyDataSetChanged();

                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(position, emoji.getAbsolutePath());
                            }

                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putInt("sticker_tab_click_index", 7).apply();
                        } else {
                            selectedIndex = -1;
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("emojis", null).apply();
                            notifyDataSetChanged();
                        }
                    } else {
                        // Any state other than "downloaded" needs network. A stored "downloading"
                        // value passes this check but fails the null test below, so that click
                        // does nothing.
                        if (RemoteResourceManager.isNetworkAvailable(context)) {
                            if (download == null) {
                                holder.progressView.setVisibility(View.VISIBLE);
                                holder.progressView.start();

                                holder.downloadIcon.setVisibility(View.GONE);

                                // The state is written before the request starts, so
                                // clearDownloads sees this tab as under way and cancels it.
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putString("emojis", "downloading").apply();
                                // Start time for measuring how long the whole download takes,
                                // checked when the last byte arrives.
                                final long start = System.currentTimeMillis();
                                AlertDialog.Builder dialogBuilder =
                                        new AlertDialog.Builder(context);
                                // 获得dialog的view
                                View dialogView = View.inflate(context, R.layout.dialog_download, null);
                                // 获得dialog中的控件
                                ImageView logoImg = (ImageView) dialogView.findViewById(R.id.logo);
                                ImageView closeImg = (ImageView) dialogView.findViewById(R.id.close);
                                final TextView contentText = (TextView) dialogView.findViewById(R.id.content);
                                final NumberProgressBar numberProgressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                                dialogBuilder.setView(dialogView);
                                // The dialog cannot be dismissed by back or an outside tap; only
                                // the close image, the callbacks or clearDownloads end it.
                                dialogBuilder.setCancelable(false);
                                // Replaces the shared field, so a dialog from an earlier download
                                // that is still open is no longer reachable through it.
                                dialog =
                                        dialogBuilder.create();
                                logoImg.setImageResource(normalIcons[position]);

                                // The URL is the decrypted entry of the active array for this tab.
                                // The request is tagged with the position so that
                                // cancelTag(position) in the close button, onError and
                                // clearDownloads can find it. FileCallback saves the body as
                                // emojis.zip in a scamera folder under the public Downloads
                                // directory.
                                OkGo.<File>get(RemoteResourceManager.decrypt(activeUrls[position]))
                                        .tag(position)
                                        .execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                                .getAbsolutePath() + "/scamera", "emojis" + ".zip") {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                try {
                                                    // Nothing is changed when the response is not
                                                    // successful.
                                                    if (response.isSuccessful()) {
                                                        holder.progressView.setVisibility(View.INVISIBLE);
                                                        holder.progressView.stop();
                                                        // unzipInto throws IOException for an entry that
                                                        // resolves outside the sticker directory or an
                                                        // unreadable archive. The catch below only prints
                                                        // it, so marking "downloaded", deleting the zip,
                                                        // dismissing the dialog and the broadcast are all
                                                        // skipped.
                                                        unzipInto(response.body().getAbsolutePath(), EffectPaths.getStickerDir());
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putString("emojis", "downloaded").apply();
                                                        // Only the unpacked folder is kept; the zip in
                                                        // Downloads is removed once it is extracted.
                                                        if (response.body() != null && response.body().exists()) {
                                                            response.body().delete();
                                                        }
                                                        // Selecting and rebinding also re-runs the folder
                                                        // check in onBindViewHolder, which confirms
                                                        // "downloaded" from the disk.
                                                        selectedIndex = position;
                                                        notifyDataSetChanged();
                                                        // Dismissing fires the dismiss listener, which sends
                                                        // start_sleep_timer.
                                                        dialog.dismiss();

                                                        File emoji = new File(EffectPaths.getStickerDir()
                                                                + File.separator + "emojis");
                                                        // A fresh download is announced by a broadcast
                                                        // carrying the folder path rather than through
                                                        // onItemClickListener.
                                                        Intent intent = new Intent("show_online_sticker");
                                                        intent.putExtra("path", emoji.getAbsolutePath());
                                                        context.sendBroadcast(intent);
                                                        // Cleared after a success, so the busy toast in
                                                        // downloadProgress appears only once a failure or
                                                        // slow download has set it again since.
                                                        RemoteResourceManager.syncDone = false;
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putInt("sticker_tab_click_index", position).apply();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                super.onError(response);
                                                dialog.dismiss();
                                                // Cancels whatever is still running under this tab's
                                                // tag, then restores the download icon and resets
                                                // the state to null so the next click retries.
                                                OkGo.getInstance().cancelTag(position);
                                                holder.progressView.setVisibility(View.INVISIBLE);
                                                holder.progressView.stop();

                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                        .putString("emojis", null).apply();
                                                // Removes any partial file the callback left behind.
                                                if (response.body() != null && response.body().exists()) {
                                                    response.body().delete();
                                                }
                                                // Moves to the array the constructor did not choose.
                                                // For example, with isChinaRegion true the
                                                // constructor chose primaryUrls, so the retry uses
                                                // backupUrls. A second error assigns backupUrls
                                                // again rather than switching back.
                                                if (RemoteResourceManager.isChinaRegion) {
                                                    activeUrls = backupUrls;
                                                } else {
                                                    activeUrls = primaryUrls;
                                                }
                                                // Marks that a failover has happened; the next slow
                                                // download checks this flag before showing its
                                                // toast.
                                                RemoteResourceManager.syncDone = true;
                                            }

                                            @Override
                                            public void downloadProgress(Progress progress) {
                                                super.downloadProgress(progress);
                                                // Fraction done as a float. For example, 512 of 2048
                                                // bytes gives 0.25, which becomes 25.0 and rounds to
                                                // 25 on the bar.
                                                float total = progress.currentSize * 1.0f / progress.totalSize * 1.0f;
                                                float percent = total * 100;
                                                numberProgressBar.setProgress(Math.round(percent));
                                                // Label and timing are handled only once currentSize
                                                // reaches totalSize, so the duration covers the
                                                // whole transfer.
                                                if (progress.currentSize == progress.totalSize) {
                                                    contentText.setText(context.getResources().getString(R.string.downloaded));

                                                    // Integer division truncates, so 30999 ms gives 30
                                                    // and stays under the limit, while 31000 ms gives 31
                                                    // and triggers the switch.
                                                    final long durationInSeconds = (System.currentTimeMillis() - start) / 1000;
                                                    // a slow download switches to the other URL set
                                                    if (durationInSeconds > 30) {
                                                        // The toast needs syncDone to be true already from
                                                        // an earlier failure or slow download; it is tested
                                                        // before the lines below set it.
                                                        if (RemoteResourceManager.syncDone) {
                                                            Toast.makeText(context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                                                        }
                                                        if (RemoteResourceManager.isChinaRegion) {
                                                            activeUrls = backupUrls;
                                                        } else {
                                                            activeUrls = primaryUrls;
                                                        }
                                                        RemoteResourceManager.syncDone = true;
                                                    }
                                                }
                                            }
                                        });
                                // The close image is the user's way out: it dismisses the dialog,
                                // cancels the tagged request and returns the tab to its
                                // not-downloaded look and null state.
                                closeImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        dialog.dismiss();
                                        OkGo.getInstance().cancelTag(position);
                                        holder.progressView.setVisibility(View.INVISIBLE);
                                        holder.progressView.stop();

                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                .putString("emojis", null).apply();
                                    }
                                });
                                // Pairs with the stop_sleep_timer broadcast sent after show. Each
                                // dismissal, whether from success, error, the close image or
                                // clearDownloads, sends start_sleep_timer.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialog) {
                                        context.sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                dialog.show();
                                // Sent only after the dialog is shown, so the matching start
                                // broadcast can come only from its dismissal.
                                context.sendBroadcast(new Intent("stop_sleep_timer"));
                            }
                        } else {
                            // Without network nothing is stored and the tab keeps its current
                            // look.
                            Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else if (position == 8) {
            // Same flow as tab 7 with the "other" key, folder and zip name, except that this click
            // clears downloadPending instead of setting it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    downloadPending = false;
                    final String download = PreferenceManager.getDefaultSharedPreferences(context).
                            getString("other", null);
                    final File other = new File(EffectPaths.getStickerDir()
                            + File.separator + "other");
                    // A stored "downloaded" is acted on only while the other folder exists;
                    // otherwise the highlight is cleared and the state reset to null.
                    if (download != null && download.equals("downloaded")) {
                        if (other.exists() && other.isDirectory()) {
                            selectedIndex = position;
                            notifyDataSetChanged();

                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(position, other.getAbsolutePath());
                            }

                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putInt("sticker_tab_click_index", 8).apply();
                        } else {
                            selectedIndex = -1;
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("other", null).apply();
                            notifyDataSetChanged();
                        }
                    } else {
                        if (RemoteResourceManager.isNetworkAvailable(context)) {
                            // Only a null state starts a download; "downloading" falls through
                            // without action.
                            if (download == null) {
                                holder.progressView.setVisibility(View.VISIBLE);
                                holder.progressView.start();

                                holder.downloadIcon.setVisibility(View.GONE);

                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putString("other", "downloading").apply();
                                // Start time for the slow-download check when the last byte
                                // arrives.
                                final long start = System.currentTimeMillis();
                                AlertDialog.Builder dialogBuilder =
                                        new AlertDialog.Builder(context);
                                // 获得dialog的view
                                View dialogView = View.inflate(context, R.layout.dialog_download, null);
                                // 获得dialog中的控件
                                ImageView logoImg = (ImageView) dialogView.findViewById(R.id.logo);
                                ImageView closeImg = (ImageView) dialogView.findViewById(R.id.close);
                                final TextView contentText = (TextView) dialogView.findViewById(R.id.content);
                                final NumberProgressBar numberProgressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                                dialogBuilder.setView(dialogView);
                                dialogBuilder.setCancelable(false);
                                dialog =
                                        dialogBuilder.create();
                                logoImg.setImageResource(normalIcons[position]);
                                // Tagged with position 8 and saved as other.zip in the same
                                // Downloads subfolder.
                                OkGo.<File>get(RemoteResourceManager.decrypt(activeUrls[position]))
                                        .tag(position)
                                        .execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                                .getAbsolutePath() + "/scamera", "other" + ".zip") {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                try {
                                                    if (response.isSuccessful()) {
                                                        holder.progressView.setVisibility(View.INVISIBLE);
                                                        holder.progressView.stop();
                                                        // As for tab 7, an IOException from unzipInto skips
                                                        // every step after this line and is only printed.
                                                        unzipInto(response.body().getAbsolutePath(), EffectPaths.getStickerDir());
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putString("other", "downloaded").apply();
                                                        if (response.body() != null && response.body().exists()) {
                                                            response.body().delete();
                                                        }

                                                        selectedIndex = position;
                                                        notifyDataSetChanged();
                                                        dialog.dismiss();

                                                        File other = new File(EffectPaths.getStickerDir()
                                                                + File.separator + "other");
                                                        Intent intent = new Intent("show_online_sticker");
                                                        intent.putExtra("path", other.getAbsolutePath());
                                                        context.sendBroadcast(intent);
                                                        // Cleared after a success, the same as for tab 7.
                                                        RemoteResourceManager.syncDone = false;
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                                .putInt("sticker_tab_click_index", position).apply();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                super.onError(response);
                                                // Error handling mirrors tab 7: dismiss, cancel the
                                                // tag, restore the icon and reset the state to null.
                                                dialog.dismiss();
                                                OkGo.getInstance().cancelTag(position);
                                                holder.progressView.setVisibility(View.INVISIBLE);
                                                holder.progressView.stop();

                                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                        .putString("other", null).apply();
                                                if (response.body() != null && response.body().exists()) {
                                                    response.body().delete();
                                                }
                                                // Moves to the array the constructor did not choose,
                                                // the same as for tab 7.
                                                if (RemoteResourceManager.isChinaRegion) {
                                                    activeUrls = backupUrls;
                                                } else {
                                                    activeUrls = primaryUrls;
                                                }
                                                RemoteResourceManager.syncDone = true;
                                            }

                                            @Override
                                            public void downloadProgress(Progress progress) {
                                                super.downloadProgress(progress);
                                                // For example, 1500 of 6000 bytes gives 0.25, which
                                                // shows as 25.
                                                float total = progress.currentSize * 1.0f / progress.totalSize * 1.0f;
                                                float percent = total * 100;
                                                numberProgressBar.setProgress(Math.round(percent));
                                                if (progress.currentSize == progress.totalSize) {
                                                    contentText.setText(context.getResources().getString(R.string.downloaded));

                                                    // Truncating division, so more than 30 means at
                                                    // least 31 whole seconds.
                                                    final long durationInSeconds = (System.currentTimeMillis() - start) / 1000;
                                                    // a slow download switches to the other URL set
                                                    if (durationInSeconds > 30) {
                                                        if (RemoteResourceManager.syncDone) {
                                                            Toast.makeText(context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                                                        }
                                                        if (RemoteResourceManager.isChinaRegion) {
                                                            activeUrls = backupUrls;
                                                        } else {
                                                            activeUrls = primaryUrls;
                                                        }
                                                        RemoteResourceManager.syncDone = true;
                                                    }
                                                }
                                            }
                                        });
                                // Same cancel-and-reset path as the close image of tab 7.
                                closeImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        dialog.dismiss();
                                        OkGo.getInstance().cancelTag(position);
                                        holder.progressView.setVisibility(View.INVISIBLE);
                                        holder.progressView.stop();

                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                                .putString("other", null).apply();
                                    }
                                });
                                // Restarts the sleep timer on each dismissal, pairing with the
                                // stop broadcast after show.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialog) {
                                        context.sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                dialog.show();
                                context.sendBroadcast(new Intent("stop_sleep_timer"));
                            }
                        } else {
                            Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Works in two passes: it first checks every entry name and only then extracts with ZipUtils.
     * An entry that would land outside destDir rejects the whole archive before any file is
     * written.
     */
    private static void unzipInto(String zipPath, String destDir) throws IOException {
        // The canonical form resolves "." and ".." and symbolic links, so it compares directly
        // with each entry's canonical target.
        String baseDir = new File(destDir).getCanonicalPath();
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Each entry name is resolved against destDir and canonicalized. With destDir
                // /sdcard/stickers, "emojis/a.png" becomes /sdcard/stickers/emojis/a.png, while
                // "../a.png" becomes /sdcard/a.png and is rejected.
                String target = new File(destDir, name).getCanonicalPath();
                // The prefix includes the separator so that /sdcard/stickers2/x does not count as
                // inside /sdcard/stickers; the equality test accepts an entry that names the base
                // directory itself.
                if (!target.equals(baseDir) && !target.startsWith(baseDir + File.separator)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            // The check pass closes its ZipFile even when it throws, before ZipUtils opens the
            // archive again by path.
            zip.close();
        }
        // Reached only when every entry passed the check; the library writes the entries under
        // destDir.
        ZipUtils.unzipFile(zipPath, destDir);
    }

    @Override
    public final int getItemCount() {
        // Fixed at the nine entries of normalIcons.
        return normalIcons.length;
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Lets outside code move the highlight. A value outside 0 to 8, such as -1, highlights
     * nothing, because onBindViewHolder indexes selectedIcons only at a matching position.
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Only iterations 7 and 8 do anything. For each, a null or "downloading" state cancels the
     * request tagged with that position and stores null, while "downloaded" is left alone. The
     * dialog is then closed and every tab rebound.
     */
    public final void clearDownloads() {
        for (int i = 0; i < normalIcons.length; i++) {
            if (i == 7) {
                String download = PreferenceManager.getDefaultSharedPreferences(context).
                        getString("emojis", null);
                // A null state is treated the same as "downloading", so the tag is cancelled
                // without first checking whether a request exists.
                if (download == null) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("emojis", null).apply();
                } else if (download != null && download.equals("downloading")) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("emojis", null).apply();
                }
            } else if (i == 8) {
                String download = PreferenceManager.getDefaultSharedPreferences(context).
                        getString("other", null);
                if (download == null) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("other", null).apply();
                } else if (download != null && download.equals("downloading")) {
                    OkGo.getInstance().cancelTag(i);
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("other", null).apply();
                }
            }
        }
        // The field is null until a download has been started.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Rebinding re-syncs the tab 7 and 8 preferences with their folders and redraws the icons.
        notifyDataSetChanged();
    }

    /**
     * The index is the tab position. The path is null for tabs 0 to 6 and the absolute folder path
     * for tabs 7 and 8 when they are already downloaded; a fresh download is reported by broadcast
     * instead.
     */
    public interface OnItemClickListener {
        void onItemClick(int index, String path);
    }

    /**
     * Holds the views of sticker_tab_item_layout. The download callbacks change the spinner and
     * download icon directly on the captured holder, not through a rebind.
     */
    final class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView downloadIcon;
        RotateLoading progressView;
        private ImageView stickerIcon;
        private View redPoint;

        StickerViewHolder(View view) {
            super(view);
            stickerIcon = (ImageView) view.findViewById(R.id.sticker_tab);
            downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
            progressView = (RotateLoading) view.findViewById(R.id.progress_bar);
            redPoint = view.findViewById(R.id.red_point);
        }
    }
}
