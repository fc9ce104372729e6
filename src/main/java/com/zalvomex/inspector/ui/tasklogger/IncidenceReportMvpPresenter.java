package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.adapter.OperationTaskRecordAdapter;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.IncidenceReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the record adapter's listener, which is why the activity can pass it straight to the
 * record view.
 */
public interface IncidenceReportMvpPresenter<V extends IncidenceReportMvpView> extends MvpPresenter<V>, OperationTaskRecordAdapter.OperationTaskAdapterListener<UTaskTemplate> {

    /**
     * savedInstanceState is null on first launch; otherwise it may hold "ReportListKey".
     */
    void onAttach(V mvpView, Bundle savedInstanceState);

    LiveData<Person> getUserInSession();

    void holdPerson(Person person);

    LiveData<UTask> getTask();

    void holdTask(UTask task);

    LiveData<UTaskTemplate> getTaskTemplate();

    void holdTaskTemplate(UTaskTemplate taskTemplate);

    void setNewEvidence(ArrayList<FileCS> files);

    void setProcedureList(List<Long> procedureIdList);

    boolean isOfflineMode();

    void requestReportFromTask();

    void prepareReport(IncidenceReport lastItem);
}
