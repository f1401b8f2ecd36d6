/*
 * Shows a fixed grid of downloadable sticker effects, one per entry in thumbResIds, and fetches,
 * unpacks and selects an effect when its item is tapped. Each position maps to effect id position
 * + 12, which names both its folder under effectDir and its key in the default shared preferences.
 * onBindViewHolder rewrites that preference from whether the folder exists, then draws the spinner
 * or download icon from it. A tap either selects an already unpacked effect through
 * OnEffectChangeListener, or starts an OkGo download shown in a modal dialog. The success path
 * unpacks the zip and selects the effect; the error and slow paths switch activeUrls to the other
 * URL array for later attempts.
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

public final class EffectAdapter2 extends RecyclerView.Adapter<EffectAdapter2.EffectViewHolder> {
    
    /**
     * Used for inflation, preferences, broadcasts and the dialog; onBindViewHolder falls back to
     * the application instance when this is null.
     */
    public Context context;
    /**
     * Root folder holding one unpacked subfolder per effect, named "50109_" plus the effect id;
     * both binding and the click handler test for that subfolder.
     */
    File effectDir;
    /**
     * Holds only the most recent download dialog, because each new download replaces this
     * reference; the callbacks and the close button dismiss whatever it holds when they run.
     */
    public Dialog downloadDialog;
    /**
     * Adapter position of the highlighted item, or -1 when nothing is highlighted;
     * onBindViewHolder compares each position against it.
     */
    public int selectedIndex = -1;
    OnEffectChangeListener listener;

    /**
     * Thumbnails in item order; its length is the item count, so downloadUrls and altUrls must
     * keep at least as many entries, in the same order.
     */
    public int[] thumbResIds = {
        R.drawable.sticker_50109_12,
        R.drawable.sticker_50109_13,
        R.drawable.sticker_50109_14,
        R.drawable.sticker_50109_15,
        R.drawable.sticker_50109_16,
        R.drawable.sticker_50109_17,
        R.drawable.sticker_50109_18,
        R.drawable.sticker_50109_19,
        R.drawable.sticker_50109_20,
        R.drawable.sticker_50109_21,
        R.drawable.sticker_50109_22,
        R.drawable.sticker_50109_23,
        R.drawable.sticker_50109_24,
        R.drawable.sticker_50109_25,
        R.drawable.sticker_50109_26,
        R.drawable.sticker_50109_27,
        R.drawable.sticker_50109_28,
        R.drawable.sticker_50109_29,
        R.drawable.sticker_50109_30,
        R.drawable.sticker_50109_31,
        R.drawable.sticker_50109_32,
        R.drawable.sticker_50109_33,
        R.drawable.sticker_50109_34,
        R.drawable.sticker_50109_35,
        R.drawable.sticker_50109_36,
        R.drawable.sticker_50109_37,
        R.drawable.sticker_50109_38,
        R.drawable.sticker_50109_39,
        R.drawable.sticker_50109_40
    };

    /**
     * One zip per item, indexed by adapter position; entry 0 serves effect id 12.
     */
    String[] downloadUrls = {
        "https://cdn.sticker-files.example/android/filter/sticker/50109_12.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_13.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_14.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_15.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_16.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_17.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_18.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_19.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_20.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_21.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_22.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_23.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_24.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_25.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_26.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_27.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_28.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_29.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_30.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_31.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_32.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_33.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_34.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_35.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_36.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_37.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_38.zip", "https://cdn.sticker-files.example/android/filter/sticker/50109_39.zip",
        "https://cdn.sticker-files.example/android/filter/sticker/50109_40.zip"
    };

    /**
     * Second URL set, indexed like downloadUrls; each entry is passed through
     * RemoteResourceManager.decrypt before it is requested, just as downloadUrls entries are.
     */
    String[] altUrls = {
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UsT/lVsaKTNHnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UjbbGqZNCJiInNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Ugla7Q1dobWWnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UtLY8d11+CZ8nNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Ung0KFHJjeY+nNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UgLazuBTmRVKnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Uu4EwSa3DAeonNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UvyGmZuOz6O7nNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UqPsWWTJe18YnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Und5r9oSZrgjnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UobThxd6oF4mnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UouOi8ltzYLjnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UmTDa2O5bOSYnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Uo5TTpi8RFJ7nNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UiGt1gye6XrWnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UiTA7+1K8oW8nNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Uj5h2IsNmWF8nNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UkWuHIo67Y39nNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Uvyl0pudmPKWnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UrNx7oUYw6binNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UuQIsCbBEwlinNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UrV1ytWPD0lznNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UkfuplqTz2jdnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Up6ihwu01u1DnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UuyhexM3RnhTnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Ur0kAx0XTaM9nNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UoIdUtZMHD34nNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3Uv9fOV3JnkyXnNeHKJEatto=",
        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNSQRCHS9WY8m2lmgrv2F3UkLAz37TL/dGnNeHKJEatto="
    };

    /**
     * Either downloadUrls or altUrls; the error and slow-download paths replace it, so one failure
     * changes the source for every item afterwards.
     */
    String[] activeUrls;

    public EffectAdapter2(Context ctx) {
        context = ctx;
        effectDir = new File(EffectPaths.getOnlineEffectDir());
        // The starting set depends on RemoteResourceManager.isChinaRegion: true starts with
        // downloadUrls, false starts with altUrls.
        activeUrls = RemoteResourceManager.isChinaRegion ? downloadUrls : altUrls;
    }

    @Override
    public final EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the layout params come from the
        // RecyclerView without adding the view twice.
        View itemView = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder holder = new EffectViewHolder(itemView);
        holder.thumbImage = (ImageView) itemView.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = (FrameLayout) itemView.findViewById(R.id.effect_root);
        holder.imagePanel = (FrameLayout) itemView.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
        holder.progressBar = (RotateLoading) itemView.findViewById(R.id.progress_bar);
        holder.progressText = (TextView) itemView.findViewById(R.id.download_progress);
        return holder;
    }

    @Override
    public final void onBindViewHolder(final EffectViewHolder holder, final int position) {
        if (context == null) {
            context = CameraApplication.getInstance();
        }
        // position indexes thumbResIds directly, so it has to stay below getItemCount().
        holder.thumbImage.setBackgroundResource(thumbResIds[position]);
        if (position == selectedIndex) {
            holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // A resource id of 0 clears the selection background, which matters because recycled
            // holders may still carry it from an earlier position.
            holder.imagePanel.setBackgroundResource(0);
        }

        // Effect files are numbered from 12 upwards
        final int effectId = position + 12;
        // For position 0 this is effectDir/50109_12, and the same "50109_12" is the preference key
        // and zip name used below.
        File effectDir = new File(this.effectDir + File.separator + "50109_" + effectId);
        // Sync the stored download state with what is actually on disk
        if (effectDir.exists() && effectDir.isDirectory()) {
            // Every bind overwrites the stored state from the disk check: an existing folder
            // becomes "downloaded" and a missing one becomes null, so a stored value never
            // outlives its folder.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, "downloaded").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, null).apply();
        }

        // Read back right after the write; apply() updates the in-memory preferences at once, so
        // this read sees the value just written.
        String status = PreferenceManager.getDefaultSharedPreferences(context).getString("50109_" + effectId, null);
        // The spinner is drawn only for the "downloading" value.
        if (status != null && status.equals("downloading")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
        } else if (status != null && status.equals("downloaded")) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            // With no stored state the download icon is shown and the spinner stopped, marking the
            // item as not yet fetched.
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }

        // The listener captures position and effectId from this bind; the click path uses them for
        // the dialog logo, URL index, request tag and later selection.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Stored state is read again at tap time because it may have changed since the
                // item was bound.
                String status = PreferenceManager.getDefaultSharedPreferences(context).getString("50109_" + effectId, null);
                File effectDirFile = new File(EffectAdapter2.this.effectDir + File.separator + "50109_" + effectId);
                // Any state except "downloaded" takes the download path; only "downloaded" with an
                // existing folder selects directly.
                if (status == null || !status.equals("downloaded")) {
                    Context ctx = context;
                    boolean hasNetwork = false;
                    if (ctx != null) {
                        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                        // Network counts as present only when an active network exists and reports
                        // itself available; a null context leaves it false, giving the "No
                        // network" toast.
                        hasNetwork = activeNetworkInfo != null ? activeNetworkInfo.isAvailable() : false;
                    }
                    if (hasNetwork) {
                        // A tap while the state is "downloading" does nothing, so it starts no
                        // second request for the same effect.
                        if (status == null) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.progressBar.start();
                            holder.downloadIcon.setVisibility(View.GONE);
                            // Marked "downloading" before the request starts, so another tap on
                            // this item does not start a second download.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, "downloading").apply();
                            EffectAdapter2 adapter = EffectAdapter2.this;
                            final EffectViewHolder localHolder = holder;
                            final int adapterPosition = position;
                            final int currentEffectId = effectId;
                            // Wall-clock start time used by downloadProgress to measure how long
                            // the whole transfer took.
                            final long downloadStart = System.currentTimeMillis();

                            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                            View dialogView = View.inflate(adapter.context, R.layout.dialog_download, null);
                            ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
                            ImageView closeBtn = (ImageView) dialogView.findViewById(R.id.close);
                            final TextView progressText = (TextView) dialogView.findViewById(R.id.content);
                            final NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                            builder.setView(dialogView);
                            // The dialog cannot be dismissed by back or outside taps; only the
                            // close button or the download callbacks dismiss it.
                            builder.setCancelable(false);
                            adapter.downloadDialog = builder.create();
                            logo.setImageResource(adapter.thumbResIds[adapterPosition]);

                            // Picks the entry for this position from whichever set activeUrls
                            // holds at tap time, so a switch made by an earlier failure applies
                            // here.
                            String decryptedUrl = RemoteResourceManager.decrypt(adapter.activeUrls[adapterPosition]);
                            // Tagging the request with the adapter position lets the close button
                            // and onError cancel it with cancelTag(adapterPosition).
                            GetRequest request = (GetRequest) OkGo.get(decryptedUrl).tag(adapterPosition);
                            // The zip is saved as "50109_<id>.zip" in a "scamera" subfolder of the
                            // app cache, and deleted once it has been handled.
                            String savePath = new File(adapter.context.getCacheDir(), "scamera").getAbsolutePath();
                            request.execute(new FileCallback(savePath, "50109_" + currentEffectId + ".zip") {
                                @Override
                                public final void onSuccess(Response<File> response) {
                                    // Only a successful response goes on to unpack, record and
                                    // select the effect.
                                    if (!response.isSuccessful()) {
                                        return;
                                    }
                                    localHolder.progressBar.setVisibility(View.GONE);
                                    localHolder.progressBar.stop();
                                    File file = response.body();
                                    String filePath = file.getAbsolutePath();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("50109_").append(currentEffectId);
                                    // Unpacking comes before the preference write and before the
                                    // sticker is built, so the state reads "downloaded" only after
                                    // extraction has run.
                                    EffectResourceLoader.extractZipFile(filePath);
                                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit()
                                            .putString("50109_" + currentEffectId, "downloaded").apply();
                                    // The cached zip is deleted after extraction because the
                                    // effect is then read from its folder under effectDir.
                                    File file2 = response.body();
                                    if (file2 != null && file2.exists()) {
                                        file2.delete();
                                    }
                                    // A good download clears syncDone, so the "server is busy"
                                    // toast in downloadProgress is not shown next time until a
                                    // later error or slow download sets it again.
                                    RemoteResourceManager.syncDone = false;
                                    File extractedDir = new File(adapter.effectDir + File.separator + "50109_" + currentEffectId);
                                    // The new effect becomes the highlighted item, and the
                                    // listener receives a sticker that uses the effect name as its
                                    // first and third fields and the folder path as its second.
                                    adapter.selectedIndex = adapterPosition;
                                    EffectCatalog.Sticker sticker = new EffectCatalog.Sticker(
                                            "50109_" + currentEffectId, extractedDir.getPath(), "50109_" + currentEffectId, "effect");
                                    if (adapter.listener != null) {
                                        adapter.listener.onEffectSelected(sticker);
                                    }
                                    // A full refresh is needed because the previously highlighted
                                    // item also has to lose its background.
                                    adapter.notifyDataSetChanged();
                                    adapter.downloadDialog.dismiss();
                                }

                                @Override
                                public final void onError(Response<File> response) {
                                    // On failure the dialog is closed, the tagged request
                                    // cancelled and the item returned to its download icon with
                                    // cleared state, so a later tap retries.
                                    super.onError(response);
                                    adapter.downloadDialog.dismiss();
                                    OkGo.getInstance().cancelTag(adapterPosition);
                                    localHolder.progressBar.setVisibility(View.GONE);
                                    localHolder.progressBar.stop();
                                    localHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit()
                                            .putString("50109_" + currentEffectId, null).apply();
                                    // Whatever partial file the response holds is removed so no
                                    // broken zip stays in the cache.
                                    File file2 = response.body();
                                    if (file2 != null && file2.exists()) {
                                        file2.delete();
                                    }
                                    if (RemoteResourceManager.isChinaRegion && adapter.activeUrls[adapterPosition].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                        Context ctx2 = adapter.context;
                                        String url = RemoteResourceManager.currentUrl;
                                    } else {
                                        Context ctx3 = adapter.context;
                                        String url = RemoteResourceManager.currentUrl;
                                    }
                                    // Switch to the other URL set for the next attempt
                                    if (RemoteResourceManager.isChinaRegion) {
                                        adapter.activeUrls = adapter.altUrls;
                                    } else {
                                        adapter.activeUrls = adapter.downloadUrls;
                                    }
                                    // Setting syncDone records that this fallback happened;
                                    // downloadProgress shows its busy toast only while the flag is
                                    // true.
                                    RemoteResourceManager.syncDone = true;
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public final void downloadProgress(Progress progress) {
                                    super.downloadProgress(progress);
                                    // Percent of bytes received, rounded: 512 of 2048 bytes gives
                                    // 0.25 × 100 = 25.
                                    int percent = Math.round(progress.currentSize * 1.0f / progress.totalSize * 1.0f * 100.0f);
                                    progressBar.setProgress(percent);
                                    // The remaining steps run only once, when the received size
                                    // equals the total size.
                                    if (progress.currentSize == progress.totalSize) {
                                        progressText.setText(adapter.context.getResources().getString(R.string.downloaded));
                                        // Whole seconds, since the integer division drops the
                                        // fraction: 30999 ms gives 30 and counts as fast, while
                                        // 31000 ms gives 31 and takes the slow branch.
                                        long elapsed = (System.currentTimeMillis() - downloadStart) / 1000;
                                        if (elapsed <= 30) {
                                            Context ctx = adapter.context;
                                            String.valueOf(elapsed);
                                        } else {
                                            Context ctx2 = adapter.context;
                                            if (RemoteResourceManager.syncDone) {
                                                // The busy toast appears only if syncDone was
                                                // already true, which this adapter sets after an
                                                // earlier error or slow download.
                                                Toast.makeText(adapter.context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                                            }
                                            if (RemoteResourceManager.isChinaRegion && adapter.activeUrls[adapterPosition].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                Context ctx3 = adapter.context;
                                                String url = RemoteResourceManager.currentUrl;
                                            } else {
                                                Context ctx4 = adapter.context;
                                                String url = RemoteResourceManager.currentUrl;
                                            }
                                            // Slow download: switch to the other URL set for the next attempt
                                            if (RemoteResourceManager.isChinaRegion) {
                                                adapter.activeUrls = adapter.altUrls;
                                            } else {
                                                adapter.activeUrls = adapter.downloadUrls;
                                            }
                                            RemoteResourceManager.syncDone = true;
                                        }
                                    }
                                }
                            });

                            // Closing by hand cancels the tagged request and clears the stored
                            // state, so the item shows its download icon again and can be retried.
                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    adapter.downloadDialog.dismiss();
                                    OkGo.getInstance().cancelTag(adapterPosition);
                                    localHolder.progressBar.setVisibility(View.GONE);
                                    localHolder.progressBar.stop();
                                    localHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit()
                                            .putString("50109_" + currentEffectId, null).apply();
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            // The dismiss listener is attached before show(), so every way the
                            // dialog closes sends "start_sleep_timer".
                            adapter.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialog) {
                                    adapter.context.sendBroadcast(new Intent("start_sleep_timer"));
                                }
                            });
                            adapter.downloadDialog.show();
                            // "stop_sleep_timer" is sent once the dialog is showing, matching the
                            // "start_sleep_timer" sent when it is dismissed.
                            EffectAdapter2.this.context.sendBroadcast(new Intent("stop_sleep_timer"));
                        }
                    } else {
                        // Without a network nothing is stored or started; only a toast is shown.
                        Toast.makeText(EffectAdapter2.this.context, "No network", Toast.LENGTH_SHORT).show();
                    }
                } else if (effectDirFile.exists() && effectDirFile.isDirectory()) {
                    EffectAdapter2.this.selectedIndex = position;
                    // Built exactly as in the download success path, so the listener sees the same
                    // sticker whether the effect was just fetched or already on disk.
                    EffectCatalog.Sticker sticker = new EffectCatalog.Sticker(
                            "50109_" + effectId, effectDirFile.getPath(), "50109_" + effectId, "effect");
                    if (EffectAdapter2.this.listener != null) {
                        EffectAdapter2.this.listener.onEffectSelected(sticker);
                    }
                    EffectAdapter2.this.notifyDataSetChanged();
                } else {
                    // The state said "downloaded" but the folder is gone, so the state is cleared
                    // and the highlight removed; the next tap then offers a download.
                    PreferenceManager.getDefaultSharedPreferences(EffectAdapter2.this.context).edit()
                            .putString("50109_" + effectId, null).apply();
                    EffectAdapter2.this.resetSelection();
                }
            }
        });
    }

    @Override
    public final int getItemViewType(int position) {
        // All items share one layout, so the default view type is kept.
        return super.getItemViewType(position);
    }

    @Override
    public final int getItemCount() {
        // Item count comes from the thumbnails alone; the URL arrays are indexed by the same
        // positions.
        return thumbResIds.length;
    }

    public final void setOnEffectChangeListener(OnEffectChangeListener listener) {
        // Passing null is allowed; both selection paths check for null before calling the
        // listener.
        this.listener = listener;
    }

    public final void resetSelection() {
        // -1 matches no position, so after the refresh no item shows the selected background.
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * The fields are filled in onCreateViewHolder by findViewById rather than in this constructor.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootLayout;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView progressText;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called whenever an item becomes selected, either after a fresh download or when an unpacked
     * effect is tapped.
     */
    public interface OnEffectChangeListener {
        void onEffectSelected(EffectCatalog.Sticker sticker);
    }
}
