package com.zalvomex.inspector.adapter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.FuelTypeEnum;
import com.zalvomex.inspector.data.model.FuelTank;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a read-only table of fuel tanks, one row per tank, with capacity in litres, fuel type text
 * and a 1-based row number. addItems replaces the whole list. Each row's background alternates
 * between the layout's own background and a shaded color by row number.
 */
public class TankAnnexAdapter extends RecyclerView.Adapter<TankAnnexAdapter.TankAnnexViewHolder> {

    private List<FuelTank> list = new ArrayList<>();

    @NonNull
    @Override
    public TankAnnexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TankAnnexViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_tank_annex, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TankAnnexViewHolder holder, int position) {
        holder.bindView(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class TankAnnexViewHolder extends RecyclerView.ViewHolder {

        private View vRoot;
        /**
         * Captured once per holder so odd rows can get it back after a recycled holder had the
         * shaded background.
         */
        private Drawable defaultBackground;
        private TextView tvCapacity;
        private TextView tvFuelType;
        private TextView tvPosition;

        public TankAnnexViewHolder(View itemView) {
            super(itemView);
            vRoot = itemView;
            defaultBackground = itemView.getBackground();
            tvCapacity = itemView.findViewById(R.id.TankAnnex_tvCapacity);
            tvFuelType = itemView.findViewById(R.id.TankAnnex_tvFuelType);
            tvPosition = itemView.findViewById(R.id.TankAnnex_tvPosition);
        }

        public void bindView(FuelTank fuelTank) {
            // The fuel type is stored as an ordinal and turned into an enum to get its localized
            // description.
            FuelTypeEnum fte = FuelTypeEnum.fromOrdinal(fuelTank.getFuelType());
            // The int cast drops any fraction, so a capacity of 1500.9 shows as "1500 lts".
            tvCapacity.setText(String.format("%d lts", (int) fuelTank.getCapacity()));
            tvFuelType.setText(fte.getDescription(tvFuelType.getContext()));
            tvPosition.setText(String.valueOf(getAdapterPosition() + 1));

            // Even row numbers get the divider color: position 1 is row 2 and is shaded, position
            // 0 is row 1 and keeps the default background.
            if((getAdapterPosition() + 1) % 2 == 0)
                vRoot.setBackground(new ColorDrawable(vRoot.getResources().getColor(R.color.divider_color)));
            else
                vRoot.setBackground(defaultBackground);
        }
    }

    /**
     * Replaces all tanks; null or empty input leaves the table empty.
     */
    public void addItems(List<FuelTank> items) {
        list.clear();
        if(items == null || items.size() == 0) {
            notifyDataSetChanged();
            return;
        }

        list.addAll(items);
        notifyDataSetChanged();
    }
}
