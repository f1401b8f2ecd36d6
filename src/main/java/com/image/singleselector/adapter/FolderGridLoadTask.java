/*
 * Turns a flat, time-ordered file list into a grid list off the main thread, then swaps it into
 * the adapter and redraws on the main thread. A header is added only when the day differs from the
 * previous file's, so the input must already be grouped by day.
 */
package com.image.singleselector.adapter;

import android.content.Intent;
import android.os.AsyncTask;

import com.image.singleselector.entry.Image;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the grid list of a folder in the background: a date header (itemType 0, its path the
 * day) before each day's files. Then shows it and tells the gallery that the grid is ready.
 */
public class FolderGridLoadTask extends AsyncTask<Void, Void, ArrayList<Image>> {
    private final ImageProductionAdapter adapter;
    private final ArrayList<Image> folderImages;

    public FolderGridLoadTask(ImageProductionAdapter adapter, ArrayList<Image> folderImages) {
        this.adapter = adapter;
        this.folderImages = folderImages;
    }

    @Override
    protected ArrayList<Image> doInBackground(Void... params) {
        ArrayList<Image> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String day = null;
        for (Image image : folderImages) {
            // time is in seconds and Date takes milliseconds: 86400 becomes 86400000 ms, the
            // second day after the epoch; the label uses the device time zone.
            String imageDay = format.format(new Date(image.time * 1000));
            if (!imageDay.equals(day)) {
                day = imageDay;
                // The header takes the first file's time and a null name; its path, the day label,
                // is what onBindViewHolder shows.
                Image header = new Image(day, image.time, null, 0L);
                header.itemType = 0;
                list.add(header);
            }
            list.add(image);
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<Image> list) {
        adapter.images = list;
        adapter.notifyDataSetChanged();
        adapter.context.sendBroadcast(new Intent("show_folder_image"));
    }
}
