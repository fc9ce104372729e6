/*
 * Drives a fuel discharge report screen. Once the session user arrives, it loads the task, or
 * builds a placeholder for a new one. It then loads the task's template and its FRReport records,
 * and pushes them to the view. Each step runs when the view observes a LiveData from this
 * presenter and hands the value back to the matching hold method, so the order is user, task,
 * template, records. Saving a record and downloading the task report as a PDF go over the network,
 * while offline mode reads and saves through a local background task. The fields taskId, task and
 * taskTemplate carry state between these steps.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.google.gson.reflect.TypeToken;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.report.BaseReport;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FuelDischargeReportPresenter<V extends FuelDischargeReportMvpView> extends BasePresenter<V> implements FuelDischargeReportMvpPresenter<V> {
    /**
     * Id of the task being edited, read from the launching intent. 0 means a new task. An offline
     * save replaces it with the id of the locally created task.
     */
    private long taskId;

    private UTaskTemplate taskTemplate;
    private UTask task;
    private Person user;

    private boolean isNewTask;
    private boolean adapterFilled;
    private boolean restored;

    /**
     * Records decoded from the saved instance state. They are shown once in place of a fresh load,
     * then cleared.
     */
    private ArrayList<FRReport> itemsSavedState;

    /**
     * A new instance is created for each save or load because an AsyncTask can be executed only
     * once.
     */
    private OfflineTaskAsyncTask offlineTaskAsyncTask;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        // The base class receives the view here, and restoreInstance reads the intent through
        // getMvpView(), so this call has to come first.
        super.onAttach(mvpView);

        restoreInstance(savedInstanceState);
    }

    private void restoreInstance(Bundle savedInstanceState) {
        if (getMvpView().getmIntent() != null && getMvpView().getmIntent().getExtras() != null) {
            // Bundle.getLong returns 0 when the key is missing, so an intent without "TaskId"
            // starts a new task.
            taskId = getMvpView().getmIntent().getExtras().getLong("TaskId");
        }

        // A non-null bundle means the screen is being recreated. The records saved under
        // "ReportListKey" are kept so holdTaskTemplate can show them without reloading.
        if (savedInstanceState != null) {
            restored = true;

            if (savedInstanceState.containsKey("ReportListKey")) {
                String json = savedInstanceState.getString("ReportListKey");
                // The anonymous TypeToken subclass keeps the generic ArrayList<FRReport> type
                // available at runtime for decoding.
                Type reportListType = new TypeToken<ArrayList<FRReport>>() {
                }.getType();
                itemsSavedState = (ArrayList<FRReport>) CommonUtils.toObject(json, reportListType);
            }
        }
    }

    @Override
    public LiveData<Person> getUserInSession() {
        return dataManager.getLDUserInSession();
    }

    @Override
    public void holdPerson(Person person) {
        // A null user emission does nothing. A non-null one shows the loading indicator and starts
        // the load chain, whose later steps hide it on success or failure.
        if (person != null) {
            user = person;
            getMvpView().showLoading();

            // A taskId of 0 means a new task: a dummy task is used and only the template is requested
            isNewTask = taskId == 0;
            if (!isNewTask) {
                getMvpView().requestTask();
            } else {
                task = FRReport.getDummyTask();
                // The placeholder gets the current station id, which prepareReport later sends
                // when it creates the task on the server.
                task.setStationId(dataManager.getStationId());
                getMvpView().requestTaskTemplate();
            }
        }
    }

    @Override
    public LiveData<UTask> getTask() {
        return dataManager.getLDUTaskById(taskId);
    }

    @Override
    public void holdTask(UTask item) {
        // When no task is found the chain stops here and only the loading indicator is hidden.
        if (item != null) {
            task = item;
            getMvpView().requestTaskTemplate();
        } else {
            getMvpView().hideLoading();
        }
    }

    @Override
    public LiveData<UTaskTemplate> getTaskTemplate() {
        // Relies on task already being set by holdTask or by holdPerson's new-task branch. The
        // template id is the task's type widened to long.
        return dataManager.getLDUTaskTemplateById((long) task.getType());
    }

    @Override
    public void holdTaskTemplate(UTaskTemplate item) {
        if (item != null) {
            taskTemplate = item;
            // Restored records are shown once and then dropped, so a later template emission loads
            // records from the source again instead of reusing them.
            if (itemsSavedState == null) {
                requestReports();
            } else {
                getMvpView().setRecords(itemsSavedState);
                getMvpView().hideLoading();
                itemsSavedState = null;
            }

            adapterFilled = true;
        } else {
            getMvpView().hideLoading();
        }
    }

    private void requestReports() {
        // Offline, operation 2 of OfflineTaskAsyncTask reads the records from local storage and
        // ends in fillReport.
        if (dataManager.isOfflineMode()) {
            getMvpView().showLoading();
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(2);
            offlineTaskAsyncTask.execute();

            return;
        }

        if (isNewTask) {
            // A new task has no stored records, so the view gets null and loading stops.
            fillReport(null);
        } else {
            Callback<EntityCollectionResponse<FRReport>> callback = new Callback<EntityCollectionResponse<FRReport>>() {
                @Override
                public void onResponse(Call<EntityCollectionResponse<FRReport>> call, Response<EntityCollectionResponse<FRReport>> response) {
                    // A missing body and a body code other than 200 both close the screen with
                    // RC_COMMUNICATION_ERROR, since no records can be shown.
                    if (response.body() == null) {
                        getMvpView().hideLoading();
                        Logger.e(FuelDischargeReportPresenter.class, response);
                        getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                    } else if (response.body().getCode() != 200) {
                        getMvpView().hideLoading();
                        Logger.e(FuelDischargeReportPresenter.class, response.body());
                        getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                    } else {
                        fillReport(response.body().getItems());
                    }
                }

                @Override
                public void onFailure(Call<EntityCollectionResponse<FRReport>> call, Throwable t) {
                    getMvpView().hideLoading();
                    Logger.e(FuelDischargeReportPresenter.class, t, call);
                    getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                }
            };
            dataManager.listFRReportByTaskId(taskId, callback);
        }
    }

    /**
     * Sorts by folio when online and by offline id descending when offline, then hands the list,
     * possibly null, to the view and hides loading.
     */
    private void fillReport(List<FRReport> items) {
        if (items != null) {
            Collections.sort(items, !dataManager.isOfflineMode() ? BaseReport.FolioComparator : BaseReport.OfflineIdComparatorDesc);
        }

        getMvpView().setRecords(items);
        getMvpView().hideLoading();
    }

    @Override
    public void prepareReport(FRReport report) {
        if (report == null) return;

        getMvpView().showLoading();

        // For a new online task taskId is still 0 here. The server call below then creates the
        // task together with the report.
        report.setTaskId(taskId);
        if (dataManager.isOfflineMode()) {
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(1);
            offlineTaskAsyncTask.execute(report);

            return;
        }

        // Unlike load failures, save failures keep the screen open and show an error message
        // instead of closing it.
        Callback<EntityResponse<ReportComplete<UTask, FRReport>>> callback = new Callback<EntityResponse<ReportComplete<UTask, FRReport>>>() {
            @Override
            public void onResponse(Call<EntityResponse<ReportComplete<UTask, FRReport>>> call, Response<EntityResponse<ReportComplete<UTask, FRReport>>> response) {
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    Logger.e(FuelDischargeReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    Logger.e(FuelDischargeReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // The returned task and report are stored together before the screen closes
                    // with RESULT_OK.
                    dataManager.updateCompleteReport(response.body().getItem());

                    getMvpView().hideLoading();
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<ReportComplete<UTask, FRReport>>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(FuelDischargeReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // New tasks are created from the template id and the placeholder's station id. Existing
        // tasks only receive the new report.
        if (isNewTask) {
            dataManager.createFRReportAndTask(report, taskTemplate.getId(), task.getStationId(), callback);
        } else {
            dataManager.createFRReport(report, callback);
        }
    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    @Override
    public void onPressAddEvidence() {

    }

    @Override
    public void onPressAddEvidence(ArrayList<FileCS> attachments) {

    }

    @Override
    public void onShowImageView(ArrayList<FileCS> files) {

    }

    @Override
    public void requestReportFromTask() {
        // Does nothing until the template has loaded, since the request needs its report type and
        // id.
        if (taskTemplate == null) return;
        getMvpView().showLoading();

        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // This checks the HTTP status rather than a body code, because the body is the raw
                // document stream.
                if (response.code() != 200) {
                    Logger.e(FuelDischargeReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // The PDF is written to the fixed path station/taskReport.pdf under the app's
                    // files directory, so every download uses that same file.
                    File basePath = new File(getMvpView().getmContext().getFilesDir(), "station");
                    if (!basePath.exists()) {
                        basePath.mkdirs();
                    }

                    File file = new File(basePath, "taskReport.pdf");
                    file.deleteOnExit();

                    boolean success = CommonUtils.writeResponseBodyToDisk(response.body(), file);
                    if (success) {
                        CommonUtils.openDocument(getMvpView().getmContext(), file.getAbsolutePath());
                    } else {
                        getMvpView().showMessage(R.string.no_document_read_error);
                    }
                }

                // Reached after both the error and the success branch, so loading is hidden once
                // either way.
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(FuelDischargeReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        dataManager.requestReportFromTask(task.getId(), taskTemplate.getTypeReport(), taskTemplate.getId(), callback);
    }

    @Override
    public int getTaskStatus() {
        // Requires task to be set, which happens only after holdPerson or holdTask has received
        // data.
        return task.getStatus();
    }

    @Override
    public UTaskTemplate getTaskTemplateObject() {
        return taskTemplate;
    }

    @Override
    public Person getPersonInCharge() {
        return user;
    }


    // Operation 1 saves a report (creating the task if needed), operation 2 loads the task's reports
    private class OfflineTaskAsyncTask extends AsyncTask<FRReport, Void, List<FRReport>> {
        /**
         * Selects both the work done in doInBackground and the follow-up done in onPostExecute.
         */
        private final int operation;

        public OfflineTaskAsyncTask(int operation) {
            this.operation = operation;
        }


        @Override
        protected List<FRReport> doInBackground(FRReport... params) {
            switch (operation) {
                case 1:
                    FRReport report = params[0];
                    // If no task exists yet, one is created locally from the template id (narrowed
                    // to int) and the station id. Its returned id is written back to the
                    // presenter's taskId so later saves reuse it. The local task shadows the
                    // presenter's task field, which stays the placeholder.
                    if (taskId == 0) {
                        UTask task = UTask.createUTask((int) taskTemplate.getId().longValue(), dataManager.getStationId());
                        taskId = dataManager.saveUTask(task);
                    }

                    report.setTaskId(taskId);
                    dataManager.saveFRReport(Arrays.asList(report));

                    break;
                case 2:
                    // For a new task (taskId 0) nothing is read and null is returned, which
                    // fillReport passes to the view unchanged.
                    if (taskId > 0) {
                        return dataManager.getFRReportByTaskId(taskId);
                    }
                    break;
            }

            return null;
        }


        @Override
        protected void onPostExecute(List<FRReport> frReports) {
            super.onPostExecute(frReports);
            // Runs on the main thread after doInBackground. Loading is hidden for both operations
            // before a save closes the screen or a load fills the list.
            getMvpView().hideLoading();

            switch (operation) {
                case 1:
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                    break;
                case 2:
                    fillReport(frReports);
                    break;
            }
        }
    }
}
