/*
 * Shows a station's inspection tasks as one scrolling list: row 0 is a station progress card,
 * followed by up to four status sections, each a header row and its tasks. Incoming tasks pass
 * through addAll, which drops any row already holding the same task id, then through sortList,
 * which orders them with CustomTask.DateComparator and routes each to the schedule, today, behind
 * or done section. Four int fields record where each section ends, and every insert or removal
 * must also shift the sections that come after it, so the list and those fields always change
 * together. Each row's TaskViewType picks its holder: task rows, section header rows and the
 * progress row each use their own.
 */
package com.zalvomex.inspector.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.FrecuencyEnum;
import com.zalvomex.inspector.data.enums.LevelEnum;
import com.zalvomex.inspector.data.enums.StatusEnum;
import com.zalvomex.inspector.data.enums.TaskViewType;
import com.zalvomex.inspector.data.enums.TypeReportEnum;
import com.zalvomex.inspector.data.enums.ZoneEnum;
import com.zalvomex.inspector.data.model.CustomTask;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.ListIterator;

public class TaskAdapter extends RecyclerView.Adapter {
    private final ArrayList<CustomTask> taskArrayList;
    private final TaskAdapterListener listener;
    /**
     * Position of the last row of the schedule section (its header or its last task), or -1 when
     * the section is absent; todayIndex, behindIndex and doneIndex follow the same rule for their
     * sections, which come after it in that order.
     */
    private int scheduleTask;
    private int todayIndex;
    private int behindIndex;
    private int doneIndex;

