/*
 * Drives the incidence report screen. On attach it reads the task id and any saved report list,
 * and starts fetching custom procedures. The view then passes back the user, the task and the task
 * template through the hold methods, and each one asks the view for the next. Reports come from
 * the server, or from local storage in offline mode, and wait in fillReport until the custom
 * procedure request ends. They are then resolved to procedure objects in the background and given
 * to the view. Saving either stores the report locally or uploads each local evidence file in turn
 * and then sends the report.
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
import com.zalvomex.inspector.data.model.CustomProcedure;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Person;
import com.zalvomex.inspector.data.model.Procedure;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.report.BaseReport;
import com.zalvomex.inspector.data.model.report.IncidenceReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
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
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * IncidenceReportPresenter: Clase encargada de interactuar entre la interfaz de usuario y el modelo de datos
 */
public class IncidenceReportPresenter<V extends IncidenceReportMvpView> extends BasePresenter<V> implements IncidenceReportMvpPresenter<V> {

    /**
     * Either the task loaded by id or a dummy task carrying this station's id; getTaskTemplate
     * reads its type, so it must be set before the template is requested.
     */
    private UTask task;
    private UTaskTemplate taskTemplate;
    /**
     * Comes from the "TaskId" intent extra; 0 marks a new task, and the offline save replaces it
     * with the id of the newly stored task.
     */
    private long taskId;
    private IncidenceReport report;
    private Person user;
    /**
     * Set in holdPerson from taskId == 0; decides whether reports are fetched and whether the
     * upload also creates the task.
     */
    private boolean isNewTask;
    private boolean restored;
    /**
     * Report list decoded from saved state, used once in place of a fresh request and then
     * cleared.
     */
    private ArrayList<IncidenceReport> itemsSavedState;
    /**
     * Becomes true after the first fillRecords; until then procedure and evidence updates are held
     * in fields instead of going to the view.
     */
    private boolean adapterFilled;

    /**
     * Pending procedure selection: the ids are stored at once, while proceduresList is filled
     * later by the background task.
     */
    private List<Long> procedureIdList;
    private List<Procedure> proceduresList;
    private boolean updateProcedureList;
    private IncidenceReportPresenter<V>.OfflineTaskAsyncTask offlineTaskAsyncTask;
    /**
     * Written by the network callback and read from background threads in
     * parseCustomProcedureToProcedure; a copy-on-write list lets those loops iterate over a
     * snapshot.
     */
    private final List<CustomProcedure> customProcedureList = new CopyOnWriteArrayList<>();
    /**
     * These three fields hold the handshake between the custom procedure request and report
     * loading; reportsPending is a separate flag because the held list may legitimately be null.
     */
    private boolean customProceduresLoaded;
    private boolean reportsPending;
    private List<IncidenceReport> pendingReports;

    /**
     * Evidence chosen before the adapter was filled; it is cleared once handed to the view.
     */
    private ArrayList<FileCS> pathEvidence;
    private final ArrayList<FileCS> newList = new ArrayList<>();
    /**
     * Queue of evidence still to upload; uploadEvidence consumes it from the front.
     */
    private final ArrayList<FileCS> listEvidence = new ArrayList<>();

    // region METHODS - base implementation

    @Override
    public void onAttach(V mvpView, Bundle savedInstanceState) {
        // restoreInstance must run first so taskId is known before holdPerson and getTask use it.
        super.onAttach(mvpView);

        restoreInstance(savedInstanceState);
        requestProceduresCustomers();
    }

    private void restoreInstance(Bundle savedInstanceState) {
        // Without extras taskId stays 0, which later marks the task as new.
        if(getMvpView().getmIntent() != null && getMvpView().getmIntent().getExtras() != null) {
            taskId = getMvpView().getmIntent().getExtras().getLong("TaskId");
        }
        if (savedInstanceState != null) {
            restored = true;
            if(savedInstanceState.containsKey("ReportListKey")) {
                // The saved list is stored as a JSON string, and the Gson type token keeps the
                // element type as IncidenceReport when it is decoded.
                itemsSavedState = (ArrayList<IncidenceReport>)CommonUtils.toObject(savedInstanceState.getString("ReportListKey"), new TypeToken<ArrayList<IncidenceReport>>(){}.getType());
            }
        }
    }

