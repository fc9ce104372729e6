package com.zalvomex.inspector.ui.tasks;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.adapter.UTaskAdapter;
import com.zalvomex.inspector.data.model.Station;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.List;

/**
 * Presenter of the station's free tasks. The list shows one UTask type at a time (the UTask
 * template id: 1 fuel discharge, 2 hazardous-waste collection, 3 incidence, 4 activity). It is
 * also the UTaskAdapter's listener.
 */
public interface OtherTasksMvpPresenter<V extends OtherTasksMvpView> extends MvpPresenter<V>,
        UTaskAdapter.UTaskAdapterListener {

    /**
     * Reads the "IdStation" extra; savedInstanceState, when present, gives back the shown type.
     */
    void onAttach(V mvpView, Bundle savedInstanceState);

    void saveInstanceState(Bundle outState);

    LiveData<Station> getStation();

    void holdStation(Station station);

    /**
     * The stored UTasks of the station for the shown type.
     */
    LiveData<List<UTask>> getUTasks();

    void holdUTasks(List<UTask> uTasks);

    int getType();

    void selectType(int type);

    /**
     * Online, loads the next page from the server and stores it, so the report screens find the
     * UTasks locally.
     */
    void fetchList();

    /**
     * Reloads from the first page.
     */
    void refreshList();

    void newUTask();

    boolean isOfflineMode();

    void requestReportFromUTaskList();
}
