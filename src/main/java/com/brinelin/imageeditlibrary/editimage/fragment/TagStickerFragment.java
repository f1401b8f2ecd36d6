/*
 * Adds tags from a text box onto the tag layer, removes a tag when it is tapped, and on leaving
 * keeps or drops this visit's new tags before confirming the layer. keptTags, taken at open, marks
 * the boundary. When the layer is still editing on exit, children beyond that count are removed
 * from the end.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;

/**
 * Page 7, tags: labels placed over the picture as views; a tap on a tag removes it. They are
 * flattened onto the picture when it is saved; leaving without commit drops the new ones.
 */
public class TagStickerFragment extends BaseEditFragment implements TagStickerView.Controller {
    private EditText input;
    /**
     * Child count of the tag layer at the moment the page opened.
     */
    private int keptTags;

    public static TagStickerFragment newInstance() {
        return new TagStickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        input = new EditText(getContext());
        input.setSingleLine();
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button add = new Button(getContext());
        add.setText("+");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTag(input.getText().toString());
            }
        });
        row.addView(add);
        return row;
    }

    public void open() {
        keptTags = activity.tagStickerView.getChildCount();
        activity.tagStickerView.setVisibility(View.VISIBLE);
        activity.imageView.setScaleEnabled(false);
    }

    public void addTag(String text) {
        TagStickerView tags = activity.tagStickerView;
        // Empty text becomes #, and the tag starts a third of the way across and halfway down the
        // layer, at 300, 300 on a 900 by 600 layer.
        tags.addTag(TextUtils.isEmpty(text) ? "#" : text, tags.getWidth() / 3f, tags.getHeight() / 2f);
    }

    @Override
    public void onTagClick(TextView tag) {
        activity.tagStickerView.removeView(tag);
    }

    public void onImageFling() {
    }

    public void backToMain() {
        TagStickerView tags = activity.tagStickerView;
        if (tags.isEditing()) {
            while (tags.getChildCount() > keptTags) {
                // Removing from the last index drops the most recently added children first, until
                // the count is back to keptTags.
                tags.removeViewAt(tags.getChildCount() - 1);
            }
        }
        tags.confirmTags();
        showMainPage();
    }
}
