package com.zalvomex.inspector.ui.tasklogger;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.base.MvpPresenter;

import java.util.List;

/**
 * Presenter contract of the activity (free task) report screen. The view observes each LiveData
 * and hands the value back through the matching hold method.
 */
public interface ActivityReportMvpPresenter<V extends ActivityReportMvpView> extends MvpPresenter<V> {

    /**
     * savedInstanceState is null on first launch.
     */
    void onAttach(V mvpView, Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPrepareOptionMenu();

    void onOptionsItemSelected(int itemId);

    void onUploadClicked();

    LiveData<List<Procedure>> getProcedureList();

    void holdProcedureList(List<Procedure> procedures);

    LiveData<Person> getUserInSession();

    void holdPerson(Person user);

    LiveData<UTask> getTask();

    void holdTask(UTask task);

    LiveData<UTaskTemplate> getTaskTemplate();

    void holdTaskTemplate(UTaskTemplate taskTemplate);
}
