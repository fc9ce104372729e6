/*
 * Drives a screen that lists HWC reports for one task and submits a new one, either to a remote
 * service or, in offline mode, to local storage. Loading is a chain of calls. onAttach reads the
 * task id and any saved list, holdPerson picks a stored task or a placeholder one, and holdTask
 * and holdTaskTemplate follow as the view returns each LiveData result; only then are reports
 * fetched and shown. prepareReport may first upload a local PDF, then uploadReport sends the
 * report, or a background task saves it offline. It also downloads and opens attached PDFs and
 * generated task PDFs.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.lifecycle.LiveData;

import com.google.gson.reflect.TypeToken;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.report.BaseReport;
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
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

public class HWCReportPresenter<V extends HWCReportMvpView> extends BasePresenter<V>
        implements HWCReportMvpPresenter<V> {

    /**
     * Read from the launching intent's "TaskId" extra; 0 means no task exists yet, and the offline
     * save overwrites it with the id of the newly stored task.
     */
    private long taskId;
    private boolean restored;
    /**
     * Set once in holdPerson from taskId == 0; it selects the placeholder task, the empty list and
     * the combined create-task-and-report call.
     */
    private boolean isNewTask;
    private UTask task;
    private UTaskTemplate taskTemplate;
    /**
     * Path of a scanned document waiting to reach the view; fillEvidenceOnActiveReport passes it
     * on and clears it.
     */
    private String newPDF;
    /**
     * Becomes true once fillReports has given the view a list; before that, updateManifest only
     * stores the path.
     */
    private boolean adapterFilled;
    private Person user;
    private HWCReportPresenter<V>.OfflineTaskAsyncTask offlineTaskAsyncTask;
    /**
     * List decoded from saved instance state; holdTaskTemplate shows it once in place of a fresh
     * request and then clears it.
     */
    private ArrayList<HWCReport> itemsSavedState;

    @Override
    public void onAttach(V mvpView, Bundle bundle) {
        // restoreInstance reads the intent through getMvpView(), so it runs after the base attach
        // call.
        super.onAttach(mvpView);
        restoreInstance(bundle);
    }

    private void restoreInstance(Bundle paramBundle) {
        // Without extras taskId keeps its default 0, and the screen then treats the task as new.
        if (getMvpView().getmIntent() != null && getMvpView().getmIntent().getExtras() != null) {
            taskId = getMvpView().getmIntent().getExtras().getLong("TaskId");
        }
        if (paramBundle != null) {
            restored = true;
            if (paramBundle.containsKey("ReportListKey")) {
                // The list is kept in the bundle as a string and decoded with a TypeToken so that
                // the generic element type HWCReport is known to the decoder.
                itemsSavedState = (ArrayList<HWCReport>) CommonUtils.toObject(paramBundle.getString("ReportListKey"), new TypeToken<ArrayList<HWCReport>>() {
                }.getType());
            }
        }
    }

    @Override
    public LiveData<Person> getUserInSession() {
        return dataManager.getLDUserInSession();
    }

    @Override
    public void holdPerson(Person user) {
        // A null user does nothing, so the loading state is left as it was.
        if (user != null) {
            this.user = user;
            getMvpView().showLoading();
            // For example, a TaskId extra of 42 makes the view request and observe task 42; with
            // no extra, taskId is 0 and a placeholder task for the current station skips straight
            // to the template step.
            isNewTask = taskId == 0;
            if (!isNewTask) {
                getMvpView().requestTask();
            } else {
                this.task = HWCReport.getDummyTask();
                this.task.setStationId(dataManager.getStationId());
                getMvpView().requestTaskTemplate();
            }
        }
    }

    @Override
    public LiveData<UTask> getTask() {
        return dataManager.getLDUTaskById(taskId);
    }

    @Override
    public void holdTask(UTask task) {
        // A null task stops the chain here, so no template or reports are requested.
        if (task != null) {
            this.task = task;
            getMvpView().requestTaskTemplate();
        } else {
            getMvpView().hideLoading();
        }
    }

    @Override
    public LiveData<UTaskTemplate> getTaskTemplate() {
        // The template id is the task's type, so a task must already be held; holdPerson or
        // holdTask sets it before the template is requested.
        return dataManager.getLDUTaskTemplateById((long) task.getType());
    }

    @Override
    public void holdTaskTemplate(UTaskTemplate taskTemplate) {
        if (taskTemplate != null) {
            this.taskTemplate = taskTemplate;
            // A restored list is used once and cleared, so any later template delivery fetches
            // reports from the data source again.
            if (itemsSavedState == null) {
                requestReports();
            } else {
                fillReports(itemsSavedState);
                itemsSavedState = null;
            }
        } else {
            // Without a template no reports are loaded, so loading is hidden here.
            getMvpView().hideLoading();
        }
    }

    private void fillReports(List<HWCReport> items) {
        if (items != null) {
            // Online lists are sorted by folio and offline lists by offline id, descending; a null
            // list goes to the view unsorted.
            Collections.sort(items, !dataManager.isOfflineMode() ? BaseReport.FolioComparator : BaseReport.OfflineIdComparatorDesc);
        }
        getMvpView().setRecords(items);
        getMvpView().hideLoading();
        // Setting the flag before fillEvidenceOnActiveReport applies a PDF that arrived while
        // loading; any later PDF is applied at once by updateManifest.
        adapterFilled = true;
        fillEvidenceOnActiveReport();
    }

    private void requestReports() {
        // Offline mode is checked before isNewTask; operation 2 returns null when taskId is 0,
        // which gives the same empty list.
        if (dataManager.isOfflineMode()) {
            getMvpView().showLoading();
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(2);
            offlineTaskAsyncTask.execute();
        } else if (isNewTask) {
            // A new task has no reports on the server, so no call is made.
            fillReports(null);
        } else {
            Callback<EntityCollectionResponse<HWCReport>> callback = new Callback<EntityCollectionResponse<HWCReport>>() {
                @Override
                public void onResponse(Call<EntityCollectionResponse<HWCReport>> call, Response<EntityCollectionResponse<HWCReport>> response) {
                    // A missing body and a code other than 200 both close the screen with
                    // RC_COMMUNICATION_ERROR, since there is no list to show.
                    if (response.body() == null) {
                        getMvpView().hideLoading();
                        Logger.e(HWCReportPresenter.class, response);
                        getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                    } else if (response.body().getCode() != 200) {
                        getMvpView().hideLoading();
                        Logger.e(HWCReportPresenter.class, response.body());
                        getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                    } else {
                        fillReports(response.body().getItems());
                    }
                }

                @Override
                public void onFailure(Call<EntityCollectionResponse<HWCReport>> call, Throwable t) {
                    getMvpView().hideLoading();
                    Logger.e(HWCReportPresenter.class, t, call);
                    getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                }
            };
            dataManager.listHWCReportByTaskId(taskId, callback);
        }
    }

    @Override
    public void prepareReport(HWCReport lastItem) {
        if (lastItem == null) {
            return;
        }
        getMvpView().showLoading();
        // The task id is stamped before either branch; for a new task it is still 0 here, and the
        // offline save replaces it.
        lastItem.setTaskId(taskId);
        if (dataManager.isOfflineMode()) {
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(1);
            offlineTaskAsyncTask.execute(lastItem);
        } else if (lastItem.getFileCS() != null && !TextUtils.isEmpty(lastItem.getFileCS().getThumbnail()) && !URLUtil.isValidUrl(lastItem.getFileCS().getThumbnail())) {
            File file = new File(lastItem.getFileCS().getThumbnail());
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/pdf"), file);
            // The file goes out as the multipart part "file" with a PDF media type.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
                @Override
                public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                    // Upload errors keep the screen open with a message, so the user can try to
                    // submit again.
                    if (response == null || response.body() == null) {
                        getMvpView().hideLoading();
                        Logger.e(HWCReportPresenter.class, response);
                        getMvpView().showMessage(R.string.error_communication_failed);
                    } else if (response.body().getCode() != 200) {
                        getMvpView().hideLoading();
                        Logger.e(HWCReportPresenter.class, response.body());
                        getMvpView().showMessage(R.string.error_communication_failed);
                    } else {
                        updateEvidence(lastItem, response.body().getItem());
                    }
                }

                @Override
                public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                    getMvpView().hideLoading();
                    Logger.e(HWCReportPresenter.class, t, call);
                    getMvpView().showMessage(R.string.error_communication_failed);
                }
            };
            // The remote name joins the task id and the current epoch milliseconds, for example
            // task 42 at 123456 gives "42-123456.pdf", stored under the folder from getPath.
            dataManager.uploadFile(body, String.format("%s-%d.pdf", taskId, new Date().getTime()), getPath(), false, callback);
        } else {
            uploadReport(lastItem);
        }
    }

    private String getPath() {
        // For example, RFC "ABC" and station 7 give "ABC/Stations/7/evidences/".
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/evidences/";
    }

    public void updateEvidence(HWCReport lastItem, FileCS item) {
        // The local path is read before the FileCS is replaced, because afterwards lastItem refers
        // to the uploaded file.
        String thumbnail = lastItem.getFileCS().getThumbnail();
        // If the upload returned no item, the report is still sent, carrying its local path.
        if (item != null) {
            lastItem.setFileCS(item);
            new File(thumbnail).deleteOnExit();
        }
        uploadReport(lastItem);
    }

    private void uploadReport(HWCReport lastItem) {
        Callback<EntityResponse<ReportComplete<UTask, HWCReport>>> callback = new Callback<EntityResponse<ReportComplete<UTask, HWCReport>>>() {
            @Override
            public void onResponse(Call<EntityResponse<ReportComplete<UTask, HWCReport>>> call, Response<EntityResponse<ReportComplete<UTask, HWCReport>>> response) {
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    Logger.e(HWCReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    Logger.e(HWCReportPresenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // On success the returned task and report are stored locally before the screen
                    // closes with RESULT_OK.
                    dataManager.updateCompleteReport(response.body().getItem());
                    getMvpView().hideLoading();
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<ReportComplete<UTask, HWCReport>>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(HWCReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        // A new task goes through the combined call with the template id and station id, so the
        // task and its first report are created together.
        if (isNewTask) {
            dataManager.createHWCReportAndTask(lastItem, taskTemplate.getId(), task.getStationId(), callback);
        } else {
            dataManager.createHWCReport(lastItem, callback);
        }
    }

    @Override
    public void updateManifest(String path) {
        newPDF = path;
        // If the list is not shown yet, the path waits for fillReports to apply it.
        if (adapterFilled) {
            fillEvidenceOnActiveReport();
        }
    }

    private void fillEvidenceOnActiveReport() {
        // Clearing it after use hands each scanned document to the view only once.
        if (newPDF != null) {
            getMvpView().updateScannedDocument(newPDF);
            newPDF = null;
        }
    }

    @Override
    public void openDocument(final FileCS fileCS) {
        // A remote URL is first downloaded into a private file, and the thumbnail is rewritten to
        // that local path so later opens skip the download; a local path opens directly.
        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            getMvpView().showLoading();
            final File file = CommonUtils.createPrivateFile(getMvpView().getmContext(), "HWCDocument", ".pdf");
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    // Loading is hidden before either outcome; if the body cannot be written, an
                    // error is shown instead of a viewer.
                    if (NetworkUtils.writeResponseBodyToDisk(response.body(), file)) {
                        fileCS.setThumbnail(file.getAbsolutePath());
                        launchPdfViewer(fileCS.getThumbnail());
                    } else {
                        getMvpView().onError(R.string.error_communication_failed);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_communication_failed);
                }
            };
            dataManager.downloadFileFromUrl(fileCS.getThumbnail(), callback);
        } else {
            launchPdfViewer(fileCS.getThumbnail());
        }

    }

    private void launchPdfViewer(String path) {
        // Roles 1, 2 and 4 open the file with CommonUtils.openDocument, roles 3, 5 and 6 with
        // openPdfViewer; any other role opens nothing.
        switch (dataManager.getUserInSessionFromPreferences().getRole()) {
            case 1:
            case 2:
            case 4:
                CommonUtils.openDocument(getMvpView().getmContext(), path);
                break;
            case 3:
            case 5:
            case 6:
                CommonUtils.openPdfViewer(getMvpView().getmContext(), path);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    @Override
    public void requestReportFromTask() {
        // Precondition: task must be loaded. Before the template arrives there is nothing to export.
        if (taskTemplate == null) {
            return;
        }
        getMvpView().showLoading();
        Callback<ResponseBody> responseBodyCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 counts as a document, which is written to
                // files/station/taskReport.pdf, replacing the last export, and then opened.
                if (response.code() != 200) {
                    Logger.e(CompressorReportPresenter.class, response);
                    getMvpView().onError(R.string.error_communication_failed);
                } else {
                    File file = new File(getMvpView().getmContext().getFilesDir(), "station");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(file, "taskReport.pdf");
                    file.deleteOnExit();
                    boolean success = CommonUtils.writeResponseBodyToDisk(response.body(), file);
                    if (success) {
                        CommonUtils.openDocument(getMvpView().getmContext(), file.getAbsolutePath());
                    } else {
                        getMvpView().onError(R.string.no_document_read_error);
                    }
                }
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(CompressorReportPresenter.class, t, call);
                getMvpView().onError(R.string.error_communication_failed);
            }
        };
        // The export is identified by the task id, the template's report type and the template id.
        dataManager.requestReportFromTask(task.getId(), taskTemplate.getTypeReport(), taskTemplate.getId(), responseBodyCallback);
    }

    @Override
    public void onViewDocumentFailure() {
        getMvpView().showMessage(R.string.document_not_exist);
    }

    @Override
    public void onPressAddEvidence(ArrayList selectedImages) {
        // Not used here.
    }

    @Override
    public int getTaskStatus() {
        // Needs a held task; until holdPerson or holdTask has run, task is null.
        return task.getStatus();
    }

    @Override
    public UTaskTemplate getTaskTemplateObject() {
        return taskTemplate;
    }

    @Override
    public Person getPersonInCharge() {
        // Returns the user given to holdPerson, or null before that call.
        return user;
    }

    @Override
    public void onShowImageView(ArrayList drawableImages) {
        // Not used here.
    }

    @Override
    public void onPressAddEvidence() {
        getMvpView().scanDocument();
    }

    private class OfflineTaskAsyncTask extends AsyncTask<HWCReport, Void, List<HWCReport>> {

        /**
         * 1 saves one report, creating the task first when needed; 2 loads the reports of taskId.
         */
        private final int operation;

        public OfflineTaskAsyncTask(int operation) {
            this.operation = operation;
        }

        @Override
        protected List<HWCReport> doInBackground(HWCReport... items) {
            switch (operation) {
                case 1:
                    HWCReport hwcReport = items[0];
                    // Offline, a new task is created from the template id narrowed to int, and its
                    // returned id goes into the outer taskId so that later saves join the same
                    // task.
                    if (taskId == 0) {
                        UTask task = UTask.createUTask((int) taskTemplate.getId().longValue(), dataManager.getStationId());
                        taskId = dataManager.saveUTask(task);
                    }
                    hwcReport.setTaskId(taskId);
                    dataManager.saveHWCReport(Arrays.asList(hwcReport));
                    break;
                case 2:
                    // With taskId 0 nothing is read and null is returned, so the view gets an
                    // empty list.
                    if (taskId > 0) {
                        return dataManager.getHWCReportByTaskId(taskId);
                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<HWCReport> hwcReport) {
            super.onPostExecute(hwcReport);
            // Runs on the main thread after the background work; operation 1 closes the screen
            // with RESULT_OK, and operation 2 shows the loaded list.
            getMvpView().hideLoading();
            switch (operation) {
                case 1:
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                    break;
                case 2:
                    fillReports(hwcReport);
                    break;
            }
        }
    }
}
