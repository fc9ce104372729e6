/*
 * Contract the HWC report screen uses to drive its presenter. It pairs LiveData getters for user,
 * task and template with hold methods that receive each observed value, and adds save, export and
 * scan-result calls. It also extends the record adapter's listener, so the screen can register it
 * directly.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.adapter.HWCTaskRecordAdapter;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.base.MvpPresenter;

public interface HWCReportMvpPresenter<V extends HWCReportMvpView> extends MvpPresenter<V>, HWCTaskRecordAdapter.HWCTaskAdapterListener {
    void onAttach(V mvpView, Bundle savedInstanceState);

    boolean isOfflineMode();

    LiveData<Person> getUserInSession();

    void holdPerson(Person person);

    LiveData<UTask> getTask();

    void holdTask(UTask item);

    LiveData<UTaskTemplate> getTaskTemplate();

    void holdTaskTemplate(UTaskTemplate item);

    void prepareReport(HWCReport tc);

    void requestReportFromTask();

    /**
     * Receives the URI string of a document scanned by the activity.
     */
    void updateManifest(String uriFile);
}