    public TaskAdapter(TaskAdapterListener listener) {
        taskArrayList = new ArrayList<>();
        // Every section starts absent; the progress row is added later, by sortList or
        // updateHeader.
        scheduleTask = -1;
        todayIndex = -1;
        behindIndex = -1;
        doneIndex = -1;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // viewType is the TaskViewType ordinal returned by getItemViewType, so values()[viewType]
        // maps it back to the row kind.
        switch (TaskViewType.values()[viewType]) {
            case TASK:
                viewHolder = new TaskViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_schedule_task, parent, false)
                );
                break;
            case DATE:
                viewHolder = new DateViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tasks_type, parent, false)
                );
                break;
            case PROGRESS:
                viewHolder = new ProgressViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tasks_progress, parent, false)
                );
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return taskArrayList.get(position).getType().ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this row's type, so each cast matches: a task row binds its
        // Task, a header row its StatusEnum label and the progress row its Station.
        switch (taskArrayList.get(position).getType()) {
            case TASK:
                TaskViewHolder viewHolder = (TaskViewHolder) holder;
                viewHolder.bindView(taskArrayList.get(position).getTask());
                break;
            case DATE:
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                dateViewHolder.bindView(taskArrayList.get(position).getStatus());
                break;
            case PROGRESS:
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.bindView(taskArrayList.get(position).getStationLite());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return taskArrayList.size();
    }

    /**
     * Only TASK rows count, so a list holding just the progress row and section headers reports
     * false.
     */
    public boolean hasTaskItems() {
        for (CustomTask customTask : taskArrayList) {
            if (customTask.getType() == TaskViewType.TASK)
                return true;
        }
        return false;
    }

    /**
     * Takes a batch of rows. Any task already shown with the same id is taken out first, so the
     * batch re-inserts it in its current section instead of showing it twice.
     */
    public synchronized void addAll(ArrayList<CustomTask> taskArrayList) {
        if (!taskArrayList.isEmpty()) {
            // For each received task only the first matching row is removed before the search
            // stops. Section ends are shifted using the status and date of the removed row, not of
            // the received one.
            for (CustomTask taskReceived : taskArrayList) {
                if (!this.taskArrayList.isEmpty()) {
                    ListIterator<CustomTask> taskIterator = this.taskArrayList.listIterator();
                    while (taskIterator.hasNext()) {
                        CustomTask taskInCollection = taskIterator.next();
                        if (taskInCollection.getType() == TaskViewType.TASK) {
                            if (taskInCollection.getTask().getId().longValue() == taskReceived.getTask().getId().longValue()) {
                                taskIterator.remove();
                                modifyIndexes(taskInCollection.getTask().getStatus(), CommonUtils.getDateFromWrappedDate(taskInCollection.getTask().getDate()));
                                break;
                            }
                        }
                    }
                } else {
                    // An empty list has nothing to replace, so the whole scan stops and the batch
                    // goes straight to sortList.
                    break;
                }
            }
        }
        // Runs even for an empty batch, which still puts the progress row into an empty list and
        // redraws the view.
        sortList(taskArrayList);
    }

    public void clear() {
        taskArrayList.clear();
        scheduleTask = -1;
        todayIndex = -1;
        behindIndex = -1;
        doneIndex = -1;
    }

    /**
     * Called by addAll after it removes one task row: the removed row's status and date find the
     * section it sat in, so that section and those after it can be shortened.
     */
    private void modifyIndexes(int status, Date date) {
        // Cases fall through: every section placed after the removed one shifts as well
        switch (StatusEnum.values()[status]) {
            case TODAY:
                // A TODAY task dated after the current moment sits in the schedule section, the
                // same split sortList uses when it places the task.
                if (new Date().compareTo(date) < 0) {
                    if (scheduleTask > 0) {
                        scheduleTask--;
                        // Position 0 is the progress row, so a section end that reaches 0 is
                        // treated as no section.
                        if (scheduleTask == 0)
                            scheduleTask = -1;
                    }
                }
                if (todayIndex > 0) {
                    todayIndex--;
                    if (todayIndex == 0)
                        todayIndex = -1;
                }
            case BEHIND:
                if (behindIndex > 0) {
                    behindIndex--;
                    if (behindIndex == 0)
                        behindIndex = -1;
                }
            case NOT_FINISHED:
            case DONE:
                if (doneIndex > 0) {
                    doneIndex--;
                    if (doneIndex == 0)
                        doneIndex = -1;
                }
        }
    }

    /**
     * Sorts the passed list in place, so the caller's list order changes too, then appends each
     * task at the end of its section; tasks from one batch therefore keep comparator order within
     * their section.
     */
    public void sortList(ArrayList<CustomTask> taskArrayList) {
        // The first rows ever added need the listener's progress row at position 0, because every
        // section is placed after it.
        if (this.taskArrayList.isEmpty())
            this.taskArrayList.add(listener.getStationProgress());

        Collections.sort(taskArrayList, CustomTask.DateComparator);

        // Only TASK rows are placed. Header or progress rows in the batch, and tasks whose status
        // matches none of the cases, are dropped.
        for (CustomTask customTask : taskArrayList) {
            if (customTask.getType() == TaskViewType.TASK) {
                switch (StatusEnum.values()[customTask.getTask().getStatus()]) {
                    case TODAY:
                        // Example: a TODAY task due later today goes to schedule, while one whose
                        // time has already passed goes to today.
                        if (new Date().compareTo(CommonUtils.getDateFromWrappedDate(customTask.getTask().getDate())) < 0) {
                            addSchedule(customTask);
                        } else {
                            addToday(customTask);
                        }
                        break;
                    case BEHIND:
                        addBehind(customTask);
                        break;
                    case NOT_FINISHED:
                    case DONE:
                        addDone(customTask);
                        break;
                    default:
                        break;
                }
            }
        }
        // New headers can appear anywhere, so the whole list is redrawn rather than single rows.
        notifyDataSetChanged();
    }

    /**
     * Places a DONE or NOT_FINISHED task, and first creates the shared DONE header if it is
     * missing.
     */
    private void addDone(CustomTask customTask) {
        if (doneIndex == -1) {
            // A new DONE header goes right after the last earlier section that exists, checked as
            // behind, then today, then schedule; with none it goes at 1, after the progress row.
            doneIndex = (behindIndex == -1 ? (todayIndex == -1 ? (scheduleTask == -1 ? 1 : scheduleTask + 1) : todayIndex + 1) : (behindIndex + 1));
            // add accepts an index up to size, so only a larger value is pulled back to size - 1.
            doneIndex = taskArrayList.size() < doneIndex ? taskArrayList.size() - 1 : doneIndex;
            taskArrayList.add(doneIndex, new CustomTask(StatusEnum.DONE));
        }
        // The task goes one past the current section end, and doneIndex then points at it.
        // Example: with only the progress row, the header goes in at 1 and the task at 2, leaving
        // doneIndex 2.
        doneIndex++;
        doneIndex = taskArrayList.size() < doneIndex ? taskArrayList.size() - 1 : doneIndex;
        taskArrayList.add(doneIndex, customTask);
    }

    /**
     * Works like addDone for BEHIND tasks, except that the done section lies after this one and
     * must move down.
     */
    private void addBehind(CustomTask customTask) {
        if (behindIndex == -1) {
            behindIndex = (todayIndex == -1 ? (scheduleTask == -1 ? 1 : scheduleTask + 1) : todayIndex + 1);
            behindIndex = taskArrayList.size() < behindIndex ? taskArrayList.size() - 1 : behindIndex;
            taskArrayList.add(behindIndex, new CustomTask(StatusEnum.BEHIND));

            // One shift for the new header here, and another below for the task itself; a done
            // section that does not exist stays -1.
            doneIndex = doneIndex > 0 ? ++doneIndex : doneIndex;
        }
        behindIndex++;
        behindIndex = taskArrayList.size() < behindIndex ? taskArrayList.size() - 1 : behindIndex;
        taskArrayList.add(behindIndex, customTask);

        doneIndex = doneIndex > 0 ? ++doneIndex : doneIndex;
    }

    private void addToday(CustomTask customTask) {
        if (todayIndex == -1) {
            // The today header follows the schedule section, or sits at 1 when there is none.
            todayIndex = (scheduleTask == -1 ? 1 : scheduleTask + 1);
            todayIndex = taskArrayList.size() < todayIndex ? taskArrayList.size() - 1 : todayIndex;
            taskArrayList.add(todayIndex, new CustomTask(StatusEnum.TODAY));

            // Both later sections move for the header here, and again below for the task.
            behindIndex = behindIndex > 0 ? ++behindIndex : behindIndex;
            doneIndex = doneIndex > 0 ? ++doneIndex : doneIndex;
        }
        todayIndex++;
        todayIndex = taskArrayList.size() < todayIndex ? taskArrayList.size() - 1 : todayIndex;
        taskArrayList.add(todayIndex, customTask);

        behindIndex = behindIndex > 0 ? ++behindIndex : behindIndex;
        doneIndex = doneIndex > 0 ? ++doneIndex : doneIndex;
    }

    /**
     * The schedule section is always first, so its header goes straight to position 1 and every
     * later section moves down.
     */
    private void addSchedule(CustomTask customTask) {
        if (scheduleTask == -1) {
            scheduleTask = 1;
            taskArrayList.add(scheduleTask, new CustomTask(StatusEnum.SCHEDULE));

            todayIndex = todayIndex > 0 ? ++todayIndex : todayIndex;
            behindIndex = behindIndex > 0 ? ++behindIndex : behindIndex;
            doneIndex = doneIndex > 0 ? ++doneIndex : doneIndex;
        }
        // Later sections are shifted for the task before it is inserted. Example: from [progress,
        // TODAY header, t1] with todayIndex 2, the header makes it 3, this step makes it 4, and
        // the task lands at 2, which leaves t1 at 4.
        todayIndex = todayIndex > 0 ? ++todayIndex : todayIndex;
        behindIndex = behindIndex > 0 ? ++behindIndex : behindIndex;
        doneIndex = doneIndex > 0 ? ++doneIndex : doneIndex;

        scheduleTask++;
        scheduleTask = taskArrayList.size() < scheduleTask ? taskArrayList.size() - 1 : scheduleTask;
        taskArrayList.add(scheduleTask, customTask);
    }

    /**
     * Writes the station card into row 0, inserting it when the list is empty and otherwise
     * overwriting whatever row 0 holds, then rebinds only that row.
     */
    public void updateHeader(Station stationLite) {
        if (taskArrayList.isEmpty())
            taskArrayList.add(0, new CustomTask(stationLite));
        else
            taskArrayList.set(0, new CustomTask(stationLite));

        notifyItemChanged(0);
    }

    /**
     * Rebinding row 0 makes the progress holder read the listener's offline state again, which is
     * how the switch reflects a mode change.
     */
    public void updateOfflineSwitch() {
        if (taskArrayList != null && !taskArrayList.isEmpty())
            notifyItemChanged(0);
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Status is stored as a StatusEnum ordinal, and every status except DONE allows deletion. The
     * row at position must be a task row.
     */
    public boolean canDeleteTask(int position) {
        return taskArrayList.get(position).getTask().getStatus() != StatusEnum.DONE.ordinal();
    }

    public Long getTaskIdByPosition(int position) {
        return taskArrayList.get(position).getTask().getId();
    }

    /**
     * Removes one task row and then, if its section has no tasks left, that section's header too.
     */
    public void removeTaskByPosition(int position) {
        taskArrayList.remove(position);

        // Every section ending at or after the removed row now ends one row earlier, including the
        // section that held it, which then ends on its own header if it is empty.
        scheduleTask = scheduleTask >= 0 && position <= scheduleTask ? --scheduleTask : scheduleTask;
        todayIndex = todayIndex >= 0 && position <= todayIndex ? --todayIndex : todayIndex;
        behindIndex = behindIndex >= 0 && position <= behindIndex ? --behindIndex : behindIndex;
        doneIndex = doneIndex >= 0 && position <= doneIndex ? --doneIndex : doneIndex;
        // A section header left without tasks is removed as well
        if ((position == taskArrayList.size() || taskArrayList.get(position).getType() == TaskViewType.DATE) && taskArrayList.get(position - 1).getType() == TaskViewType.DATE) {
            taskArrayList.remove(position - 1);
            // The emptied section is the one whose end now equals the header's position, so only
            // that section is cleared.
            if (scheduleTask == position - 1)
                scheduleTask = -1;
            else if (todayIndex == position - 1)
                todayIndex = -1;
            else if (behindIndex == position - 1)
                behindIndex = -1;
            else if (doneIndex == position - 1)
                doneIndex = -1;
            // Sections after the removed header move up by one more row.
            todayIndex = todayIndex > position - 1 ? --todayIndex : todayIndex;
            behindIndex = behindIndex > position - 1 ? --behindIndex : behindIndex;
            doneIndex = doneIndex > position - 1 ? --doneIndex : doneIndex;
        }
        notifyDataSetChanged();
    }

    /**
     * Callbacks the host supplies. The adapter asks for the progress row when it fills an empty
     * list, for the offline state and actions from the progress card, and calls showTask when a
     * task row is tapped.
     */
    public interface TaskAdapterListener {
        CustomTask getStationProgress();

        void switchOfflineMode();

        void showNoInternetAlert();

        boolean isOfflineMode();

        boolean canActivateOfflineMode();

        boolean hasInternetConnection();

        void requestTaskTemplateById(long taskId, APICallback<TypeReportEnum> callback);

        void showTask(Task task);
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        private final View vRoot;
        private final View vLevelColor;
        private final TextView tvDate;
        private final View vSetDate;
        private final TextView tvName;
        private final ImageView ivStatus;
        private final TextView tvZone;
        private final TextView tvLevel;
        private final TextView tvFrequency;
        private long taskId;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            vRoot = itemView.findViewById(R.id.ScheduleTaskItem_llRoot);
            vLevelColor = itemView.findViewById(R.id.ScheduleTaskItem_vLevelColor);
            tvDate = itemView.findViewById(R.id.ScheduleTaskItem_tvDate);
            vSetDate = itemView.findViewById(R.id.ScheduleTask_vSetDate);
            tvName = itemView.findViewById(R.id.ScheduleTaskItem_tvName);
            ivStatus = itemView.findViewById(R.id.ScheduleTaskItem_ivStatus);
            tvZone = itemView.findViewById(R.id.ScheduleTaskItem_tvZone);
            tvLevel = itemView.findViewById(R.id.ScheduleTaskItem_tvLevel);
            tvFrequency = itemView.findViewById(R.id.ScheduleTaskItem_tvFrequency);

            // The item layout also has a set-date view; this list shows the date text in its
            // place.
            vSetDate.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
        }

        public void bindView(final Task task) {
            taskId = task.getId();

            // Zone, level and frequency are stored as ints and turned into enums with fromOrdinal
            // for their labels; the level also gives the background colour of vLevelColor.
            ZoneEnum zoneEnum = ZoneEnum.fromOrdinal(task.getZone());
            tvDate.setText(CommonUtils.getCompactFormatDateFromWrappedDate(task.getDate()));
            tvName.setText(task.getName());
            tvZone.setText(zoneEnum.getString(tvZone.getContext()));
            LevelEnum levelEnum = LevelEnum.fromOrdinal(task.getLevel());
            FrecuencyEnum frecuencyEnum = FrecuencyEnum.fromOrdinal(task.getFrequency());
            tvFrequency.setText(frecuencyEnum.getString(tvFrequency.getContext()));
            vLevelColor.setBackgroundColor(vLevelColor.getContext().getResources().getColor(levelEnum.getColorLevel()));
            tvLevel.setText(levelEnum.getString(tvLevel.getContext()));

            // Status 1 hides the icon. Statuses 2, 3 and 4 pick the timer, red close and green
            // check drawables, and any other value sets no drawable here.
            ivStatus.setVisibility(task.getStatus() == 1 ? View.GONE : View.VISIBLE);
            int resourceId = -1;
            switch (task.getStatus()) {
                case 2:
                    resourceId = R.drawable.ic_timer_grey_24dp;
                    break;
                case 3:
                    resourceId = R.drawable.ic_close_red_24dp;
                    break;
                case 4:
                    resourceId = R.drawable.ic_check_green_24dp;
                    break;
            }
            if (resourceId != -1)
                ivStatus.setImageDrawable(ivStatus.getContext().getResources().getDrawable(resourceId));

            // The click listener is replaced on every bind, so a recycled holder opens the task it
            // currently shows.
            vRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showTask(task);
                }
            });
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvType;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.TaskTypeItem_tvType);
        }

        /**
         * The header text comes from the StatusEnum label; NOT_FINISHED and DONE tasks share the
         * DONE header.
         */
        public void bindView(StatusEnum statusEnum) {
            tvType.setText(statusEnum.getString(tvType.getContext()));
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ProgressBar pbProgress;
        private final TextView tvPercentage;
        private final TextView tvGasGroup;
        private final TextView tvStationName;
        private final TextView tvActivities;
        private final View rlOffline;
        private final Switch swOffline;
        private final View vOfflineMode;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            pbProgress = itemView.findViewById(R.id.ProgressItem_pbProgress);
            tvPercentage = itemView.findViewById(R.id.ProgressItem_tvPercentage);
            tvGasGroup = itemView.findViewById(R.id.ProgressItem_tvGasGroup);
            tvStationName = itemView.findViewById(R.id.ProgressItem_tvStationName);
            tvActivities = itemView.findViewById(R.id.ProgressItem_tvActivities);
            rlOffline = itemView.findViewById(R.id.ProgressItem_rlOffline);
            swOffline = itemView.findViewById(R.id.ProgressItem_swOffline);
            vOfflineMode = itemView.findViewById(R.id.ProgressItem_vOfflineMode);
        }

        /**
         * Example: progress 75 sets the bar to 75 and the text to 75%, and 3 done of 10 total
         * gives 3/10 followed by the activities string.
         */
        public void bindView(Station stationLite) {
            pbProgress.setProgress(stationLite.getProgress());
            tvPercentage.setText(String.format("%d%%", stationLite.getProgress()));

            tvGasGroup.setText(stationLite.getGroupName());
            tvStationName.setText(stationLite.getName());
            String activities = String.format("%d/%d %s", stationLite.getDoneTasks(), stationLite.getTotalTasks(), tvActivities.getContext().getString(R.string.activities));
            tvActivities.setText(activities);

            // The switch is checked while the app is not in offline mode, and it is refreshed only
            // through a rebind, as updateOfflineSwitch does.
            swOffline.setChecked(!listener.isOfflineMode());

            rlOffline.setOnClickListener(this);
            // When the listener says offline mode cannot be activated, the offline mode view is
            // hidden but still takes up its space.
            vOfflineMode.setVisibility(!listener.canActivateOfflineMode() ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // A tap on the offline row toggles the mode only when there is a connection; without
            // one, only the alert is shown.
            if (!listener.hasInternetConnection()) {
                listener.showNoInternetAlert();
            } else
                listener.switchOfflineMode();
        }
    }
}
