/*
 * Contract for the presenter behind the operation report screen. The activity registers it as the
 * record view's listener, so it also receives adapter events for TaskTemplate items.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import com.zalvomex.inspector.adapter.OperationTaskRecordAdapter;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public interface OperationReportMvpPresenter<V extends OperationReportMvpView> extends MvpPresenter<V>, OperationTaskRecordAdapter.OperationTaskAdapterListener<TaskTemplate> {

    /**
     * Receives the saved-state bundle, which is null on a first launch.
     */
    void onAttach(V mvpView, Bundle args);

    void saveInstanceState(Bundle outState);

    void requestReportFromTask();

    void setProcedureList(List<Long> procedureList);

    void catchNewEvidence(ArrayList<FileCS> files);

    boolean isOfflineMode();

    void prepareReport(OMReport activeItem);
}
