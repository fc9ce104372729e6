/*
 * Lists people who signed, one row each with a numbered header, full name and a signature
 * thumbnail loaded by Glide from a URL. addItems replaces the whole list. bindView picks the
 * header text by row position, so the first row reads differently from the rest.
 */
package com.zalvomex.inspector.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.PersonLite;

import java.util.ArrayList;
import java.util.List;

public class Signature2Adapter extends RecyclerView.Adapter<Signature2Adapter.Signature2ViewHolder> {

    private List<PersonLite> personLiteList = new ArrayList<>();

    @NonNull
    @Override
    public Signature2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Signature2ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_signature2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Signature2ViewHolder holder, int position) {
        holder.bindView(personLiteList.get(position));
    }

    @Override
    public int getItemCount() {
        return personLiteList.size();
    }

    public void addItems(List<PersonLite> personLiteList) {
        // Cleared first, so a null or empty list empties the view.
        this.personLiteList.clear();
        if (personLiteList == null || personLiteList.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        this.personLiteList.addAll(personLiteList);
        notifyDataSetChanged();
    }

    public class Signature2ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHeader;
        private TextView tvName;
        private ImageView ivSignature;


        public Signature2ViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.ItemSignature2_tvHeader);
            tvName = itemView.findViewById(R.id.ItemSignature2_tvName);
            ivSignature = itemView.findViewById(R.id.ItemSignature2_ivSignature);
        }

        public void bindView(PersonLite person) {
            // Position 0 gets its own string. Later rows format other_signature with their
            // position, so the second row, at position 1, is numbered 1.
            if (getAdapterPosition() == 0){
                tvHeader.setText(R.string.first_signature);
            } else {
                tvHeader.setText(String.format(tvHeader.getContext().getString(R.string.other_signature), getAdapterPosition()));
            }
            // String.format writes "null" for a missing name or last name.
            tvName.setText(String.format("%s %s", person.getName(), person.getLastName()));
            // Only a non-empty thumbnail that is a valid URL is loaded. Otherwise the ImageView is
            // cleared of any image from an earlier bind.
            if (person.getSignature() != null && !TextUtils.isEmpty(person.getSignature().getThumbnail()) && URLUtil.isValidUrl(person.getSignature().getThumbnail())) {
                Glide.with(ivSignature.getContext())
                        .load(person.getSignature().getThumbnail())
                        .into(ivSignature);
            } else {
                // Clearing also cancels any Glide load still pending for this view.
                Glide.with(ivSignature.getContext()).clear(ivSignature);
            }
        }
    }
}
