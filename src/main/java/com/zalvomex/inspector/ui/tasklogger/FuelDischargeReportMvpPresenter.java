/*
 * Contract for the fuel discharge presenter. The view attaches it with its saved state, observes
 * the task, template and session-user LiveData, and returns each value through the matching hold
 * method. It also receives record-view events as a TaskAdapterListener for UTaskTemplate.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.base.MvpPresenter;
import com.zalvomex.inspector.ui.customview.TaskAdapterListener;

public interface FuelDischargeReportMvpPresenter<V extends FuelDischargeReportMvpView> extends MvpPresenter<V>, TaskAdapterListener<UTaskTemplate> {

    void onAttach(V mvpView, Bundle savedInstanceState);

    LiveData<UTask> getTask();

    void holdTask(UTask task);

    LiveData<UTaskTemplate> getTaskTemplate();

    void holdTaskTemplate(UTaskTemplate taskTemplate);

    void prepareReport(FRReport frReport);

    LiveData<Person> getUserInSession();

    void holdPerson(Person person);

    boolean isOfflineMode();

    void requestReportFromTask();
}
