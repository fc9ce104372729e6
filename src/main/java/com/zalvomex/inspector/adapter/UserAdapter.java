/*
 * Shows PersonLite users with name, email, profile thumbnail and a pending-validation marker, and
 * filters them by text. personList is what the RecyclerView draws, and personListCopy is the full
 * set the filter searches. addPersons refills both lists. The filter's background step builds a
 * matching subset from the copy, and publishResults moves that subset into personList and redraws.
 * Taps go to the presenter's onSelectItem with the row's person.
 */
package com.zalvomex.inspector.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.ui.listuser.ListUserMvpPresenter;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> implements Filterable {

    private ArrayList<PersonLite> personList;
    /**
     * Volatile because Filter runs performFiltering on a worker thread. addPersons swaps in a new
     * list instead of editing this one, so a filter pass already running keeps iterating the list
     * it started with.
     */
    private volatile ArrayList<PersonLite> personListCopy;
    private ListUserMvpPresenter presenter;
    private UserAdapter.FilterUsers filterPersons;
    private RequestManager glide;

    public UserAdapter(ListUserMvpPresenter presenter) {
        this.personList = new ArrayList<>();
        this.personListCopy = new ArrayList<>();
        this.presenter = presenter;
        glide = Glide.with(presenter.getContext());
    }

    @Override
    public UserAdapter.UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(UserAdapter.UserHolder holder, int position) {
        holder.bindView(personList.get(position));
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    /**
     * Null input clears both lists, notifies and returns.
     */
    public void addPersons(List<PersonLite> persons) {
        personList.clear();
        personListCopy = new ArrayList<>();
        if (persons == null) {
            notifyDataSetChanged();
            return;
        }
        personList.addAll(persons);
        // A fresh list built from the input, so later edits the caller makes to persons do not
        // change what the filter searches.
        personListCopy = new ArrayList<>(persons);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused afterwards.
        if (filterPersons == null)
            filterPersons = new UserAdapter.FilterUsers();
        return filterPersons;
    }

    public class FilterUsers extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            ArrayList<PersonLite> persons = new ArrayList<>();
            // A null or empty query matches everyone and returns the copy list itself as the
            // result.
            if (charSequence != null && charSequence.length() > 0) {
                for (PersonLite p : personListCopy) {
                    // The name is built as "name lastName", stripped of accents and lowercased,
                    // then matched against the lowercased query. The email is matched as stored. A
                    // person who matches either one is kept.
                    String s = CommonUtils.removeAccentFromString(String.format("%s %s", p.getName(), p.getLastName()));
                    if (s == null) s = "";
                    // The email test uses the raw query, so case matters there. A query of "Ab"
                    // matches the full name "abc def" after lowercasing, but it matches an email
                    // only if the email contains "Ab" exactly.
                    if (s.toLowerCase().contains(charSequence.toString().toLowerCase()) || (p.getEmail() != null ? p.getEmail(): "").contains(charSequence)) {
                        persons.add(p);
                    }
                }
                results.count = persons.size();
                results.values = persons;
            } else {
                results.count = personListCopy.size();
                results.values = personListCopy;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clearing first, then adding, replaces the shown rows. This still works when values
            // is personListCopy, because the two are distinct lists.
            personList.clear();
            if (filterResults.values != null)
                personList.addAll((ArrayList<PersonLite>) filterResults.values);
            // Called after every filter pass with this string id, before the redraw.
            presenter.showNoItems(R.string.UserText6);
            notifyDataSetChanged();
        }
    }

    class UserHolder extends RecyclerView.ViewHolder {

        private View vValidationPending;
        private ImageView ivProfileImage;
        private TextView tvName;
        private TextView tvEmail;
        private View vRoot;

        private PersonLite item;

        public UserHolder(View itemView) {
            super(itemView);
            vValidationPending = itemView.findViewById(R.id.UserItem_rlPendingValidation);
            ivProfileImage = (ImageView) itemView.findViewById(R.id.UserItem_ivProfileImage);
            tvName = (TextView) itemView.findViewById(R.id.UserItem_tvName);
            tvEmail = (TextView) itemView.findViewById(R.id.UserItem_tvEmail);
            vRoot = itemView.findViewById(R.id.UserItem_root);
        }

        public void bindView(final PersonLite personLite) {
            item = personLite;
            // The full name has the same "name lastName" form that the filter searches.
            tvName.setText(String.format("%s %s", personLite.getName(), item.getLastName()));
            tvEmail.setText(personLite.getEmail());
            // The thumbnail is loaded only when an image object exists and its thumbnail is
            // non-empty and a valid URL; otherwise the placeholder drawable is loaded. Both
            // branches start a new load into the view, so a recycled row gets a fresh image
            // request either way.
            if (item.getProfileImage() != null && !TextUtils.isEmpty(item.getProfileImage().getThumbnail()) &&
                    URLUtil.isValidUrl(item.getProfileImage().getThumbnail()))
                Glide.with(itemView.getContext()).load(item.getProfileImage().getThumbnail()).into(ivProfileImage);
            else
                Glide.with(itemView.getContext()).load(R.drawable.add_image).fitCenter().into(ivProfileImage);
            // Inactive users show the pending-validation marker.
            vValidationPending.setVisibility(personLite.isActive() ? View.GONE: View.VISIBLE);

            vRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Reads the holder's item field, which bindView updates, so the tap reports the
                // person last bound to this row.
                presenter.onSelectItem(item);
                }
            });
        }
    }
}
