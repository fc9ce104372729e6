/*
 * Lists task templates for scheduling, pairing each template row with the EditedTask at the same
 * position, which holds its chosen start date. addAll fills both lists together. Tapping a row
 * asks the presenter for a date picker for that row, and setDate stores a date and rebinds the
 * row. A start date of 0 means the task is not yet scheduled, which isAllScheduled checks across
 * every edited task. getEditedTaskList returns the adapter's own list.
 */
package com.zalvomex.inspector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.FrecuencyEnum;
import com.zalvomex.inspector.data.enums.LevelEnum;
import com.zalvomex.inspector.data.enums.ZoneEnum;
import com.zalvomex.inspector.data.model.EditedTask;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.scheduletask.ScheduleTaskMvpPresenter;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTaskAdapter extends RecyclerView.Adapter<ScheduleTaskAdapter.ScheduleTaskViewHolder> {

    /**
     * Runs parallel to editedTaskList: index i in each list describes the same row. The edited
     * list therefore needs at least as many entries as there are templates, or binding throws.
     */
    private ArrayList<TaskTemplate> taskTemplateList = new ArrayList<>();
    private ArrayList<EditedTask> editedTaskList = new ArrayList<>();
    private ScheduleTaskMvpPresenter presenter;

    public ScheduleTaskAdapter(ScheduleTaskMvpPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ScheduleTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScheduleTaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_schedule_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleTaskViewHolder holder, int position) {
        holder.bindView(taskTemplateList.get(position));
    }

    @Override
    public int getItemCount() {
        return taskTemplateList.size();
    }

    public void addAll(List<TaskTemplate> taskTemplateList, List<EditedTask> editedTaskList) {
        this.taskTemplateList.clear();
        // ArrayList.addAll throws on null, so both arguments must be non-null lists.
        this.taskTemplateList.addAll(taskTemplateList);
        this.editedTaskList.clear();
        this.editedTaskList.addAll(editedTaskList);
        notifyDataSetChanged();
    }

    public void setDate(int date, int position) {
        // The position indexes editedTaskList. After the start date changes, rebinding the row
        // swaps the set-date view for the date text.
        editedTaskList.get(position).setStartDate(date);
        notifyItemChanged(position);
    }

    public boolean isAllScheduled() {
        // An empty list returns true, since no task has a zero start date.
        for (EditedTask editedTask : editedTaskList){
            if (editedTask.getStartDate() == 0)
                return false;
        }
        return true;
    }

    public ArrayList<EditedTask> getEditedTaskList() {
        return editedTaskList;
    }

    class ScheduleTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View vRoot;
        private View vSetDate;
        private TextView tvDate;
        private TextView tvName;
        private TextView tvZone;
        private TextView tvFrequency;
        private TextView tvLevel;
        private View vLevelColor;
        /**
         * Starts as a blank EditedTask, so onClick has an object even before the first bind.
         * bindView replaces it with the list entry.
         */
        private EditedTask editedTask = new EditedTask();

        ScheduleTaskViewHolder(View itemView) {
            super(itemView);

            vRoot = itemView.findViewById(R.id.ScheduleTaskItem_llRoot);
            vSetDate = itemView.findViewById(R.id.ScheduleTask_vSetDate);
            vLevelColor = itemView.findViewById(R.id.ScheduleTaskItem_vLevelColor);
            tvDate = itemView.findViewById(R.id.ScheduleTaskItem_tvDate);
            tvName = itemView.findViewById(R.id.ScheduleTaskItem_tvName);
            tvZone = itemView.findViewById(R.id.ScheduleTaskItem_tvZone);
            tvLevel = itemView.findViewById(R.id.ScheduleTaskItem_tvLevel);
            tvFrequency = itemView.findViewById(R.id.ScheduleTaskItem_tvFrequency);

            vRoot.setOnClickListener(this);
        }

        public void bindView(TaskTemplate taskTemplate) {
            // Reads the entry at getAdapterPosition and keeps it, so onClick later works on that
            // same object.
            editedTask = editedTaskList.get(getAdapterPosition());
            LevelEnum levelEnum = LevelEnum.fromOrdinal(taskTemplate.getLevel());
            ZoneEnum zoneEnum = ZoneEnum.fromOrdinal(taskTemplate.getZone());
            FrecuencyEnum frecuencyEnum = FrecuencyEnum.fromOrdinal(taskTemplate.getFrequency());
            vLevelColor.setBackgroundColor(vLevelColor.getContext().getResources().getColor(levelEnum.getColorLevel()));
            tvLevel.setText(levelEnum.getString(tvLevel.getContext()));
            tvDate.setText(editedTask.getStartDate() == 0 ? "" : CommonUtils.getCompactFormatDateFromWrappedDate(editedTask.getStartDate()));
            tvName.setText(taskTemplate.getName());
            tvZone.setText(zoneEnum.getString(tvZone.getContext()));
            tvFrequency.setText(frecuencyEnum.getString(tvFrequency.getContext()));
            // Each bind writes the template id, narrowed to int, into the shared EditedTask. An
            // edited task only gets its type once its row has been bound.
            editedTask.setType(taskTemplate.getId().intValue());
            // A start date of 0 shows the set-date prompt and a positive date shows the formatted
            // text. A negative date hides both.
            vSetDate.setVisibility(editedTask.getStartDate() == 0 ? View.VISIBLE : View.GONE);
            tvDate.setVisibility(editedTask.getStartDate() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Passes the current start date, which is 0 when unscheduled, together with the row
            // position, the same index setDate takes.
            presenter.showDatePicker(editedTask.getStartDate(), getAdapterPosition());
        }
    }
}
