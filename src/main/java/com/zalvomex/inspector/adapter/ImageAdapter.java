/*
 * Shows file thumbnails in a RecyclerView, each center-cropped with rounded corners through Glide.
 * A tap on any image goes to ImageAdapterListener without telling it which image was tapped.
 * addAll replaces the contents, addItem appends one file, and both notify the RecyclerView.
 */
package com.zalvomex.inspector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.utils.ScreenUtils;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageAdapterHolder> {

    private final ImageAdapterListener listener;

    private final ArrayList<FileCS> files = new ArrayList<>();

    public ImageAdapter(ImageAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageAdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_image_adapter, parent, false));
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clear() {
        files.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageAdapterHolder holder, int position) {
        holder.bindView(files.get(position));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * A null or empty list is ignored and the current files stay in place. Otherwise the argument
     * replaces them.
     */
    public void addAll(ArrayList<FileCS> files) {
        if (files == null || files.size() == 0) {
            return;
        }

        this.files.clear();
        this.files.addAll(files);
        this.notifyDataSetChanged();
    }

    /**
     * A null file is skipped. Each append notifies a change for the whole data set.
     */
    public void addItem(FileCS file) {
        if (file == null) {
            return;
        }

        files.add(file);
        this.notifyDataSetChanged();
    }

    public class ImageAdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView ivImage;

        public ImageAdapterHolder(@NonNull View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.ItemImageViewPage_ivImage);
            ivImage.setOnClickListener(this);
        }

        /**
         * Cropping runs before rounding, so the corners are cut on the cropped image. The radius
         * is 8 dp converted to pixels by ScreenUtils.
         */
        public void bindView(FileCS files) {
            Glide.with(ivImage.getContext()).load(files.getThumbnail())
                    .transform(new CenterCrop(), new RoundedCorners((int) ScreenUtils.convertDpToPx(ivImage.getContext(), 8))).into(ivImage);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ItemImageViewPage_ivImage:
                    listener.onClickItem();
                    break;
            }
        }
    }

    /**
     * onClickItem carries no position or file, so the receiver cannot tell which thumbnail was
     * tapped.
     */
    public interface ImageAdapterListener {
        void onClickItem();
    }
}
