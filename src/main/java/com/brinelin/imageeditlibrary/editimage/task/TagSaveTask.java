/*
 * Runs as one step of saving. It takes the current picture, draws every child of the activity's
 * tagStickerView onto a copy, and then, on the UI thread, applies that copy, clears the tags,
 * closes the tag page if it is open and calls applyEdit. imageMatrix must be assigned before
 * execute().
 */
package com.brinelin.imageeditlibrary.editimage.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.BaseEditFragment;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;

/**
 * Flattens the tag views onto the picture before a save: draws them onto a copy of the bitmap
 * through the inverse of imageMatrix, applies it, removes the tags, then goes on with the save.
 */
public class TagSaveTask extends AsyncTask<Bitmap, Void, Bitmap> {
    public Matrix imageMatrix;
    private final EditImageActivity activity;

    public TagSaveTask(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        Bitmap result = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = BaseEditFragment.overlayCanvas(result, imageMatrix);
        TagStickerView tags = activity.tagStickerView;
        // Each tag is drawn at its own x/y within tagStickerView; save/restore undoes the
        // translate so the next tag starts from the canvas's base mapping.
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            canvas.save();
            canvas.translate(tag.getX(), tag.getY());
            tag.draw(canvas);
            canvas.restore();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        activity.applyBitmap(result);
        // Tags are removed only after the flattened bitmap has been applied, so they are drawn in
        // before they disappear.
        activity.tagStickerView.removeAllViews();
        // With the tag page (index 7) showing, its backToMain runs first; applyEdit then runs in
        // every case.
        if (activity.pageIndex == 7) {
            activity.tagStickerFragment.backToMain();
        }
        activity.applyEdit();
    }
}
