/*
 * Drives an Android screen that lists the activity-report records of one task, loads them from the
 * server or from local storage, and submits a new record with its evidence images. onAttach binds
 * the adapter, restores saved records and starts the custom-procedures request; the view then
 * calls back through a chain of request and hold steps: procedures, user in session, task (or a
 * dummy task when the task id is 0), then task template, after which records are fetched. Incoming
 * record lists wait on the customProceduresLoaded flag so their procedure ids can be resolved into
 * Procedure objects on a background AsyncTask before they reach the adapter. Submitting goes
 * through adapter validation, then uploadEvidence sends image files one at a time before
 * uploadReport posts the record; in offline mode OfflineTaskAsyncTask stores it locally instead.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.lifecycle.LiveData;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.ActivityTaskRecordAdapter;
import com.zalvomex.inspector.data.model.CustomProcedure;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.report.ActivityReport;
import com.zalvomex.inspector.data.model.report.BaseReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.newimpl.ui.gallery.GalleryActivity;
import com.zalvomex.inspector.newimpl.ui.gallery.image_view.ImageViewerActivity;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.ui.cropimage.CropImageActivity;
import com.zalvomex.inspector.ui.procedurelist.ProceduresActivity;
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

public class ActivityReportPresenter<V extends ActivityReportMvpView> extends BasePresenter<V>
        implements ActivityReportMvpPresenter<V>, ActivityTaskRecordAdapter.ActivityTaskRecordListener {

    /**
     * Task whose records are shown; 0 means a new task, and an offline save replaces it with the
     * id of the locally created task.
     */
    private long taskId;
    private UTask task;
    /**
     * Set in holdPerson; decides whether uploadReport creates the report and its task together or
     * only the report.
     */
    private boolean isNewTask;
    private UTaskTemplate taskTemplate;
    /**
     * Record being submitted, taken from the adapter's last item in validatedRecord and read by
     * both the evidence and report uploads.
     */
    private ActivityReport report;
    private OfflineTaskAsyncTask offlineTaskAsyncTask;
    private final ActivityTaskRecordAdapter adapter = new ActivityTaskRecordAdapter(this);
    /**
     * Records restored from a saved state; when non-empty they are shown instead of a fresh
     * request and then cleared.
     */
    private final ArrayList<ActivityReport> itemsSavedState = new ArrayList<>();
    private final List<CustomProcedure> customProcedureList = new ArrayList<>();
    /**
     * Becomes true once the custom-procedures request ends, whatever its outcome; until then
     * fillReport parks its list in pendingReports and sets reportsPending.
     */
    private boolean customProceduresLoaded;
    private boolean reportsPending;
    private List<ActivityReport> pendingReports;
    /**
     * Built-in procedures from holdProcedureList, searched by id in getProcedureById.
     */
    private final List<Procedure> procedureList = new ArrayList<>();
    /**
     * Queue of evidence files still to upload; uploadEvidence takes from the front.
     */
    private final ArrayList<FileCS> listEvidence = new ArrayList<>();
    /**
     * True only when the loaded task has status 4; drives both the correction and export menu
     * items.
     */
    private boolean correctionVisible;
    private Person user;

    @Override
    public void onAttach(V mvpView, Bundle bundle) {
        super.onAttach(mvpView);
        getMvpView().setAdapter(adapter);
        // Restoring before the request chain starts means itemsSavedState is filled before
        // holdTaskTemplate checks it.
        restoreInstance(bundle);
        requestProceduresCustomers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records are stored as a JSON array under ReportListKey, the key restoreInstance reads,
        // so a recreated screen can show them without a new request.
        outState.putString("ReportListKey", CommonUtils.toJson(adapter.getItems().toArray(new ActivityReport[0])));
    }

    private void restoreInstance(Bundle savedInstanceState) {
        // Missing intent extras leave taskId at 0, which holdPerson treats as a new task.
        if (getMvpView().getmIntent() != null && getMvpView().getmIntent().getExtras() != null)
            taskId = getMvpView().getmIntent().getExtras().getLong("TaskId");

        if (savedInstanceState != null && savedInstanceState.containsKey("ReportListKey")) {
            ActivityReport[] list = CommonUtils.toObject(savedInstanceState.getString("ReportListKey"), ActivityReport[].class);
            itemsSavedState.clear();
            itemsSavedState.addAll(Arrays.asList(list));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 104 is used by both evidence launchers, the crop screen and the
            // gallery, so both return here with a JSON array of FileCS under FilePathKey.
            case 104:
                if (resultCode == Activity.RESULT_OK) {

                    ArrayList<FileCS> fileList = new ArrayList<>();
                    FileCS[] list = CommonUtils.toObject(data.getStringExtra("FilePathKey"), FileCS[].class);
                    // A null parse result still hands an empty list to the adapter.
                    if (list != null) Collections.addAll(fileList, list);
                    setNewEvidence(fileList);
                }
                break;
            case AppConstants.RC_PROCEDURES:
                if (data == null) return;
                String fileString = data.getStringExtra("FileList");
                if (fileString == null) return;
                // The procedures screen returns the selected ids as a JSON array of Long under
                // FileList.
                List<Long> list = Arrays.asList(CommonUtils.toObject(fileString, Long[].class));
                setProcedureList(list);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepareOptionMenu() {
        updateVisibilityMenu();
    }

    private void updateVisibilityMenu() {
        getMvpView().setCorrectionMenuVisible(correctionVisible);
        getMvpView().setExportMenuVisible(correctionVisible);
    }

    @Override
    public void onOptionsItemSelected(int itemId) {
        switch (itemId) {
            case android.R.id.home:
                getMvpView().backToLastActivity(Activity.RESULT_CANCELED);
                break;
            case R.id.action_correction:
                // Correction appends a blank record to the adapter and shows the upload button for
                // it.
                adapter.addNewRecord();
                getMvpView().setBtnUploadVisible(true);
                break;
            case R.id.action_export:
                if (dataManager.isOfflineMode()) getMvpView().showOfflineModeAlert();
                requestReportFromTask();
                break;
        }
    }

    @Override
    public void onUploadClicked() {
        // Validation runs in the adapter; validatedRecord, a listener method of this class,
        // carries the submission on from there.
        adapter.validateReport();
    }

    @Override
    public LiveData<List<Procedure>> getProcedureList() {
        return dataManager.getProcedures();
    }

    public void setProcedureList(List<Long> listId) {
        // A null or empty selection leaves the active record unchanged. Example: ids [3, 15] give
        // getProcedureById(3) and parseCustomProcedureToProcedure(15), and the ints [3, 15].
        if (listId == null || listId.size() == 0) return;
        List<Procedure> listProcedure = new ArrayList<>();
        List<Integer> listProcedureId = new ArrayList<>();
        for (Long i : listId) {
            // Ids above 12 are custom procedures, resolved as in ActivityReportProcessorTask.
            listProcedure.add(i > 12 ? parseCustomProcedureToProcedure(i) : getProcedureById(i));
            listProcedureId.add(i.intValue());
        }
        adapter.setProcedureListToActiveReport(listProcedureId, listProcedure);
    }

    @Override
    public void holdProcedureList(List<Procedure> procedures) {
        if (procedures == null) return;
        // Procedures are held before the user is requested, so they are available for id lookups
        // by the time records arrive further down the chain.
        procedureList.addAll(procedures);
        getMvpView().requestUserInSession();
    }

    @Override
    public LiveData<Person> getUserInSession() {
        return dataManager.getLDUserInSession();
    }

    @Override
    public void holdPerson(Person user) {
        if (user == null) return;
        this.user = user;
        adapter.setPersonInCharge(user);
        getMvpView().showLoading();
        // A dummy task from ActivityReport gets the current station id so the template lookup and
        // a later create-with-task upload have a type and station.
        isNewTask = taskId == 0;

        if (!isNewTask) {
            getMvpView().requestTask();
        } else {
            task = ActivityReport.getDummyTask();
            task.setStationId(dataManager.getStationId());
            getMvpView().requestTaskTemplate();
        }
    }

    @Override
    public LiveData<UTask> getTask() {
        return dataManager.getLDUTaskById(taskId);
    }

    @Override
    public void holdTask(UTask task) {
        if (task != null) {
            this.task = task;
            getMvpView().requestTaskTemplate();
            // Status 4 enables correction and export; the upload button is shown only for status 1
            // or 2.
            correctionVisible = task.getStatus() == 4;
            getMvpView().setBtnUploadVisible(task.getStatus() == 1
                    || task.getStatus() == 2);
            updateVisibilityMenu();
        } else
            getMvpView().hideLoading();
    }

    @Override
    public LiveData<UTaskTemplate> getTaskTemplate() {
        // The task's type is used as the template id, so task must be set first; holdPerson and
        // holdTask both set it before requestTaskTemplate.
        return dataManager.getLDUTaskTemplateById((long) task.getType());
    }

    @Override
    public void holdTaskTemplate(UTaskTemplate taskTemplate) {
        if (taskTemplate != null) {
            this.taskTemplate = taskTemplate;
            getMvpView().setTaskName(taskTemplate.getName());
            getMvpView().setLogName(getMvpView().getmContext().getString(R.string.free_task));
            // Restored records skip the request and the list is cleared, so a later template
            // delivery fetches fresh records.
            if (itemsSavedState.isEmpty()) {
                requestReports();
            } else {
                fillRecords(itemsSavedState);
                itemsSavedState.clear();
                getMvpView().hideLoading();
            }
        } else {
            getMvpView().hideLoading();
        }
    }

    private void fillRecords(List<ActivityReport> items) {
        // Online lists are sorted by folio and offline lists by offline id descending; a null list
        // skips sorting but is still passed to the adapter.
        if (items != null) Collections.sort(items, !dataManager.isOfflineMode()
                ? BaseReport.FolioComparator : BaseReport.OfflineIdComparatorDesc);
        adapter.addAll(items);
    }

    private void fillReport(List<ActivityReport> items) {
        // Records wait until the custom procedures request has finished.
        if (!customProceduresLoaded) {
            pendingReports = items;
            reportsPending = true;
            return;
        }
        // Resolution runs on ActivityReportProcessorTask, whose onPostExecute calls fillRecords on
        // the main thread.
        new ActivityReportProcessorTask(items).execute();
    }

    private void onCustomProceduresLoaded() {
        // Called from every outcome of the custom-procedures request. Example: records arrive
        // first and are parked; when the request ends, fillReport is called again with the flag
        // now true and processes them.
        customProceduresLoaded = true;
        if (reportsPending) {
            reportsPending = false;
            List<ActivityReport> items = pendingReports;
            pendingReports = null;
            fillReport(items);
        }
    }

    public void setNewEvidence(ArrayList<FileCS> list) {
        adapter.setEvidenceToActiveReport(list);
    }

    public void requestReportFromTask() {
        // The template supplies the report type and id the export request needs, so nothing
        // happens before it has loaded.
        if (taskTemplate == null) return;
        getMvpView().showLoading();
        retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 is accepted; the body is written to files/station/taskReport.pdf,
                // overwriting the previous export, and opened from there.
                if (response.code() != 200) {
                    Logger.e(CompressorReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    File folder = new File(getMvpView().getmContext().getFilesDir(), "station");
                    if (!folder.exists()) folder.mkdirs();
                    File file = new File(folder, "taskReport.pdf");
                    // Marks the file for deletion when the VM exits; it stays on disk while the
                    // app process runs.
                    file.deleteOnExit();
                    if (CommonUtils.writeResponseBodyToDisk(response.body(), file))
                        CommonUtils.openDocument(getMvpView().getmContext(), file.getAbsolutePath());
                    else
                        getMvpView().showMessage(R.string.no_document_read_error);
                }
                // Loading is hidden after both the success and error branches.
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

    private void requestProceduresCustomers() {
        getMvpView().showLoading();
        retrofit2.Callback<EntityCollectionResponse<CustomProcedure>> callback =
                new retrofit2.Callback<EntityCollectionResponse<CustomProcedure>>() {
                    @Override
                    public void onResponse(Call<EntityCollectionResponse<CustomProcedure>> call,
                                           Response<EntityCollectionResponse<CustomProcedure>> response) {
                        // A null body, a failure or a non-zero code still mark the procedures as
                        // loaded so parked records are not held forever; only code 0 with items
                        // adds to the list.
                        if (response.body() == null) {
                            getMvpView().hideLoading();
                            onCustomProceduresLoaded();
                            return;
                        }
                        if (response.body().getCode() == 0 && response.body().getItems().size() > 0)
                            customProcedureList.addAll(response.body().getItems());
                        getMvpView().hideLoading();
                        onCustomProceduresLoaded();
                    }

                    @Override
                    public void onFailure(Call<EntityCollectionResponse<CustomProcedure>> call, Throwable t) {
                        getMvpView().hideLoading();
                        onCustomProceduresLoaded();
                    }
                };
        dataManager.customProcedureList(dataManager.getStationId(), callback);
    }

    private void requestReports() {
        // Offline, stored records load on a background task (operation 2). Online with a new task
        // there are no server records, so null goes through fillReport with no request.
        if (dataManager.isOfflineMode()) {
            getMvpView().showLoading();
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(2);
            offlineTaskAsyncTask.execute();
            return;
        }

        if (isNewTask) {
            fillReport(null);
            return;
        }

        retrofit2.Callback<EntityCollectionResponse<ActivityReport>> callback =
                new retrofit2.Callback<EntityCollectionResponse<ActivityReport>>() {
                    @Override
                    public void onResponse(Call<EntityCollectionResponse<ActivityReport>> call, Response<EntityCollectionResponse<ActivityReport>> response) {
                        // A null body or a code other than 200 closes the screen with
                        // RC_COMMUNICATION_ERROR, as does a network failure.
                        if (response.body() == null) {
                            getMvpView().hideLoading();
                            Logger.e(ActivityReportPresenter.class, response);
                            getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                            return;
                        }

                        if (response.body().getCode() != 200) {
                            getMvpView().hideLoading();
                            Logger.e(ActivityReportPresenter.class, response.body());
                            getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                            return;
                        }

                        fillReport(response.body().getItems()); // Reports
                    }

                    @Override
                    public void onFailure(Call<EntityCollectionResponse<ActivityReport>> call, Throwable t) {
                        getMvpView().hideLoading();
                        Logger.e(ActivityReportPresenter.class, t, call);
                        getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                    }
                };
        dataManager.listActivityReportByTaskId(taskId, callback);
    }

    @Override
    public void onPressAddEvidence() {
        Bundle bundle = new Bundle();
        // OriginImage 2 goes to the crop screen, and request code 104 routes the result to the
        // evidence branch of onActivityResult.
        bundle.putInt(AppConstants.OriginImage, 2);
        getMvpView().launchActivityForResult(CropImageActivity.class, bundle, 104);
    }

    @Override
    public void onPressAddEvidence(ArrayList<FileCS> listEvidence) {
        Bundle bundle = new Bundle();
        // The record's current evidence is passed to the gallery as JSON under "list".
        bundle.putString("list", CommonUtils.toJson(listEvidence));
        getMvpView().launchActivityForResult(GalleryActivity.class, bundle, 104);
    }

    @Override
    public void onShowImageView(ArrayList<FileCS> fileCSList) {
        Bundle bundle = new Bundle();
        bundle.putString("MultimediaCollectionObjet", CommonUtils.toJson(fileCSList));
        getMvpView().launchActivity(ImageViewerActivity.class, bundle);
    }

    @Override
    public void onPressAddProcedures(ArrayList<Integer> integers) {
        List<Long> integersLong = new ArrayList<>();
        if (integers != null) for (Integer value : integers) integersLong.add(value.longValue());
        Bundle bundle = new Bundle();
        bundle.putBoolean("SelectMode", true);
        // The current selection goes out as the Integer list under FileList; the result comes back
        // under the same key to onActivityResult.
        bundle.putString("FileList", CommonUtils.toJson(integers));
        getMvpView().launchActivityForResult(ProceduresActivity.class, bundle, AppConstants.RC_PROCEDURES);
    }

    @Override
    public void validatedRecord() {
        // The adapter's last item is taken as the record being submitted; offline saving may later
        // replace its task id with that of a newly created task.
        report = adapter.getLastItem();
        report.setTaskId(taskId);

        if (dataManager.isOfflineMode()) {
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(1);
            offlineTaskAsyncTask.execute(report);
            return;
        }

        getMvpView().showLoading();
        // With no extra files the report goes straight up; otherwise the files are queued and
        // uploaded first.
        if (report.getExtraFileCS() == null) uploadReport();
        else {
            listEvidence.addAll(report.getExtraFileCS());
            uploadEvidence();
        }
    }

    private void uploadEvidence() {
        // Each successful upload calls uploadEvidence again, so files go one at a time and
        // uploadReport runs only once the queue is empty. Example: a local path, a web URL and an
        // empty thumbnail: the path is uploaded, the URL is skipped as already uploaded, the empty
        // entry is removed from the report, then the report is sent.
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
        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            uploadEvidence();
            return;
        }

        File file = new File(fileCS.getThumbnail());
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        retrofit2.Callback<EntityResponse<FileCS>> callback = new retrofit2.Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                // Any error stops the chain: remaining files stay queued and the report is not
                // sent.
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
                } else {
                    FileCS fileCSAux = response.body().getItem();
                    // The queued FileCS is the same object held in the report's extra files, so
                    // the server's blob name and thumbnail replace the local path inside the
                    // report.
                    fileCS.setBlobName(fileCSAux.getBlobName());
                    fileCS.setThumbnail(fileCSAux.getThumbnail());
                    uploadEvidence();
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(IncidenceReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        // Name is the task id and the current time in milliseconds, e.g. task 57 at 1234 ms gives
        // "57-1234.png".
        String filename = String.format("%s-%d.png", taskId,
                new Date().getTime());
        dataManager.uploadFile(multipartBody, filename, getPath(), true, callback);
    }

    private String getPath() {
        // Builds <consultancy rfc>/Stations/<station id>/evidences/ with a trailing slash, e.g.
        // station 8 gives ".../Stations/8/evidences/".
        return String.format("%s/%s/%s/%s/",
                dataManager.getConsultancyRfc(),
                "Stations",
                dataManager.getStationId(),
                "evidences");
    }

    private void uploadReport() {
        Callback<EntityResponse<ReportComplete<UTask, ActivityReport>>> callback =
                new Callback<EntityResponse<ReportComplete<UTask, ActivityReport>>>() {
                    @Override
                    public void onResponse(Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> call,
                                           Response<EntityResponse<ReportComplete<UTask, ActivityReport>>> response) {
                        // Loading is hidden first on every response; success stores the returned
                        // complete report locally and closes with RESULT_OK.
                        getMvpView().hideLoading();
                        if (response.body() == null) {
                            Logger.e(ActivityReportPresenter.class, response);
                            getMvpView().showMessage(R.string.error_communication_failed);
                            return;
                        }

                        if (response.body().getCode() != 200) {
                            Logger.e(ActivityReportPresenter.class, response.body());
                            getMvpView().showMessage(R.string.error_communication_failed);
                        } else {
                            dataManager.updateCompleteReport(response.body().getItem());
                            getMvpView().backToLastActivity(Activity.RESULT_OK);
                        }
                    }

                    @Override
                    public void onFailure(Call<EntityResponse<ReportComplete<UTask, ActivityReport>>> call, Throwable t) {
                        getMvpView().hideLoading();
                        Logger.e(ActivityReportPresenter.class, t, call);
                        getMvpView().showMessage(R.string.error_communication_failed);
                    }
                };
        // A new task is created together with the report from the template id and the station;
        // otherwise the report is attached to the existing task.
        if (isNewTask) {
            dataManager.createActivityReportAndTask(report, taskTemplate.getId(), task.getStationId(), callback);
        } else {
            dataManager.createActivityReport(report, callback);
        }
    }

    private Procedure getProcedureById(Long id) {
        // Linear search by id; with no match it returns null, which the record then receives as
        // its procedure.
        for (Procedure procedure : procedureList) {
            if (procedure.getId().equals(id)) {
                return procedure;
            }
        }
        return null;
    }

    ///Select the procedure´s information to create an Procedure object
    private Procedure parseCustomProcedureToProcedure(Long procedId) {
        // The loop does not stop at a match, so the last matching entry wins; with no match an
        // empty Procedure without name or id is returned.
        Procedure proce = new Procedure();
        for (CustomProcedure procedure : customProcedureList) {
            if (procedure.getCustomProcedureId() == procedId.longValue()) {
                proce.setName(procedure.getName());
                proce.setFileCS(procedure.getFileCS());
                proce.setId(procedure.getCustomProcedureId());
            }
        }
        return proce;
    }

    // operation 1 saves a report locally, operation 2 loads the task's stored reports
    private class OfflineTaskAsyncTask extends AsyncTask<ActivityReport, Void, List<ActivityReport>> {
        private final int operation;

        public OfflineTaskAsyncTask(int operation) {
            this.operation = operation;
        }

        @Override
        protected List<ActivityReport> doInBackground(ActivityReport... reports) {
            switch (operation) {
                case 1:
                    // Runs off the main thread; with no task yet, one is created from the template
                    // id and station, and its id is stored in taskId so later saves reuse it.
                    ActivityReport report = reports[0];
                    if (taskId == 0) {
                        UTask newTask =
                                UTask.createUTask((int) taskTemplate.getId().longValue(),
                                        dataManager.getStationId());
                        taskId = dataManager.saveUTask(newTask);
                    }
                    report.setTaskId(taskId);
                    dataManager.saveActivityReport(Arrays.asList(report));
                    break;

                case 2:
                    // A task not yet stored gives null, which fillReport passes on to the adapter.
                    return taskId > 0 ? dataManager.getActivityReportByTaskId(taskId) : null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ActivityReport> list) {
            super.onPostExecute(list);
            // Loading is hidden for both operations; a saved record closes the screen with
            // RESULT_OK.
            getMvpView().hideLoading();
            switch (operation) {
                case 2:
                    fillReport(list);
                    break;
                case 1:
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                    break;
            }
        }
    }

    private class ActivityReportProcessorTask extends AsyncTask<Void, Void, Void> {
        private final List<ActivityReport> items;

        public ActivityReportProcessorTask(List<ActivityReport> items) {
            this.items = items;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // For each record, its main FileCS is appended to the extra files and its procedure
            // ids are resolved to Procedure objects; records without procedure ids skip both
            // steps.
            if (items == null) return null;
            for (ActivityReport report : items) {
                if (report.getProcedures() == null) continue;
                if (report.getFileCS() != null) report.addExtraFileCS(report.getFileCS());
                for (Integer idProcedure : report.getProcedures()) {
                    if (idProcedure > 12) {
                        report.addProcedure(parseCustomProcedureToProcedure(Long.parseLong(idProcedure.toString())));
                    } else {
                        report.addProcedure(getProcedureById(idProcedure.longValue()));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Back on the main thread, the resolved records are sorted and handed to the adapter.
            fillRecords(items);
            getMvpView().hideLoading();
        }
    }
}
