/*
 * Shows scanned document images in a RecyclerView, with each row loading an image file from a path
 * string through Glide. Paths are appended one at a time through addItem or replaced in bulk
 * through addItems. getItems returns the adapter's own list of paths.
 */
package com.zalvomex.inspector.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvomex.inspector.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScannerAdapter extends RecyclerView.Adapter<ScannerAdapter.ScannerViewHolder> {

    private ArrayList<String> imagePathList;

    public ScannerAdapter() {
        imagePathList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ScannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_scanned_doc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScannerViewHolder holder, int position) {
        holder.bindView(imagePathList.get(position));
    }

    @Override
    public int getItemCount() {
        return imagePathList.size();
    }

    public void addItem(String imagePath) {
        // Null or empty paths are ignored, so no empty path gets in through this method.
        if (TextUtils.isEmpty(imagePath))
            return;
        imagePathList.add(imagePath);
        // Refreshes the whole list, even though only one row was appended at the end.
        notifyDataSetChanged();
    }

    public void addItems(List<String> imagePathList) {
        this.imagePathList.clear();
        // A null or empty argument leaves the list cleared.
        if (imagePathList != null && imagePathList.size() != 0)
            this.imagePathList.addAll(imagePathList);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it reach the rows without any
     * notify call.
     */
    public ArrayList<String> getItems() {
        return imagePathList;
    }

    public class ScannerViewHolder extends RecyclerView.ViewHolder {

        ImageView ivScan;

        public ScannerViewHolder(View itemView) {
            super(itemView);
            ivScan = itemView.findViewById(R.id.ScannedDoc_ivDoc);
        }

        public void bindView(String imagePath) {
            // Glide loads the file at this path into the ImageView, with the request tied to the
            // view's context.
            Glide.with(ivScan.getContext())
                    .load(new File(imagePath))
                    .into(ivScan);
        }
    }
}
