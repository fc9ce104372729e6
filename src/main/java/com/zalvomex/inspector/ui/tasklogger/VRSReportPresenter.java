/*
 * Presenter for a screen that shows the VRS reports of one task and submits an edited report. On
 * attach it takes the task from the saved bundle or from the launching intent, and sets the
 * correction menu and the upload button from the task status. The view observes the task template
 * and passes each value to holdTaskTemplate, which reuses saved reports or loads them, offline
 * through a background job and online through a server call, then sorts them and gives them to the
 * view. Submitting online first uploads local evidence images one at a time, then sends the
 * report; offline it saves the report and marks the task status 4.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.report.BaseReport;
import com.zalvomex.inspector.data.model.report.VRSReport;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VRSReportPresenter<V extends VRSReportMvpView> extends BasePresenter<V>
        implements VRSReportMvpPresenter<V> {

    /**
     * Queue of evidence still to upload: prepareReport appends the report's extra files and
     * uploadEvidence takes them from the front, one per network round trip.
     */
    private final ArrayList<FileCS> listEvidence = new ArrayList<>();
    /**
     * Holds the latest background job; each new operation replaces it.
     */
    private VRSReportPresenter<V>.OfflineTaskAsyncTask offlineTaskAsyncTask;
    private TaskTemplate taskTemplate;
    private Task task;
    /**
     * Reports decoded from the saved bundle; holdTaskTemplate uses them once and then clears them,
     * so a later template value triggers a fresh request.
     */
    private ArrayList<VRSReport> itemsSavedState;
    /**
     * Evidence that arrived before the list was shown; kept until fillReports sets adapterFilled,
     * then passed to the view once and cleared.
     */
    private ArrayList<FileCS> pathEvidence;
    private VRSReport report;
    /**
     * Becomes true the first time fillReports hands records to the view and is never reset.
     */
    private boolean adapterFilled;
    /**
     * True only when onAttach received a non-null bundle.
     */
    private boolean restored;


    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);

        // restoreInstance calls the view, so the view must be attached first.
        restoreInstance(savedInstanceState);
    }

    /**
     * Reads the task from the bundle when one exists, otherwise from the intent extras; task must
     * be set by one of them before the status checks at the end run.
     */
    private void restoreInstance(Bundle savedInstanceState) {
        getMvpView().showLoading();
        if (savedInstanceState != null) {
            restored = true;
            task = CommonUtils.toObject(savedInstanceState.getString("Task"), Task.class);
            // The saved report list is read only when the bundle carries this key and its JSON
            // decodes to an array.
            if (savedInstanceState.containsKey("ReportListKey")) {
                VRSReport[] list = CommonUtils.toObject(savedInstanceState.getString("ReportListKey"), VRSReport[].class);
                if (list != null) {
                    itemsSavedState = new ArrayList<>(Arrays.asList(list));
                }
            }
        } else {
            if (getMvpView().getmIntent() != null && getMvpView().getmIntent().getExtras() != null) {
                task = CommonUtils.toObject(getMvpView().getmIntent().getExtras().getString("Task"), Task.class);
            }
        }
        // Status 4 is the value the offline save sets, so a locally saved task shows the
        // correction menu; under the rule below, status 3 with role 3 shows upload and role 4
        // hides it.
        getMvpView().showCorrectionMenu(task.getStatus() == 4);
        // Upload is allowed for status 1 and 2, and for status 3 only below role 4
        getMvpView().showUploadButton(((task.getStatus() == 1 || task.getStatus() == 2) || (task.getStatus() == 3 && getPersonInCharge().getRole() < 4)));

    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Only the task is written here; saved reports come back only if the bundle also holds
        // "ReportListKey".
        outState.putString("Task", CommonUtils.toJson(task));
    }

    @Override
    public LiveData<TaskTemplate> getTaskTemplate() {
        // The template is looked up by the task's type, so task must be set before the view
        // observes this.
        return dataManager.getLDTaskTemplateById(task.getType());
    }

    @Override
    public void holdTaskTemplate(TaskTemplate taskTemplate) {
        // A null template only stops the spinner and leaves the list unloaded.
        if (taskTemplate != null) {
            this.taskTemplate = taskTemplate;
            if (!restored || itemsSavedState == null) {
                requestReports();
            } else {
                fillReports(itemsSavedState);
                // Cleared so that any further template value loads the reports again instead of
                // showing stale ones.
                itemsSavedState = null;
                getMvpView().hideLoading();
            }
        } else {
            getMvpView().hideLoading();
        }
    }

    @Override
    public void catchNewEvidence(ArrayList<FileCS> pathEvidence) {
        this.pathEvidence = pathEvidence;
        // Before the list exists the evidence waits in pathEvidence and fillReports delivers it.
        if (adapterFilled) {
            fillEvidenceOnActiveReport();
        }
    }

    private void fillReports(List<VRSReport> items) {
        if (items != null) {
            // Online reports are sorted with FolioComparator and offline reports with
            // OfflineIdComparatorDesc, because offline reports are keyed by their offline id.
            Collections.sort(items, !dataManager.isOfflineMode() ? BaseReport.FolioComparator : BaseReport.OfflineIdComparatorDesc);
            for (VRSReport item : items) {
                // The report's own file is added to its extra files, so prepareReport later queues
                // it with the rest of the evidence.
                if (item.getFileCS() != null) {
                    item.addExtraFileCS(item.getFileCS());
                }
            }
        }
        // Called even when items is null, so the view still gets a call and the flags below still
        // change.
        getMvpView().setRecords(items);
        adapterFilled = true;
        // Pushes any evidence received while the list was loading onto the now active report.
        fillEvidenceOnActiveReport();
    }

    private void fillEvidenceOnActiveReport() {
        if (pathEvidence != null) {
            getMvpView().updateActiveEvidence(pathEvidence);
            pathEvidence = null;
        }
    }

    private void requestReports() {
        // Offline, operation 2 reads the task's reports on a background thread and its
        // onPostExecute calls fillReports.
        if (dataManager.isOfflineMode()) {
            getMvpView().showLoading();
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(2);
            offlineTaskAsyncTask.execute();
        } else {
            Callback<EntityCollectionResponse<VRSReport>> callback = new Callback<EntityCollectionResponse<VRSReport>>() {
                @Override
                public void onResponse(@NonNull Call<EntityCollectionResponse<VRSReport>> call, @NonNull Response<EntityCollectionResponse<VRSReport>> response) {
                    // A null body hides the spinner and closes the screen with
                    // RC_COMMUNICATION_ERROR; the return skips the second hideLoading below.
                    if (response.body() == null) {
                        getMvpView().hideLoading();
                        Logger.e(VRSReportPresenter.class, response);
                        getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                        return;
                    } else if (response.body().getCode() != 200) {
                        Logger.e(VRSReportPresenter.class, response.body());
                        getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                    } else {
                        fillReports(response.body().getItems());
                    }
                    getMvpView().hideLoading();
                }

                @Override
                public void onFailure(@NonNull Call<EntityCollectionResponse<VRSReport>> call, @NonNull Throwable t) {
                    getMvpView().hideLoading();
                    Logger.e(VRSReportPresenter.class, t, call);
                    getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                }
            };
            // The server lists reports by the task id.
            dataManager.listVRSReportByTaskId(task.getId(), callback);
        }
    }

    @Override
    public void prepareReport(VRSReport item) {
        // A null item is ignored, so no spinner is shown.
        if (item == null) {
            return;
        }
        report = item;
        getMvpView().showLoading();
        // The task id is stamped before either path, so both the local save and the upload carry
        // it.
        report.setTaskId(task.getId());
        if (dataManager.isOfflineMode()) {
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(1);
            offlineTaskAsyncTask.execute(item);
        } else {
            getMvpView().showLoading();
            // A report without extra files is sent straight away; otherwise its files are queued
            // and the report is sent only after the queue is drained.
            if (report.getExtraFileCS() == null) {
                uploadReport();
            } else {
                listEvidence.addAll(report.getExtraFileCS());
                uploadEvidence();
            }
        }
    }

    private void uploadEvidence() {
        if (listEvidence.size() == 0) {
            uploadReport();
        } else {
            final FileCS fileCS = listEvidence.remove(0);
            if (TextUtils.isEmpty(fileCS.getThumbnail())) {
                // An evidence with no thumbnail has nothing to upload, so it is removed from the
                // report itself as well.
                report.getExtraFileCS().remove(fileCS);
                uploadEvidence();
            } else if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
                uploadEvidence();
            } else {
                File file = new File(fileCS.getThumbnail());
                // The local file is sent as a multipart part named "file" with type image/png.
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

                Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
                    @Override
                    public void onResponse(@NonNull Call<EntityResponse<FileCS>> call, @NonNull Response<EntityResponse<FileCS>> response) {
                        // On any error the chain stops with a message; the report is not sent and
                        // the queued items remain in listEvidence.
                        if (response == null || response.body() == null) {
                            getMvpView().hideLoading();
                            Logger.e(IncidenceReportPresenter.class, response);
                            getMvpView().showMessage(R.string.error_communication_failed);
                        } else if (response.body().getCode() != 200) {
                            getMvpView().hideLoading();
                            Logger.e(IncidenceReportPresenter.class, response.body());
                            getMvpView().showMessage(R.string.error_communication_failed);
                        } else {
                            FileCS data = response.body().getItem();
                            // The same FileCS object is referenced by the report, so writing the
                            // server's blob name and thumbnail here makes the later report point
                            // at the uploaded file.
                            fileCS.setBlobName(data.getBlobName());
                            fileCS.setThumbnail(data.getThumbnail());
                            uploadEvidence();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<EntityResponse<FileCS>> call, @NonNull Throwable t) {
                        getMvpView().hideLoading();
                        Logger.e(IncidenceReportPresenter.class, t, call);
                        getMvpView().showMessage(R.string.error_communication_failed);
                    }
                };
                // The remote name is the task id, a dash and the current time in milliseconds,
                // e.g. task 12 at 5000 ms gives "12-5000.png"; getPath picks the folder.
                dataManager.uploadFile(body, String.format("%s-%d.png", task.getId(), new Date().getTime()), getPath(), true, callback);
            }
        }
    }

    private String getPath() {
        // Builds "<consultancy RFC>/Stations/<station id>/evidences/" from values held by the data
        // manager.
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/evidences/";
    }

    private void uploadReport() {
        // Success stores the returned task and report and closes the screen with result -1;
        // failures keep the screen open with an error message.
        Callback<EntityResponse<ReportComplete<Task, VRSReport>>> callback =
                new Callback<EntityResponse<ReportComplete<Task, VRSReport>>>() {
                    @Override
                    public void onResponse(@NonNull Call<EntityResponse<ReportComplete<Task,
                            VRSReport>>> call,
                            @NonNull Response<EntityResponse<ReportComplete<Task,
                                    VRSReport>>> response) {
                        if (response.body() == null) {
                            getMvpView().hideLoading();
                            Logger.e(VRSReportPresenter.class, response);
                            getMvpView().showMessage(R.string.error_communication_failed);
                        } else if (response.body().getCode() != 200) {
                            getMvpView().hideLoading();
                            Logger.e(VRSReportPresenter.class, response.body());
                            getMvpView().showMessage(R.string.error_communication_failed);
                        } else {
                            dataManager.updateCompleteReport(response.body().getItem());
                            getMvpView().hideLoading();
                            getMvpView().backToLastActivity(-1);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<EntityResponse<ReportComplete<Task,
                            VRSReport>>> call, @NonNull Throwable t) {
                        getMvpView().hideLoading();
                        Logger.e(VRSReportPresenter.class, t, call);
                        getMvpView().showMessage(R.string.error_communication_failed);
                    }
                };
        // Called only after every queued evidence has been handled, so the report's files already
        // hold server values.
        dataManager.createVRSReport(report, callback);
    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    @Override
    public void onPressAddEvidence() {

    }

    @Override
    public void requestReportFromTask() {
        // Does nothing until a template is held, since the request needs its report type and id.
        if (taskTemplate == null) return;
        getMvpView().showLoading();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Checks the HTTP status, not a code in the body, because the body is raw file
                // bytes.
                if (response.code() != 200) {
                    Logger.e(CompressorReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // The file goes to "station/taskReport.pdf" under the app files directory and
                    // is overwritten on each download; deleteOnExit asks for removal when the VM
                    // exits.
                    File folder = new File(getMvpView().getmContext().getFilesDir(), "station");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    File file = new File(folder, "taskReport.pdf");
                    file.deleteOnExit();
                    // The document is opened only when the full body was written; otherwise a read
                    // error is shown.
                    boolean success = CommonUtils.writeResponseBodyToDisk(response.body(), file);
                    if (success)
                        CommonUtils.openDocument(getMvpView().getmContext(), file.getAbsolutePath());
                    else
                        getMvpView().showMessage(R.string.no_document_read_error);
                }
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                getMvpView().hideLoading();
                Logger.e(CompressorReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        dataManager.requestReportFromTask(task.getId(), taskTemplate.getTypeReport(),
                taskTemplate.getId(), callback);
    }

    @Override
    public void onPressAddEvidence(ArrayList<FileCS> list) {
        Bundle bundle = new Bundle();
        // The current evidence list is passed to the gallery as JSON under the key "list".
        bundle.putString("list", CommonUtils.toJson(list));
        getMvpView().openGallery(bundle);
    }

    @Override
    public void onShowImageView(ArrayList<FileCS> fileCS) {
        Bundle bundle = new Bundle();
        // The viewer reads the images from JSON under the key "MultimediaCollectionObjet".
        bundle.putString("MultimediaCollectionObjet", CommonUtils.toJson(fileCS));
        getMvpView().showImageView(bundle);
    }

    @Override
    public int getTaskStatus() {
        return task.getStatus();
    }

    @Override
    public TaskTemplate getTaskTemplateObject() {
        return taskTemplate;
    }

    @Override
    public Person getPersonInCharge() {
        // Returns the session user from preferences; restoreInstance compares its role with 4 to
        // decide on the upload button.
        return dataManager.getUserInSessionFromPreferences();

    }

    // Operation 1 saves the report locally, operation 2 loads the task's reports
    private class OfflineTaskAsyncTask extends AsyncTask<VRSReport, Void, List<VRSReport>> {
        /**
         * Chooses the work in both doInBackground and onPostExecute; values other than 1 and 2
         * only hide the spinner.
         */
        private final int operation;

        public OfflineTaskAsyncTask(int operation) {
            this.operation = operation;

        }

        /**
         * Runs off the main thread. Operation 1 saves the passed reports and, if the task is not
         * yet status 4, sets 4 and saves the task, so on return the correction menu shows and
         * upload hides; operation 2 returns the stored reports for the task.
         */
        @Override
        protected List<VRSReport> doInBackground(VRSReport... reports) {
            switch (operation) {
                case 1:
                    dataManager.saveVRSReport(Arrays.asList(reports));

                    if (task.getStatus() != 4) {
                        task.setStatus(4);
                        // Anonymous list subclass holding just this task; null is passed as the
                        // second argument of saveTasks.
                        dataManager.saveTasks(new ArrayList<Task>() {{
                            add(task);
                        }}, null);
                    }
                    return null;
                case 2:
                    return dataManager.getVRSReportByTaskId(task.getId());
                default:
                    return null;
            }
        }

        /**
         * Runs on the main thread: operation 1 leaves with result -1 as the online upload does,
         * operation 2 hands the loaded list to fillReports.
         */
        @Override
        protected void onPostExecute(List<VRSReport> list) {
            super.onPostExecute(list);
            getMvpView().hideLoading();
            switch (operation) {
                case 1:
                    getMvpView().backToLastActivity(-1);
                    break;
                case 2:
                    fillReports(list);
                    break;
            }
        }
    }

}
