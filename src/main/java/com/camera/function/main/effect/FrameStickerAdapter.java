/*
 * Shows a RecyclerView list of downloadable frame stickers, one per index up to
 * RemoteResourceManager.frameSize, with each item's thumbnail taken from a host chosen by the
 * region flag. Each item's download state lives in default SharedPreferences under "frame_N",
 * where N is position + 1, and is rebuilt from whether folder N exists under the online effect
 * directory. Tapping a downloaded item selects it and passes an EffectCatalog.Sticker to the
 * listener. Tapping one that is not downloaded, with a network present, marks it "downloading" and
 * opens a modal dialog while OkGo fetches frame_N.zip. On success the zip is extracted, deleted
 * and auto-selected; on error or close the state is cleared.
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

import java.io.File;
import java.util.ArrayList;

/**
 * Frame sticker adapter
 */

public final class FrameStickerAdapter extends RecyclerView.Adapter {

    /**
     * Replaced with the application instance in onBindViewHolder when null, so later preference,
     * Glide and Toast calls always get a context.
     */
    Context context;
    OnEffectChangeListener listener;
    /**
     * -1 means nothing is selected; onBindViewHolder compares this against each position to draw
     * the highlight background.
     */
    public int selectedPosition = -1;
    /**
     * Each downloaded frame is expected as a subfolder "frame_N" here, and that folder's existence
     * is what marks the item as downloaded.
     */
    File cacheDir;
    /**
     * Overwritten by every downloadFrameSticker call, so cancelDownloads dismisses whichever
     * dialog was created last.
     */
    Dialog downloadDialog;
    /**
     * Download addresses indexed by adapter position, passed through RemoteResourceManager.decrypt
     * before use; while this is empty, no request is made.
     */
    ArrayList<String> urls = new ArrayList<>();

    public interface OnEffectChangeListener {
        /**
         * Called with the chosen sticker after a tap on a downloaded item or after a successful
         * download.
         */
        void onEffectChanged(EffectCatalog.Sticker effect);
    }

