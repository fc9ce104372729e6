package com.zalvomex.inspector.ui.tasks;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.adapter.TaskAdapter;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.Calendar;
import java.util.List;

/**
 * Presenter of the station's task list. It is also the TaskAdapter's listener, since the presenter
 * builds the adapter with itself.
 */
public interface TasksMvpPresenter<V extends TasksMvpView> extends MvpPresenter<V>,
        TaskAdapter.TaskAdapterListener {

    /**
     * savedInstanceState is null on first launch; the station id then comes from the "IdStation"
     * extra.
     */
    void onAttach(V mvpView, Bundle savedInstanceState);

    void saveInstanceState(Bundle args);

    LiveData<Station> getStation();

    LiveData<List<Task>> getTaskByStation();

    void holdStation(Station station);

    /**
     * Empty, or the from and until days of the active date filter.
     */
    List<Calendar> getDateRange();

    /**
     * The first day the date filter offers.
     */
    Calendar getStartStation();

    void updateTask(List<Task> newTaskList);

    Context getContext();

    void updateDateTaskFilter(Calendar fromDateCalendar, Calendar untilDateCalendar);

    /**
     * -1 clears the type filter, 0 keeps it, any other value is the task template id.
     */
    void updateTypeTaskFilter(int typePosition);

    void requestTaskAfterAddTask();

    /**
     * 0 clears every filter; otherwise the task status to show.
     */
    void updateStatusTaskFilter(int status);

    /**
     * Loads the next page from the server.
     */
    void fetchList();

    /**
     * Applies the offline mode stored by the download or upload service.
     */
    void changeOfflineMode();

    void nofityFilterByTask();

    void requestReportFromTaskList();
}
