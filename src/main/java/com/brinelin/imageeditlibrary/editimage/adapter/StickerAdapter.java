/*
 * Drives a RecyclerView of seven sticker category tabs for EditImageFragment. Tab 0 points at a
 * fixed relative path. Tabs 1 to 6 are zip archives fetched over HTTP with OkGo, unpacked into an
 * app-private sticker directory and then handed to the fragment. onBindViewHolder draws each tab's
 * icon, selected background and spinner from shared state: selectedIndex, selectedPath, one
 * in-memory loading flag per downloadable tab and one SharedPreferences key per category that
 * marks it as unpacked. Tapping a tab either toggles an unpacked category on and off through
 * showStickers and hideStickers, or starts a download whose callback runs unzipStickers, records
 * the key, deletes the archive and shows the new folder.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.camera.function.main.debug.app.AppState;
import com.base.common.util.PerformanceLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.EditImageFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.camera.function.main.loading.RotateLoading;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 底部贴图分类列表
 */
public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only index 0 of stickerPaths is read. It seeds selectedPath and is the path tab 0 passes to
     * showStickers. Unlike the downloaded categories, it is a relative path, not a folder under
     * stickerDir.
     */
    public static final String[]
            stickerPaths = {"stickers/watermark"},//默认贴图
            previewNames = {"emoji_00.png", "people_00.png"};
    private final String emojiBaseUrl = "http://203.0.113.10/camera/s9_camera/emoji/";
    /**
     * The owning fragment gives Glide its lifecycle and supplies the Context for timing logs. It
     * also receives every showStickers and hideStickers call made by the click handler.
     */
    private EditImageFragment fragment;
    /**
     * Root folder for unpacked categories, set once in the constructor. Each download is unpacked
     * here, and the click handler then expects a subfolder named after the category's preference
     * key, for example stickerDir/emojis, so the archive's entries must create that folder.
     */
    private final String stickerDir;
    /**
     * Kept so onBindViewHolder can check on every bind whether the sticker root still exists. If
     * it is gone, every download marker is wiped.
     */
    private File stickerDirFile;
    /**
     * Indexed by adapter position, so it must stay aligned with tabIcons and the switch cases in
     * the click handler. Only indices 1 to 6 are requested, because tab 0 never downloads.
     */
    public String[] zipUrls = {
            "null",
            "https://files.example/android/filter/emoji/emojis.zip",
            "https://files.example/android/filter/emoji/face.zip",
            "https://files.example/android/filter/emoji/glass.zip",
            "https://files.example/android/filter/emoji/heart.zip",
            "https://files.example/android/filter/emoji/shines.zip",
            "https://files.example/android/filter/emoji/stars.zip"
    };
    /**
     * Position drawn with the highlighted background. A tap or a finished download sets it, a
     * failed download resets it to 0, and it only reaches the views through notifyDataSetChanged.
     */
    public int selectedIndex = 0;
    /**
     * Path last passed to showStickers, or "" after hideStickers. Tapping the tab whose path
     * matches hides the stickers instead of showing them. Because this starts as tab 0's path, the
     * first tap on tab 0 finds a match, calls hideStickers and sets it to "". A second tap then
     * shows the stickers.
     */
    public String selectedPath = stickerPaths[selectedIndex];

    /**
     * Its length sets getItemCount to 7. Each position indexes this array and zipUrls and picks a
     * switch case, so adding a tab means extending all three.
     */
    private int[] tabIcons = {R.drawable.ic_tab_watermark,
            R.drawable.ic_tab_emojis,
            R.drawable.ic_tab_face,
            R.drawable.ic_tab_glass,
            R.drawable.ic_tab_heart,
            R.drawable.ic_tab_shines,
            R.drawable.ic_tab_stars};


    /**
     * Every position uses the same item layout, so viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_sticker_type_item, parent, false);
        return new StickerViewHolder(view);
    }

    /**
     * Rebinds a whole tab each time: icon, highlight, spinner and a fresh click listener. The
     * click listener captures the bind-time position, which is safe only because the seven tabs
     * never move.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final StickerViewHolder viewHolder = (StickerViewHolder) holder;
        // Set on every bind because holders are recycled, so the icon scales down to fit without
        // cropping.
        viewHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icons are local drawable resources, so the disk cache is skipped. dontAnimate makes
        // the frequent full rebinds from notifyDataSetChanged show the icon directly. The
        // placeholder appears until decoding finishes.
        Glide.with(fragment).load(tabIcons[position])
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .placeholder(R.drawable.sticker_place_holder_icon)
                .into(viewHolder.iconView);
        // The else branch must clear the background with 0, because a recycled holder may still
        // carry the highlight from a previously selected position.
        if (selectedIndex == position) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_filter_item_bg_sticker);
        } else {
            viewHolder.itemLayout.setBackgroundResource(0);
        }

        // 贴图目录不存在时清除所有已下载标记
        if (stickerDirFile != null && !stickerDirFile.exists()) {
            viewHolder.progressBar.stop();
            // putString with null removes each key. This makes both the spinner logic below and
            // the click handler treat every category as not downloaded. The six key names match
            // the subfolder names the click handler checks, and it keeps happening on each bind
            // for as long as the root folder is missing.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", null).commit();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", null).commit();
        }

        // Per tab, the spinner runs only while the category's key is null and its loading flag is
        // true. For example, after a tap on tab 3 sets glassLoading, any rebind of position 3
        // keeps it spinning. Once the "glass" key is saved, the spinner stops even if the flag
        // were still set. Tab 0 is never downloaded, so its spinner is always stopped.
        switch (position) {
            case 0:
                viewHolder.progressBar.stop();
                break;
            case 1:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null) == null) {
                    if (emojisLoading) {
                        viewHolder.progressBar.start();
                    } else {
                        viewHolder.progressBar.stop();
                    }
                } else {
                    viewHolder.progressBar.stop();
                }
                break;
            case 2:
                // Same rule as case 1, applied to the face key and faceLoading. Cases 3 to 6
                // repeat it for glass, heart, shines and stars.
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("face", null) == null) {
                    if (faceLoading) {
                        viewHolder.progressBar.start();
                    } else {
                        viewHolder.progressBar.stop();
                    }
                } else {
                    viewHolder.progressBar.stop();
                }
                break;
            case 3:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("glass", null) == null) {
                    if (glassLoading) {
                        viewHolder.progressBar.start();
                    } else {
                        viewHolder.progressBar.stop();
                    }
                } else {
                    viewHolder.progressBar.stop();
                }
                break;
            case 4:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("heart", null) == null) {
                    if (heartLoading) {
                        viewHolder.progressBar.start();
                    } else {
                        viewHolder.progressBar.stop();
                    }
                } else {
                    viewHolder.progressBar.stop();
                }
                break;
            case 5:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("shines", null) == null) {
                    if (shinesLoading) {
                        viewHolder.progressBar.start();
                    } else {
                        viewHolder.progressBar.stop();
                    }
                } else {
                    viewHolder.progressBar.stop();
                }
                break;
            case 6:
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("stars", null) == null) {
                    if (starsLoading) {
                        viewHolder.progressBar.start();
                    } else {
                        viewHolder.progressBar.stop();
                    }
                } else {
                    viewHolder.progressBar.stop();
                }
                break;
        }

        // A new listener is attached on every bind, replacing the one from the holder's previous
        // binding.
        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (position) {
                    case 0:
                        // The highlight moves to tab 0 even when this tap ends up hiding the
                        // stickers, and notifyDataSetChanged rebinds all tabs so the old highlight
                        // is cleared.
                        selectedIndex = position;
                        notifyDataSetChanged();
                        String path = stickerPaths[position];
                        // Toggle: a second tap on the same path hides the stickers and clears
                        // selectedPath. Any other tap shows this path and remembers it.
                        if (selectedPath.equals(path)) {
                            fragment.hideStickers();
                            selectedPath = "";
                        } else {
                            fragment.showStickers(path, position);
                            selectedPath = path;
                        }
                        break;
                    case 1:
                        // A category counts as downloaded only when its key is non-null and its
                        // folder exists. If the key is set but the folder was deleted, the tap
                        // falls through to the download branch.
                        final String emojis = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
                        final File emojisFile = new File(stickerDir + File.separator + "emojis");
                        if (emojisFile.exists() && emojis != null) {
                            // Clears any leftover flag, since the folder already being present
                            // means no download is pending.
                            emojisLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            // Compared as an absolute path, the same form stored after a download,
                            // so a tap right after a download hides the stickers.
                            if (selectedPath.equals(emojisFile.getAbsolutePath())) {
                                fragment.hideStickers();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(emojisFile.getAbsolutePath(), position);
                                selectedPath = emojisFile.getAbsolutePath();
                            }
                        } else if (!emojisLoading) {
                            // Without network the tap only shows a toast and leaves emojisLoading
                            // false, so a later tap can try again.
                            if (AppState.isNetworkAvailable(context)) {
                                // The flag is set before the request so that any rebind during the
                                // download keeps this tab's spinner running.
                                emojisLoading = true;
                                viewHolder.progressBar.start();
                                // 下载开始与结束时间
                                final long[] ls = new long[2];
                                ls[0] = System.currentTimeMillis();
                                // The request is tagged with the tab index. The URL comes from
                                // zipUrls at this position.
                                GetRequest request = (GetRequest) OkGo.get(zipUrls[position]).tag(position);
                                // The archive is saved under a fixed per-category name in a
                                // subfolder of the public Downloads directory, apart from
                                // stickerDir where it is unpacked.
                                request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PhotoEditor", "emojis.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        // Only a successful response is unpacked and recorded.
                                        if (response.isSuccessful()) {
                                            ls[1] = System.currentTimeMillis();
                                            // Logged time is end minus start in milliseconds. For
                                            // example, a start of 1000 and an end of 3500 give
                                            // 2500 ms.
                                            PerformanceLogger.logLoadTime(fragment.getContext(), ls[1] - ls[0]);
                                            try {
                                                // Unpacking runs before the key is written. If
                                                // extraction throws, the key stays null and the tab
                                                // still counts as not downloaded. The stored value
                                                // is the archive path, but the shown code only
                                                // checks whether it is non-null.
                                                unzipStickers(response.body().getAbsolutePath());
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", response.body().getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                // After extraction only the unpacked folder is kept,
                                                // and the downloaded archive is removed.
                                                File zipFile = response.body();
                                                if (zipFile != null && zipFile.exists()) {
                                                    zipFile.delete();
                                                }
                                                emojisLoading = false;
                                                selectedIndex = position;
                                                notifyDataSetChanged();
                                                // Shows the same absolute folder path the cached
                                                // branch uses, so the next tap on this tab toggles
                                                // the stickers off.
                                                File stickerPathFile = new File(stickerDir + File.separator + "emojis");
                                                fragment.showStickers(stickerPathFile.getAbsolutePath(), position);
                                                selectedPath = stickerPathFile.getAbsolutePath();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                emojisLoading = false;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        // On a failed download: the spinner stops, the key is
                                        // removed, the highlight returns to tab 0, any partial
                                        // file is deleted and the flag is cleared before all tabs
                                        // are rebound.
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).commit();
                                        selectedIndex = 0;
                                        File zipFile = response.body();
                                        if (zipFile != null && zipFile.exists()) {
                                            zipFile.delete();
                                        }
                                        emojisLoading = false;
                                        StickerAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // No request is made and no flag changes, so tapping again once
                                // online starts the download.
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Mirrors the emojis branch using the face key, the face folder and face.zip.
                    // Branches 3 to 6 repeat the pattern with glass, heart, shines and stars.
                    case 2:
                        final String face = PreferenceManager.getDefaultSharedPreferences(context).getString("face", null);
                        final File faceFile = new File(stickerDir + File.separator + "face");
                        if (faceFile.exists() && face != null) {
                            faceLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(faceFile.getAbsolutePath())) {
                                fragment.hideStickers();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(faceFile.getAbsolutePath(), position);
                                selectedPath = faceFile.getAbsolutePath();
                            }
                        } else if (!faceLoading) {
                            if (AppState.isNetworkAvailable(context)) {
                                faceLoading = true;
                                viewHolder.progressBar.start();
                                final long[] ls = new long[2];
                                ls[0] = System.currentTimeMillis();
                                GetRequest request = (GetRequest) OkGo.get(zipUrls[position]).tag(position);
                                request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PhotoEditor", "face.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            ls[1] = System.currentTimeMillis();
                                            PerformanceLogger.logLoadTime(fragment.getContext(), ls[1] - ls[0]);
                                            try {
                                                unzipStickers(response.body().getAbsolutePath());
                                                // As with emojis, the face key is written only after
                                                // unpacking succeeds, and the archive is deleted
                                                // afterwards.
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", response.body().getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File zipFile = response.body();
                                                if (zipFile != null && zipFile.exists()) {
                                                    zipFile.delete();
                                                }
                                                faceLoading = false;
                                                selectedIndex = position;
                                                notifyDataSetChanged();
                                                File stickerPathFile = new File(stickerDir + File.separator + "face");
                                                fragment.showStickers(stickerPathFile.getAbsolutePath(), position);
                                                selectedPath = stickerPathFile.getAbsolutePath();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                faceLoading = false;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        // Removing the key on error keeps the tab in the
                                        // not-downloaded state for the next bind and the next tap.
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", null).commit();
                                        selectedIndex = 0;
                                        File zipFile = response.body();
                                        if (zipFile != null && zipFile.exists()) {
                                            zipFile.delete();
                                        }
                                        faceLoading = false;
                                        StickerAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Glass branch: the folder stickerDir/glass, the "glass" key and glassLoading
                    // gate both the toggle and the download.
                    case 3:
                        final String glass = PreferenceManager.getDefaultSharedPreferences(context).getString("glass", null);
                        final File glassFile = new File(stickerDir + File.separator + "glass");
                        if (glassFile.exists() && glass != null) {
                            glassLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(glassFile.getAbsolutePath())) {
                                fragment.hideStickers();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(glassFile.getAbsolutePath(), position);
                                selectedPath = glassFile.getAbsolutePath();
                            }
                        } else if (!glassLoading) {
                            if (AppState.isNetworkAvailable(context)) {
                                glassLoading = true;
                                viewHolder.progressBar.start();
                                final long[] ls = new long[2];
                                ls[0] = System.currentTimeMillis();
                                GetRequest request = (GetRequest) OkGo.get(zipUrls[position]).tag(position);
                                request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PhotoEditor", "glass.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            ls[1] = System.currentTimeMillis();
                                            PerformanceLogger.logLoadTime(fragment.getContext(), ls[1] - ls[0]);
                                            try {
                                                unzipStickers(response.body().getAbsolutePath());
                                                // Marks glass as unpacked only after unzipStickers
                                                // returns without throwing.
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", response.body().getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File zipFile = response.body();
                                                if (zipFile != null && zipFile.exists()) {
                                                    zipFile.delete();
                                                }
                                                glassLoading = false;
                                                selectedIndex = position;
                                                notifyDataSetChanged();
                                                File stickerPathFile = new File(stickerDir + File.separator + "glass");
                                                fragment.showStickers(stickerPathFile.getAbsolutePath(), position);
                                                selectedPath = stickerPathFile.getAbsolutePath();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                glassLoading = false;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", null).commit();
                                        selectedIndex = 0;
                                        File zipFile = response.body();
                                        if (zipFile != null && zipFile.exists()) {
                                            zipFile.delete();
                                        }
                                        glassLoading = false;
                                        StickerAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Heart branch: the same toggle-or-download flow, keyed on "heart" and
                    // heartLoading.
                    case 4:
                        final String heart = PreferenceManager.getDefaultSharedPreferences(context).getString("heart", null);
                        final File heartFile = new File(stickerDir + File.separator + "heart");
                        if (heartFile.exists() && heart != null) {
                            heartLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(heartFile.getAbsolutePath())) {
                                fragment.hideStickers();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(heartFile.getAbsolutePath(), position);
                                selectedPath = heartFile.getAbsolutePath();
                            }
                        } else if (!heartLoading) {
                            if (AppState.isNetworkAvailable(context)) {
                                heartLoading = true;
                                viewHolder.progressBar.start();
                                final long[] ls = new long[2];
                                ls[0] = System.currentTimeMillis();
                                GetRequest request = (GetRequest) OkGo.get(zipUrls[position]).tag(position);
                                request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PhotoEditor", "heart.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            ls[1] = System.currentTimeMillis();
                                            PerformanceLogger.logLoadTime(fragment.getContext(), ls[1] - ls[0]);
                                            try {
                                                unzipStickers(response.body().getAbsolutePath());
                                                // Marks heart as unpacked only after extraction
                                                // completes.
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", response.body().getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File zipFile = response.body();
                                                if (zipFile != null && zipFile.exists()) {
                                                    zipFile.delete();
                                                }
                                                heartLoading = false;
                                                selectedIndex = position;
                                                notifyDataSetChanged();
                                                File stickerPathFile = new File(stickerDir + File.separator + "heart");
                                                fragment.showStickers(stickerPathFile.getAbsolutePath(), position);
                                                selectedPath = stickerPathFile.getAbsolutePath();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                heartLoading = false;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", null).commit();
                                        selectedIndex = 0;
                                        File zipFile = response.body();
                                        if (zipFile != null && zipFile.exists()) {
                                            zipFile.delete();
                                        }
                                        heartLoading = false;
                                        StickerAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Shines branch: the same flow, keyed on "shines" and shinesLoading.
                    case 5:
                        final String shines = PreferenceManager.getDefaultSharedPreferences(context).getString("shines", null);
                        final File shinesFile = new File(stickerDir + File.separator + "shines");
                        if (shinesFile.exists() && shines != null) {
                            shinesLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(shinesFile.getAbsolutePath())) {
                                fragment.hideStickers();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(shinesFile.getAbsolutePath(), position);
                                selectedPath = shinesFile.getAbsolutePath();
                            }
                        } else if (!shinesLoading) {
                            if (AppState.isNetworkAvailable(context)) {
                                shinesLoading = true;
                                viewHolder.progressBar.start();
                                final long[] ls = new long[2];
                                ls[0] = System.currentTimeMillis();
                                GetRequest request = (GetRequest) OkGo.get(zipUrls[position]).tag(position);
                                request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PhotoEditor", "shines.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            ls[1] = System.currentTimeMillis();
                                            PerformanceLogger.logLoadTime(fragment.getContext(), ls[1] - ls[0]);
                                            try {
                                                unzipStickers(response.body().getAbsolutePath());
                                                // Marks shines as unpacked only after extraction
                                                // completes.
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", response.body().getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File zipFile = response.body();
                                                if (zipFile != null && zipFile.exists()) {
                                                    zipFile.delete();
                                                }
                                                shinesLoading = false;
                                                selectedIndex = position;
                                                notifyDataSetChanged();
                                                File stickerPathFile = new File(stickerDir + File.separator + "shines");
                                                fragment.showStickers(stickerPathFile.getAbsolutePath(), position);
                                                selectedPath = stickerPathFile.getAbsolutePath();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                shinesLoading = false;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", null).commit();
                                        selectedIndex = 0;
                                        File zipFile = response.body();
                                        if (zipFile != null && zipFile.exists()) {
                                            zipFile.delete();
                                        }
                                        shinesLoading = false;
                                        StickerAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Stars branch: the same flow, keyed on "stars" and starsLoading, and it is
                    // the last downloadable tab.
                    case 6:
                        final String stars = PreferenceManager.getDefaultSharedPreferences(context).getString("stars", null);
                        final File starsFile = new File(stickerDir + File.separator + "stars");
                        if (starsFile.exists() && stars != null) {
                            starsLoading = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(starsFile.getAbsolutePath())) {
                                fragment.hideStickers();
                                selectedPath = "";
                            } else {
                                fragment.showStickers(starsFile.getAbsolutePath(), position);
                                selectedPath = starsFile.getAbsolutePath();
                            }
                        } else if (!starsLoading) {
                            if (AppState.isNetworkAvailable(context)) {
                                starsLoading = true;
                                viewHolder.progressBar.start();
                                final long[] ls = new long[2];
                                ls[0] = System.currentTimeMillis();
                                GetRequest request = (GetRequest) OkGo.get(zipUrls[position]).tag(position);
                                request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PhotoEditor", "stars.zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        if (response.isSuccessful()) {
                                            ls[1] = System.currentTimeMillis();
                                            PerformanceLogger.logLoadTime(fragment.getContext(), ls[1] - ls[0]);
                                            try {
                                                unzipStickers(response.body().getAbsolutePath());
                                                // Marks stars as unpacked only after extraction
                                                // completes.
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", response.body().getAbsolutePath()).commit();
                                                viewHolder.progressBar.stop();
                                                File zipFile = response.body();
                                                if (zipFile != null && zipFile.exists()) {
                                                    zipFile.delete();
                                                }
                                                starsLoading = false;
                                                selectedIndex = position;
                                                notifyDataSetChanged();
                                                File stickerPathFile = new File(stickerDir + File.separator + "stars");
                                                fragment.showStickers(stickerPathFile.getAbsolutePath(), position);
                                                selectedPath = stickerPathFile.getAbsolutePath();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                starsLoading = false;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        viewHolder.progressBar.stop();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", null).commit();
                                        selectedIndex = 0;
                                        File zipFile = response.body();
                                        if (zipFile != null && zipFile.exists()) {
                                            zipFile.delete();
                                        }
                                        starsLoading = false;
                                        StickerAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Taken once from the fragment in the constructor and used for preferences, the network check
     * and toasts. The timing logger asks the fragment for its Context separately on each call.
     */
    private Context context;

    /**
     * The fragment must already be attached when this runs, because its Context is used at once to
     * build stickerDir.
     */
    public StickerAdapter(EditImageFragment fragment) {
        this.fragment = fragment;
        context = fragment.getContext();
        // Concatenating a File with a String uses the file's path. The result is <app files
        // dir>/Scamera/Sticker.
        stickerDir = context.getFilesDir() + "/Scamera/Sticker";
        stickerDirFile = new File(stickerDir);
        // mkdirs also creates the intermediate Scamera folder. Its boolean result is not checked.
        if (stickerDirFile != null && !stickerDirFile.exists()) {
            stickerDirFile.mkdirs();
        }
    }

    /**
     * Always 7, the number of tab icons.
     */
    @Override
    public int getItemCount() {
        return tabIcons.length;
    }

    /**
     * Extracts every entry of the archive into stickerDir, keeping the paths stored in the
     * entries. It throws IOException on the first entry that resolves outside that folder, and
     * files already written by then stay on disk.
     */
    private void unzipStickers(String zipPath) throws IOException {
        // Canonicalizing the base resolves symlinks and relative parts, so it can be compared by
        // plain string prefix with each canonical target.
        File baseDir = new File(stickerDir).getCanonicalFile();
        // The trailing separator stops sibling folders from passing the prefix test. For example,
        // ".../Sticker2/x.png" does not start with ".../Sticker/".
        String basePath = baseDir.getPath() + File.separator;
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The entry name is resolved against the base and then canonicalized. For example,
                // "emojis/../../x.png" resolves above Sticker and is rejected by the check below.
                File target = new File(baseDir, entry.getName()).getCanonicalFile();
                // An entry is accepted only if it resolves to the base itself or to somewhere
                // inside it.
                if (!target.equals(baseDir) && !target.getPath().startsWith(basePath)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                // Directory entries only create folders, and mkdirs failures are not checked.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here as well, because an archive may list a file
                // without a separate entry for its folder.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // The nested try/finally blocks close the output, then the input, then the
                // archive, even when a read or write throws.
                InputStream in = zip.getInputStream(entry);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        // Reads 8 KB at a time until read returns -1. Only len bytes are written
                        // because the last read may be partial. For example, a 20000-byte entry is
                        // copied as 8192, 8192 and 3616 bytes.
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Inner holder class that looks up the three child views once per inflated item, so binding
     * does not search the layout again.
     */
    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemLayout;
        public ImageView iconView;
        public RotateLoading progressBar;

        public StickerViewHolder(View view) {
            super(view);
            // The casts depend on the item layout's views with these ids being a FrameLayout, an
            // ImageView and a RotateLoading.
            itemLayout = (FrameLayout) view.findViewById(R.id.sticker_item_layout);
            iconView = (ImageView) view.findViewById(R.id.icon);
            progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * One flag per downloadable tab. Each is true from the start of a request until its success,
     * error or unpack failure, and it blocks duplicate requests and keeps the spinner running
     * during rebinds. The flags live only in memory, so a new adapter starts with all of them
     * false while the preference keys persist.
     */
    private boolean emojisLoading;
    private boolean faceLoading;
    private boolean glassLoading;
    private boolean heartLoading;
    private boolean shinesLoading;
    private boolean starsLoading;
}
