/*
 * Presents a task's compressor report records and submits the active one, either through remote
 * calls or, in offline mode, through a background task against local storage. onAttach restores
 * the task from saved state or from the launching intent. The view's task template then reaches
 * holdTaskTemplate, which loads reports from saved state, the server or local storage into the
 * view through fillReports. prepareReport uploads the report's local evidence images one at a time
 * through a shared queue, then sends the report and closes the screen on success. Evidence that
 * arrives before the records are shown is held until fillReports runs.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.app.Activity;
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
import com.zalvomex.inspector.data.model.report.CompressorReport;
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

public class CompressorReportPresenter<V extends CompressorReportMvpView> extends BasePresenter<V> implements CompressorReportMvpPresenter<V> {

    /**
     * Set by holdTaskTemplate; requestReportFromTask does nothing while it is null.
     */
    private TaskTemplate taskTemplate;
    /**
     * The record being submitted; set by prepareReport and read later by the evidence and report
     * upload callbacks.
     */
    private CompressorReport report;
    /**
     * Reports restored from saved state, used by the first non-null template that reaches
     * holdTaskTemplate.
     */
    private ArrayList<CompressorReport> itemsSavedState;
    private Task task;

    /**
     * Becomes true after the first fillReports call; until then, new evidence is only stored in
     * pathEvidence.
     */
    private boolean adapterFilled;
    /**
     * Evidence waiting to be pushed to the view's active record; cleared once delivered.
     */
    private ArrayList<FileCS> pathEvidence;
    /**
     * True when onAttach received a saved Bundle, which lets holdTaskTemplate reuse
     * itemsSavedState instead of requesting reports.
     */
    private boolean restored;
    /**
     * Queue of evidence still to upload for the current report, drained from the front by
     * uploadEvidence.
     */
    private final ArrayList<FileCS> listEvidence = new ArrayList<>();
    private OfflineTaskAsyncTask offlineTaskAsyncTask;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        restoreInstance(savedInstanceState);
    }

    /**
     * Loading is shown here and hidden once holdTaskTemplate or fillReports finishes. A saved
     * Bundle takes precedence over the intent extras, and both carry the task as JSON under the
     * key Task.
     */
    private void restoreInstance(Bundle savedInstanceState) {
        getMvpView().showLoading();
        if (savedInstanceState != null) {
            restored = true;
            task = CommonUtils.toObject(savedInstanceState.getString("Task"), Task.class);
            // The report list is optional. When it is absent or does not parse,
            // holdTaskTemplate requests the reports again.
            if (savedInstanceState.containsKey("ReportListKey")) {
                CompressorReport[] reports = CommonUtils.toObject(savedInstanceState.getString("ReportListKey"), CompressorReport[].class);
                if (reports != null) {
                    itemsSavedState = new ArrayList<>(Arrays.asList(reports));
                }
            }
        } else if (getMvpView().getmIntent() != null && getMvpView().getmIntent().getExtras() != null) {
            task = CommonUtils.toObject(getMvpView().getmIntent().getExtras().getString("Task"), Task.class);
        }
        // Status 4 enables the correction menu; the offline save in OfflineTaskAsyncTask sets that
        // status.
        getMvpView().showCorrectionMenu(task.getStatus() == 4);
        // By Java precedence this reads as status 1 or 2, or status 3 with a role below 4. For
        // example, status 2 with role 5 shows the button, while status 3 with role 5 hides it.
        getMvpView().showUploadButton(task.getStatus() == 1 || task.getStatus() == 2 || task.getStatus() == 3 && getPersonInCharge().getRole() < 4);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Only the task is written here; restoreInstance reads the report list under ReportListKey
        // only if the Bundle holds it.
        outState.putString("Task", CommonUtils.toJson(task));
    }

    @Override
    public LiveData<TaskTemplate> getTaskTemplate() {
        return dataManager.getLDTaskTemplateById(task.getType());
    }

    /**
     * A null template only hides loading. Otherwise reports come from itemsSavedState when this
     * instance was restored and still holds them, and from requestReports in every other case.
     */
    @Override
    public void holdTaskTemplate(TaskTemplate taskTemplate) {
        if (taskTemplate != null) {
            this.taskTemplate = taskTemplate;

            if (!restored || itemsSavedState == null) {
                requestReports();
            } else {
                fillReports(itemsSavedState);
                // Saved items are used once; a later template emission requests the reports again.
                itemsSavedState = null;
            }
        } else {
            getMvpView().hideLoading();
        }
    }

    @Override
    public void catchNewEvidence(ArrayList<FileCS> fileCS) {
        // Evidence may arrive before any record exists; it is kept in pathEvidence and delivered
        // once fillReports has set adapterFilled.
        pathEvidence = fileCS;
        if(adapterFilled)
            fillEvidenceOnActiveReport();
    }

    /**
     * Sorts by folio online and by offline id descending offline. It then copies each report's
     * single file into its extra file list, so evidence is handled as one list. A null list is
     * still passed to setRecords, and adapterFilled is set either way.
     */
    private void fillReports(List<CompressorReport> items) {
        if (items != null) {
            Collections.sort(items, !dataManager.isOfflineMode() ? BaseReport.FolioComparator : BaseReport.OfflineIdComparatorDesc);
            for (CompressorReport report : items) {
                if(report.getFileCS() != null){
                    report.addExtraFileCS(report.getFileCS());
                }
            }
        }
        getMvpView().setRecords(items);
        getMvpView().hideLoading();
        adapterFilled = true;
        fillEvidenceOnActiveReport();
    }

    /**
     * Hands pending evidence to the view once, then clears it so a later call does not apply it
     * again.
     */
    private void fillEvidenceOnActiveReport() {
        if (pathEvidence != null) {
            getMvpView().updateActiveEvidence(pathEvidence);
            pathEvidence = null;
        }
    }

    /**
     * A null item returns without showing loading. Offline, the report is saved locally by
     * OfflineTaskAsyncTask operation 1. Online, reports without extra files go straight to
     * uploadReport, and the rest first queue their files in listEvidence.
     */
    @Override
    public void prepareReport(final CompressorReport lastItem) {
        if (lastItem == null)
            return;

        report = lastItem;

        getMvpView().showLoading();
        report.setTaskId(task.getId());

        if (dataManager.isOfflineMode()) {
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(1);
            offlineTaskAsyncTask.execute(lastItem);
            return;
        }

        getMvpView().showLoading();

        if (report.getExtraFileCS() == null) {
            uploadReport();
            return;
        }

        listEvidence.addAll(report.getExtraFileCS());
        uploadEvidence();
    }

    /**
     * Each call takes one entry off the queue and continues only after that entry is handled, so
     * files upload one at a time and uploadReport runs once the queue is empty. Entries with an
     * empty thumbnail are dropped from the report, remote URLs are kept as they are, and local
     * paths are uploaded as PNG.
     */
    private void uploadEvidence() {
        if (listEvidence.size() == 0) {
            uploadReport();
            return;
        }

        final FileCS fileCS = listEvidence.remove(0);
        if (TextUtils.isEmpty(fileCS.getThumbnail())) {
            report.getExtraFileCS().remove(fileCS);
            uploadEvidence();
            return;
        }

        // Evidence that already points to a remote URL is skipped
        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            uploadEvidence();
            return;
        }

        File file = new File(fileCS.getThumbnail());
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(@NonNull Call<EntityResponse<FileCS>> call, @NonNull Response<EntityResponse<FileCS>> response) {
                // On an error the chain stops here and uploadReport is not reached; loading is
                // hidden and a message is shown.
                if (response == null || response.body() == null) {
                    getMvpView().hideLoading();
                    Logger.e(IncidenceReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    Logger.e(IncidenceReportPresenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                // The server's blob name and thumbnail replace the local path, so the report sent
                // later refers to the uploaded file.
                FileCS item = response.body().getItem();
                fileCS.setBlobName(item.getBlobName());
                fileCS.setThumbnail(item.getThumbnail());
                uploadEvidence();
            }

            @Override
            public void onFailure(@NonNull Call<EntityResponse<FileCS>> call, @NonNull Throwable t) {
                getMvpView().hideLoading();
                Logger.e(IncidenceReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        String path = getPath();
        // With task id 42 and a clock reading of 1000 ms this gives "42-1000.png".
        String blobName = String.format("%s-%d.png", task.getId(), new Date().getTime());
        dataManager.uploadFile(body, blobName, path, true, callback);
    }

    /**
     * Builds the remote folder from the consultancy value, then /Stations/, the station id and
     * /evidences/; consultancy X and station 7 give X/Stations/7/evidences/.
     */
    private String getPath() {
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/evidences/";
    }

    /**
     * Sends the current report. On a 200 code the returned task and report are stored through
     * updateCompleteReport, and the screen closes with RESULT_OK.
     */
    private void uploadReport() {

        Callback<EntityResponse<ReportComplete<Task, CompressorReport>>> callback = new Callback<EntityResponse<ReportComplete<Task, CompressorReport>>>() {
            @Override
            public void onResponse(@NonNull Call<EntityResponse<ReportComplete<Task, CompressorReport>>> call, @NonNull Response<EntityResponse<ReportComplete<Task, CompressorReport>>> response) {
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    Logger.e(CompressorReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }

                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    Logger.e(CompressorReportPresenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }

                dataManager.updateCompleteReport(response.body().getItem());
                getMvpView().hideLoading();
                getMvpView().backToLastActivity(Activity.RESULT_OK);
            }

            @Override
            public void onFailure(@NonNull Call<EntityResponse<ReportComplete<Task, CompressorReport>>> call, @NonNull Throwable t) {
                getMvpView().hideLoading();
                Logger.e(CompressorReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        dataManager.createCompressorReport(report, callback);
    }

    /**
     * Offline, operation 2 of OfflineTaskAsyncTask reads reports from local storage. Online, any
     * failure closes the screen with RC_COMMUNICATION_ERROR rather than showing an empty list.
     */
    private void requestReports() {
        if (dataManager.isOfflineMode()) {
            getMvpView().showLoading();
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(2);
            offlineTaskAsyncTask.execute();
            return;
        }
        Callback<EntityCollectionResponse<CompressorReport>> callback = new Callback<EntityCollectionResponse<CompressorReport>>() {
            @Override
            public void onResponse(@NonNull Call<EntityCollectionResponse<CompressorReport>> call, @NonNull Response<EntityCollectionResponse<CompressorReport>> response) {
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    Logger.e(CompressorReportPresenter.class, response);
                    getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                    return;
                }

                if (response.body().getCode() != 200) {
                    Logger.e(CompressorReportPresenter.class, response.body());
                    getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                } else {
                    fillReports(response.body().getItems());
                }
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(@NonNull Call<EntityCollectionResponse<CompressorReport>> call, @NonNull Throwable t) {
                getMvpView().hideLoading();
                Logger.e(CompressorReportPresenter.class, t, call);
                getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
            }
        };
        dataManager.listCompressorReportByTaskId(task.getId(), callback);
    }

    /**
     * Passes the current evidence to the gallery as JSON under the key list.
     */
    @Override
    public void onPressAddEvidence(ArrayList<FileCS> fileCS) {
        Bundle bundle = new Bundle();
        bundle.putString("list", CommonUtils.toJson(fileCS));

        getMvpView().openGallery(bundle);
    }

    @Override
    public void onShowImageView(ArrayList<FileCS> fileCS) {
        Bundle bundle = new Bundle();
        bundle.putString("MultimediaCollectionObjet", CommonUtils.toJson(fileCS));
        getMvpView().showImageView(bundle);
    }

    /**
     * Needs a held template for the report type and id. A 200 response is written to
     * station/taskReport.pdf in the app's files directory, replacing the file from any earlier
     * export, and is then opened; a failed write shows an error instead.
     */
    @Override
    public void requestReportFromTask() {
        if (taskTemplate == null)
            return;
        getMvpView().showLoading();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() != 200) {
                    Logger.e(CompressorReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {

                    File folder = new File(getMvpView().getmContext().getFilesDir(), "station");
                    if (!folder.exists())
                        folder.mkdirs();

                    File file = new File(folder, "taskReport.pdf");
                    file.deleteOnExit();
                    if (CommonUtils.writeResponseBodyToDisk(response.body(), file))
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

        dataManager.requestReportFromTask(task.getId(), taskTemplate.getTypeReport(), taskTemplate.getId(), callback);
    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    @Override
    public void onPressAddEvidence() {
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
        return dataManager.getUserInSessionFromPreferences();
    }

    /**
     * Runs local storage work off the main thread. Operation 1 saves the given reports and closes
     * the screen with RESULT_OK. Operation 2 loads the task's reports and passes them to
     * fillReports. Any other code only hides loading.
     */
    private class OfflineTaskAsyncTask extends AsyncTask<CompressorReport, Void, List<CompressorReport>> {

        private final int operation;

        public OfflineTaskAsyncTask(int operation) {
            this.operation = operation;
        }

        @Override
        protected List<CompressorReport> doInBackground(CompressorReport... omReports) {
            switch (operation) {
                case 1: { //Save Report
                    dataManager.saveCompressorReport(Arrays.asList(omReports));
                    // When the task is not already at status 4, saving sets it to 4 and persists
                    // it; status 4 is what enables the correction menu on the next load.
                    if (task.getStatus() != 4) {
                        task.setStatus(4);
                        dataManager.saveTasks(new ArrayList<Task>() {{
                            add(task);
                        }}, null);
                    }
                    break;
                }
                case 2: { //Fill Report
                    return dataManager.getCompressorReportByTaskId(task.getId());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<CompressorReport> omReports) {
            super.onPostExecute(omReports);
            getMvpView().hideLoading();
            switch (operation) {
                case 1: {
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                    break;
                }
                case 2: {
                    fillReports(omReports);
                    break;
                }
            }
        }

    }
}
