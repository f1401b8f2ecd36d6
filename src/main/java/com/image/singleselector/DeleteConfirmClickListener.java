/*
 * Runs after the user confirms deletion of the selected items. For each selected path it scans the
 * video or image table for the matching media-store row, deletes that row and then the file,
 * requests a rescan and drops matching favorites; images also lose a preference keyed by their
 * path. It then counts the items that are not headers to choose between closing the screen and
 * reopening the gallery, or resetting the toolbar and selection and reloading the grid. All the
 * state it touches lives on the activity, which it reaches through the outer listener.
 */
package com.image.singleselector;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.image.singleselector.entry.Image;
import com.image.singleselector.utils.FavoriteStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Confirms deletion: it removes each selected file, its media-store row and its favorite entry,
 * then closes the screen or reloads it.
 */
final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * The delete-button listener that created this one; its activity field gives access to the
     * adapter, the views and the folder path.
     */
    final DeleteImagesClickListener outer;

    DeleteConfirmClickListener(DeleteImagesClickListener outer) {
        this.outer = outer;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before any work starts, so it is gone even if a later step
        // throws.
        dialog.dismiss();
        try {
            // The adapter's selection list is used in place, not copied; it is cleared only at the
            // very end.
            ArrayList<Image> selectedList = this.outer.activity.imageAdapter.selectedImages;
            if (selectedList != null && selectedList.size() > 0) {
                String deletedVideoPath;
                File deletedVideo;
                Cursor cursor;
                int removeIndex;
                // The size is read once, and the list is not changed inside the loop.
                int selectedSize = selectedList.size();
                String deletedVideoId;
                String[] mediaProjection;
                String deleteImagePath;
                ContentResolver resolver;
                File deletedImage;
                for (int i = 0; i < selectedSize; i++) {
                    // The .mp4 test is a plain substring check, so it matches that text anywhere
                    // in the path, not only at the end.
                    deletedVideoPath = selectedList.get(i).path;
                    // Paths containing ".mp4" are deleted as videos from the video table;
                    // everything else goes through the image table.
                    if (deletedVideoPath.contains(".mp4")) {
                        deletedVideo = new File(deletedVideoPath);
                        // Files already gone from disk are skipped completely, so their
                        // media-store rows and favorite entries are kept.
                        if (deletedVideo.exists()) {
                            mediaProjection = new String[]{"_id", "_data"};
                            resolver = this.outer.activity.getContentResolver();
                            Uri uri, external = uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            // No selection arguments are passed, so every video row is read and
                            // compared by its _data path in Java.
                            cursor = resolver.query(external, mediaProjection, null, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(deletedVideo.getPath())) {
                                        deletedVideoId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                        resolver = this.outer.activity.getContentResolver();
                                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                        // Only the first row whose path matches is deleted,
                                        // because of the break that follows.
                                        resolver.delete(uri, "_id=" + deletedVideoId, null);
                                        break;
                                    }
                                }
                                // The cursor is closed whether a match was found or not, because
                                // break leaves only the while loop.
                                cursor.close();
                            }
                            // The row is removed before the file, and the result of File.delete is
                            // not checked.
                            deletedVideo.delete();
                            // A rescan of the deleted path lets the media store update its
                            // records.
                            new ImageProductionActivity.MediaScanner(this.outer.activity.getApplicationContext(), deletedVideo.getPath());
                            // Favorites are matched against the selected path string itself, not
                            // against the File's path.
                            if (FavoriteStore.favorites.size() > 0) {
                                int favoriteCount = FavoriteStore.favorites.size();
                                // Walks backwards so that removing an entry does not shift the
                                // indices still to be visited.
                                for (int favIndex = favoriteCount - 1; favIndex >= 0; favIndex--) {
                                    deleteImagePath = FavoriteStore.favorites.get(favIndex).path;
                                    if (deleteImagePath.equals(deletedVideoPath)) {
                                        FavoriteStore.favorites.remove(favIndex);
                                    }
                                }
                            }
                        }
                    } else {
                        // This branch mirrors the video branch against the image table and adds
                        // the preference cleanup below.
                        deletedImage = new File(deletedVideoPath);

                        if (deletedImage.exists()) {
                            mediaProjection = new String[]{"_id", "_data"};
                            resolver = this.outer.activity.getContentResolver();
                            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            // As with videos, the whole image table is read and matched by path.
                            cursor = resolver.query(imagesUri, mediaProjection, null, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(deletedImage.getPath())) {
                                        deletedVideoId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                        imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                        this.outer.activity.getContentResolver().delete(imagesUri, "_id=" + deletedVideoId, null);
                                        break;
                                    }
                                }
                                cursor.close();
                            }
                            deletedImage.delete();
                            if (deletedImage.exists()) {
                            }
                            new ImageProductionActivity.MediaScanner(this.outer.activity.getApplicationContext(), deletedImage.getPath());
                            // An image may have its own preference entry keyed by its path, which
                            // is removed together with the file.
                            if (PreferenceManager.getDefaultSharedPreferences(this.outer.activity).getString(deletedVideoPath, null) != null) {
                                // commit writes synchronously, so the entry is gone before the
                                // next item is handled.
                                PreferenceManager.getDefaultSharedPreferences(this.outer.activity).edit().remove(deletedVideoPath).commit();
                            }
                            if (FavoriteStore.favorites.size() > 0) {
                                removeIndex = FavoriteStore.favorites.size();
                                for (int favIndex = removeIndex - 1; favIndex >= 0; favIndex--) {
                                    deleteImagePath = FavoriteStore.favorites.get(favIndex).path;
                                    if (deleteImagePath.equals(deletedVideoPath)) {
                                        FavoriteStore.favorites.remove(favIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Items of type 0 are not images; more items left than those means images remain.
            ArrayList<Image> imageList = this.outer.activity.imageAdapter.images;
            // The adapter list has not been reloaded yet, so it still holds the deleted items;
            // this is why the selection size is subtracted below.
            int imageListSize = imageList.size();
            int headerCount;
            if (imageListSize > 0) {
                headerCount = 0;
                for (int itemIndex = 0; itemIndex < imageListSize; itemIndex++) {
                    // Items of type 0 are counted whether or not they were selected.
                    if (imageList.get(itemIndex).itemType == 0) {
                        headerCount++;
                    }
                }
            } else {
                headerCount = 0;
            }
            // Example: 12 items with 2 headers and 10 selected leaves 0 images, so the screen
            // closes; with 9 selected one image remains and the screen reloads.
            if (imageListSize - selectedList.size() > headerCount) {
                this.outer.activity.hasRemainingImages = true;
            } else {
                this.outer.activity.hasRemainingImages = false;
            }
            if (!this.outer.activity.hasRemainingImages) {
                this.outer.activity.hasRemainingImages = false;
                // With nothing left, this activity closes itself through its own receiver and the
                // gallery is opened at sharedFolderPath.
                this.outer.activity.sendBroadcast(new Intent("finish_activity"));
                ImageProductionActivity.launch(this.outer.activity, this.outer.activity.sharedFolderPath);
                // Clearing the name means that a later title falls back to the generic image title
                // in the branch below.
                FavoriteStore.currentFolderName = null;
            } else {
                if (this.outer.activity.recyclerView != null) {
                    // The grid is hidden by setting its alpha to 0 while its contents are
                    // reloaded.
                    this.outer.activity.recyclerView.setAlpha(0f);
                }
                // The toolbar returns to browse state: Back is shown, and close, share, delete and
                // favorite are hidden.
                this.outer.activity.btnBack.setVisibility(View.VISIBLE);
                this.outer.activity.btnClose.setVisibility(View.GONE);
                this.outer.activity.shareImage.setVisibility(View.GONE);
                this.outer.activity.deleteImage.setVisibility(View.GONE);
                this.outer.activity.favoriteImage.setVisibility(View.GONE);
                // Selection mode ends here: positions are dropped and per-item states are cleared,
                // so the reloaded grid starts with nothing selected.
                this.outer.activity.imageAdapter.selectMode = false;
                this.outer.activity.imageAdapter.selectedPositions = null;
                this.outer.activity.imageAdapter.selectionStates.clear();
                // The title shows the remembered folder if one is set, otherwise the generic image
                // title.
                if (FavoriteStore.currentFolderName != null) {
                    this.outer.activity.folderNameText.setText(FavoriteStore.currentFolderName);
                } else {
                    this.outer.activity.folderNameText.setText(this.outer.activity.getResources().getString(R.string.image));
                }
                this.outer.activity.hasRemainingImages = false;
                // hasRemainingImages is reset before reloadImages runs.
                this.outer.activity.reloadImages();
            }
            // Cleared last because the remaining-image count above still needs the size of the
            // selection.
            this.outer.activity.imageAdapter.selectedImages.clear();
        } catch (Exception e) {
            // Any exception ends the handler where it happens; files and rows already deleted stay
            // deleted, and the selection may not be cleared.
            e.printStackTrace();
        }
    }
}
