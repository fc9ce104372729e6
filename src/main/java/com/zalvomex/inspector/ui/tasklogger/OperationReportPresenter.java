/*
 * Drives a screen that lists the reports recorded for one task and sends a new one, working
 * against either the remote service or local storage depending on the data manager's offline mode.
 * Attaching starts two independent loads: the task and its template (from saved state or intent
 * extras, then a background lookup) leading to the report list, and the station's custom
 * procedures. Fetched reports are held until the custom procedures request ends, then resolved in
 * the background into procedure objects and handed to the view. Procedure selections and evidence
 * returned from other screens are buffered until the records are shown. Sending a report either
 * saves it locally or uploads its local images one at a time before posting the report.
 */
package com.zalvomex.inspector.ui.tasklogger;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.data.enums.TypeReportEnum;
import com.zalvomex.inspector.data.model.CustomProcedure;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.report.BaseReport;
import com.zalvomex.inspector.data.model.report.OMReport;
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

public class OperationReportPresenter<V extends OperationReportMvpView> extends BasePresenter<V> implements OperationReportMvpPresenter<V> {

    /**
     * Operation codes that OfflineTaskAsyncTask switches on, both in its background step and in
     * its post-execute step.
     */
    private static final int UPLOAD_REPORT_TO_OFFLINE_OPERATION = 1;
    private static final int LIST_REPORT_FROM_OFFLINE = 2;

    private Task task;
    private TaskTemplate taskTemplate;

