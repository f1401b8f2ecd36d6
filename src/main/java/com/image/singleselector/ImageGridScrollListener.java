/*
 * Watches the image grid's scrolling. Each state change reads the first and last visible positions
 * from the activity's grid layout manager and shows or hides the scroll-to-top button; any
 * vertical scroll also shows it. When scrolling stops, it maps the adapter's selected images back
 * to their current positions by path and stores them as selectedPositions.
 */
package com.image.singleselector;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * Controls the scroll-to-top button and rebuilds the selected adapter positions when scrolling
 * stops.
 */
final class ImageGridScrollListener extends RecyclerView.OnScrollListener {
    final ImageProductionActivity activity;

    ImageGridScrollListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Both positions are read before the switch, for every state, including states the switch
        // ignores.
        int firstVisibleItemPos = this.activity.gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPos = this.activity.gridLayoutManager.findLastVisibleItemPosition();
        switch (newState) {
            // State 0 means idle: the button hides at the top, otherwise it shows and hides itself
            // after 3.5 s if the list is past item 10.
            case 0:
                if (firstVisibleItemPos == 0) {
                    this.activity.smoothToTopButton.setVisibility(View.GONE);
                } else if (lastVisibleItemPos > 10) {
                    // Between the top and item 10, the idle state leaves the button as it was.
                    this.activity.smoothToTopButton.setVisibility(View.VISIBLE);
                    // The hide runs 3500 ms later, whatever the scroll state is by then, and each
                    // such stop posts its own hide.
                    this.activity.smoothToTopButton.postDelayed(new Runnable() {
                        public final void run() {
                            // The field is checked again because the delayed task runs after the
                            // button may have been cleared.
                            if (ImageGridScrollListener.this.activity.smoothToTopButton != null) {
                                ImageGridScrollListener.this.activity.smoothToTopButton.setVisibility(View.GONE);
                            }
                        }
                    }, 3500);
                }
                // Selected positions are found again by path, so they stay right after the list
                // changes; a path that occurs twice adds both positions.
                ArrayList<Integer> selectedIndex = new ArrayList<>();
                ArrayList<String> imagePathList = new ArrayList<>();
                ArrayList<Image> imageList = this.activity.imageAdapter.images;
                // With no images, selectedPositions keeps its old value instead of being emptied.
                if (imageList != null && imageList.size() > 0) {
                    // The paths are copied into a list first, so the nested loop below compares
                    // only strings.
                    for (Image image : imageList) {
                        String path = image.path;
                        imagePathList.add(path);
                    }
                    int imageListSize = imagePathList.size();
                    ArrayList<Image> selectedImageList = this.activity.imageAdapter.selectedImages;
                    if (selectedImageList != null && selectedImageList.size() > 0) {
                        int selectedImageListSize = selectedImageList.size();
                        for (int i = 0; i < selectedImageListSize; i++) {
                            String selectedImagePath = selectedImageList.get(i).path;
                            // Every selected image is compared with every listed path, so the cost
                            // grows with selected count times list size. A selected path that is
                            // no longer listed adds nothing.
                            for (int j = 0; j < imageListSize; j++) {
                                if (imagePathList.get(j).equals(selectedImagePath)) {
                                    selectedIndex.add(j);
                                }
                            }
                        }
                    }
                    // A new list replaces the old one; if nothing is selected, it is empty.
                    this.activity.imageAdapter.selectedPositions = selectedIndex;
                }
                return;
            // States 1 and 2 mean dragging and settling; the button shows whenever the first
            // visible item is not item 0.
            case 1:
                if (firstVisibleItemPos == 0) {
                    this.activity.smoothToTopButton.setVisibility(View.GONE);
                } else {
                    this.activity.smoothToTopButton.setVisibility(View.VISIBLE);
                }
                return;
            case 2:
                if (firstVisibleItemPos == 0) {
                    this.activity.smoothToTopButton.setVisibility(View.GONE);
                    return;
                } else {
                    this.activity.smoothToTopButton.setVisibility(View.VISIBLE);
                    return;
                }
            // Other state values are ignored.
            default:
                return;
        }
    }

    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Any vertical movement shows the button; the scroll-state handler decides when it hides
        // again.
        if (Math.abs(dy) > 0) {
            // A purely horizontal scroll, where dy is 0, leaves the button unchanged.
            this.activity.smoothToTopButton.setVisibility(View.VISIBLE);
        }
    }
}
