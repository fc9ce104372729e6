/*
 * Pager adapter that shows each FileCS as a zoomable image, loaded with Glide from its thumbnail
 * value. The listener, which is the presenter, supplies the Glide request manager and the screen
 * size that bounds each bitmap load. Items only accumulate through addAll, which redraws the whole
 * set. Each holder keeps its current Glide target, so rebinding cancels the earlier load before it
 * starts a new one.
 */
package com.zalvomex.inspector.newimpl.ui.gallery.image_view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerAdapter extends RecyclerView.Adapter<ImageViewerAdapter.ImageViewerViewHolder> {

    /**
     * Package-visible list that only grows; its positions match the pager pages and the
     * presenter's dot array, which is sized from getItemCount.
     */
    List<FileCS> list = new ArrayList<>();
    private final ImageViewerListener mListener;

    public ImageViewerAdapter(ImageViewerListener mListener) {
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ImageViewerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_image_viewer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewerViewHolder holder, int position) {
        holder.bindView(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ImageViewerViewHolder extends RecyclerView.ViewHolder {
        private final SubsamplingScaleImageView ssivImage;
        private final View pbLoader;
        /**
         * The latest pending or finished load for this holder; it is null until the first bind.
         */
        private CustomTarget<Bitmap> target;

        public ImageViewerViewHolder(@NonNull View itemView) {
            super(itemView);
            ssivImage = itemView.findViewById(R.id.ImageViewerItem_ivSampledImage);
            pbLoader = itemView.findViewById(R.id.ImageViewerItem_pbLoader);
        }

        public void bindView(FileCS files) {
            // A recycled holder may still have a load in flight for its previous item; clearing it
            // keeps that result from landing on the new page.
            if (target != null) {
                mListener.getGlide().clear(target);
            }
            pbLoader.setVisibility(View.VISIBLE);
            // The target size is the screen size from the listener, so Glide sizes the decoded
            // bitmap against the screen; the loader stays visible until success or failure.
            target = mListener.getGlide().asBitmap().load(files.getThumbnail()).into(new CustomTarget<Bitmap>(mListener.getScreenWidth(), mListener.getScreenHeight()) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // cachedBitmap wraps the bitmap as one the view does not own, since Glide
                    // still holds it.
                    ssivImage.setImage(ImageSource.cachedBitmap(resource));
                    pbLoader.setVisibility(View.GONE);
                }

                // Glide may reuse the bitmap once the request is cleared, so the view lets go of it.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    ssivImage.recycle();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On failure only the loader is hidden; no error image is set.
                    pbLoader.setVisibility(View.GONE);
                }
            });
        }
    }

    public void addAll(List<FileCS> items) {
        // A null list is ignored; an empty list still triggers a full redraw.
        if (items == null) return;
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Supplies what each bind needs; getGlide is called on every bind and again for each clear.
     */
    public interface ImageViewerListener {
        RequestManager getGlide();
        int getScreenWidth();
        int getScreenHeight();
    }
}
