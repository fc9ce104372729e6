package com.zalvomex.inspector.ui.scheduletask;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.List;

/**
 * Presenter of the schedule screen, also the listener of ScheduleTaskAdapter.
 */
public interface ScheduleTaskMvpPresenter<V extends ScheduleTaskMvpView> extends MvpPresenter<V> {

    /**
     * The task templates whose start date can be chosen.
     */
    LiveData<List<TaskTemplate>> getScheduleTask();

    void holdTaskTemplates(List<TaskTemplate> taskTemplates);

    /**
     * A row was tapped; startDate is its wrapped date (0 when not set yet).
     */
    void showDatePicker(int startDate, int position);

    void setDate(int year, int month, int dayOfMonth, int position);

    /**
     * Sends the chosen start dates as a new station task, then starts building its tasks.
     */
    void createStationTask();
}
