/*
 * Lists collaborators with free-text search over two lists: personLiteArrayCopyList holds the full
 * sorted set, and personLiteArrayList holds the rows currently shown. addAll fills both lists,
 * FilterUsers builds matches from the full set on a background thread, and publishResults replaces
 * the shown rows with them. Row buttons send the person and position to the presenter, which also
 * decides whether the delete and change-role icons appear and is told when a search leaves nothing
 * to show. Every read or write of the full set in addAll, removeItem and performFiltering happens
 * under a lock on that list.
 */
package com.zalvomex.inspector.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.PersonLite;
import com.zalvomex.inspector.ui.listcollaborators.ListCollaboratorsMvpPresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

public class CollaboratorsAdapter extends RecyclerView.Adapter<CollaboratorsAdapter.CollaboratorsHolder> implements Filterable {
    /**
     * Read once at construction, and addAll drops the person with this id from every list it
     * receives.
     */
    private long userInSessionId;

    /**
     * Rows currently shown, which may be filtered; adapter positions index this list.
     */
    private ArrayList<PersonLite> personLiteArrayList = new ArrayList<>();

    /**
     * Full sorted set that searches are run against.
     */
    private ArrayList<PersonLite> personLiteArrayCopyList = new ArrayList<>();

    private Context context;

    private ListCollaboratorsMvpPresenter presenter;

    /**
     * Created on first getFilter call and reused afterwards.
     */
    private FilterUsers filterPerson;

    /**
     * Used for rows that have no usable thumbnail; while it is null, those rows show
     * R.drawable.add_image.
     */
    private String defaultImage;

    public CollaboratorsAdapter(Context context, ListCollaboratorsMvpPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        userInSessionId = presenter.getUserInSessionId();
    }

