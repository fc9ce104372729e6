/*
 * Declares what the fire extinguisher report screen asks of its presenter: template loading, saved
 * state, report upload and export, with record view callbacks inherited from TaskAdapterListener.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.MvpPresenter;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;

public interface FireExtinguishersReportMvpPresenter<V extends FireExtinguishersReportMvpView> extends MvpPresenter<V>, TaskAdapterListener<TaskTemplate> {

    LiveData<TaskTemplate> getTaskTemplate();

    void holdTaskTemplate(TaskTemplate item);

    void prepareReport(FEReport item);

    /**
     * Takes the saved Bundle so that state can be restored while attaching.
     */
    void onAttach(V mvpView, Bundle savedInstanceState);

    void requestReportFromTask();

    void saveInstanceState(Bundle outState);

    boolean isOfflineMode();
}
