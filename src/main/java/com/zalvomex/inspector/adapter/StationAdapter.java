/*
 * Shows stations as RecyclerView rows that can be filtered by text, and routes row actions to a
 * listener. addStations sorts the input and fills two lists: stationList holds the rows on screen,
 * and stationListCopy holds the full set that FilterStations searches. A filter pass reads
 * stationListCopy, and publishResults then refills stationList with the matches. Each
 * StationHolder fills its views from a StationLite and asks the listener for the station's group
 * icon through a callback. Asynchronous callbacks check that the holder still shows the same
 * station before they touch its views, because holders are recycled.
 */
package com.zalvomex.inspector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.GroupIcon;
import com.zalvomex.inspector.data.model.StationLite;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationHolder> implements Filterable {

    /**
     * Rows currently shown, possibly filtered; every position-based method indexes this list, and
     * publishResults replaces its contents.
     */
    private final ArrayList<StationLite> stationList = new ArrayList<>();
    /**
     * Full sorted list that filtering searches; declared volatile so the reference addStations
     * assigns is seen by performFiltering, which Filter runs on a worker thread.
     */
    private volatile ArrayList<StationLite> stationListCopy = new ArrayList<>();
    /**
     * One Glide request manager tied to the listener's context, used for both the notification
     * icon and the logo.
     */
    private final RequestManager glide;
    private final StationAdapterListener presenter;
    /**
     * Created lazily by getFilter and then reused.
     */
    private FilterStations filterStations;
    /**
     * Read once in the constructor, so later changes to canResetStation do not affect existing
     * rows.
     */
    private final boolean showResetStation;

    /**
     * Calls getContext and canResetStation right away, so the listener must be able to answer both
     * during construction.
     */
    public StationAdapter(StationAdapterListener presenter) {
        this.presenter = presenter;
        this.glide = Glide.with(presenter.getContext());
        showResetStation = presenter.canResetStation();
    }

    @NonNull
    @Override
    public StationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new StationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_gas_station, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StationHolder holder, int position) {
        holder.bindView(stationList.get(position));
    }

    /**
     * Replaces both lists; a null argument leaves both empty. An active filter is not re-run, so
     * the full sorted list is shown until the next filter call.
     */
    public void addStations(List<StationLite> stations) {
        stationList.clear();
        stationListCopy = new ArrayList<>();
        if (stations == null) {
            notifyDataSetChanged();
            return;
        }

        // Collections.sort reorders the caller's list in place, so the caller also sees the
        // progress order.
        Collections.sort(stations, StationLite.ProgressComparator);

        // stationList and stationListCopy are separate ArrayLists, so clearing stationList in
        // publishResults leaves the full set intact.
        stationList.addAll(new ArrayList<>(stations));
        stationListCopy = new ArrayList<>(stations);
        notifyDataSetChanged();
    }

    /**
     * Empties only the displayed rows; stationListCopy is kept, so a later filter pass can bring
     * them back.
     */
    public void clear() {
        stationList.clear();
    }

    @Override
    public int getItemCount() {
        return stationList.size();
    }

    @Override
    public Filter getFilter() {
        if (filterStations == null) {
            filterStations = new FilterStations();
        }
        return filterStations;
    }

    /**
     * Indexes the displayed list, so after filtering a position refers to the filtered rows.
     */
    public StationLite getItem(int pos) {
        return stationList.get(pos);
    }

    /**
     * Redraws one row, so a caller that changed the StationLite at that position can show the
     * change.
     */
    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public class StationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Station currently bound to this holder; the group-icon and notification callbacks
         * compare against it to detect that the holder was rebound.
         */
        private StationLite station;
        private final View root;
        private final ImageView ivLogo;
        private final View llNotification;
        private final ImageView ivNotification;
        private final View llEnableStation;
        private final Switch swEnableStation;
        private final TextView tvName;
        private final TextView tvCREId;
        private final TextView tvPhone;
        private final TextView tvEmail;
        private final TextView tvProgress;
        private final TextView tvResetStation;

        public StationHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.GasStationItem_root);
            ivLogo = itemView.findViewById(R.id.GasStationItem_ivLogo);
            llNotification= itemView.findViewById(R.id.GasStationItem_llNotification);
            ivNotification = itemView.findViewById(R.id.GasStationItem_ivNotification);
            llEnableStation = itemView.findViewById(R.id.GasStationItem_llEnableStation);
            swEnableStation = itemView.findViewById(R.id.GasStationItem_swEnableStation);
            tvName = itemView.findViewById(R.id.GasStationItem_tvGasStationName);
            tvCREId = itemView.findViewById(R.id.GasStationItem_tvCREId);
            tvPhone = itemView.findViewById(R.id.GasStationItem_tvPhoneNumber);
            tvEmail = itemView.findViewById(R.id.GasStationItem_tvEmail);
            tvProgress = itemView.findViewById(R.id.GasStationItem_tvProgress);
            tvResetStation = itemView.findViewById(R.id.GasStationItem_tvResetStation);
            // Reset visibility is fixed once per holder, from the adapter-wide flag.
            tvResetStation.setVisibility(showResetStation ? View.VISIBLE : View.GONE);

            // All four click targets share onClick, which dispatches by view id.
            root.setOnClickListener(this);
            llNotification.setOnClickListener(this);
            llEnableStation.setOnClickListener(this);
            tvResetStation.setOnClickListener(this);
        }

        /**
         * The name first shows the plain name; the group-icon callback may later replace it with
         * the brand and name. Each bind sends a new group-icon request, even when the same station
         * is rebound.
         */
        public void bindView(final StationLite stationToBind) {
            // Clearing through Glide cancels any pending logo load and removes the previous
            // station's logo; the same station rebound keeps its logo.
            if (station != stationToBind)
                glide.clear(ivLogo);
            station = stationToBind;

            tvName.setText(stationToBind.getName());
            tvPhone.setText(station.getPhoneNumber());
            tvEmail.setText(station.getEmail());
            tvCREId.setText(station.getCrePermission());

            swEnableStation.setChecked(stationToBind.isEnabled());
            // The checked state is always set, but the switch is visible only when
            // isConsultantUserAndDisabled is true.
            swEnableStation.setVisibility(presenter.isConsultantUserAndDisabled() ? View.VISIBLE : View.GONE);

            // Zero decimals and a percent sign: a progress of 87.6 shows as "88%".
            tvProgress.setText(String.format("%.0f%%", station.getProgress()));

            // The icon is picked from the four combinations of the two flags: active and new,
            // active only, new only, or neither.
            int res;
            if(station.isActiveNotification() && station.isNewNotification())
                res = R.drawable.ic_notification_pending_24dp;
            else if (station.isActiveNotification() && !station.isNewNotification())
                res = R.drawable.ic_notifications_grey_24dp;
            else if (!station.isActiveNotification() && station.isNewNotification())
                res = R.drawable.ic_notifications_off_pending_grey_24dp;
            else
                res = R.drawable.ic_notifications_off_grey_24dp;

            glide.load(res).into(ivNotification);

            APICallback<GroupIcon> callback = new APICallback<GroupIcon>() {
                @Override
                public void onSuccess(GroupIcon groupIcon) {
                    if(groupIcon != null) {
                        // Stored as "brand - name" in nameAndBrand, which is the field the filter
                        // matches. Until this callback runs, nameAndBrand may be null and the
                        // filter falls back to the plain name.
                        stationToBind.setNameAndBrand(String.format("%s - %s", groupIcon.getName(), stationToBind.getName()));
                        // If the holder was rebound before the response arrived, only the model
                        // gets nameAndBrand; the views now belong to another station.
                        if (station != stationToBind)
                            return;
                        tvName.setText(stationToBind.getNameAndBrand());
                        // The logo is loaded only when both the file and its thumbnail exist.
                        // Otherwise ivLogo stays empty, as bindView cleared it for a new station.
                        if(groupIcon.getFileCS() != null && groupIcon.getFileCS().getThumbnail() != null)
                            glide.load(groupIcon.getFileCS().getThumbnail()).fitCenter().into(ivLogo);
                    }
                }

                @Override
                public void onError(Object res) {
                }
            };

            // The icon is requested by station type, not by station id.
            presenter.getGroupStation(station.getType(), callback);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.GasStationItem_root:
                    presenter.onItemClick(station.getId());
                    break;
                case R.id.GasStationItem_llNotification:
                    // Captured so the response can check whether the holder still shows the same
                    // station when it returns.
                    final StationLite clicked = station;
                    Callback<DefaultResponse> callback = new Callback<DefaultResponse>() {
                        @Override
                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                            // Without a body the toggle is dropped and the model keeps its old
                            // notification state.
                            if(response == null || response.body() == null) {
                                Logger.e(StationAdapter.this.getClass().getSimpleName(), "Error en changeNotification %s", response.message());
                                return;
                            }
                            // Success is judged by the code in the response body, not by the HTTP
                            // status.
                            if(response.body().getCode() == 200) {
                                // The icon shows the new state, the opposite of the current flag:
                                // active and new becomes the "off pending" icon.
                                if(station == clicked) {
                                    if(clicked.isActiveNotification())
                                        ivNotification.setImageResource(clicked.isNewNotification() ? R.drawable.ic_notifications_off_pending_grey_24dp : R.drawable.ic_notifications_off_grey_24dp);
                                    else
                                        ivNotification.setImageResource(clicked.isNewNotification() ? R.drawable.ic_notification_pending_24dp : R.drawable.ic_notifications_grey_24dp);
                                }
                                // The flag is flipped after the icon choice, which reads the old
                                // value. It is flipped even when the holder was rebound, so the
                                // next bind draws the right icon.
                                clicked.setActiveNotification(!clicked.isActiveNotification());
                            }
                        }

                        @Override
                        public void onFailure(Call<DefaultResponse> call, Throwable t) {

                        }
                    };
                    // Asks for the opposite of the current state; the model changes only after a
                    // code 200 reply.
                    presenter.turnNotificationTo(!station.isActiveNotification(), station.getId(), callback);
                    break;
                case R.id.GasStationItem_llEnableStation:
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row has
                    // no position in the adapter.
                    presenter.switchEnableStation(station, getAdapterPosition());
                    break;
                case R.id.GasStationItem_tvResetStation:
                    presenter.onResetStationClicked(station.getId());
                    break;
            }
        }
    }

    /**
     * Matches the query as a case- and accent-insensitive substring of a station's name or brand,
     * CRE permission, email or phone.
     */
    public class FilterStations extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults oReturn = new FilterResults();
            final List<StationLite> stations = new ArrayList<>();

            // The query is lowercased and then stripped of accents, the same treatment each field
            // gets below.
            String filter = CommonUtils.removeAccentFromString(constraint.toString().toLowerCase());

            // An empty query gives back the full list.
            if (filter != null && filter.length() > 0) {
                // Match against name/brand, CRE permission, email or phone, ignoring case and accents
                for (StationLite item : stationListCopy) {
                    // Uses nameAndBrand once the group-icon callback has set it, and the plain
                    // name otherwise; null fields become "", which never contains a non-empty
                    // query. A query "Norte" becomes "norte" and matches a station named "Estación
                    // Norte".
                    String name = CommonUtils.removeAccentFromString(item.getNameAndBrand() == null ? (item.getName() == null ? "" : item.getName().toLowerCase()) : item.getNameAndBrand().toLowerCase());
                    String crePermission = CommonUtils.removeAccentFromString(item.getCrePermission() == null ? "" : item.getCrePermission().toLowerCase());
                    String email = CommonUtils.removeAccentFromString(item.getEmail() == null ? "" : item.getEmail().toLowerCase());
                    String phoneNumber = CommonUtils.removeAccentFromString(item.getPhoneNumber() == null ? "" : item.getPhoneNumber().toLowerCase());
                    if(name.contains(filter) || crePermission.contains(filter) || email.contains(filter) || phoneNumber.contains(filter))
                        stations.add(item);
                }
                oReturn.count = stations.size();
                oReturn.values = stations;
            } else {
                oReturn.count = stationListCopy.size();
                // Passes stationListCopy itself; publishResults copies its elements into
                // stationList, so the two lists do not alias.
                oReturn.values = stationListCopy;
            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the main thread, so the rows are changed there before
            // notifyDataSetChanged.
            stationList.clear();
            if (results.values != null) {
                stationList.addAll((ArrayList<StationLite>) results.values);
            }
            // The listener is told after every pass, with the same string resource and no count.
            presenter.showNoItems(R.string.UserText6);
            notifyDataSetChanged();
        }
    }

    /**
     * Callbacks the adapter needs: getContext and canResetStation are read at construction, the
     * others on bind, click and filter.
     */
    public interface StationAdapterListener {
        Context getContext();
        boolean isConsultantUser();
        void onItemClick(Long id);
        void getGroupStation(int type, APICallback<GroupIcon> apiCallback);
        void showNoItems(int res);
        void turnNotificationTo(boolean isActive, Long id, Callback<DefaultResponse> callback);
        boolean isConsultantUserAndDisabled();
        void switchEnableStation(StationLite station, int position);

        boolean canResetStation();
        void onResetStationClicked(Long id);
    }

}