    private void requestProceduresCustomers(){
        // Each of the three outcomes below hides loading and calls onCustomProceduresLoaded, so
        // reports held in fillReport are released whatever the request returns.
        getMvpView().showLoading();

        Callback<EntityCollectionResponse<CustomProcedure>> callback = new Callback<EntityCollectionResponse<CustomProcedure>>() {
            @Override
            public void onResponse(Call<EntityCollectionResponse<CustomProcedure>> call, Response<EntityCollectionResponse<CustomProcedure>> response) {
                if(response.body() == null) {
                    getMvpView().hideLoading();
                    onCustomProceduresLoaded();
                    return;
                }

                // This request treats code 0 as success; otherwise the list stays empty and custom
                // ids resolve to blank procedures.
                if(response.body().getCode() == 0 && response.body().getItems().size() > 0){
                    customProcedureList.addAll(response.body().getItems());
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

        // Runs independently of loading the task; reports that arrive first wait in fillReport
        // until this request has finished.
        dataManager.customProcedureList(dataManager.getStationId(), callback);
    }

    @Override
    public LiveData<Person> getUserInSession() {
        return dataManager.getLDUserInSession();
    }

    @Override
    public void setNewEvidence(ArrayList<FileCS> fileCS) {
        pathEvidence = fileCS;
        // Before the adapter is filled, the list stays in pathEvidence until fillRecords applies
        // it.
        if (adapterFilled)
            fillEvidenceOnActiveReport();
    }

    @Override
    public void holdPerson(Person person) {
        // Null emissions from the user LiveData are ignored, so loading starts only once a user is
        // known.
        if (person == null)
            return;

        user = person;
        getMvpView().showLoading();
        isNewTask = taskId == 0;

        if (!isNewTask)
            getMvpView().requestTask();
        else {
            // A new task has no stored record; the dummy only supplies a type for the template
            // lookup and a station id for the create call.
            task = IncidenceReport.getDummyTask();
            task.setStationId(dataManager.getStationId());
            getMvpView().requestTaskTemplate();
        }
    }

    @Override
    public LiveData<UTask> getTask() {
        // The view observes this and calls holdTask with the result.
        return dataManager.getLDUTaskById(taskId);
    }

    @Override
    public void holdTask(UTask task) {
        // A null task hides loading and ends the loading chain there.
        if (task != null){
            this.task = task;
            getMvpView().requestTaskTemplate();
        }
        else
            getMvpView().hideLoading();
    }

    @Override
    public LiveData<UTaskTemplate> getTaskTemplate() {
        // Needs task to be set; the int type is widened to the long template id.
        return dataManager.getLDUTaskTemplateById((long) task.getType());
    }

    @Override
    public void holdTaskTemplate(UTaskTemplate taskTemplate) {
        if (taskTemplate != null) {
            this.taskTemplate = taskTemplate;
            // With no saved list the reports are requested; otherwise the saved list is shown, and
            // clearing it makes any later template emission request fresh data.
            if (itemsSavedState == null)
                requestReports();
            else {
                fillRecords(itemsSavedState);
                itemsSavedState = null;
                getMvpView().hideLoading();
            }
        }
        else
            getMvpView().hideLoading();
    }

    private void fillRecords(List<IncidenceReport> items) {
        // Online lists sort by folio, offline lists by offline id descending; a null list skips
        // sorting and is still given to the view.
        if (items != null)
            Collections.sort(items, !dataManager.isOfflineMode() ? BaseReport.FolioComparator: BaseReport.OfflineIdComparatorDesc);

        getMvpView().setRecords(items);
        adapterFilled = true;

        // Flushes anything that arrived before the adapter existed.
        fillProcedureListOnActiveReport();
        fillEvidenceOnActiveReport();
    }

    private void fillProcedureListOnActiveReport() {
        if (procedureIdList != null) {
            // Hands the held selection to the view and clears both fields so it is applied once.
            getMvpView().updateProcedureList(procedureIdList, proceduresList);

            procedureIdList = null;
            proceduresList = null;
        }
    }

    private void fillEvidenceOnActiveReport() {
        if (pathEvidence != null) {
            getMvpView().updateActiveEvidence(pathEvidence);
            pathEvidence = null;
        }
    }

    @Override
    public void setProcedureList(List<Long> procedureIdList) {
        // A null or empty selection is ignored and leaves any earlier pending selection untouched.
        if (procedureIdList == null || procedureIdList.size() == 0)
        {
            return;
        }

        this.procedureIdList = procedureIdList;
        // Ids are resolved off the main thread because the lookups hit local storage.
        new ProcedureListProccessorTask().execute(procedureIdList.toArray(new Long[procedureIdList.size()]));
    }

    private class ProcedureListProccessorTask extends AsyncTask<Long, Void, List<Procedure>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getMvpView().showLoading();
        }

        @Override
        protected List<Procedure> doInBackground(Long ...ids) {

            // Only reachable with no ids, which setProcedureList already filters out.
            if (ids.length == 0)
                return null;

            List<Procedure> procedureList = new ArrayList<>();

            for(Long id : ids){
                // Ids up to 12 come from dataManager; larger ones are matched in
                // customProcedureList. For ids [3, 40], the first is read by id and the second
                // becomes a copy of custom procedure 40, or a blank Procedure if none matches.
                if(id <= 12L){
                    Procedure procedure = dataManager.getProcedureById(id);
                    procedureList.add(procedure);
                }else{
                    procedureList.add(parseCustomProcedureToProcedure(id));
                }
            }

            return procedureList;
        }

        @Override
        protected void onPostExecute(List<Procedure> procedures) {
            super.onPostExecute(procedures);

            getMvpView().hideLoading();

                if (procedures == null)
                    return;

                proceduresList = procedures;
                // If the adapter is not filled yet, the list waits for fillRecords.
                if (adapterFilled)
                    fillProcedureListOnActiveReport();
        }
    }

    private void requestReports() {

        // Offline mode reads stored reports instead of calling the server, even for a new task.
        if (dataManager.isOfflineMode()) {
            getMvpView().showLoading();
            // Operation 2 loads the stored reports for taskId and passes them to fillReport in
            // onPostExecute.
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(2);
            offlineTaskAsyncTask.execute();
            return;
        }

        if (isNewTask){
            // A new task has nothing on the server; the null list still goes through fillReport,
            // so the view gets setRecords and adapterFilled is set.
            fillReport(null);
            return;
        }

        Callback<EntityCollectionResponse<IncidenceReport>> callback =
                new Callback<EntityCollectionResponse<IncidenceReport>>() {

                    @Override
                    public void onResponse(Call<EntityCollectionResponse<IncidenceReport>> call,
                                           Response<EntityCollectionResponse<IncidenceReport>> response) {

                        // An empty body or a code other than 200 closes the screen with a
                        // communication-error result.
                        if (response.body() == null) {
                            getMvpView().hideLoading();
                            Logger.e(IncidenceReportPresenter.class, response);
                            getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                            return;
                        }

                        if (response.body().getCode() != 200){
                            getMvpView().hideLoading();
                            Logger.e(IncidenceReportPresenter.class, response.body());
                            getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                            return;
                        }

                        // The items may still wait in fillReport for the custom procedures.
                        fillReport(response.body().getItems());
                    }

                    @Override
                    public void onFailure(Call<EntityCollectionResponse<IncidenceReport>> call, Throwable t) {
                        getMvpView().hideLoading();
                        Logger.e(IncidenceReportPresenter.class, t, call);
                        getMvpView().backToLastActivity(AppConstants.RC_COMMUNICATION_ERROR);
                    }
                };
        dataManager.listIncidenceReportByTaskId(taskId, callback);
    }

    private void fillReport(List<IncidenceReport> items) {
        // Records wait until the custom procedures request has finished.
        if (!customProceduresLoaded) {
            pendingReports = items;
            reportsPending = true;
            return;
        }
        // Items may be null; the task still runs, so fillRecords and hideLoading happen.
        new IncidenceReportProcessorTask(items).execute();
    }

    private void onCustomProceduresLoaded() {
        // Set before the check, so the fillReport call below goes straight to the processor task.
        customProceduresLoaded = true;
        if (reportsPending) {
            reportsPending = false;
            List<IncidenceReport> items = pendingReports;
            pendingReports = null;
            fillReport(items);
        }
    }

    /**
     * Resolves each report's integer procedure ids into Procedure objects in place, in the
     * background, then passes the same list to fillRecords on the main thread.
     */
    private class IncidenceReportProcessorTask extends AsyncTask<Void, Void, Void> {

        private final List<IncidenceReport> items;

        public IncidenceReportProcessorTask(List<IncidenceReport> items) {
            this.items = items;
        }

        @Override
        protected Void doInBackground(Void... v) {
            if (items == null)
                return null;

            for (IncidenceReport report : items) {
                // A report without procedures also skips the evidence copy below.
                if(report.getProcedures() == null)
                    continue;
                if(report.getFileCS() != null)
                    report.addExtraFileCS(report.getFileCS());

                for (Integer value : report.getProcedures()) {
                    long id = 0;
                    // Same split as the selection task; the Integer is converted to long through
                    // its string form, so 15 becomes "15" and then 15L.
                    if(value <= 12){
                         id = Long.parseLong(value.toString());
                        report.addProcedure(dataManager.getProcedureById(id));
                    }else {
                        String aux = value.toString();
                        id = Long.parseLong(aux);
                        report.addProcedure(parseCustomProcedureToProcedure(id));
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            fillRecords(items);
            getMvpView().hideLoading();
        }
    }

    @Override
    public boolean isOfflineMode() {
        return dataManager.isOfflineMode();
    }

    /**
     * Linear scan without a break: with no match it returns an empty Procedure, and if ids repeat
     * the last match wins.
     */
    private Procedure parseCustomProcedureToProcedure(Long customProcerudeId){

        Procedure procedure = new Procedure();

        for(CustomProcedure customProcedure : customProcedureList){
            if(customProcedure.getCustomProcedureId() == customProcerudeId.longValue()){
                procedure.setName(customProcedure.getName());
                procedure.setFileCS(customProcedure.getFileCS());
                procedure.setId(customProcedure.getCustomProcedureId());
            }
        }

        return procedure;
    }

    @Override
    public void requestReportFromTask() {
        // Needs the template; without it nothing happens.
        if (taskTemplate == null)
            return;
        getMvpView().showLoading();
        Callback<ResponseBody> callback =
                new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any HTTP status other than 200 shows an error and leaves the body
                        // unread.
                        if (response.code() != 200){
                            Logger.e(CompressorReportPresenter.class, response);
                            getMvpView().showMessage(R.string.error_communication_failed);
                        } else {
                            // The PDF is written to files/station/taskReport.pdf, replacing the
                            // previous download each time, and then opened.
                            File file = new File(getMvpView().getmContext().getFilesDir(), "station");
                            if (!file.exists())
                                file.mkdirs();

                            file = new File(file, "taskReport.pdf");
                            file.deleteOnExit();

                            if (CommonUtils.writeResponseBodyToDisk(response.body(), file))
                                CommonUtils.openDocument(getMvpView().getmContext(), file.getAbsolutePath());
                            else
                                getMvpView().showMessage(R.string.no_document_read_error);
                        }
                        // Loading is hidden on both branches of the response.
                        getMvpView().hideLoading();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        getMvpView().hideLoading();
                        Logger.e(CompressorReportPresenter.class, t, call);
                        getMvpView().showMessage(R.string.error_communication_failed);
                    }
                };

        // Needs task to be loaded as well as the template.
        dataManager.requestReportFromTask(task.getId(), taskTemplate.getTypeReport(), taskTemplate.getId(), callback);
    }

    // endregion

    // region METHODS - adapter specific

    @Override
    public void onPressAddProcedures(List<Integer> procedures) {
        // Converts the view's Integer ids to the Long ids the list screen takes; null gives an
        // empty list.
        List<Long> stIds = new ArrayList<>();
        if (procedures  != null)
            for (Integer id : procedures) {
                stIds.add(id.longValue());
            }

        getMvpView().openProcedureList(stIds);
    }

    @Override
    public void onPressAddEvidence(){
    }

    @Override
    public void onPressAddEvidence(ArrayList<FileCS> fileCS) {
        Bundle args = new Bundle();
        // The evidence goes to the gallery as JSON under the "list" key.
        args.putString("list", CommonUtils.toJson(fileCS));

        getMvpView().openGallery(args);
    }

    @Override
    public void onShowImageView(ArrayList<FileCS> fileCS){
        Bundle bundle = new Bundle();
        // The evidence goes to the image viewer as JSON under the "MultimediaCollectionObjet" key.
        bundle.putString("MultimediaCollectionObjet", CommonUtils.toJson(fileCS));
        getMvpView().showImageView(bundle);
    }

    @Override
    public void prepareReport(IncidenceReport lastItem) {
        if (lastItem == null)
            return;

        // Kept in the field because uploadEvidence and uploadReport work on it across callbacks.
        report = lastItem;

        getMvpView().showLoading();

        // For a new task this is still 0; the offline save or the create-with-task call supplies
        // the real task.
        report.setTaskId(taskId);

        if (dataManager.isOfflineMode()){
            // Operation 1 stores the report, creating the task first if needed, then closes with
            // RESULT_OK.
            offlineTaskAsyncTask = new OfflineTaskAsyncTask(1);
            offlineTaskAsyncTask.execute(lastItem);
            return;
        }

        getMvpView().showLoading();

        // Files in the extra list are uploaded first, and uploadEvidence sends the report once its
        // queue is empty.
        if (report.getExtraFileCS() == null) {
            uploadReport();
        } else {
            listEvidence.addAll(report.getExtraFileCS());
            uploadEvidence();
        }
    }

    @Override
    public int getTaskStatus() {
        // Needs task to be loaded.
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

    // endregion

    // region UTITLS

    private void uploadEvidence() {
        // Each call takes the head of listEvidence, and the upload callback calls again, so files
        // go one at a time in queue order. For [local, url, empty] the local file is uploaded and
        // updated, the url is skipped, the empty entry is dropped from the report, and then
        // uploadReport runs.
        if (listEvidence.size() == 0) {
            uploadReport();
            return;
        }

        final FileCS fileCS = listEvidence.remove(0);

        if (TextUtils.isEmpty(fileCS.getThumbnail())) {
            // Entries without a thumbnail are removed from the report so they are not sent with
            // it.
            report.getExtraFileCS().remove(fileCS);
            uploadEvidence();
            return;
        }

        if (URLUtil.isValidUrl(fileCS.getThumbnail())) {
            // Si la cadena es valida, entonces es una url, no una ruta de memoria local, por lo tanto,
            // ya no hay nada que hacer, esta imagen ya esta en el server
            uploadEvidence();
            return;
        }

        // The thumbnail holds a local path here; the file is sent as multipart part "file" with
        // type image/png.
        File file = new File(fileCS.getThumbnail());
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part
                .createFormData("file", file.getName(), fileBody);

        Callback<EntityResponse<FileCS>> callback = new Callback<EntityResponse<FileCS>>() {
            @Override
            public void onResponse(Call<EntityResponse<FileCS>> call, Response<EntityResponse<FileCS>> response) {
                // On any error the chain stops: loading is hidden, a message is shown and the
                // report is not sent.
                if (response == null || response.body() == null) {
                    getMvpView().hideLoading();
                    Logger.e(IncidenceReportPresenter.class, response);
                    getMvpView().showMessage(R.string.error_communication_failed);
                } else {
                    if (response.body().getCode() != 200) {
                        getMvpView().hideLoading();
                        Logger.e(IncidenceReportPresenter.class, response.body());
                        getMvpView().showMessage(R.string.error_communication_failed);
                    } else {
                        // The same FileCS object from the report's extra list is updated, so the
                        // report sent later carries the server's blob name and thumbnail.
                        FileCS evidence = response.body().getItem();
                        fileCS.setBlobName(evidence.getBlobName());
                        fileCS.setThumbnail(evidence.getThumbnail());
                        uploadEvidence();
                    }
                }
            }

            @Override
            public void onFailure(Call<EntityResponse<FileCS>> call, Throwable t) {
                getMvpView().hideLoading();
                Logger.e(IncidenceReportPresenter.class, t, call);
                getMvpView().showMessage(R.string.error_communication_failed);
            }
        };

        // The remote name is taskId plus the current time in milliseconds; for task 57 at time
        // 1234 it is "57-1234.png".
        dataManager.uploadFile(body, String.format("%s-%d.png", taskId, (new Date()).getTime()),
                getPath(), true, callback);
    }

    private void uploadReport() {
        // On success the returned task and report are stored through updateCompleteReport and the
        // screen closes with RESULT_OK.
        Callback<EntityResponse<ReportComplete<UTask, IncidenceReport>>> callback =
                new Callback<EntityResponse<ReportComplete<UTask, IncidenceReport>>>() {
                    @Override
                    public void onResponse(Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> call,
                                           Response<EntityResponse<ReportComplete<UTask, IncidenceReport>>> response) {
                        if (response.body() == null) {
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

                        dataManager.updateCompleteReport(response.body().getItem());

                        getMvpView().hideLoading();
                        getMvpView().backToLastActivity(Activity.RESULT_OK);
                    }

                    @Override
                    public void onFailure(Call<EntityResponse<ReportComplete<UTask, IncidenceReport>>> call, Throwable t) {
                        getMvpView().hideLoading();
                        Logger.e(IncidenceReportPresenter.class, t, call);
                        getMvpView().showMessage(R.string.error_communication_failed);
                    }
                };

        // For a new task the server creates the task and report together from the template id and
        // station id.
        if (isNewTask)
            dataManager.createIncidenceReportAndTask(report, taskTemplate.getId(), task.getStationId(), callback);
        else
            dataManager.createIncidenceReport(report, callback);
    }

    private String getPath() {
        // Builds "<rfc>/Stations/<stationId>/evidences/" from the consultancy RFC and the station
        // id.
        return dataManager.getConsultancyRfc() + "/Stations/" + dataManager.getStationId() + "/evidences/";
    }

    /**
     * Runs local storage work off the main thread: operation 1 saves the report and operation 2
     * loads the task's reports.
     */
    private class OfflineTaskAsyncTask extends AsyncTask<IncidenceReport, Void, List<IncidenceReport>> {
        private final int operation;

        public OfflineTaskAsyncTask(int operation) {
            super();
            this.operation = operation;
        }

        @Override
        protected List<IncidenceReport> doInBackground(IncidenceReport... items) {
            switch (operation){
                case 1:
                    IncidenceReport report = items[0];
                    // A new task is created from the template id and station, and the saved id
                    // replaces taskId.
                    if (taskId == 0) {
                        UTask task = UTask.createUTask((int) taskTemplate.getId().longValue(), dataManager.getStationId());
                        taskId = dataManager.saveUTask(task);
                    }
                    report.setTaskId(taskId);
                    dataManager.saveIncidenceReport(Arrays.asList(report));
                    return null;
                case 2:
                    // Loads only for an existing task; otherwise null, which fillReport turns into
                    // an empty screen.
                    return taskId > 0 ? dataManager.getIncidenceReportByTaskId(taskId) : null;
                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(List<IncidenceReport> reportList) {
            super.onPostExecute(reportList);
            // Loading is hidden for both operations: a save closes the screen, and a load hands
            // its list to fillReport.
            getMvpView().hideLoading();
            switch (operation){
                case 1:
                    getMvpView().backToLastActivity(Activity.RESULT_OK);
                    return;
                case 2:
                    fillReport(reportList);
            }
        }
    }

    // endregion
}
