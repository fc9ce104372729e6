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
import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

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

/**
 * Presenter for the scanned-document report screen (a Task of report type SCANNED). It loads the
 * task's reports from the server, or from the local store in offline mode. A scanned PDF is
 * attached to the active record; before the report is sent, a local PDF is uploaded. Offline, the
 * report is saved locally and the task moves to status 4.
 */
public class ScannedReportPresenter<V extends ScannedReportMvpView> extends BasePresenter<V>
        implements ScannedReportMvpPresenter<V> {

    private Task task;
    private TaskTemplate taskTemplate;
    private boolean restored;
    private boolean adapterFilled;
    private ArrayList<ScannedReport> itemsSavedState;
    private String newPDF;
    private ScannedReportPresenter<V>.OfflineTaskAsyncTask offlineTaskAsyncTask;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        restoreInstance(savedInstanceState);
    }

    /**
     * The task comes from the saved state on recreation, otherwise from the launching intent's
     * "Task" extra (JSON of Task).
     */
    private void restoreInstance(Bundle savedInstanceState) {
        getMvpView().showLoading();
        if (savedInstanceState != null) {
            restored = true;
            task = CommonUtils.toObject(savedInstanceState.getString("Task"), Task.class);
            if (savedInstanceState.containsKey("ReportListKey")) {
                ScannedReport[] reports = CommonUtils.toObject(savedInstanceState.getString("ReportListKey"), ScannedReport[].class);
                if (reports != null) {
                    itemsSavedState = new ArrayList<>(Arrays.asList(reports));
                }
            }
        } else if (getMvpView().getmIntent() != null && getMvpView().getmIntent().getExtras() != null) {
            task = CommonUtils.toObject(getMvpView().getmIntent().getExtras().getString("Task"), Task.class);
        }
        // Status 4 offers the correction menu. Upload is allowed for status 1 or 2, or status 3
        // when the user's role is below 4.
        getMvpView().showCorrectionMenu(task.getStatus() == 4);
        getMvpView().showUploadButton(task.getStatus() == 1 || task.getStatus() == 2 || (task.getStatus() == 3 && getPersonInCharge().getRole() < 4));
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Only the task is stored here; the view stores the records under "ReportListKey".
        outState.putString("Task", CommonUtils.toJson(task));
    }

    @Override
    public LiveData<TaskTemplate> getTaskTemplate() {
        return dataManager.getLDTaskTemplateById(task.getType());
    }

    @Override
    public void holdTaskTemplate(TaskTemplate taskTemplate) {
        if (taskTemplate != null) {
            this.taskTemplate = taskTemplate;
            if (!restored || itemsSavedState == null) {
                requestReports();
            } else {
                fillReports(itemsSavedState);
                // Saved items are used once.
                itemsSavedState = null;
            }
        } else {
            getMvpView().hideLoading();
        }
    }

    private void fillReports(List<ScannedReport> items) {
        if (items != null) {
            Collections.sort(items, !dataManager.isOfflineMode() ? BaseReport.FolioComparator : BaseReport.OfflineIdComparatorDesc);
        }
        getMvpView().setRecords(items);
        getMvpView().hideLoading();
        adapterFilled = true;
        fillEvidenceOnActiveReport();
    }

    /**
     * Offline reads come from the local store. Online failures close the screen with result code
     * 118.
     */
    private void requestReports() {
        if (dataManager.isOfflineMode()) {
            getMvpView().showLoading();
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(2);
            offlineTaskAsyncTask.execute();
            return;
        }
        Callback<EntityCollectionResponse<ScannedReport>> callback = new Callback<EntityCollectionResponse<ScannedReport>>() {
            @Override
            public void onResponse(@NonNull Call<EntityCollectionResponse<ScannedReport>> call, @NonNull Response<EntityCollectionResponse<ScannedReport>> response) {
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(ScannedReportPresenter.class, response);
                    getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                } else if (response.body().getCode() != 200) {
                    Logger.e(ScannedReportPresenter.class, response.body());
                    getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                } else {
                    fillReports(response.body().getItems());
                }
            }

            @Override
            public void onFailure(@NonNull Call<EntityCollectionResponse<ScannedReport>> call, @NonNull Throwable t) {
                getMvpView().hideLoading();
                Logger.e(ScannedReportPresenter.class, t, call);
                getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
            }
        };
        dataManager.listScannedReportByTaskId(task.getId(), callback);
    }

    @Override
    public void catchScannedDocument(String path) {
        newPDF = path;
        if (adapterFilled) {
            fillEvidenceOnActiveReport();
        }
    }

    /**
     * Each scanned path is handed to the view at most once.
     */
    private void fillEvidenceOnActiveReport() {
        if (newPDF != null) {
            getMvpView().updateScannedDocument(newPDF);
            newPDF = null;
        }
    }

    /**
     * Offline, the report is saved locally. Online, a local PDF is uploaded first and the report
     * is sent afterwards.
     */
    @Override
    public void prepareReport(final ScannedReport lastItem) {
        if (lastItem == null) {
            return;
        }
        getMvpView().showLoading();
        lastItem.setTaskId(task.getId());
        if (dataManager.isOfflineMode()) {
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(1);
            offlineTaskAsyncTask.execute(lastItem);
        } else if (lastItem.getFileCS() != null && !TextUtils.isEmpty(lastItem.getFileCS().getThumbnail()) && !URLUtil.isValidUrl(lastItem.getFileCS().getThumbnail())) {
            File file = new File(lastItem.getFileCS().getThumbnail());
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/pdf"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
                @Override
                public void onResponse(@NonNull Call<EntityResponse<FileCS>> call, @NonNull Response<EntityResponse<FileCS>> response) {
                    if (response.body() == null) {
                        getMvpView().hideLoading();
                        Logger.e(ScannedReportPresenter.class, response);
                        getMvpView().showMessage(R.string.error_communication_failed);
                    } else if (response.body().getCode() != 200) {
                        getMvpView().hideLoading();
                        Logger.e(ScannedReportPresenter.class, response.body());
                        getMvpView().showMessage(R.string.error_communication_failed);
                    } else {
                        if (response.body().getItem() != null) {
                            lastItem.setFileCS(response.body().getItem());
                        }
                        uploadReport(lastItem);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<EntityResponse<FileCS>> call, @NonNull Throwable t) {
                    getMvpView().hideLoading();
                    Logger.e(ScannedReportPresenter.class, t, call);
                    getMvpView().showMessage(R.string.error_communication_failed);
                }
            };
            // Stored as "<taskId>-<current millis>.pdf" under "<rfc>/Stations/<stationId>/evidences/".
            dataManager.uploadFile(body, String.format("%s-%d.pdf", task.getId(), new Date().getTime()), getPath(), false, callback);
        } else {
            uploadReport(lastItem);
        }
    }

    private String getPath() {
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/evidences/";
    }

    private void uploadReport(ScannedReport report) {
        Callback<EntityResponse<ReportComplete<Task, ScannedReport>>> callback = new Callback<EntityResponse<ReportComplete<Task, ScannedReport>>>() {
            @Override
            public void onResponse(@NonNull Call<EntityResponse<ReportComplete<Task, ScannedReport>>> call, @NonNull Response<EntityResponse<ReportComplete<Task, ScannedReport>>> response) {
                getMvpView().hideLoading();
                if (response.body() == null) {
                    Logger.e(ScannedReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else if (response.body().getCode() != 200) {
                    Logger.e(ScannedReportPresenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // The stored task and report are written locally before the screen closes.
                    dataManager.updateCompleteReport(response.body().getItem());
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                }
            }

            @Override
            public void onFailure(@NonNull Call<EntityResponse<ReportComplete<Task, ScannedReport>>> call, @NonNull Throwable t) {
                getMvpView().hideLoading();
                Logger.e(ScannedReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        dataManager.createScannedReport(report, callback);
    }

    @Override
    public void openDocument(final FileCS fileCS) {
        // A remote document is downloaded to a private file first; its thumbnail then points to
        // the local copy, so later opens skip the download.
        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            getMvpView().showLoading();
            final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "ScannedDocument", ".pdf");
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    if (NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                        fileCS.setThumbnail(file.getAbsolutePath());
                        launchPdfViewer(fileCS.getThumbnail());
                    } else {
                        getMvpView().onError(R.string.error_communication_failed);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            };
            dataManager.downloadFileFromUrl(fileCS.getThumbnail(), callback);
        } else {
            launchPdfViewer(fileCS.getThumbnail());
        }
    }

    /**
     * Roles 1, 2 and 4 open the document in an outside app; the other roles use the in-app
     * viewer.
     */
    private void launchPdfViewer(String path) {
        switch (dataManager.getUserInSessionFromPreferences().getRole()) {
            case 1:
            case 2:
            case 4:
                CommonUtils.openDocument(getMvpView().getmContext(), path);
                break;
            default:
                CommonUtils.openPdfViewer(getMvpView().getmContext(), path);
                break;
        }
    }

    @Override
    public void onViewDocumentFailure() {
        getMvpView().showMessage(R.string.document_not_exist);
    }

    @Override
    public void createScanDocument() {
        getMvpView().scanDocument();
    }

    @Override
    public void requestReportFromTask() {
        if (taskTemplate == null) return;
        getMvpView().showLoading();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                getMvpView().hideLoading();
                if (response.code() != 200) {
                    Logger.e(ScannedReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                // The PDF goes to files/station/taskReport.pdf and replaces any earlier copy.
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

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                getMvpView().hideLoading();
                Logger.e(ScannedReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        // Needs the template, which holdTaskTemplate stores.
        dataManager.requestReportFromTask(task.getId(), taskTemplate.getTypeReport(), taskTemplate.getId(), callback);
    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    @Override
    public void onPressAddEvidence() {
        // Not used here: the record view starts a scan through createScanDocument.
    }

    @Override
    public void onPressAddEvidence(ArrayList<FileCS> evidence) {
        // Not used here.
    }

    @Override
    public void onShowImageView(ArrayList<FileCS> evidence) {
        // Not used here.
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
     * Runs local store work off the main thread. Operation 1 saves a report (and moves the task to
     * status 4), operation 2 loads the task's reports.
     */
    private class OfflineTaskAsyncTask extends AsyncTask<ScannedReport, Void, List<ScannedReport>> {

        private final int operation;

        public OfflineTaskAsyncTask(int operation) {
            this.operation = operation;
        }

        @Override
        protected List<ScannedReport> doInBackground(ScannedReport... reports) {
            switch (operation) {
                case 1:
                    dataManager.saveScannedReport(Arrays.asList(reports));
                    if (task.getStatus() != 4) {
                        task.setStatus(4);
                        dataManager.saveTasks(Collections.singletonList(task), null);
                    }
                    break;
                case 2:
                    return dataManager.getScannedReportByTaskId(task.getId());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ScannedReport> reports) {
            super.onPostExecute(reports);
            getMvpView().hideLoading();
            switch (operation) {
                case 1:
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                    break;
                case 2:
                    fillReports(reports);
                    break;
            }
        }
    }
}
