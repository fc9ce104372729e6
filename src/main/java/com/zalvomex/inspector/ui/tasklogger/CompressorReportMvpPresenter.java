package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.report.CompressorReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.MvpPresenter;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;

import java.util.ArrayList;

/**
 * Also a TaskAdapterListener, so the record view can call it directly as its listener.
 */
public interface CompressorReportMvpPresenter<V extends CompressorReportMvpView> extends MvpPresenter<V>, TaskAdapterListener<TaskTemplate> {

    /**
     * savedInstanceState is null on first launch. Otherwise it holds the bundle written through
     * saveInstanceState plus the view's "ReportListKey".
     */
    void onAttach(V mvpView, Bundle savedInstanceState);

    void saveInstanceState(Bundle outState);

    LiveData<TaskTemplate> getTaskTemplate();

    void holdTaskTemplate(TaskTemplate item);

    void catchNewEvidence(ArrayList<FileCS> files);

    void prepareReport(CompressorReport item);

    void requestReportFromTask();

    boolean isOfflineMode();
}
