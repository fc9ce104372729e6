/*
 * Shows Task records as schedule rows in a RecyclerView and reports row taps to a listener.
 * addItems swaps in a new set of tasks and redraws everything, and onBindViewHolder hands the task
 * at each position to its holder. Each holder hides the frequency and set-date views once when
 * created. On every bind it fills the date, name, zone label, level color and label, and status
 * icon, and attaches a click handler that looks the task up by its current adapter position.
 */
package com.zalvomex.inspector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.LevelEnum;
import com.zalvomex.inspector.data.enums.ZoneEnum;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskViewerAdapter extends RecyclerView.Adapter<TaskViewerAdapter.TaskViewerViewHolder> {

    /**
     * Backing list for all rows. It is created once and afterwards only cleared and refilled, so
     * getItems hands callers this same list object.
     */
    private List<Task> taskList;
    private TaskViewerListener listener;

    public TaskViewerAdapter(TaskViewerListener listener) {
        this.taskList = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public TaskViewerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are built for it.
        return new TaskViewerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_schedule_task, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskViewerAdapter.TaskViewerViewHolder holder, int position) {
        holder.bindView(taskList.get(position));
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    /**
     * Replaces the whole list. Null or empty input leaves the list cleared and notifies the
     * adapter.
     */
    public void addItems(List<Task> items){
        taskList.clear();
        if (items == null || items.size() == 0 ) {
            notifyDataSetChanged();
            return;
        }
        taskList.addAll(items);
        notifyDataSetChanged();
    }

    public List<Task> getItems(){
        return taskList;
    }

    public interface TaskViewerListener {
        void onClickTask(Task task);
    }

    public class TaskViewerViewHolder extends RecyclerView.ViewHolder {

        private View vRoot;
        private View vLevelColor;
        private TextView tvDate;
        private TextView tvName;
        private TextView tvZone;
        private TextView tvLevel;
        private View vSetDate;
        private TextView tvFrequency;
        private ImageView ivStatus;

        public TaskViewerViewHolder(View itemView) {
            super(itemView);

            vRoot = itemView.findViewById(R.id.ScheduleTaskItem_llRoot);
            vLevelColor = itemView.findViewById(R.id.ScheduleTaskItem_vLevelColor);
            tvDate = (TextView)itemView.findViewById(R.id.ScheduleTaskItem_tvDate);
            vSetDate = itemView.findViewById(R.id.ScheduleTask_vSetDate);
            tvName = (TextView)itemView.findViewById(R.id.ScheduleTaskItem_tvName);
            ivStatus = (ImageView)itemView.findViewById(R.id.ScheduleTaskItem_ivStatus);
            tvZone = (TextView)itemView.findViewById(R.id.ScheduleTaskItem_tvZone);
            tvLevel = (TextView)itemView.findViewById(R.id.ScheduleTaskItem_tvLevel);
            tvFrequency = (TextView)itemView.findViewById(R.id.ScheduleTaskItem_tvFrequency);

            // Set once here rather than in bindView because no bind changes these three views, so
            // a recycled row keeps this visibility.
            tvFrequency.setVisibility(View.GONE);
            vSetDate.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);

        }

        public void bindView (final Task task) {
            // Zone and level are stored as ints and turned into enums by ordinal to get their
            // localized text and, for the level, a color resource.
            ZoneEnum ze = ZoneEnum.fromOrdinal(task.getZone());
            tvDate.setText(CommonUtils.getCompactFormatDateFromWrappedDate(task.getDate()));
            tvName.setText(task.getName());
            tvZone.setText(ze.getString(tvZone.getContext()));
            LevelEnum le = LevelEnum.fromOrdinal(task.getLevel());
            vLevelColor.setBackgroundColor(vLevelColor.getContext().getResources().getColor(le.getColorLevel()));
            tvLevel.setText(le.getString(tvLevel.getContext()));
            // Status 1 hides the icon and any other status shows it. Only statuses 2, 3 and 4
            // choose a drawable: timer, red close and green check.
            ivStatus.setVisibility(task.getStatus() == 1 ? View.GONE : View.VISIBLE);
            // -1 means no case matched, and in that case the image view keeps whatever drawable it
            // already had.
            int icon = -1;
            switch (task.getStatus()) {
                case 2:
                    icon = R.drawable.ic_timer_grey_24dp;
                    break;
                case 3:
                    icon = R.drawable.ic_close_red_24dp;
                    break;
                case 4:
                    icon = R.drawable.ic_check_green_24dp;
                    break;
            }
            if (icon != -1)
                ivStatus.setImageDrawable(ivStatus.getContext().getResources().getDrawable(icon));
            vRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list at the holder's position at click time rather than the task
                    // captured at bind, so the listener gets whatever task now sits in that row.
                    listener.onClickTask(taskList.get(getAdapterPosition()));
                }
            });
        }
    }
}
