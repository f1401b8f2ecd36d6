/*
 * Shows the downloadable filter groups in a vertical RecyclerView, downloads a group's zip
 * archive, or returns a chosen filter to the caller. onCreate parses the shop JSON into a
 * FilterShopModel, hands it to FilterGroupAdapter and registers a connectivity receiver. A
 * download click from the adapter must pass a free-space check, then a network check, then an
 * optional mobile-data prompt before startDownload issues the request. A DownloadTimingListener
 * created per download reports completion to the adapter, records it in shared preferences and
 * broadcasts it. The adapter, the toast and the group flags are shared by the receiver, the
 * listener and the dialogs.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.common.net.FileDownloader;
import com.base.common.net.NetworkUtils;
import com.base.common.utils.StorageUtils;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.shop.FilterGroupAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.shop.FilterGroupAdapter.OnFilterActionListener;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;

public class FilterShopActivity extends Activity implements View.OnClickListener {
    /**
     * Only controls whether DownloadTimingListener records start and end timestamps. Downloads run
     * the same either way.
     */
    boolean logTiming = true;
    private FilterGroupAdapter adapter;
    private RecyclerView filterGroupList;
    private ImageView backButton;
    /**
     * One Toast is created lazily and then reused with setText, so a new message replaces the one
     * on screen and does not queue behind it.
     */
    private Toast toast;
    /**
     * Registered in onCreate and unregistered in onDestroy. When the network is lost, it clears
     * the adapter's pending download tasks, resets every group's downloading flag and redraws the
     * list. When the network returns, it only sets networkAvailable to true and does not call
     * notifyDataSetChanged.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isNetworkUnavailable(getApplicationContext())) {
                    if (adapter != null) {
                        adapter.downloadingTasks.clear();
                        for (FilterGroupInfo groupInfo : adapter.groupInfos) {
                            groupInfo.downloading = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (toast == null) {
                        toast = Toast.makeText(FilterShopActivity.this, R.string.network_unavailable, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(R.string.network_unavailable);
                    }
                    toast.show();
                } else {
                    if (adapter != null) {
                        adapter.networkAvailable = true;
                    }
                }
            }
        }
    };
    private OnFilterActionListener adapterListener = new OnFilterActionListener() {
        @Override
        public final void onDownloadClick(final FilterGroupInfo filterGroupInfo) {
            // Free bytes on the data partition, compared below against the group's declared size.
            long useableAmount = StorageUtils.getAvailableBytes(Environment.getDataDirectory());
            String useableAmountStr = Formatter.formatFileSize(getApplicationContext(), useableAmount);
            String filterSize = filterGroupInfo.size;
            // The size must be a number followed by M. Example: "3.5M" splits to "3.5", parses to
            // 3.5, and becomes 3.5 times 1024 times 1024 = 3670016 bytes. A size with no leading
            // number makes parseFloat throw NumberFormatException.
            float parsedSize = Float.parseFloat(filterSize.split("M")[0]);
            new StringBuilder("\u5f85\u4e0b\u8f7d\u7684\u6ee4\u955c\u7ec4\u5927\u5c0f\uff1a ").append(parsedSize).append("M");
            float filterSizeNum = 1024 * 1024 * parsedSize;
            boolean isEnough = useableAmount >= filterSizeNum;
            if (!isEnough) {
                // Dialogs are shown only while the window has focus. Without focus, this branch
                // ends silently, as do the network and mobile-data branches below.
                if (hasWindowFocus()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterShopActivity.this, R.style.AlertDialogTheme);
                    builder
                            .setTitle(R.string.have_not_enough_storage).setCancelable(false)
                            .setPositiveButton(R.string.clean, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog haveNotEnoughDialog = builder.create();
                    haveNotEnoughDialog.show();
                }
            }
            // Reached only when there is enough space; the no-space branch above never starts a
            // download.
            if (isEnough) {
                boolean networkUnavailable = NetworkUtils.isNetworkUnavailable(getApplicationContext());
                if (networkUnavailable) {
                    if (adapter != null) {
                        // Tells the adapter the network is gone before any dialog, so the list
                        // reflects it even when the dialog is skipped for lack of focus.
                        adapter.networkAvailable = false;
                        adapter.notifyDataSetChanged();
                    }
                    if (hasWindowFocus()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FilterShopActivity.this, R.style.AlertDialogTheme);
                        builder
                                .setTitle(R.string.network_unavailable).setCancelable(false)
                                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog networkDialog = builder.create();
                        networkDialog.show();
                    }
                } else {
                    boolean isWifi = NetworkUtils.isWifiConnected(getApplicationContext());
                    boolean isData = NetworkUtils.isMobileConnected(getApplicationContext());
                    // Asks first only when on mobile data without Wi-Fi. In every other connected
                    // case, Wi-Fi or a connection that is neither, the download starts at once.
                    boolean showDownloadRequestDialog = isData && !isWifi;
                    if (showDownloadRequestDialog) {
                        if (hasWindowFocus()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FilterShopActivity.this, R.style.AlertDialogTheme);
                            builder
                                    .setTitle(R.string.download_by_data).setCancelable(false)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // The flag is set only after the user accepts;
                                            // pressing No leaves the group untouched.
                                            filterGroupInfo.downloading = true;
                                            startDownload(filterGroupInfo);
                                        }
                                    })
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog downloadByDataDialog = builder.create();
                            downloadByDataDialog.show();
                        }
                    } else {
                        filterGroupInfo.downloading = true;
                        startDownload(filterGroupInfo);
                    }
                }
            }
        }

        @Override
        public final void onApplyFilter(String filterName) {
            Intent data = new Intent();
            data.putExtra("apply_filter", filterName);
            FilterShopActivity.this.setResult(1, data);
            FilterShopActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_shop);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        // FilterShopModel flattens the parsed JSON into one FilterGroupInfo per group. The adapter
        // lists those groups and reports clicks back through adapterListener.
        JsonFilterShopData data = new FilterShopJsonParser().parse(getApplicationContext());
        FilterShopModel filterShopModel = new FilterShopModel(data);
        new StringBuilder("filterShopModel: ").append(filterShopModel.toString());
        filterGroupList = (RecyclerView) findViewById(R.id.filter_group_lists);
        adapter = new FilterGroupAdapter(getApplicationContext(), filterShopModel);
        adapter.listener = adapterListener;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        filterGroupList.setLayoutManager(linearLayoutManager);
        filterGroupList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Throws for a null group. It also throws when the group's localDirectory is not one of the
     * FilterShop group names, since then no LUT names, and so no URLs, can be built. Each per-LUT
     * URL is the fixed base plus group and file name, for example the base followed by
     * seaside_a/filter_lut_seaside_a0.png.
     */
    final void startDownload(FilterGroupInfo filterGroup) {
        if (filterGroup == null) {
            throw new RuntimeException("filterGroupInfo = null !");
        }
        String filterGroupLocalDirectory = filterGroup.localDirectory;
        String[] luts = FilterShop.getLutFileNames(filterGroupLocalDirectory);
        ArrayList<String> filterGroupUrl = null;
        if (luts != null) {
            filterGroupUrl = new ArrayList<>();
            for (String element : luts) {
                String lutUrl = "http://203.0.113.10/camera_filter/s9_camera/Lut/";
                lutUrl += filterGroupLocalDirectory + File.separator + element;
                if (lutUrl != null) {
                    filterGroupUrl.add(lutUrl);
                }
            }
        }
        if (filterGroupUrl == null || filterGroupUrl.size() == 0) {
            throw new RuntimeException("filterGroupUrl = null || filterGroupUrl.size() == 0  !!!");
        }

        String filterLocalDirectory = getFilesDir().getAbsolutePath();
        String filterGroupLocalCompressFilePath;
        if (filterGroupLocalDirectory == null) {
            throw new RuntimeException("filterGroupLocalDirectory = null !");
        }
        // The target folder is filesDir/filter/<localDirectory>, for example
        // files/filter/seaside_a. This is the same layout FilterShop.getLutPaths and getThumbPaths
        // build from a base directory.
        filterLocalDirectory += File.separator + "filter/" + filterGroupLocalDirectory;
        filterGroupLocalCompressFilePath = filterLocalDirectory;
        File filterGroupLocalCompressFile = new File(filterGroupLocalCompressFilePath);
        // mkdirs also creates the parent filter folder on the first download.
        if (!filterGroupLocalCompressFile.exists()) {
            filterGroupLocalCompressFile.mkdirs();
        }
        FileDownloader downloadTaskPool = FileDownloader.getInstance(getApplicationContext());
        FileDownloader.DownloadListener timingListener = new DownloadTimingListener();
        // Task label of the form groupClass - groupName, passed to the download callback.
        String taskName = filterGroup.groupClass + " - " + filterGroup.groupName;
        // Timing starts here, before the request is issued, so the measured time covers the whole
        // request.
        timingListener.onStart();
        // The GET fetches the group's zip from filterGroup.url, tagged with localDirectory so OkGo
        // can find or cancel the request for each group. The callback receives the target folder,
        // the file name <localDirectory>.zip, the timing listener, the task label and
        // localDirectory again.
        OkGo.<File>get(filterGroup.url)
                .tag(filterGroupLocalDirectory)
                .execute(downloadTaskPool.new DownloadCallback(filterLocalDirectory, filterGroupLocalDirectory + ".zip", filterGroupLocalCompressFilePath, timingListener, taskName, filterGroupLocalDirectory));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        }
    }

    /**
     * super.onBackPressed already finishes the activity, so the finish call here repeats it.
     * overridePendingTransition must follow finish to replace the default exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_stay_alpha_in, R.anim.activity_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A fresh instance is created per startDownload, so each download keeps its own start and end
     * times.
     */
    private final class DownloadTimingListener implements FileDownloader.DownloadListener {
        long startTime;
        long endTime;

        @Override
        public final void onStart() {
            if (logTiming) {
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void onFinished(final String tipMsg, final String downloadTaskFlag) {
            if (logTiming) {
                endTime = System.currentTimeMillis();
            }
            new StringBuilder("flag: ").append(downloadTaskFlag).append(" \u5168\u90e8\u4e0b\u8f7d\u5b8c\u6210\uff01");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast == null) {
                        toast = Toast.makeText(FilterShopActivity.this, tipMsg + " finished \uff01", Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(tipMsg + " finished !");
                    }
                    toast.show();
                    if (adapter != null) {
                        adapter.onDownloadFinished(downloadTaskFlag);
                    }
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Stores 1 under the task flag in the default shared preferences, so the
                    // finished state persists after the activity closes. apply writes it
                    // asynchronously.
                    sharedPreferences.edit().putInt(downloadTaskFlag, 1).apply();
                    // The camera screen reloads its filter list on this.
                    sendBroadcast(new Intent("all_download_successful"));
                    if (logTiming) {
                        new StringBuilder("run: start: ").append(startTime);
                        new StringBuilder("run: end: ").append(endTime);
                        new StringBuilder("run: time: ").append(endTime - startTime);
                    }
                }
            });
        }
    }
}