    /**
     * Create holder for each element
     *
     * @param parent   group in which create the holder
     * @param viewType view type configuration
     * @return the new holder
     */
    @NonNull
    @Override
    public CollaboratorsAdapter.CollaboratorsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollaboratorsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_collaborator, parent, false));
    }

    /**
     * Bind the item at the given position to the holder
     *
     * @param holder   holder to bind
     * @param position position of the holder in the list
     */
    @Override
    public void onBindViewHolder(@NonNull CollaboratorsAdapter.CollaboratorsHolder holder, int position) {
        holder.bindView(personLiteArrayList.get(position));
    }

    /**
     * Return the quantity of items in the list
     *
     * @return number of shown items
     */
    @Override
    public int getItemCount() {
        return personLiteArrayList.size();
    }

    /**
     * Removes from the shown list by position, then removes the first equal entry from the full
     * set so a later search cannot bring it back. A position outside the shown list throws from
     * ArrayList.remove.
     */
    public void removeItem(int pos) {

        PersonLite removed = this.personLiteArrayList.remove(pos);
        synchronized (personLiteArrayCopyList) {
            this.personLiteArrayCopyList.remove(removed);
        }
        this.notifyItemRemoved(pos);
    }

    public void changeRole(int pos, int role) {
        // A position at or past the end is ignored.
        if (personLiteArrayList.size() <= pos)
            return;
        // The shown list holds the same objects as the copy list
        this.personLiteArrayList.get(pos).setRole(role);
        notifyItemChanged(pos);
    }

    /**
     * Changes the caller's list in place: it removes only the first entry whose id matches the
     * session user, because of the break, and then sorts by PersonLite.NameComparator.
     */
    public void addAll(ArrayList<PersonLite> lite) {
        ListIterator<PersonLite> personListIterator = lite.listIterator();
        while (personListIterator.hasNext()) {
            PersonLite person = personListIterator.next();
            if (person.getId() == userInSessionId) {
                personListIterator.remove();
                break;
            }
        }
        // Both lists are cleared and refilled under the lock, so performFiltering never copies a
        // half-filled full set. Both get the same objects in the same order.
        synchronized (personLiteArrayCopyList) {
            personLiteArrayList.clear();
            personLiteArrayCopyList.clear();
            Collections.sort(lite, PersonLite.NameComparator);
            personLiteArrayList.addAll(lite);
            personLiteArrayCopyList.addAll(lite);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live shown list, which holds only the filtered rows while a search is active.
     */
    public ArrayList<PersonLite> getItems() {
        return personLiteArrayList;
    }

    @Override
    public Filter getFilter() {
        if (filterPerson == null) {
            filterPerson = new FilterUsers();
        }
        return filterPerson;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
        // Redraws all rows so that those without a thumbnail pick up the new default.
        notifyDataSetChanged();
    }

    class CollaboratorsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View vValidationPending;

        private View btnResendEmail;

        private CircularImageView ivProfileImage;

        private TextView tvName;

        private TextView tvJobtitle;

        private TextView tvCellPhone;

        private TextView tvEmail;

        private View ivDelete;

        private View ivChangeRole;

        private View ivSendWhatsApp;

        private View ivCall;

        private PersonLite personLite;

        public CollaboratorsHolder(@NonNull View itemView) {
            super(itemView);

            vValidationPending = itemView.findViewById(R.id.CollaboratorItem_rlPendingValidation);
            btnResendEmail = itemView.findViewById(R.id.CollaboratorItem_btnResendEmail);
            ivProfileImage = itemView.findViewById(R.id.CollaboratorItem_ivProfileImage);
            tvName = itemView.findViewById(R.id.CollaboratorItem_tvName);
            tvJobtitle = itemView.findViewById(R.id.CollaboratorItem_tvJobTitle);
            tvCellPhone = itemView.findViewById(R.id.CollaboratorItem_tvCellPhone);
            tvEmail = itemView.findViewById(R.id.CollaboratorItem_tvEmail);
            ivDelete = itemView.findViewById(R.id.CollaboratorItem_ivDelete);
            ivChangeRole = itemView.findViewById(R.id.CollaboratorItem_ivChangeRole);
            ivSendWhatsApp = itemView.findViewById(R.id.CollaboratorItem_ivSendWhatsApp);
            ivCall = itemView.findViewById(R.id.CollaboratorItem_ivCall);

            btnResendEmail.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
            ivChangeRole.setOnClickListener(this);
            ivSendWhatsApp.setOnClickListener(this);
            ivCall.setOnClickListener(this);
        }

        public void bindView(PersonLite lite) {
            personLite = lite;

            // An inactive person shows the pending-validation area, which holds the resend-email
            // button.
            vValidationPending.setVisibility(lite.isActive() ? View.GONE : View.VISIBLE);
            RequestManager requestManager = Glide.with(context);

            // The fallback image is used when there is no profile image, the thumbnail is empty,
            // or URLUtil rejects it.
            if (lite.getProfileImage() == null ||
                    TextUtils.isEmpty(lite.getProfileImage().getThumbnail()) ||
                    !URLUtil.isValidUrl(lite.getProfileImage().getThumbnail())) {
                if (defaultImage == null) {
                    requestManager.load(R.drawable.add_image)
                            .fitCenter()
                            .into(ivProfileImage);
                } else {
                    requestManager.load(defaultImage)
                            .fitCenter()
                            .into(ivProfileImage);
                }
            } else {
                requestManager.load(Uri.parse(lite.getProfileImage().getThumbnail()))
                        .fitCenter()
                        .into(ivProfileImage);
            }

            tvName.setText(String.format("%s %s", lite.getName(), lite.getLastName()));
            // The role indexes R.array.RolePerson. Below 4, the label is joined to the job title,
            // so role 2 shows the label followed by " | " and the job title; from 4 up, only the
            // label shows.
            String jobTitle = lite.getRole() < 4 ?
                    String.format("%s | %s",
                            context.getResources().getStringArray(R.array.RolePerson)[lite.getRole()],
                            lite.getJobTitle()) :
                    context.getResources().getStringArray(R.array.RolePerson)[lite.getRole()];
            tvJobtitle.setText(jobTitle);
            tvCellPhone.setText(lite.getPhoneNumber());
            tvEmail.setText(lite.getEmail());
            // Both icons depend on the presenter's answer for this row's role. INVISIBLE keeps
            // their layout space, so the row does not shift.
            ivDelete.setVisibility(presenter.hasPermission(1, lite.getRole()) ?
                    View.VISIBLE :
                    View.INVISIBLE);
            ivChangeRole.setVisibility(!presenter.hasPermission(2, lite.getRole()) ?
                    View.INVISIBLE :
                    View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is the row's place in the shown, possibly filtered list, which is
            // the list that removeItem and changeRole index.
            switch (v.getId()) {
                case R.id.CollaboratorItem_btnResendEmail:
                    presenter.resendEmail(personLite.getId());
                    break;
                case R.id.CollaboratorItem_ivDelete:
                    presenter.onDeleteClicked(getAdapterPosition(), personLite);
                    break;
                case R.id.CollaboratorItem_ivChangeRole:
                    presenter.onChangeRoleClicked(getAdapterPosition(), personLite);
                    break;
                case R.id.CollaboratorItem_ivSendWhatsApp:
                    presenter.onSendWhatsAppClicked(personLite.getPhoneNumber());
                    break;
                case R.id.CollaboratorItem_ivCall:
                    presenter.onCallClicked(personLite.getPhoneNumber());
            }
        }
    }


    public class FilterUsers extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Android runs performFiltering on a worker thread, while publishResults runs on the
            // UI thread.
            FilterResults filterResults = new FilterResults();

            ArrayList<PersonLite> tempList = new ArrayList<PersonLite>();
            //constraint is the text to filter against.

            String filterPattern = CommonUtils.removeAccentFromString(constraint.toString()).toLowerCase();


            // Copies the full set under the lock, so changes made on the UI thread during the loop
            // cannot disturb the iteration.
            ArrayList<PersonLite> copySnapshot;
            synchronized (personLiteArrayCopyList) {
                copySnapshot = new ArrayList<>(personLiteArrayCopyList);
            }

            if (filterPattern != null && filterPattern.length() > 0) {
                for (PersonLite memberToFilter : copySnapshot) {
                    String name = CommonUtils.removeAccentFromString(String.format("%s %s", memberToFilter.getName(), memberToFilter.getLastName())).toLowerCase();
                    // Role 0 and roles above 6 add no role text, so only roles 1 to 6 can match by
                    // their label.
                    String role = CommonUtils.removeAccentFromString(memberToFilter.getRole() == 0 || memberToFilter.getRole() > 6 ?
                            ""
                            : context.getResources().getStringArray(R.array.RolePerson)[memberToFilter.getRole()])
                            .toLowerCase();
                    String jobTitle = CommonUtils.removeAccentFromString(TextUtils.isEmpty(memberToFilter.getJobTitle()) ?
                            ""
                            : memberToFilter.getJobTitle())
                            .toLowerCase();
                    String phone = CommonUtils.removeAccentFromString(TextUtils.isEmpty(memberToFilter.getPhoneNumber()) ?
                            ""
                            : memberToFilter.getPhoneNumber())
                            .toLowerCase();
                    String email = CommonUtils.removeAccentFromString(TextUtils.isEmpty(memberToFilter.getEmail()) ?
                            ""
                            : memberToFilter.getEmail())
                            .toLowerCase();
                    // Substring match on any of the five normalised fields, so a pattern of "55"
                    // keeps everyone whose phone contains 55.
                    if (name.contains(filterPattern)
                            || jobTitle.contains(filterPattern)
                            || role.contains(filterPattern)
                            || email.contains(filterPattern)
                            || phone.contains(filterPattern))

                        tempList.add(memberToFilter);
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = personLiteArrayCopyList.size();
                filterResults.values = personLiteArrayCopyList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The result is always a different list object than the shown list, so clearing the
            // shown list first cannot empty the result. The presenter then learns whether anything
            // is left to show.
            personLiteArrayList.clear();
            if (filterResults.values != null) {
                personLiteArrayList.addAll((ArrayList) filterResults.values);
            }
            presenter.showNoItemMessage(personLiteArrayList.isEmpty());
            notifyDataSetChanged();
        }
    }
}
