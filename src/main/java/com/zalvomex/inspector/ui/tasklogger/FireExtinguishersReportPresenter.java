/*
 * Drives the fire extinguisher report screen. It takes the task from the saved bundle or the
 * launching intent, then waits for the view to pass the task template to holdTaskTemplate before
 * it loads report records. Records come from the server or, in offline mode, from local storage
 * through a background task. prepareReport stamps the last record and then uploads it or saves it
 * locally, and closes the screen when that succeeds. The task field is read by nearly every
 * method, so onAttach must set it before anything else runs.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.report.BaseReport;
import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FireExtinguishersReportPresenter<V extends FireExtinguishersReportMvpView> extends BasePresenter<V> implements FireExtinguishersReportMvpPresenter<V> {

    private TaskTemplate taskTemplate;
    private Task task;
    private boolean adapterFilled;
    /**
     * True when onAttach received a non-null bundle; together with itemsSavedState it decides
     * whether holdTaskTemplate shows restored records or fetches them again.
     */
    private boolean restored;
    /**
     * Records decoded from the saved bundle; cleared after they are shown once, so a later
     * template emission fetches fresh records.
     */
    private ArrayList<FEReport> itemsSavedState;
    /**
     * The most recently started background job; operation 1 saves a record, operation 2 loads the
     * task's records.
     */
    private FireExtinguishersReportPresenter<V>.OfflineTaskAsyncTask offlineTaskAsyncTask;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        // restoreInstance calls getMvpView() straight away, so the view is attached first.
        super.onAttach(mvpView);
        restoreInstance(savedInstanceState);
    }

    private void restoreInstance(Bundle savedInstanceState){
        // This loading state is hidden later by holdTaskTemplate, either directly or through
        // fillReport or the request callbacks.
        getMvpView().showLoading();
        if (savedInstanceState != null){
            restored = true;
            if (savedInstanceState.containsKey("ReportListKey")){
                // If the stored JSON yields null, itemsSavedState stays null and the records are
                // requested again.
                FEReport[] reports = CommonUtils.toObject(savedInstanceState.getString("ReportListKey"), FEReport[].class);
                if (reports != null){
                    itemsSavedState = new ArrayList<>(Arrays.asList(reports));
                }
            }
            // Reads the same "Task" JSON that saveInstanceState writes.
            task = CommonUtils.toObject(savedInstanceState.getString("Task"), Task.class);
        } else {
            // Without a bundle the task comes from the intent's "Task" extra; the status checks
            // below dereference task, so one of the two sources must supply it.
            if (getMvpView().getmIntent() != null && getMvpView().getmIntent().getExtras() != null){
                task = CommonUtils.toObject(getMvpView().getmIntent().getExtras().getString("Task"), Task.class);
            }
        }
        // The correction menu is shown only for status 4.
        getMvpView().showCorrectionMenu(task.getStatus() == 4);
        // Upload is allowed for status 1 or 2, or status 3 when the user's role is below 4
        getMvpView().showUploadButton(task.getStatus() == 1 || task.getStatus() == 2 || (task.getStatus() == 3 && getPersonInCharge().getRole() < 4));
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // The task is stored as JSON under the key restoreInstance reads back.
        outState.putString("Task", CommonUtils.toJson(task));
    }

    @Override
    public LiveData<TaskTemplate> getTaskTemplate() {
        // The view observes this LiveData for the task's type and feeds each value back through
        // holdTaskTemplate.
        return dataManager.getLDTaskTemplateById(task.getType());
    }

    @Override
    public void holdTaskTemplate(TaskTemplate taskTemplate) {
        // A null template only hides loading; nothing is requested and any earlier template is
        // kept.
        if (taskTemplate != null){
            this.taskTemplate = taskTemplate;
            // Example: after a rotation with a stored list, the first template emission shows that
            // list and clears it, so a second emission goes on to fetch the records again.
            if (!restored || itemsSavedState == null) {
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

    @Override
    public void prepareReport(FEReport lastItem) {
        // A null item means there is nothing to submit, so loading is never shown.
        if (lastItem == null) return;
        getMvpView().showLoading();
        // The date and task id are set before the offline/online split, so both paths store them.
        lastItem.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        lastItem.setTaskId(task.getId());
        if (dataManager.isOfflineMode()){
            // Operation 1 saves the item locally and marks the task as status 4 in the background.
            offlineTaskAsyncTask = new FireExtinguishersReportPresenter<V>.OfflineTaskAsyncTask(1);
            offlineTaskAsyncTask.execute(lastItem);
            return;
        }
        Callback<EntityResponse<ReportComplete<Task, FEReport>>> callback = new Callback<EntityResponse<ReportComplete<Task, FEReport>>>() {
            @Override
            public void onResponse(Call<EntityResponse<ReportComplete<Task, FEReport>>> call, Response<EntityResponse<ReportComplete<Task, FEReport>>> response) {
                // Retrofit gives a null body for non-2xx replies; the screen stays open with an
                // error message so the record can be sent again.
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    Logger.e(FireExtinguishersReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // The server's own code field is checked separately from the HTTP status.
                    if (response.body().getCode() != 200) {
                        getMvpView().hideLoading();
                        Logger.e(FireExtinguishersReportPresenter.class, response.body());
                        getMvpView().showMessage(R.string.error_communication_failed);
                    } else {
                        // The returned report is stored locally before the screen closes with
                        // result -1, which is Activity.RESULT_OK.
                        dataManager.updateCompleteReport(response.body().getItem());
                        getMvpView().hideLoading();
                        getMvpView().backToLastActivity(-1);
                    }
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<ReportComplete<Task, FEReport>>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(FireExtinguishersReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        dataManager.createFEReport(lastItem, callback);
    }

    private void requestReports() {
        if (dataManager.isOfflineMode()){
            // Loading is shown again here because this path can also be reached with no loading
            // visible.
            getMvpView().showLoading();
            offlineTaskAsyncTask = new FireExtinguishersReportPresenter<V>.OfflineTaskAsyncTask(2);
            offlineTaskAsyncTask.execute();
            return;
        }
        Callback<EntityCollectionResponse<FEReport>> callback = new Callback<EntityCollectionResponse<FEReport>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<FEReport>> call, Response<EntityCollectionResponse<FEReport>> response) {
                // A failed load closes the screen with RC_COMMUNICATION_ERROR, because there are
                // no records to show.
                if (response.body() == null){
                    getMvpView().hideLoading();
                    Logger.e(FireExtinguishersReportPresenter.class, response);
                    getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                } else {
                    if (response.body().getCode() != 200){
                        getMvpView().hideLoading();
                        Logger.e(FireExtinguishersReportPresenter.class, response.body());
                        getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                    } else {
                        fillReport(response.body().getItems());
                    }
                }
            }

            @Override
            public void onFailure(Call<EntityCollectionResponse<FEReport>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(FireExtinguishersReportPresenter.class, t, call);
                getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
            }
        };
        dataManager.listFEReportByTaskId(task.getId(), callback);
    }

    private void fillReport(List<FEReport> items){
        if (items != null){
            // Online records are sorted by folio, offline ones by offline id in descending order;
            // a null list is passed on unsorted.
            Collections.sort(items, !dataManager.isOfflineMode() ? BaseReport.FolioComparator : BaseReport.OfflineIdComparatorDesc);
        }
        // Loading is hidden only after the records are handed to the view.
        getMvpView().setRecords(items);
        getMvpView().hideLoading();
    }

    @Override
    public int getTaskStatus() {
        return task.getStatus();
    }

    @Override
    public void onPressAddEvidence(ArrayList<FileCS> fileCS) {

    }

    @Override
    public void onPressAddEvidence() {

    }

    @Override
    public void onShowImageView(ArrayList<FileCS> fileCS) {

    }

    @Override
    public TaskTemplate getTaskTemplateObject(){
        return taskTemplate;
    }

    @Override
    public Person getPersonInCharge() {
        return dataManager.getUserInSessionFromPreferences();
    }

    @Override
    public boolean isOfflineMode(){
        return dataManager.isOfflineMode();
    }

    @Override
    public void requestReportFromTask() {
        // The template supplies the report type and id for the request, so nothing happens until
        // holdTaskTemplate has stored one.
        if (taskTemplate == null) return;
        getMvpView().showLoading();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    // The PDF goes to files/station/taskReport.pdf, so each download overwrites
                    // the previous one.
                    File folder = new File(getMvpView().getmContext().getFilesDir(), "station");
                    if (!folder.exists()) folder.mkdirs();
                    File file = new File(folder, "taskReport.pdf");
                    // deleteOnExit only schedules removal for when the VM exits; the file stays
                    // readable until then.
                    file.deleteOnExit();
                    // The document is opened only if the body was fully written; otherwise a
                    // read-error message is shown.
                    if (CommonUtils.writeResponseBodyToDisk(response.body(), file))
                        CommonUtils.openDocument(getMvpView().getmContext(), file.getAbsolutePath());
                    else
                        getMvpView().showMessage(R.string.no_document_read_error);
                } else {
                    Logger.e(CompressorReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                }
                // Loading is hidden after either outcome of a received response.
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(CompressorReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        dataManager.requestReportFromTask(task.getId(), taskTemplate.getTypeReport(), taskTemplate.getId(), callback);
    }

    /**
     * doInBackground runs off the main thread and onPostExecute runs back on it, so only the
     * latter touches the view.
     */
    private class OfflineTaskAsyncTask extends AsyncTask<FEReport, Void, List<FEReport>> {

        private final int operation;

        public OfflineTaskAsyncTask(int operation){
            this.operation = operation;
        }

        @Override
        protected List<FEReport> doInBackground(FEReport... items) {
            switch (operation){
                case 1:
                    // Saves every item passed, then sets the shared task to status 4 and saves it
                    // unless it already has that status.
                    dataManager.saveFEReport(Arrays.asList(items));
                    if (task.getStatus() != 4) {
                        task.setStatus(4);
                        // The double-brace initialiser builds a one-element ArrayList that holds
                        // the task.
                        dataManager.saveTasks(new ArrayList<Task>(){{add(task);}}, null);
                    }
                    break;
                case 2:
                    // Returns the locally stored records; operation 1 falls through and returns
                    // null.
                    return dataManager.getFEReportByTaskId(task.getId());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<FEReport> items) {
            super.onPostExecute(items);
            // For operation 2, fillReport calls hideLoading again, which is harmless.
            getMvpView().hideLoading();
            switch (operation){
                case 1:
                    // -1 is Activity.RESULT_OK, the same result the online upload returns.
                    getMvpView().backToLastActivity(-1);
                    break;
                case 2:
                    fillReport(items);
                    break;
            }
        }
    }
}
