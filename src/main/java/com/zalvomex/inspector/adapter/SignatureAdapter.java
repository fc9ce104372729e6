/*
 * Lists signers with their full name, a role label and a signature thumbnail loaded by Glide.
 * addItems replaces the list, and each bind fills one row from one PersonLite. Role codes 4 to 6
 * become text by indexing the RolePerson string array with the code itself; other codes leave the
 * role blank.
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

public class SignatureAdapter extends RecyclerView.Adapter<SignatureAdapter.SignatureViewHolder> {

    private List<PersonLite> personLiteList = new ArrayList<>();

    @NonNull
    @Override
    public SignatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SignatureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_signature, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SignatureViewHolder holder, int position) {
        holder.bindView(personLiteList.get(position));
    }

    @Override
    public int getItemCount() {
        return personLiteList.size();
    }

    public void addItems(List<PersonLite> personLiteList) {
        this.personLiteList.clear();
        // Cleared before the check, so a null or empty argument leaves an empty list.
        if (personLiteList == null || personLiteList.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        this.personLiteList.addAll(personLiteList);
        notifyDataSetChanged();
    }

    public class SignatureViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvRole;
        private ImageView ivSignature;


        public SignatureViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.ItemSignature_tvName);
            tvRole = itemView.findViewById(R.id.ItemSignature_tvRole);
            ivSignature = itemView.findViewById(R.id.ItemSignature_ivSignature);
        }

        public void bindView(PersonLite person) {
            String role;
            tvName.setText(String.format("%s %s", person.getName(), person.getLastName()));
            // The role is used directly as the array index, so RolePerson needs at least 7
            // entries. For example, role 5 shows the array's sixth string.
            switch (person.getRole()) {
                case 4:
                case 5:
                case 6:
                    role = tvRole.getContext().getResources().getStringArray(R.array.RolePerson)[person.getRole()];
                    tvRole.setText(role);
                    break;
                // Any other role, including 0 to 3, blanks the text so a recycled row does not
                // keep an earlier role.
                default:
                    tvRole.setText("");
                    break;
            }
            // Only a non-empty thumbnail that is a valid URL is loaded. Otherwise the ImageView
            // is cleared.
            if (person.getSignature() != null && !TextUtils.isEmpty(person.getSignature().getThumbnail()) && URLUtil.isValidUrl(person.getSignature().getThumbnail())) {
                Glide.with(ivSignature.getContext())
                        .load(person.getSignature().getThumbnail())
                        .into(ivSignature);
            } else {
                // clear cancels a pending Glide load for the view, and the null drawable then
                // leaves the view with no image.
                Glide.with(ivSignature.getContext()).clear(ivSignature);
                ivSignature.setImageDrawable(null);
            }
        }
    }
}
