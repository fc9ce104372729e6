/*
 * RecyclerView adapter over a list of image file paths, one row per PDF page in list order. Each
 * row shows its image loaded from file plus a delete control. A delete tap is reported to the
 * listener with the row's current position, and the presenter calls removeItem back. The presenter
 * also reads this same list through getItems to build the PDF.
 */
package com.zalvomex.inspector.ui.scanner_pdf.PdfCreatorPreview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvomex.inspector.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfCreatorPreviewAdapter extends RecyclerView.Adapter<PdfCreatorPreviewAdapter.ScannerViewHolder>{
    private ScannerListener listener;
    private List<String> list = new ArrayList<>();

    public PdfCreatorPreviewAdapter(ScannerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ScannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_with_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScannerViewHolder holder, int position) {
        holder.bindView(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void add(String item) {
        // TextUtils.isEmpty covers null too, so every stored item is a non-empty path.
        if (TextUtils.isEmpty(item))
            return;

        list.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position){
        list.remove(position);
        notifyItemRemoved(position);
    }

    public List<String> getItems() {
        // Returns the live list, not a copy, so changes made through it are not announced to the
        // RecyclerView.
        return list;
    }

    public class ScannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView ivImage;
        private View ivDelete;

        public ScannerViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ScanItem_ivImage);
            ivDelete = itemView.findViewById(R.id.ScanItem_ivDelete);
        }

        public void bindView(String item) {
            Glide.with(ivImage).load(new File(item)).into(ivImage);
            // The listener is set on every bind, and the position is looked up only at click time,
            // so a recycled holder reports its current row.
            ivDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs after the row was removed or the data changed and layout has not
            // run yet. Such taps are ignored.
            if (position == RecyclerView.NO_POSITION)
                return;
            listener.onDeleteClicked(position);
        }
    }

    interface ScannerListener {
        RequestManager getGlide();
        void onDeleteClicked(int position);
    }
}
