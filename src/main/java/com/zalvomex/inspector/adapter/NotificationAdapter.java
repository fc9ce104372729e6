/*
 * Shows a list of notifications in a RecyclerView, one row per item with title, body and formatted
 * date. addAll replaces the whole list, while getNotificationId and removeItem act on a single
 * position. Each change to the backing list is followed by the matching RecyclerView notify call,
 * so rows stay in step with the data.
 */
package com.zalvomex.inspector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.Notification;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Owned by the adapter. addAll copies the caller's elements into it, so later changes to the
     * list passed in do not show up here.
     */
    private List<Notification> notifications = new ArrayList<>();

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        holder.bindView(notifications.get(position));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public void addAll(List<Notification> notifications) {
        // Clearing comes first, so a null or empty argument leaves an empty list, and the early
        // notify still redraws the view as empty.
        this.notifications.clear();
        if (notifications == null || notifications.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    /**
     * Besides returning the id at this position, this asks that row to rebind. The position must
     * be within 0 to size-1 or get throws.
     */
    public Long getNotificationId(int position) {
        notifyItemChanged(position);
        return notifications.get(position).getId();
    }

    public void removeItem(int position) {
        // Removing by int index shifts later items down by one. notifyItemRemoved lets the view
        // animate just that row instead of redrawing everything.
        notifications.remove(position);
        notifyItemRemoved(position);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvBody;
        private TextView tvDate;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.NotificationItem_tvTitle);
            tvBody = itemView.findViewById(R.id.NotificationItem_tvBody);
            tvDate = itemView.findViewById(R.id.NotificationItem_tvDate);
        }

        public void bindView(Notification notification) {
            tvTitle.setText(notification.getTitle());
            tvBody.setText(notification.getBody());
            tvDate.setText(CommonUtils.getFormatDateFromWrappedDate(notification.getDate()));
        }
    }
}
