package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.adapter.ScannedDocumentAdapter;
import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.MvpPresenter;

/**
 * Also the record adapter's listener, which lets the activity hand the presenter straight to its
 * record view.
 */
public interface ScannedReportMvpPresenter<V extends ScannedReportMvpView> extends MvpPresenter<V>, ScannedDocumentAdapter.ScannedTaskAdapterListener<TaskTemplate> {

    /**
     * savedInstanceState is null on first launch. Otherwise it holds the bundle written through
     * saveInstanceState plus the view's "ReportListKey".
     */
    void onAttach(V mvpView, Bundle savedInstanceState);

    void saveInstanceState(Bundle outState);

    LiveData<TaskTemplate> getTaskTemplate();

    void holdTaskTemplate(TaskTemplate item);

    /**
     * Called with the scanned document's URI from the scan result.
     */
    void catchScannedDocument(String uriFile);

    void prepareReport(ScannedReport item);

    void requestReportFromTask();

    boolean isOfflineMode();
}
