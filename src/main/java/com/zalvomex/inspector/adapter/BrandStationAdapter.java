/*
 * Shows a grid or list of brand images from GroupIcon items, where each row loads its item's
 * thumbnail with Glide and passes the tapped item to the presenter's onSelectItem. Items are only
 * ever appended by addItem. Each holder keeps the item it last bound, so a click reports whatever
 * that row currently shows.
 */
package com.zalvomex.inspector.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.ui.brandstationlist.BrandStationListMvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class BrandStationAdapter extends RecyclerView.Adapter<BrandStationAdapter.BrandStationHolder> {

    /**
     * Only grows: addItem appends without clearing, so passing the same items twice shows them
     * twice.
     */
    private List<GroupIcon> groupIcons = new ArrayList<>();
    private BrandStationListMvpPresenter presenter;

    public BrandStationAdapter(BrandStationListMvpPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Appends the batch and redraws every row with notifyDataSetChanged, since no inserted range
     * is reported.
     */
    public void addItem(List<GroupIcon> groupIconList) {
        groupIcons.addAll(groupIconList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BrandStationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandStationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_bran_station, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BrandStationHolder holder, int position) {
        holder.bindView(groupIcons.get(position));
    }

    @Override
    public int getItemCount() {
        return groupIcons.size();
    }

    public class BrandStationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivBrandImage;
        private View vRoot;
        /**
         * Item last given to bindView and read by onClick; it is null if a null element was bound.
         */
        private GroupIcon groupIcon;

        public BrandStationHolder(@NonNull View itemView) {
            super(itemView);

            ivBrandImage = itemView.findViewById(R.id.BrandStationItem_ivBrandImage);
            vRoot = itemView.findViewById(R.id.BrandStationItem_vRoot);

            vRoot.setOnClickListener(this);
        }

        public void bindView(GroupIcon groupIconToBind) {
            this.groupIcon = groupIconToBind;
            // Holders are recycled, so any pending Glide load and the old drawable are cleared
            // first; without this a previous item's image, or its late-arriving load, could stay
            // on a row whose new item has no usable thumbnail.
            Glide.with(ivBrandImage.getContext()).clear(ivBrandImage);
            ivBrandImage.setImageDrawable(null);

            // The image stays blank unless every check passes: non-null item, non-null file,
            // non-empty thumbnail, and a URL that URLUtil accepts. A bare "logo.png" with no
            // scheme fails the last check.
            if (groupIconToBind != null) {
                if (groupIconToBind.getFileCS() != null) {
                    if (!TextUtils.isEmpty(groupIcon.getFileCS().getThumbnail())) {
                        if (URLUtil.isValidUrl(groupIcon.getFileCS().getThumbnail())) {
                            Glide.with(ivBrandImage.getContext()).load(groupIcon.getFileCS().getThumbnail()).into(ivBrandImage);
                        }
                    }
                }
            }
        }


        @Override
        public void onClick(View v) {
            presenter.onSelectItem(groupIcon);
        }
    }
}
