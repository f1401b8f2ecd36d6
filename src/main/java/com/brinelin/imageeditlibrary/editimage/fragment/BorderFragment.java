/*
 * Shows the picture on the editor's border panel with a white, fully opaque border and a
 * horizontal list of background swatches below it. A tapped colour in that list comes back through
 * onColorSelected and recolours the border. open must run before any colour callback, because it
 * sets borderView. backToMain releases the panel's picture and hides both the panel and the list.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.background.TypeTwoBackgroundAdapter;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;

/** Page 11, border: the picture framed by a border of the colour picked in the border list. */
public class BorderFragment extends BaseEditFragment implements OnBackgroundSelectedListener {
    public BorderView borderView;

    public static BorderFragment newInstance() {
        return new BorderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getContext());
    }

    public void open() {
        EditImageActivity editor = editor();
        borderView = editor.borderPanel;
        borderView.setImageBitmap(activity.mainBitmap);
        borderView.setBorderColor(Color.WHITE);
        borderView.setPaintAlpha(255);
        borderView.setVisibility(View.VISIBLE);
        activity.imageView.setVisibility(View.GONE);
        // The adapter gets this fragment as its listener, so a tapped swatch arrives in
        // onColorSelected.
        editor.borderBgList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        editor.borderBgList.setAdapter(new TypeTwoBackgroundAdapter(getContext(), this));
        editor.borderBgLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageSelected(int position, String path) {
    }

    @Override
    public void onColorSelected(int position, String colorStr) {
        // colorStr comes without the leading hash, so FF0000 becomes #FF0000; a string
        // Color.parseColor cannot read throws IllegalArgumentException.
        borderView.setBorderColor(Color.parseColor("#" + colorStr));
    }

    public void backToMain() {
        borderView.setImageBitmap(null);
        borderView.setVisibility(View.GONE);
        editor().borderBgLayout.setVisibility(View.GONE);
        showMainPage();
    }
}
