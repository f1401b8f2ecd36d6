/*
 * Lists model.groups, the same list object and not a copy, and works out each row's state at bind
 * time. A row counts as downloaded when the preference keyed by the pack's folder is 1, and as
 * downloading when the pack's flag is set and the network is up. A tap on a downloaded pack asks
 * the listener to apply it, and on any other pack to download it. If the listener sets
 * info.downloading during onDownloadClick, the folder joins downloadingTasks, and
 * onDownloadFinished clears both.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.shop;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterGroupInfo;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The shop's packs, one row each: class, name, filter count and size, and an action: download,
 * downloading, or (once the pack's preference is 1) apply.
 */
public class FilterGroupAdapter extends RecyclerView.Adapter<FilterGroupAdapter.GroupHolder> {
    public OnFilterActionListener listener;
    public final Set<String> downloadingTasks = new HashSet<>();
    public final ArrayList<FilterGroupInfo> groupInfos;
    /**
     * When false, no row shows as downloading, so every action is enabled.
     */
    public boolean networkAvailable = true;
    private final Context context;

    public interface OnFilterActionListener {
        void onDownloadClick(FilterGroupInfo filterGroupInfo);

        void onApplyFilter(String filterName);
    }

    public FilterGroupAdapter(Context context, FilterShopModel model) {
        this.context = context;
        this.groupInfos = model.groups;
    }

    /** The pack under `flag` (its folder) is downloaded and unpacked. */
    public void onDownloadFinished(String flag) {
        // flag is matched against localDirectory, so the flag given to the download callback must
        // be the pack's folder.
        downloadingTasks.remove(flag);
        for (FilterGroupInfo info : groupInfos) {
            if (info.localDirectory.equals(flag)) {
                info.downloading = false;
            }
        }
        // Does not write the preference; a row turns to apply only once that preference is 1.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groupInfos.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.filter_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final FilterGroupInfo info = groupInfos.get(position);
        holder.name.setText(info.groupClass + " - " + info.groupName);
        holder.detail.setText(context.getString(R.string.filter_group_detail, info.totalAmount, info.size));
        // Read from the default preferences on every bind; any value other than 1 counts as not
        // downloaded.
        final boolean downloaded = PreferenceManager.getDefaultSharedPreferences(context).getInt(info.localDirectory, 0) == 1;
        final boolean downloading = networkAvailable && info.downloading;
        holder.action.setText(downloaded ? R.string.filter_group_apply
                : downloading ? R.string.filter_group_downloading : R.string.filter_group_download);
        // Disabled only while a pack is downloading and not yet downloaded, so a downloaded pack
        // with a stale flag can still be applied.
        holder.action.setEnabled(!downloading || downloaded);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (downloaded) {
                    listener.onApplyFilter(info.localDirectory);
                } else {
                    listener.onDownloadClick(info);
                    // Checked after onDownloadClick returns, so the flag must be set during that
                    // call for the folder to be tracked.
                    if (info.downloading) {
                        downloadingTasks.add(info.localDirectory);
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    static final class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;
        final TextView action;

        GroupHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.filter_group_name);
            detail = (TextView) itemView.findViewById(R.id.filter_group_detail);
            action = (TextView) itemView.findViewById(R.id.filter_group_action);
        }
    }
}