    /**
     * Child view references are filled in by onCreateViewHolder right after construction; the
     * constructor itself leaves them null.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public FrameLayout rootLayout;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView progressText;
        public View redPoint;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public FrameStickerAdapter(Context context) {
        this.context = context;
        // Resolved once, so every bind and click checks folders under the same directory.
        cacheDir = new File(EffectPaths.getOnlineEffectDir());
    }

    @Override
    public final int getItemCount() {
        // The count comes from a static field, so a change to it only shows after
        // notifyDataSetChanged.
        return RemoteResourceManager.frameSize;
    }

    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only for layout params.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.online_effect_item_layout, parent, false);
        final ViewHolder viewHolder =  new ViewHolder(view);
        viewHolder.thumbImage = (ImageView) view.findViewById(R.id.effect_thumb_image);
        viewHolder.rootLayout = (FrameLayout) view.findViewById(R.id.effect_root);
        viewHolder.imagePanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        viewHolder.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        viewHolder.progressText = (TextView) view.findViewById(R.id.download_progress);
        viewHolder.redPoint = view.findViewById(R.id.red_point);
        return  viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, final int pos) {
        final ViewHolder holder = (ViewHolder) h;
        if(context == null){
            context = CameraApplication.getInstance();
        }

        final int position = pos;
        // Item names are 1-based: position 0 maps to "frame_1" and to the thumbnail
        // frame_sticker_1.png.
        final int frameNumber = position + 1;
        // Both regions use the same file naming, so only the host differs.
        if(RemoteResourceManager.isChinaRegion){
            Glide.with(context).load("http://203.0.113.10/camera/s9_camera/s9_camera/frame_thumbnail/frame_sticker_" + frameNumber + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.drawable.ic_smile)
                    .dontAnimate()
                    .thumbnail(0.2f)
                    .into(holder.thumbImage);
        }else{
            Glide.with(context).load("https://cdn.assets.example/android/filter/s9/frame_thumbnail/frame_sticker_" + frameNumber + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.drawable.ic_smile)
                    .dontAnimate()
                    .thumbnail(0.2f)
                    .into(holder.thumbImage);
        }
        if(position == selectedPosition){
            holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        }else{
            // Resource 0 removes the background, so recycled views don't keep an old highlight.
            holder.imagePanel.setBackgroundResource(0);
        }
        // Stored state is rewritten from the filesystem on every bind: an existing folder gives
        // "downloaded", and a missing one stores null.
        File file = new File(cacheDir + File.separator + "frame_" + (position + 1));
        if(file.exists() && file.isDirectory()){
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("frame_" + frameNumber, "downloaded")
                    .apply();
        }else{
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("frame_" + frameNumber, null)
                    .apply();
        }
        // apply() updates the in-memory preferences at once, so this read sees the value written
        // just above.
        String state = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("frame_" + frameNumber, null);
        if(state != null && state.equals("downloading")){
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        }else if(state != null && state.equals("downloaded")){
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        }else{
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // 要显示红点
            if (position + 1 > 15) {
                if (PreferenceManager.getDefaultSharedPreferences(context).
                        getString("frame_red_point_" + (position + 1), "")
                        .equals("clear")) {
                    holder.redPoint.setVisibility(View.GONE);
                } else {
                    holder.redPoint.setVisibility(View.VISIBLE);
                }
            }
        }
        // State is read again at click time instead of reusing the bind-time value, so a download
        // that finished or failed since binding is seen.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String state = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("frame_" + frameNumber, null);
                File file = new File(cacheDir + File.separator + "frame_" + frameNumber);
                if(state != null && state.equals("downloaded")){
                    // The folder is checked again because the preference can say "downloaded"
                    // after the folder was removed. In that case the selection and state are
                    // cleared, so the next tap downloads it again.
                    if(file.exists() && file.isDirectory()){
                        selectedPosition = position;
                        EffectCatalog.Sticker sticker = new EffectCatalog.Sticker(
                                "frame_" + frameNumber, file.getPath(), "frame_" + frameNumber,
                                "effect");
                        if(listener != null){
                            listener.onEffectChanged(sticker);
                        }
                        // Rebinds every item so the old selection loses its highlight and the new
                        // one gains it.
                        notifyDataSetChanged();
                    }else{
                        clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putString("frame_" + frameNumber, null).apply();
                    }
                }else{
                    boolean isNetworkAvailable;
                    // With no context or no active network the item counts as offline, and a toast
                    // is shown instead of downloading.
                    if(context != null){
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        isNetworkAvailable = activeNetworkInfo != null ? activeNetworkInfo.isAvailable() : false;
                    }else{
                        isNetworkAvailable = false;
                    }
                    if(isNetworkAvailable){
                        // Only a null state starts a download; a tap while the state is
                        // "downloading" does nothing, so the same frame never gets a second
                        // request.
                        if(state == null) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.progressBar.start();
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.redPoint.setVisibility(View.GONE);
                            // Passed to downloadFrameSticker, where the progress callback measures
                            // elapsed seconds against it.
                            final long startTime = System.currentTimeMillis();
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("frame_" + frameNumber, "downloading")
                                    .apply();
                            downloadFrameSticker(holder, position, frameNumber, startTime);

                            //清除该贴纸的红点标记
                            if(frameNumber > 15){
                                PreferenceManager.getDefaultSharedPreferences(context)
                                        .edit().putString("frame_red_point_" + (position + 1), "clear").apply();
                            }
                        }
                    }else{
                        Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public final void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.listener = listener;
    }

    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Builds and shows a download dialog for frame frmNum, starts the OkGo request for urls[pos],
     * and wires the progress, success, error and close paths. Each of these paths updates both the
     * row views in holder and the "frame_N" preference.
     */
    private void downloadFrameSticker(final ViewHolder holder, final int pos, final int frmNum, final long startTime){

        final int position = pos;
        final int frameNumber = frmNum;

        final AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
        View dialog_view = View.inflate(context, R.layout.dialog_download, null);
        ImageView logo = (ImageView) dialog_view.findViewById(R.id.logo);
        ImageView close = (ImageView) dialog_view.findViewById(R.id.close);
        final TextView content = (TextView) dialog_view.findViewById(R.id.content);
        final NumberProgressBar bar = (NumberProgressBar) dialog_view.findViewById(R.id.number_bar);
        dialog_builder.setView(dialog_view);
        // Not cancelable, so only the close button or the success and error callbacks dismiss it.
        dialog_builder.setCancelable(false);
        downloadDialog = dialog_builder.create();
        if(RemoteResourceManager.isChinaRegion){
            Glide.with(context).load("http://203.0.113.10/camera/s9_camera/s9_camera/frame_thumbnail/frame_sticker_" + frameNumber + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .crossFade()
                    .thumbnail(0.5f)
                    .into(logo);
        }else{
            Glide.with(context).load("https://cdn.assets.example/android/filter/s9/frame_thumbnail/frame_sticker_" + frameNumber + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .crossFade()
                    .thumbnail(0.5f)
                    .into(logo);
        }

        // The request needs an entry at index pos; when urls is shorter, no request is issued,
        // while the dialog below is still created and shown.
        if(urls.size() > 0 && urls.size() > pos){
            OkGo.<File>get(RemoteResourceManager.decrypt(urls.get(pos)))//
                    .tag(pos)
                    .execute(new FileCallback( //
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", //
                            "frame_" + frameNumber + ".zip") {
                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);
                            // Percent is currentSize / totalSize, rounded. For example, 512 of
                            // 2048 bytes gives 0.25, so the bar shows 25.
                            float currentSize = progress.currentSize * 1.0f ;
                            float totalSize = progress.totalSize * 1.0f;
                            float result = (currentSize / totalSize) * 1.0f;
                            int number = Math.round((float)(result * 100));
                            bar.setProgress(number);
                            // Completion is detected here when the byte counts match. Elapsed time
                            // uses whole seconds, so 45000 ms gives 45, which goes to the slow
                            // branch.
                            if(progress.currentSize == progress.totalSize){
                                content.setText(context.getResources().getString(R.string.downloaded));
                                long endTime = System.currentTimeMillis();
                                long time = (endTime - startTime)/1000;
                                if(time <= 30){

                                }else{
                                    // The busy toast shows only if syncDone was already set, that
                                    // is, from the second slow or failed download after the last
                                    // success onward.
                                    if(RemoteResourceManager.syncDone)
                                        Toast.makeText(context, "The server is busy, please try later", Toast.LENGTH_SHORT).show();
                                    String result1 = RemoteResourceManager.currentUrl;
                                    if(RemoteResourceManager.isChinaRegion && urls.get(pos).contains("Exc3HNWXe3n91gtHZYKZk6juUs")){
                                        result1 = RemoteResourceManager.currentUrl;
                                    }else{
                                        result1 = RemoteResourceManager.currentUrl;
                                    }
                                    // urls now points to the region list kept in
                                    // RemoteResourceManager, and later downloads use that list.
                                    if(RemoteResourceManager.isChinaRegion){
                                        urls = RemoteResourceManager.frameCnUrls;
                                    }else{
                                        urls = RemoteResourceManager.frameUsUrls;
                                    }
                                    RemoteResourceManager.syncDone = true;
                                }
                            }
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                            if (response.isSuccessful()) {
                                // Stops the row spinner. The state is set to "downloaded" below
                                // and the adapter is refreshed, so the rebind shows the item as
                                // downloaded.
                                holder.progressBar.setVisibility(View.GONE);
                                holder.progressBar.stop();
                                String srcPath = response.body().getAbsolutePath();
                                String fileName = "frame_" + frameNumber;
                                // The zip is extracted first and then deleted; the next bind or
                                // click expects folder frame_N under cacheDir.
                                EffectResourceLoader.extractZipFile(srcPath);
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putString("frame_" + frameNumber, "downloaded").apply();
                                File file = response.body();
                                if(file != null && file.exists()){
                                    file.delete();
                                }
                                // A success resets syncDone, so the next slow download doesn't
                                // show the busy toast.
                                RemoteResourceManager.syncDone = false;

                                File folder = new File(cacheDir + File.separator + "frame_" + (frameNumber));
                                // The new frame is selected and sent to the listener at once, the
                                // same as tapping a downloaded item.
                                selectedPosition = position;
                                EffectCatalog.Sticker sticker = new EffectCatalog.Sticker(
                                        "frame_" + frameNumber, folder.getPath(), "frame_" + frameNumber,
                                        "effect");
                                if(listener != null){
                                    listener.onEffectChanged(sticker);
                                }
                                notifyDataSetChanged();
                                // Dismissing fires the dismiss listener below, which sends
                                // "start_sleep_timer".
                                downloadDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Response<File> response) {
                            // Restores the row to the not-downloaded look, clears the state so a
                            // later tap can retry, and deletes any partial zip.
                            super.onError(response);
                            downloadDialog.dismiss();
                            OkGo.getInstance().cancelTag(position);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.progressBar.stop();
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.redPoint.setVisibility(View.GONE);
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("frame_" + frameNumber, null).apply();
                            File file = response.body();
                            if(file != null && file.exists()){
                                file.delete();
                            }

                            String result1 = RemoteResourceManager.currentUrl;
                            if(RemoteResourceManager.isChinaRegion && urls.get(pos).contains("Exc3HNWXe3n91gtHZYKZk6juUs")){
                                result1 = RemoteResourceManager.currentUrl;
                            }else{
                                result1 = RemoteResourceManager.currentUrl;
                            }
                            // This has the same list swap and syncDone flag as the slow-download
                            // path in downloadProgress.
                            if(RemoteResourceManager.isChinaRegion){
                                urls = RemoteResourceManager.frameCnUrls;
                            }else{
                                urls = RemoteResourceManager.frameUsUrls;
                            }
                            RemoteResourceManager.syncDone = true;
                            notifyDataSetChanged();
                        }
                    });
        }

        // Close undoes the download the way onError does, cancelling the tagged request and
        // clearing the state, but it doesn't delete any partial file.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
                OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("frame_" + frameNumber, null).apply();
                notifyDataSetChanged();
            }
        });

        // Each dismiss, from success, error, close or cancelDownloads, sends "start_sleep_timer",
        // pairing with the "stop_sleep_timer" sent when the dialog is shown.
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //发送广播给activity告知其延时timerStart
                context.sendBroadcast(new Intent("start_sleep_timer"));
            }
        });
        // The dialog is shown after the request is queued, and the stop broadcast follows the
        // show.
        downloadDialog.show();
        //发送广播给activity告知其延时timerStop
        context.sendBroadcast(new Intent("stop_sleep_timer"));
    }

    /**
     * Sets every frame whose state is null or "downloading" back to null and cancels any request
     * tagged with its position. "downloaded" entries are left alone. The open dialog is then
     * dismissed and the list is redrawn.
     */
    public final void cancelDownloads(){

        int frameNum = RemoteResourceManager.frameSize;
        // Loops over positions 0 to frameSize - 1, and each one's preference key is frame_(i + 1).
        for(int i = 0; i < frameNum; i++) {
            int poss = i;
            int frmNum = i + 1;
            String state = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("frame_" + frmNum, null);
            if (state == null) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("frame_" + frmNum, null).apply();

                OkGo.getInstance().cancelTag(poss);
            } else if(state != null && state.equals("downloading")){
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("frame_" + frmNum, null).apply();
                OkGo.getInstance().cancelTag(poss);
            }
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps a reference to the list for the current region rather than a copy, and rebinds so new
     * taps use it.
     */
    public final void updateUrls(ArrayList<String> cnUrls, ArrayList<String> usUrls) {
        if(RemoteResourceManager.isChinaRegion){
            urls = cnUrls;
        }else{
            urls = usUrls;
        }

        notifyDataSetChanged();
    }

}
