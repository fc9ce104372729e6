package com.zalvomex.inspector.ui.scheduletask;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.ScheduleTaskAdapter;
import com.zalvomex.inspector.data.model.EditedTask;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.StationTask;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.service.BuildTaskStationService;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gives each editable task template of the station ("IdStation") a start date, creates the station
 * task with those dates and starts BuildTaskStationService, which builds the tasks on the server.
 */
public class ScheduleTaskPresenter<V extends ScheduleTaskMvpView> extends BasePresenter<V> implements ScheduleTaskMvpPresenter<V> {

    private ScheduleTaskAdapter adapter;
    private long stationId;

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        if (getMvpView().getmIntent() != null) {
            stationId = getMvpView().getmIntent().getLongExtra("IdStation", 0);
        }
        adapter = new ScheduleTaskAdapter(this);
        getMvpView().setAdapter(adapter);
    }

    @Override
    public LiveData<List<TaskTemplate>> getScheduleTask() {
        return dataManager.getScheduleTask();
    }

    @Override
    public void holdTaskTemplates(List<TaskTemplate> taskTemplates) {
        if (taskTemplates == null) return;
        // One EditedTask per template, in the same order; its type is the template id.
        List<EditedTask> editedTasks = new ArrayList<>();
        for (TaskTemplate taskTemplate : taskTemplates) {
            EditedTask editedTask = new EditedTask();
            editedTask.setType(taskTemplate.getId().intValue());
            editedTasks.add(editedTask);
        }
        adapter.addAll(taskTemplates, editedTasks);
    }

    @Override
    public void showDatePicker(int startDate, int position) {
        Calendar calendar = Calendar.getInstance();
        if (startDate != 0) {
            Date date = CommonUtils.getDateFromWrappedDate(startDate);
            if (date != null)
                calendar.setTime(date);
        }
        getMvpView().showDatePicker(calendar, position);
    }

    @Override
    public void setDate(int year, int month, int dayOfMonth, int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        adapter.setDate(CommonUtils.getWrappedDateFromDate(calendar.getTime()), position);
    }

    @Override
    public void createStationTask() {
        if (!adapter.isAllScheduled()) {
            getMvpView().showMessage(R.string.schedule_task_missing_dates);
            return;
        }
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().onError(R.string.error_no_internet_connection);
            return;
        }
        StationTask stationTask = new StationTask();
        stationTask.setStationId(stationId);
        stationTask.setEditedTasks(adapter.getEditedTaskList());

        getMvpView().showLoading();
        Callback<EntityResponse<StationTask>> callback = new Callback<EntityResponse<StationTask>>() {
            @Override
            public void onResponse(Call<EntityResponse<StationTask>> call, Response<EntityResponse<StationTask>> response) {
                getMvpView().hideLoading();
                if (response.body() == null || response.body().getCode() != 200 || response.body().getItem() == null) {
                    Logger.e(ScheduleTaskPresenter.class, response);
                    getMvpView().onError(R.string.error_communication_failed);
                    return;
                }
                startBuildTask(response.body().getItem().getId());
                getMvpView().backToLastActivity();
            }

            @Override
            public void onFailure(Call<EntityResponse<StationTask>> call, Throwable t) {
                Logger.e(ScheduleTaskPresenter.class, t, call);
                getMvpView().hideLoading();
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        dataManager.createStationTask(stationTask, callback);
    }

    /**
     * BuildTaskStationService reads the station task's id under "IdStation".
     */
    private void startBuildTask(long stationTaskId) {
        Context context = getMvpView().getmContext();
        Intent intent = new Intent(context, BuildTaskStationService.class);
        intent.putExtra("IdStation", stationTaskId);
        context.startService(intent);
    }
}
