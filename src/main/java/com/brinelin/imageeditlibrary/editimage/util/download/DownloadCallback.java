/*
 * Receives the start, success and failure of one download made by ResourceDownloader.
 */
package com.brinelin.imageeditlibrary.editimage.util.download;

public interface DownloadCallback {
    void onStart();

    void onSuccess();

    void onFailure();
}
