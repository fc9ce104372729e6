/*
 * Lists UTask report entries in the same schedule row layout and, on a tap, passes the entry's id
 * to a listener. addAll appends a batch and signals only the inserted range, while clear empties
 * the list with a full refresh. getItems returns the backing list itself. Holders hide the
 * set-date and zone views once and bind only the date, name and level.
 */
package com.zalvomex.inspector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.LevelEnum;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class UTaskAdapter extends RecyclerView.Adapter<UTaskAdapter.UTaskViewHolder> {

    private ArrayList<UTask> uTasksList;
    private UTaskAdapterListener listener;

    public interface UTaskAdapterListener {
        void showTask(Long taskId);
    }

    public UTaskAdapter(UTaskAdapterListener listener) {
        this.uTasksList = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public UTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UTaskViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_schedule_task, parent, false));
    }

    @Override
    public void onBindViewHolder(UTaskViewHolder holder, int position) {
        holder.bindView(uTasksList.get(position));
    }

    @Override
    public int getItemCount() {
        return uTasksList.size();
    }

    public class UTaskViewHolder extends RecyclerView.ViewHolder {

        private View vRoot;
        private View vLevelColor;
        private TextView tvDate;
        private TextView tvName;
        private TextView tvLevel;

        public UTaskViewHolder(View itemView) {
            super(itemView);

            vRoot = itemView.findViewById(R.id.ScheduleTaskItem_llRoot);
            vLevelColor = itemView.findViewById(R.id.ScheduleTaskItem_vLevelColor);
            tvDate = (TextView) itemView.findViewById(R.id.ScheduleTaskItem_tvDate);
            tvName = (TextView) itemView.findViewById(R.id.ScheduleTaskItem_tvName);
            tvLevel = (TextView) itemView.findViewById(R.id.ScheduleTaskItem_tvLevel);

            // These two views are looked up only to hide them, so no reference is kept. bindView
            // never shows them again.
            itemView.findViewById(R.id.ScheduleTask_vSetDate).setVisibility(View.GONE);
            itemView.findViewById(R.id.ScheduleTaskItem_tvZone).setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
        }

        public void bindView(final UTask uTask) {
            tvDate.setText(CommonUtils.getCompactFormatDateFromWrappedDate(uTask.getDate()));
            tvName.setText(uTask.getName());
            LevelEnum le = LevelEnum.fromOrdinal(uTask.getLevel());
            vLevelColor.setBackgroundColor(vLevelColor.getContext().getResources().getColor(le.getColorLevel()));
            tvLevel.setText(le.getString(tvLevel.getContext()));
            vRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id comes from the uTask captured when this row was last bound. Rebinding
                    // replaces the listener, so a recycled row reports its new entry.
                    listener.showTask(uTask.getId());
                }
            });
        }
    }

    public void addAll(List<UTask> list) {
        // Null or empty input returns before any notification, so an empty range is never
        // announced.
        if (list == null || list.size() == 0) return;
        // The old size is where the new block starts. With 5 entries and 3 added, positions 5 to 7
        // are announced as inserted.
        final int initialSize = uTasksList.size();
        uTasksList.addAll(list);
        notifyItemRangeInserted(initialSize, list.size());
    }

    public void clear() {
        this.uTasksList.clear();
        notifyDataSetChanged();
    }

    public ArrayList<UTask> getItems() {
        return uTasksList;
    }
}
