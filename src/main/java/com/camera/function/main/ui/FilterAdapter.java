/*
 * Shows filter thumbnails and names in a RecyclerView, highlights the selected row and reports
 * taps to an OnFilterChangeListener. The constructor calls loadFilters, which builds the item list
 * from the caller's filters and then appends each downloadable pack whose preference flag is 1. It
 * also fills two parallel lists of LUT and thumbnail file paths in the same pack order.
 * onBindViewHolder reads the item list and the thumbnail paths, and getFilterPath reads the LUT
 * paths. A tap changes selectedIndex and redraws every row before the listener is called.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.function.main.filter.helper.FilterHelper;
import com.camera.function.main.filter.helper.FilterType;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.galaxys.notecamera.ultrahd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter {

    /**
     * Index of the highlighted row, starting at the third row; the click handler never sets it to
     * 0.
     */
    int selectedIndex = 2;
    /**
     * LUT file paths of every enabled pack, in pack order, kept the same length as thumbPaths.
     */
    private List<String> lutPaths;
    /**
     * Thumbnail file paths, one for each entry of lutPaths at the same index.
     */
    private ArrayList<String> thumbPaths;

    public interface OnFilterChangeListener {
        /**
         * Called before onFilterSelected on each tap, with the tapped position and its filter.
         */
        void onFilterChanged(int index, FilterType type);
        void onFilterSelected(int index);
    }
    
    /**
     * Kept so that loadFilters can rebuild the list from the same base filters each time it runs.
     */
    private List<FilterType> sourceFilters;
    /**
     * Each offset holds the index in filters where that pack's first filter was appended.
     */
    int seasonOffset;
    int outsideOffset;
    int architectureOffset;
    int stillLifeOffset;
    int foodieOffset;
    int seasideOffset;
    int portraitMOffset;
    int portraitBOffset;

    /**
     * Base filters followed by the enabled packs; cleared and refilled in place by loadFilters.
     */
    List<FilterType> filters;

    OnFilterChangeListener listener;
    private Context context;

    public FilterAdapter(Context context, List<FilterType> filters) {
        this.sourceFilters = filters;
        this.context = context;
        loadFilters();
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }
    
    /**
     * Redraws all rows so the old and new selections both get the right text color.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while the list has not been built yet.
        return filters == null ? 0 : filters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(com.galaxys.notecamera.ultrahd.R.layout.filter_item_layout, parent, false);
        FilterViewHolder holder = new FilterViewHolder(v);
        // The views are looked up once here and kept in the holder, so binding does not search the
        // row again.
        holder.thumbImage = (ImageView) v.findViewById(com.galaxys.notecamera.ultrahd.R.id.filter_thumb_image);
        holder.nameText = (TextView) v.findViewById(com.galaxys.notecamera.ultrahd.R.id.filter_thumb_name);
        holder.rootLayout = (FrameLayout) v.findViewById(com.galaxys.notecamera.ultrahd.R.id.filter_root);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FilterViewHolder filterHolder = (FilterViewHolder) holder;
        FilterType filter = filters.get(position);
        // The store entry shows a fixed drawable, hides its name and is never given the selected
        // color.
        if (filter == FilterType.STORE) {
            if (filterHolder.thumbImage != null) {
                filterHolder.thumbImage.setImageResource(R.drawable.filter_store);
            }

            if (filterHolder.nameText != null) {
                // INVISIBLE rather than GONE keeps the row's size the same as the filter rows.
                filterHolder.nameText.setVisibility(View.INVISIBLE);
            }
        } else {
            if (filterHolder.thumbImage != null) {
                // Pack filters read their thumbnail from disk by shifting the row index, so
                // position 97 loads thumbPaths entry 2; other filters get a thumbnail from
                // FilterHelper.
                if (FilterHelper.isSceneFilter(filter)) {
                    // Thumbnail paths are indexed from position 95 on
                    filterHolder.thumbImage.setImageBitmap(BitmapFactory.decodeFile(thumbPaths.get(position - 95)));
                } else {
                    filterHolder.thumbImage.setImageBitmap(FilterHelper.loadThumbnail(context, filter));
                }
            }

            if (filterHolder.nameText != null) {
                // Visibility and color are set in every case because a recycled row that last
                // showed the store entry would otherwise keep its hidden name.
                filterHolder.nameText.setVisibility(View.VISIBLE);
                filterHolder.nameText.setText(FilterHelper.getFilterName(filter));
            }
            
            // Change text color
            if (position == selectedIndex) {
                if (filterHolder.nameText != null) {
                    filterHolder.nameText.setTextColor(context.getResources().getColor(com.galaxys.notecamera.ultrahd.R.color.primary_color));
                }
            } else {
                if (filterHolder.nameText != null) {
                    filterHolder.nameText.setTextColor(Color.WHITE);
                }
            }
        }

        // Set click listener
        if (filterHolder.rootLayout != null) {
            // The handler keeps the position it was bound with; notifyDataSetChanged rebinds every
            // row, so all handlers are replaced after a change.
            filterHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping row 0 leaves the highlight where it was, but the listener is still
                    // called.
                    if (position != 0) {
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }

                    if (listener != null) {
                        listener.onFilterChanged(position, filters.get(position));
                        listener.onFilterSelected(position);
                    }
                }
            });
        }
    }
    
    /**
     * Rebuilds both the item list and the path lists from preferences; it does not notify the
     * RecyclerView itself.
     */
    public void loadFilters() {
        if (filters == null) {
            filters = new ArrayList<>();
        } else {
            filters.clear();
        }

        // Base filters come first, so pack offsets always start at or after sourceFilters.size().
        filters.addAll(sourceFilters);
        
        // Add the filter packs enabled in preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only a stored value of exactly 1 enables a pack; a missing key reads as 0 and leaves the
        // pack out.
        int portraitB = preferences.getInt("portrait_b", 0);
        int portraitM = preferences.getInt("portrait_m", 0);
        int seaside = preferences.getInt("seaside_a", 0);
        int foodie = preferences.getInt("foodie_a", 0);
        int stillLife = preferences.getInt("stilllife_c", 0);
        int architecture = preferences.getInt("architecture_m", 0);
        int outside = preferences.getInt("outside_v", 0);
        int season = preferences.getInt("season", 0);
        List<FilterType> portraitBFilters = null;
        List<FilterType> portraitMFilters = null;
        List<FilterType> seasideFilters = null;
        List<FilterType> foodieFilters = null;
        List<FilterType> stillLifeFilters = null;
        List<FilterType> architectureFilters = null;
        List<FilterType> outsideFilters = null;
        List<FilterType> seasonFilters = null;

        if (portraitB == 1) {
            portraitBFilters = FilterHelper.getFiltersByGroup("portrait_b");
        }
        
        if (portraitM == 1) {
            portraitMFilters = FilterHelper.getFiltersByGroup("portrait_m");
        }

        if (seaside == 1) {
            seasideFilters = FilterHelper.getFiltersByGroup("seaside_a");
        }

        if (foodie == 1) {
            foodieFilters = FilterHelper.getFiltersByGroup("foodie_a");
        }

        if (stillLife == 1) {
            stillLifeFilters = FilterHelper.getFiltersByGroup("stilllife_c");
        }

        if (architecture == 1) {
            architectureFilters = FilterHelper.getFiltersByGroup("architecture_m");
        }

        if (outside == 1) {
            outsideFilters = FilterHelper.getFiltersByGroup("outside_v");
        }

        if (season == 1) {
            seasonFilters = FilterHelper.getFiltersByGroup("season");
        }

        // Packs are appended in a fixed order. For example, with 10 base filters and a 5-filter
        // portrait_b pack, portraitBOffset is 10 and the next enabled pack starts at 15.
        if (portraitBFilters != null) {
            portraitBOffset = filters.size();
            filters.addAll(portraitBFilters);
        }
        
        if (portraitMFilters != null) {
            portraitMOffset = filters.size();
            filters.addAll(portraitMFilters);
        }

        if (seasideFilters != null) {
            seasideOffset = filters.size();
            filters.addAll(seasideFilters);
        }

        if (foodieFilters != null) {
            foodieOffset = filters.size();
            filters.addAll(foodieFilters);
        }

        if (stillLifeFilters != null) {
            stillLifeOffset = filters.size();
            filters.addAll(stillLifeFilters);
        }

        if (architectureFilters != null) {
            architectureOffset = filters.size();
            filters.addAll(architectureFilters);
        }

        if (outsideFilters != null) {
            outsideOffset = filters.size();
            filters.addAll(outsideFilters);
        }

        if (seasonFilters != null) {
            seasonOffset = filters.size();
            filters.addAll(seasonFilters);
        }

        // Get lut and thumbnail paths
        lutPaths = new ArrayList<>();
        thumbPaths = new ArrayList<>();
        // The pack LUT and thumbnail files are looked up under the app's private files directory.
        File baseFile = context.getFilesDir();
        String[] portraitBLut = null;
        String[] portraitMLut = null;
        String[] seasideLut = null;
        String[] foodieLut = null;
        String[] stillLifeLut = null;
        String[] architectureLut = null;
        String[] outsideLut = null;
        String[] seasonLut = null;
        String[] portraitBThumbs = null;
        String[] portraitMThumbs = null;
        String[] seasideThumbs = null;
        String[] foodieThumbs = null;
        String[] stillLifeThumbs = null;
        String[] architectureThumbs = null;
        String[] outsideThumbs = null;
        String[] seasonThumbs = null;

        if (portraitB == 1) {
            portraitBLut = FilterShop.getLutPaths(baseFile.getAbsolutePath(), "portrait_b");
            portraitBThumbs = FilterShop.getThumbPaths(baseFile.getAbsolutePath(), "portrait_b");
        }

        if (portraitM == 1) {
            portraitMLut = FilterShop.getLutPaths(baseFile.getAbsolutePath(), "portrait_m");
            portraitMThumbs = FilterShop.getThumbPaths(baseFile.getAbsolutePath(), "portrait_m");
        }

        if (seaside == 1) {
            seasideLut = FilterShop.getLutPaths(baseFile.getAbsolutePath(), "seaside_a");
            seasideThumbs = FilterShop.getThumbPaths(baseFile.getAbsolutePath(), "seaside_a");
        }

        if (foodie == 1) {
            foodieLut = FilterShop.getLutPaths(baseFile.getAbsolutePath(), "foodie_a");
            foodieThumbs = FilterShop.getThumbPaths(baseFile.getAbsolutePath(), "foodie_a");
        }

        if (stillLife == 1) {
            stillLifeLut = FilterShop.getLutPaths(baseFile.getAbsolutePath(), "stilllife_c");
            stillLifeThumbs = FilterShop.getThumbPaths(baseFile.getAbsolutePath(), "stilllife_c");
        }

        if (architecture == 1) {
            architectureLut = FilterShop.getLutPaths(baseFile.getAbsolutePath(), "architecture_m");
            architectureThumbs = FilterShop.getThumbPaths(baseFile.getAbsolutePath(), "architecture_m");
        }

        if (outside == 1) {
            outsideLut = FilterShop.getLutPaths(baseFile.getAbsolutePath(), "outside_v");
            outsideThumbs = FilterShop.getThumbPaths(baseFile.getAbsolutePath(), "outside_v");
        }

        if (season == 1) {
            seasonLut = FilterShop.getLutPaths(baseFile.getAbsolutePath(), "season");
            seasonThumbs = FilterShop.getThumbPaths(baseFile.getAbsolutePath(), "season");
        }

        // The LUT and thumbnail arrays are appended in the same pack order as the filters, so
        // index i in both lists refers to the same pack entry.
        if (portraitBLut != null) {
            Collections.addAll(lutPaths, portraitBLut);
            Collections.addAll(thumbPaths, portraitBThumbs);
        }

        if (portraitMLut != null) {
            Collections.addAll(lutPaths, portraitMLut);
            Collections.addAll(thumbPaths, portraitMThumbs);
        }

        if (seasideLut != null) {
            Collections.addAll(lutPaths, seasideLut);
            Collections.addAll(thumbPaths, seasideThumbs);
        }

        if (foodieLut != null) {
            Collections.addAll(lutPaths, foodieLut);
            Collections.addAll(thumbPaths, foodieThumbs);
        }

        if (stillLifeLut != null) {
            Collections.addAll(lutPaths, stillLifeLut);
            Collections.addAll(thumbPaths, stillLifeThumbs);
        }

        if (architectureLut != null) {
            Collections.addAll(lutPaths, architectureLut);
            Collections.addAll(thumbPaths, architectureThumbs);
        }

        if (outsideLut != null) {
            Collections.addAll(lutPaths, outsideLut);
            Collections.addAll(thumbPaths, outsideThumbs);
        }

        if (seasonLut != null) {
            Collections.addAll(lutPaths, seasonLut);
            Collections.addAll(thumbPaths, seasonThumbs);
        }

        // Stops here with an exception if the two lists end up different lengths, because index i
        // would no longer pair a LUT with its thumbnail.
        if (lutPaths.size() != thumbPaths.size()) {
            throw new RuntimeException("Lut filter count exception!");
        }
    }

    /**
     * Returns the LUT path at an index into lutPaths, which counts pack entries only; an index
     * past the end throws IndexOutOfBoundsException.
     */
    public String getFilterPath(int position) {
        return lutPaths.get(position);
    }

    /**
     * Holds the row's views, found once in onCreateViewHolder; any of them may be null, and
     * binding checks each one before use.
     */
    final class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView nameText;
        FrameLayout rootLayout;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
