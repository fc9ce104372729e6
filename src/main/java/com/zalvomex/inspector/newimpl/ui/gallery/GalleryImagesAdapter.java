/*
 * Backs the gallery RecyclerView with an ordered list of FileCS items and lets each row be opened,
 * deleted or moved up or down. Row taps go through GalleryImagesListener, which GalleryPresenter
 * implements and which calls back into deleteItem, upItem and downItem here. After each change the
 * neighbouring rows are re-bound so bindView can recompute which move arrows to show. Thumbnails
 * load through the listener's Glide RequestManager, and deletions report an emptied list and a
 * changed count back to the listener.
 */
package com.zalvomex.inspector.newimpl.ui.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.FileCS;

import java.util.ArrayList;

public class GalleryImagesAdapter extends RecyclerView.Adapter<GalleryImagesAdapter.GalleryImagesViewHolder>  {

    /**
     * The list shown; addAll can replace it with the caller's list object, and getItems hands out
     * this same object.
     */
    private ArrayList<FileCS> list;
    private final GalleryImagesListener listener;

    public GalleryImagesAdapter(GalleryImagesListener listener) {
        this.listener = listener;
        list = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored, so this never clears the rows; otherwise the given list
     * becomes the adapter's list itself, not a copy, and all rows are redrawn.
     */
    public void addAll(ArrayList<FileCS> listPath) {
        if(listPath == null || listPath.size() == 0)
            return;

        list.clear();
        list = listPath;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        if(position < 0 || position >= list.size())
            return;

        list.remove(position);
        notifyItemRemoved(position);

        // Neighbours are re-bound because arrow visibility depends on position: deleting index 2
        // of [a,b,c] leaves b last, so notifying index 1 hides its down arrow, while the check
        // below (2 < 2) skips index 2.
        if(position - 1 >= 0)
            notifyItemChanged(position - 1);

        if(position < list.size())
            notifyItemChanged(position);

        // Reports an emptied list so the empty message appears, then asks for the add button to be
        // checked again against the image limit.
        if(list.size() == 0)
            listener.onEmptyList();

        listener.showFabAddImage();
    }

    public void upItem(int position) {
        // Position 0 and negative positions are rejected here.
        if(position <= 0)
            return;

        // Example: upItem(2) on [a,b,c] gives [a,c,b]; both touched rows are re-bound, so b, now
        // last, hides its down arrow and c shows it.
        FileCS file = list.remove(position);
        list.add(position - 1, file);
        notifyItemMoved(position, position - 1);
        notifyItemChanged(position - 1);
        notifyItemChanged(position);
    }

    public void downItem(int position) {
        // Negative positions and the last row are rejected; downItem(0) on [a,b,c] gives [b,a,c].
        if(position < 0 || position == list.size() - 1)
            return;

        FileCS file = list.remove(position);
        list.add(position + 1, file);
        notifyItemMoved(position, position + 1);
        notifyItemChanged(position + 1);
        notifyItemChanged(position);
    }

    /**
     * Returns the live list, not a copy; the presenter serializes it for the viewer and for
     * saving.
     */
    public ArrayList<FileCS> getItems() {
        return list;
    }

    public FileCS getItem(int position) {
        return list.get(position);
    }

    public void addItem(FileCS file) {
        if(file == null)
            return;

        list.add(file);
        // A full refresh is used so the previously last row is re-bound and shows its down arrow.
        notifyDataSetChanged();
    }

    @Override
    public GalleryImagesAdapter.GalleryImagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryImagesAdapter.GalleryImagesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_multimedia, parent, false));
    }

    @Override
    public void onBindViewHolder(GalleryImagesAdapter.GalleryImagesViewHolder holder, int position) {
        holder.bindView(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface GalleryImagesListener {
        RequestManager getGlide();
        void deleteItem(int position);
        void onClickItem(int position);
        void upItem(int position);
        void downItem(int position);
        void onEmptyList();
        void showFabAddImage();
    }

    public class GalleryImagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View vUp, vDown, vDelete, vDark;
        private final ImageView ivImage;

        public GalleryImagesViewHolder(View itemView) {
            super(itemView);

            ivImage = (ImageView) itemView.findViewById(R.id.MultimediaItem_ivImage);
            vDark = itemView.findViewById(R.id.MultimediaItem_vDark);
            vDelete = itemView.findViewById(R.id.MultimediaItem_ivDelete);
            vUp = itemView.findViewById(R.id.MultimediaItem_ivUp);
            vDown = itemView.findViewById(R.id.MultimediaItem_ivDown);

            ivImage.setOnClickListener(this);
            vDelete.setOnClickListener(this);
            vUp.setOnClickListener(this);
            vDown.setOnClickListener(this);
        }

        public void bindView(FileCS item) {

            // Loads the item's thumbnail path through the listener's Glide RequestManager.
            listener.getGlide().load(item.getThumbnail()).into(ivImage);

            vDark.setVisibility(View.VISIBLE);
            // Up is hidden on the first row and down on the last, so a one-item list shows neither
            // arrow.
            vUp.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
            vDown.setVisibility(getAdapterPosition() == list.size() - 1 ? View.GONE : View.VISIBLE);
            vDelete.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 for a row that is no longer bound; the presenter's
            // onClickItem and deleteItem and this adapter's upItem and downItem ignore negative
            // positions.
            switch (view.getId()) {
                case R.id.MultimediaItem_ivImage:
                    listener.onClickItem(getAdapterPosition());
                    break;
                case R.id.MultimediaItem_ivDelete:
                    listener.deleteItem(getAdapterPosition());
                    break;
                case R.id.MultimediaItem_ivUp:
                    listener.upItem(getAdapterPosition());
                    break;
                case R.id.MultimediaItem_ivDown:
                    listener.downItem(getAdapterPosition());
                    break;
            }
        }
    }
}
