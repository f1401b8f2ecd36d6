/*
 * Keeps the text panel in step with a single-line input box and, through ApplyTask, draws the text
 * onto a copy of the picture. Every edit is pushed to the panel at once, and both open and
 * backToMain clear the panel. ApplyTask captures the image view's matrix on the UI thread before
 * drawing in the background, then applies the result and closes the page.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/** Page 9, text: the typed line shown on the text panel, where it can be dragged. */
public class StickerFragment extends BaseEditFragment {
    private EditText input;

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(getContext());
        input.setSingleLine();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes can arrive while the fragment has no activity, and they are ignored
                // then.
                if (activity != null) {
                    editor().textStickerPanel.setText(s.toString());
                }
            }
        });
        return input;
    }

    public void open() {
        editor().textStickerPanel.clearTextContent();
        editor().textStickerPanel.setVisibility(View.VISIBLE);
        activity.imageView.setScaleEnabled(false);
        // input exists only once onCreateView has run. Setting it empty also sends the empty text
        // to the panel through the watcher.
        if (input != null) {
            input.setText("");
        }
    }

    public void backToMain() {
        editor().textStickerPanel.clearTextContent();
        editor().textStickerPanel.setVisibility(View.GONE);
        showMainPage();
    }

    /** Draws the text onto a copy of the picture, mapped from the view. */
    public class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Matrix imageMatrix;

        @Override
        protected void onPreExecute() {
            imageMatrix = activity.imageView.getImageViewMatrix();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Bitmap result = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
            // The panel is read on the background thread; the matrix maps its view coordinates
            // onto picture pixels.
            editor().textStickerPanel.drawText(overlayCanvas(result, imageMatrix));
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            activity.applyBitmap(result);
            backToMain();
        }
    }
}
