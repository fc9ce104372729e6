/*
 * Wraps one list item that is either a task, a status or a station, and the constructor used fixes
 * which TaskViewType it reports. Only the field matching that type is set, while the others stay
 * null. DateComparator orders task items by date, newest first.
 */
package com.zalvomex.inspector.data.model;

import com.zalvomex.inspector.data.enums.StatusEnum;
import com.zalvomex.inspector.data.enums.TaskViewType;

import java.util.Comparator;

public class CustomTask {

    private Task task;
    private StatusEnum status;
    private Station stationLite;
    private TaskViewType type;

    public CustomTask(Task task) {
        this.task = task;
        this.type = TaskViewType.TASK;
    }

    public CustomTask(StatusEnum status) {
        this.status = status;
        this.type = TaskViewType.DATE;
    }

    public CustomTask(Station stationLite) {
        this.stationLite = stationLite;
        this.type = TaskViewType.PROGRESS;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public Station getStationLite() {
        return stationLite;
    }

    public void setStationLite(Station stationLite) {
        this.stationLite = stationLite;
    }

    public TaskViewType getType() {
        return type;
    }

    public void setType(TaskViewType type) {
        this.type = type;
    }

    /**
     * Dereferences task on both sides, so only TASK items may be compared, since DATE and PROGRESS
     * items have a null task. Integer.compare(date2, date1) reverses the order, so a date of 20
     * sorts before 10.
     */
    public static Comparator<CustomTask> DateComparator = new Comparator<CustomTask>() {
        @Override
        public int compare(CustomTask s1, CustomTask s2) {

            int date1 = s1.task.getDate();
            int date2 = s2.task.getDate();

            //descending order
            return Integer.compare(date2,date1);
        }};
}