    /**
     * Reports decoded from a saved bundle; updateView shows them instead of making a new request
     * and then clears the field.
     */
    private ArrayList<OMReport> itemsSavedState;
    /**
     * Filled by the custom procedures callback and read by the background tasks that resolve ids,
     * so each access is synchronized on this list.
     */
    private final List<CustomProcedure> customProcedureList = new ArrayList<>();
    /**
     * customProceduresLoaded, reportsPending and pendingReports together let fillReport proceed
     * only after the custom procedures request has ended, whichever of the two loads finishes
     * first.
     */
    private boolean customProceduresLoaded;
    private boolean reportsPending;
    private List<OMReport> pendingReports;
    /**
     * Queue of evidence files still to be handled before the report is posted; uploadEvidence
     * takes from its head.
     */
    private final ArrayList<FileCS> listEvidence = new ArrayList<>();
    /**
     * Evidence picked on another screen, held until the records are on screen and then passed to
     * the view once.
     */
    private ArrayList<FileCS> newEvidence;
    private OperationReportPresenter<V>.OfflineTaskAsyncTask offlineTaskAsyncTask;
    private OMReport report;
    /**
     * Selected procedure ids and their resolved procedures; procedureListUpdated marks that they
     * still have to reach the view, and all three are cleared after delivery.
     */
    private List<Long> procedureIdList;
    private List<Procedure> proceduresList;
    /**
     * Set by fillRecords; until then procedure and evidence updates are kept for later instead of
     * being pushed.
     */
    private boolean adapterFilled;
    private boolean procedureListUpdated;
    /**
     * True when the presenter was rebuilt from a saved bundle.
     */
    private boolean restored;

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        super.onAttach(mvpView);
        // Both loads start here and run side by side; their results meet in fillReport.
        restoreInstance(savedInstanceState);
        requestProceduresCustomers();
    }

    private void restoreInstance(Bundle savedInstanceState) {
        getMvpView().showLoading();
        // A saved bundle takes precedence over the intent: the task and any saved report list come
        // from its JSON strings; otherwise the task comes from the "Task" extra and stays null
        // when there are no extras.
        if (savedInstanceState != null) {
            restored = true;
            if (savedInstanceState.containsKey("ReportListKey")) {
                OMReport[] reports =
                    CommonUtils.toObject(
                        savedInstanceState.getString("ReportListKey"),
                        OMReport[].class
                    );
                if (reports != null) {
                    itemsSavedState = new ArrayList<>(Arrays.asList(reports));
                }
            }
            task = CommonUtils.toObject(savedInstanceState.getString("Task"), Task.class);

        } else {
            if (this.getMvpView().getmIntent() != null && this.getMvpView()
                .getmIntent()
                .getExtras() != null) {
                this.task = CommonUtils.toObject(this.getMvpView()
                    .getmIntent()
                    .getExtras()
                    .getString("Task"), Task.class);
            }

        }
        // The template lookup runs off the main thread; its post-execute step rejects a missing
        // task or template, so a null task from either path ends the screen there.
        new OMReportBussinesAsyncTask()
            .execute();
    }

    private void requestProceduresCustomers() {
        getMvpView().showLoading();
        // Here success is code 0. A null body, another code and a failure all still call
        // onCustomProceduresLoaded, so reports waiting on this request are released on every
        // outcome; only code 0 with items adds entries.
        Callback callback = new Callback<EntityCollectionResponse<CustomProcedure>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<CustomProcedure>> call, Response<EntityCollectionResponse<CustomProcedure>> response) {
                if (response.body() == null) {
                    getMvpView().hideLoading();
                    onCustomProceduresLoaded();
                    return;
                }
                if (response.body().getCode() == 0) {
                    if (response.body().getItems().size() > 0) {

                        synchronized (customProcedureList) {
                            customProcedureList.addAll(response.body().getItems());
                        }
                    }
                }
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

    @Override
    public void saveInstanceState(Bundle outState) {
        // The task is written as JSON under the same "Task" key that restoreInstance reads back.
        outState.putString("Task", CommonUtils.toJson(task));

    }

    @Override
    public void prepareReport(OMReport lastItem) {

        // A null report is ignored without touching the loading indicator.
        if (lastItem == null) {
            return;
        }

        report = lastItem;
        getMvpView().showLoading();
        // Links the report to the current task before either path runs; the task must be non-null
        // here.
        report.setTaskId(task.getId());
        // Offline, the report is saved locally in the background; online, any extra files are
        // copied into the upload queue, so the queue and the report's own list hold the same
        // FileCS objects.
        if (dataManager.isOfflineMode()) {
            offlineTaskAsyncTask = new OperationReportPresenter.OfflineTaskAsyncTask(
                UPLOAD_REPORT_TO_OFFLINE_OPERATION
            );
            offlineTaskAsyncTask.execute(lastItem);
        } else {
            getMvpView().showLoading();
            if (report.getExtraFileCS() == null) {
                uploadReport();
            } else {
                listEvidence.addAll(report.getExtraFileCS());
                uploadEvidence();
            }
        }
    }

    /**
     * Works through the queue recursively, one file per call, and posts the report once the queue
     * is empty. Example: for a queue of an entry with an empty thumbnail, one whose thumbnail is a
     * valid URL, and one with a local path, the first is dropped from the report, the second is
     * kept as already uploaded, the third is sent, and its callback recurses into the now empty
     * queue, which calls uploadReport.
     */
    private void uploadEvidence() {

        if (listEvidence.size() == 0) {
            uploadReport();
            return;
        }
        final FileCS fileCS = listEvidence.remove(0);
        if (TextUtils.isEmpty(fileCS.getThumbnail())) {
            // Entries with no thumbnail are also removed from the report itself, so they are not
            // sent with it.
            report.getExtraFileCS().remove(fileCS);
            uploadEvidence();
            return;
        }
        // A thumbnail that is already a valid URL is treated as uploaded and left unchanged.
        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            uploadEvidence();
            return;
        }
        // Anything else is read as a local file path and sent as a PNG multipart part named
        // "file".
        File file = new File(fileCS.getThumbnail());
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        Callback callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                if (response == null || response.body() == null) {
                    getMvpView().hideLoading();
                    Logger.e(IncidenceReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                // Any error hides the loading indicator, shows a message and ends the chain; the
                // report is not posted and the rest of the queue stays in listEvidence.
                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    Logger.e(IncidenceReportPresenter.class, response.body());
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                // Writing the returned blob name and thumbnail into the same FileCS object that
                // the report's extra list holds makes the report carry the remote location when it
                // is finally posted.
                FileCS item = response.body().getItem();
                fileCS.setBlobName(item.getBlobName());
                fileCS.setThumbnail(item.getThumbnail());
                uploadEvidence();
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(IncidenceReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        // The remote file name joins the task id and the current time in milliseconds; for
        // example, task 7 at 1000 ms gives "7-1000.png".
        dataManager.uploadFile(
            part,
            String.format("%s-%d.png",task.getId(), new Date().getTime()),
            getPath(),
            true,
            callback
        );

    }

    /**
     * Joins the consultancy value, "/Stations/", the station id and "/evidences/" into the remote
     * folder.
     */
    private String getPath() {
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/evidences/";
    }

    private void uploadReport() {
        // Only a body with code 200 counts as success and closes the screen with RESULT_OK; every
        // other outcome shows a message and leaves the user on the screen.
        Callback callback = new Callback<EntityResponse<ReportComplete<Task, OMReport>>>() {
            @Override
            public void onResponse(Call<EntityResponse<ReportComplete<Task, OMReport>>> call, Response<EntityResponse<ReportComplete<Task, OMReport>>> response) {
                if (response.body() == null) {
                    Logger.e(OperationReportPresenter.class, response);
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                if (response.body().getCode() != 200) {
                    getMvpView().hideLoading();
                    getMvpView().showMessage(R.string.error_communication_failed);
                    return;
                }
                getMvpView().hideLoading();
                getMvpView().backToLastActivity(Activity.RESULT_OK);

            }

            @Override
            public void onFailure(Call<EntityResponse<ReportComplete<Task, OMReport>>> call, Throwable t) {
                Logger.e(OperationReportPresenter.class, t.getLocalizedMessage());
                getMvpView().hideLoading();
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        dataManager.createOMReport(report, callback);
    }

    @Override
    public void setProcedureList(List<Long> procedureIdList) {

        // The flag is set even for an empty list, so the next fillRecords also pushes the current
        // lists to the view.
        procedureListUpdated = true;
        // An empty selection needs no lookup; if the records are shown, the view gets the lists
        // stored at this moment.
        if (procedureIdList.isEmpty()) {
            if (adapterFilled) {
                fillProcedureListOnActiveReport();
            }
            return;
        }
        this.procedureIdList = procedureIdList;
        // Non-empty ids are resolved off the main thread; the task's post-execute step stores the
        // result and delivers it.
        ProcedureListProccessorTask proccessorTask =
            new ProcedureListProccessorTask();
        proccessorTask.execute(
            procedureIdList.toArray(new Long[procedureIdList.size()])
        );
    }

    @Override
    public void catchNewEvidence(ArrayList<FileCS> fileCS) {
        // Kept for fillRecords when the adapter is not filled yet.
        newEvidence = fileCS;
        if (adapterFilled) {
            fillEvidenceOnActiveReport();
        }
    }

    private void fillRecords(List<OMReport> reportList) {

        if (reportList != null) {
            // Online lists are sorted with the folio comparator, offline ones by offline id in
            // descending order; a null list skips sorting and is still passed to the view.
            Collections.sort(reportList, !dataManager.isOfflineMode() ?
                BaseReport.FolioComparator :
                BaseReport.OfflineIdComparatorDesc);
        }
        getMvpView().setRecords(reportList);
        // Buffered updates are flushed only after setRecords, so they apply to the records just
        // shown.
        adapterFilled = true;
        fillProcedureListOnActiveReport();
        fillEvidenceOnActiveReport();
    }

    private void fillProcedureListOnActiveReport() {
        // Delivers the selection once: the lists go to the view and are then cleared together with
        // the flag.
        if (procedureListUpdated) {
            getMvpView()
                .updateProcedureList(procedureIdList, proceduresList);
            procedureIdList = null;
            proceduresList = null;
            procedureListUpdated = false;
        }
    }

    private void fillEvidenceOnActiveReport() {
        if (newEvidence != null) {
            getMvpView().updateActiveEvidence(newEvidence);
            newEvidence = null;
        }
    }

    private void requestReports() {


        // Offline, reports are read in the background; online, they are requested by task id. On
        // the online success path the loading indicator stays on until OMReportProcessorTask
        // finishes.
        if (dataManager.isOfflineMode()) {
            getMvpView().showLoading();
            offlineTaskAsyncTask =
                new OperationReportPresenter.OfflineTaskAsyncTask(
                    LIST_REPORT_FROM_OFFLINE
                );
            offlineTaskAsyncTask.execute();
        } else {
            Callback callback = new Callback<EntityCollectionResponse<OMReport>>() {
                @Override
                public void onResponse(Call<EntityCollectionResponse<OMReport>> call, Response<EntityCollectionResponse<OMReport>> response) {
                    // A null body, a code other than 200 or a failure closes the screen with
                    // RC_COMMUNICATION_ERROR instead of showing an empty list.
                    if (response.body() == null) {
                        getMvpView().hideLoading();
                        Logger.e(OperationReportPresenter.class, response);
                        getMvpView().backToLastActivity(
                            AppConstants.RC_COMMUNICATION_ERROR
                        );
                        return;
                    }
                    if (response.body().getCode() != 200) {
                        getMvpView().hideLoading();
                        Logger.e(OperationReportPresenter.class, response.body());
                        getMvpView().backToLastActivity(
                            AppConstants.RC_COMMUNICATION_ERROR
                        );
                        return;
                    }
                    fillReport(response.body().getItems());
                }

                @Override
                public void onFailure(Call<EntityCollectionResponse<OMReport>> call, Throwable t) {
                    getMvpView().hideLoading();
                    Logger.e(OperationReportPresenter.class, t, call);
                    getMvpView().backToLastActivity(
                        AppConstants.RC_COMMUNICATION_ERROR
                    );
                }
            };
            dataManager.listOMReportByTaskId(this.task.getId(), callback);
        }
    }

    private void fillReport(List<OMReport> items) {
        // Records wait until the custom procedures request has finished.
        if (!customProceduresLoaded) {
            // If another list arrives while one is still waiting, the newer list replaces it.
            pendingReports = items;
            reportsPending = true;
            return;
        }
        OMReportProcessorTask proccessorTask =
            new OMReportProcessorTask(items);
        proccessorTask.execute();
    }

    /**
     * Runs after every outcome of the custom procedures request; if reports arrived first, they
     * are passed to fillReport again now that the flag is set.
     */
    private void onCustomProceduresLoaded() {
        customProceduresLoaded = true;
        if (reportsPending) {
            reportsPending = false;
            List<OMReport> items = pendingReports;
            pendingReports = null;
            fillReport(items);
        }
    }

    @Override
    public void onPressAddProcedures(List<Integer> procedures) {
        // Integer ids from the view are widened to Long for the procedure list screen; a null
        // argument opens it with an empty list.
        List<Long> list = new ArrayList<>();
        if (procedures != null) {
            for (Integer integer : procedures) {
                list.add(Long.valueOf(integer));
            }
        }
        getMvpView().openProcedureList(list);
    }

    @Override
    public void onPressAddEvidence() {

    }

    @Override
    public void onPressAddEvidence(ArrayList<FileCS> fileCS) {
        Bundle bundle = new Bundle();
        // The files go to the gallery as a JSON string under the "list" key.
        bundle.putString("list", CommonUtils.toJson(fileCS));
        getMvpView().openGallery(bundle);
    }

    @Override
    public void onShowImageView(ArrayList<FileCS> fileCS) {
        Bundle bundle = new Bundle();
        bundle.putString("MultimediaCollectionObjet", CommonUtils.toJson(fileCS));
        getMvpView().showImageView(bundle);
    }

    @Override
    public int getTaskStatus() {
        // Returns 0 when no task has been loaded.
        if (this.task != null)
            return this.task.getStatus();
        else
            return 0;
    }


    @Override
    public TaskTemplate getTaskTemplateObject() {
        if (this.taskTemplate != null)
            return this.taskTemplate;
        else
            return null;
    }

    @Override
    public Person getPersonInCharge() {
        return dataManager.getUserInSessionFromPreferences();
    }

    @Override
    public void requestReportFromTask() {
        // Downloads the task's document and opens it. The task and taskTemplate must already be
        // loaded, because both are dereferenced when the request is built.
        getMvpView().showLoading();
        Callback callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() != 200) {
                    Logger.e(CompressorReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    // The body is written to taskReport.pdf in a "station" folder under the app's
                    // files directory, and the file is marked for deletion when the virtual
                    // machine exits.
                    File path = new File(getMvpView().getmContext().getFilesDir(), "station");
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File pdfFile = new File(path, "taskReport.pdf");
                    pdfFile.deleteOnExit();
                    if (CommonUtils.writeResponseBodyToDisk(response.body(), pdfFile)) {
                        CommonUtils.openDocument(getMvpView().getmContext(), pdfFile.getAbsolutePath());
                    } else {
                        getMvpView().showMessage(R.string.no_document_read_error);
                    }
                }

                // Reached after both the error branch and the success branch of a received
                // response.
                getMvpView().hideLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(CompressorReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };
        dataManager.requestReportFromTask(
            task.getId(),
            taskTemplate.getTypeReport(),
            taskTemplate.getId(),
            callback
        );
    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    /**
     * Looks up the template for the task's type in the background so the lookup stays off the main
     * thread.
     */
    private class OMReportBussinesAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getMvpView().showLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (task != null) {
                taskTemplate = dataManager.getTaskTemplateById(task.getType());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A missing task or template closes the screen with RC_COMMUNICATION_ERROR; otherwise
            // the view is set up.
            if (task == null || taskTemplate == null) {
                getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
            } else {
                updateView();
            }
        }
    }

    private void updateView() {
        // The correction menu appears only for status 4. The upload button shows for status 1 or
        // 2, or for status 3 when the signed-in person's role is below 4; for example, status 3
        // with role 5 hides it.
        getMvpView().updateMenuCorrection(task.getStatus() == 4);
        getMvpView().showUploadButton(
            task.getStatus() == 1 ||
                task.getStatus() == 2 ||
                (task.getStatus() == 3 &&
                    getPersonInCharge().getRole() < 4)
        );
        getMvpView().setTaskName(taskTemplate.getName());
        getMvpView().setTaskLog(TypeReportEnum.fromOrdinal(taskTemplate.getTypeReport()));
        // Saved reports are reused only after a restore that actually carried a report list; they
        // go straight to fillRecords, skipping both the custom procedures wait and the
        // procedure-resolving step.
        if (!restored || itemsSavedState == null) {
            requestReports();
        } else {
            fillRecords(itemsSavedState);
            itemsSavedState = null;
            getMvpView().hideLoading();
        }
    }

    /**
     * Runs one of two operations chosen at construction; the listing ignores its arguments, and
     * the save stores every report passed to execute.
     */
    private class OfflineTaskAsyncTask extends AsyncTask<OMReport, Void, List<OMReport>> {

        private final int operation;

        public OfflineTaskAsyncTask(int operation) {
            this.operation = operation;
        }

        @Override
        protected List<OMReport> doInBackground(OMReport... omReports) {
            switch (operation) {
                case LIST_REPORT_FROM_OFFLINE:
                    return
                        dataManager.getOMReportByTaskId(
                            OperationReportPresenter.this.task.getId()
                        );
                case UPLOAD_REPORT_TO_OFFLINE_OPERATION:
                    dataManager.saveOMReport(Arrays.asList(omReports));
                    // After a local save the task is set to status 4 and stored again, unless it
                    // already has that status; the double-brace list is a one-element list holding
                    // the task.
                    if (OperationReportPresenter.this.task.getStatus() != 4) {
                        OperationReportPresenter.this.task.setStatus(4);
                        dataManager.saveTasks(new ArrayList<Task>() {{
                            add(OperationReportPresenter.this.task);
                        }}, null);
                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<OMReport> reports) {
            super.onPostExecute(reports);
            getMvpView().hideLoading();
            // Listing results still go through fillReport, so they wait for custom procedures just
            // as online ones do; a save closes the screen with RESULT_OK.
            switch (operation) {
                case LIST_REPORT_FROM_OFFLINE:
                    fillReport(reports);
                    break;
                case UPLOAD_REPORT_TO_OFFLINE_OPERATION:
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                    break;
            }
        }
    }

    /**
     * Never returns null. When no custom procedure matches, it returns a blank Procedure with no
     * name or id. The match uses customProcedureId, and the result gets that id too.
     */
    private Procedure parseCustomProcedureToProcedure(Long item) {
        Procedure procedure = new Procedure();
        // Synchronized against the custom procedures callback that adds to this list; until that
        // request has finished, the list may be empty and each lookup gives a blank procedure.
        synchronized (customProcedureList) {
            for (CustomProcedure customProcedure : customProcedureList) {
                if (customProcedure.getCustomProcedureId() == item.longValue()) {
                    procedure.setName(customProcedure.getName());
                    procedure.setFileCS(customProcedure.getFileCS());
                    procedure.setId(customProcedure.getCustomProcedureId());
                    break;
                }
            }
        }
        return procedure;
    }

    /**
     * Prepares fetched reports for display off the main thread and changes each report in place.
     */
    private class OMReportProcessorTask extends AsyncTask<Void, Void, Void> {

        private final List<OMReport> items;

        public OMReportProcessorTask(List<OMReport> items) {
            this.items = items;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // A null list skips processing, but onPostExecute still passes null to fillRecords.
            if (items == null) {
                return null;
            }
            for (OMReport report : items) {
                // The report's main file is appended to its extra files so both appear in one
                // list.
                if (report.getFileCS() != null) {
                    report.addExtraFileCS(report.getFileCS());
                }
                if (report.getProcedures() == null) {
                    continue;
                }

                for (Integer procedure : report.getProcedures()) {

                    // Ids up to 12 are built-in procedures, higher ones are custom
                    if ((procedure <= 12)) {
                        report.addProcedure(
                            dataManager.getProcedureById(procedure)
                        );
                        continue;
                    }
                    // The Integer id goes through its decimal string to become a Long; for
                    // example, 15 becomes "15" and then 15L.
                    report.addProcedure(parseCustomProcedureToProcedure(Long.parseLong(procedure.toString())));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This is where the loading indicator started for the report list is finally hidden.
            OperationReportPresenter.this.fillRecords(items);
            getMvpView().hideLoading();
        }
    }

    /**
     * Resolves the selected ids in the given order, so position i of the result matches position i
     * of procedureIdList; for example, ids 3 and 20 give built-in procedure 3 and custom procedure
     * 20, or a blank one if 20 is unknown.
     */
    private class ProcedureListProccessorTask extends AsyncTask<Long, Void, List<Procedure>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getMvpView().showLoading();
        }

        @Override
        protected List<Procedure> doInBackground(Long... longs) {
            if (longs.length == 0) {
                return null;
            }
            List<Procedure> list = new ArrayList<>();
            for (Long item : longs) {

                // Uses the same split as OMReportProcessorTask: ids up to 12 come from the data
                // manager, larger ones from the custom list.
                if (item <= 12) {
                    list.add(dataManager.getProcedureById(item));
                } else {
                    list.add(parseCustomProcedureToProcedure(item));
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<Procedure> procedures) {
            super.onPostExecute(procedures);
            getMvpView().hideLoading();
            // The result is null only when no ids were passed, which setProcedureList already
            // prevents by returning early.
            if (procedures == null) {
                return;
            }
            // Without a filled adapter the result waits here, and fillRecords delivers it later
            // because procedureListUpdated is still set.
            proceduresList = procedures;
            if (adapterFilled) {
                fillProcedureListOnActiveReport();
            }
        }
    }
}
