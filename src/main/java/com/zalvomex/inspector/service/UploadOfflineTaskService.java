/*
 * Uploads reports that were stored while the device was offline, then tells the app how the sync
 * ended through a broadcast. onHandleIntent reads the offline tasks and then the offline UTasks
 * from AppDataManager. It picks the report kind from each template's report type and hands the
 * stored reports, lowest offline id first, to the matching upload method. Each upload method sends
 * the report's files through uploadFile, saves the report with the returned file records, posts
 * it, and deletes the local copy once the server answers with code 200. For UTask reports, the
 * fields taskTemplateId and utaksId carry state between calls: the first report of a group creates
 * the UTask on the server, and later reports attach to the id it returned.
 */
package com.zalvomex.inspector.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.enums.TypeReportEnum;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.ReportComplete;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.report.ActivityReport;
import com.zalvomex.inspector.data.model.report.BaseReport;
import com.zalvomex.inspector.data.model.report.CompressorReport;
import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.data.model.report.IncidenceReport;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.report.VRSReport;
import com.zalvomex.inspector.data.model.utils.TaskTemplate;
import com.zalvomex.inspector.data.model.utils.UTaskTemplate;
import com.zalvomex.inspector.utils.Logger;
import com.zalvomex.inspector.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * An IntentService, so onHandleIntent runs on a worker thread and handles one intent at a time.
 * This lets the blocking execute() calls below run off the main thread.
 */
public class UploadOfflineTaskService extends IntentService {

    /**
     * Built anew at the start of each onHandleIntent run after the first connectivity check. Every
     * upload method and uploadFile read it, so they may only run after that point.
     */
    private AppDataManager appDataManager;
    /**
     * Id of the UTask template whose group is being uploaded. It is passed to the
     * create-report-and-task calls when a group's first report creates the UTask.
     */
    private Long taskTemplateId;
    /**
     * Server id of the UTask that the current group's reports belong to. onHandleIntent sets it to
     * 0L before each group, and 0 means no UTask exists yet. The first accepted create call
     * replaces it with the id from the response. The upload methods compare it with 0 by unboxing,
     * so it must be set before any UTask upload method runs.
     */
    private Long utaksId;

    /**
     * The name passed to IntentService names its worker thread.
     */
    public UploadOfflineTaskService() {
        super(UploadOfflineTaskService.class.getSimpleName());
    }

    /**
     * Starts the service with an empty intent, since onHandleIntent reads nothing from it. The
     * outcome arrives only through the SyncOfflineTask broadcast sent by finishSync.
     */
    public static void startUploadTask(Context context) {
        Intent intent = new Intent(context, UploadOfflineTaskService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a connection nothing is read or deleted. The run ends at once with code 111, and
        // all offline data stays for a later attempt.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            finishSync(111);
            return;
        }

        appDataManager = new AppDataManager(UploadOfflineTaskService.this);
        /*
        Get all offline tasks, for each task should take the template to get the type of report
        The type of report will indicate which kind of report request should be use.
        Before send the report must upload all files to get the id.
         */
        List<Task> offlineTasks = appDataManager.getOfflineTask();
        if (offlineTasks != null && !offlineTasks.isEmpty()) {
            for (Task task : offlineTasks) {
                // A task whose template cannot be found is dropped without reading its reports,
                // since the template's report type is the only way to pick the report kind.
                TaskTemplate taskTemplate = appDataManager.getTaskTemplateById(task.getType());
                if (taskTemplate == null) {
                    appDataManager.deleteOfflineTask(task.getId());
                    continue;
                }
                // Connectivity is checked again before each task, so a connection lost mid-run
                // stops the run before the next task's calls. Tasks finished earlier in this run
                // stay deleted.
                if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    finishSync(111);
                    return;
                }
                // Each case follows the same pattern: load the task's stored reports, sort them,
                // upload them one by one, and delete the offline task only after every report was
                // accepted. A task with no stored reports is deleted at once.
                switch (TypeReportEnum.fromOrdinal(taskTemplate.getTypeReport())) {
                    case VRS:
                        List<VRSReport> vrsReportList =
                                appDataManager.getVRSReportByTaskId(task.getId());
                        if (vrsReportList != null && !vrsReportList.isEmpty()) {
                            // Reports are sent in ascending offline id order; for example, offline
                            // ids 7, 3, 5 go up as 3, 5, 7.
                            Collections.sort(vrsReportList, BaseReport.OfflineIdComparatorAsc);
                            ListIterator<VRSReport> iterator = vrsReportList.listIterator();
                            while (iterator.hasNext()) {
                                VRSReport vrsReport = iterator.next();
                                // Removing the report from this in-memory list does not touch
                                // storage. The stored copy is removed inside the upload method,
                                // and only once the server accepts it.
                                iterator.remove();
                                // One failed report aborts the whole run and leaves this task
                                // queued. Reports accepted before it were already deleted locally,
                                // so a later run resumes with the remaining ones.
                                if (!uploadVRSReport(vrsReport)) {
                                    finishSync(111);
                                    return;
                                }
                            }
                            appDataManager.deleteOfflineTask(task.getId());

                        } else {
                            appDataManager.deleteOfflineTask(task.getId());
                        }
                        break;
                    case FE:
                        // FE reports carry no files, so uploadFEReport only posts the report.
                        List<FEReport> fEReportList = appDataManager.getFEReportByTaskId(task.getId());
                        if (fEReportList != null && !fEReportList.isEmpty()) {
                            Collections.sort(fEReportList, BaseReport.OfflineIdComparatorAsc);
                            ListIterator<FEReport> iterator = fEReportList.listIterator();
                            while (iterator.hasNext()) {
                                FEReport fEReport = iterator.next();
                                iterator.remove();
                                if (!uploadFEReport(fEReport)) {
                                    finishSync(111);
                                    return;
                                }
                            }
                            appDataManager.deleteOfflineTask(task.getId());

                        } else {
                            appDataManager.deleteOfflineTask(task.getId());
                        }
                        break;
                    case COMPRESSOR:
                        List<CompressorReport> compressorReportList =
                                appDataManager.getCompressorReportByTaskId(task.getId());
                        if (compressorReportList != null && !compressorReportList.isEmpty()) {
                            Collections.sort(compressorReportList,
                                    BaseReport.OfflineIdComparatorAsc);
                            ListIterator<CompressorReport> iterator =
                                    compressorReportList.listIterator();
                            while (iterator.hasNext()) {
                                CompressorReport compressorReport = iterator.next();
                                iterator.remove();
                                if (!uploadCompressorReport(compressorReport)) {
                                    finishSync(111);
                                    return;
                                }
                            }
                            appDataManager.deleteOfflineTask(task.getId());

                        } else {
                            appDataManager.deleteOfflineTask(task.getId());
                        }
                        break;
                    case SCANNED:
                        List<ScannedReport> scannedReportList =
                                appDataManager.getScannedReportByTaskId(task.getId());
                        if (scannedReportList != null && !scannedReportList.isEmpty()) {
                            Collections.sort(scannedReportList,
                                    BaseReport.OfflineIdComparatorAsc);
                            ListIterator<ScannedReport> iterator =
                                    scannedReportList.listIterator();
                            while (iterator.hasNext()) {
                                ScannedReport scannedReport = iterator.next();
                                iterator.remove();
                                if (!uploadScannedReport(scannedReport)) {
                                    finishSync(111);
                                    return;
                                }
                            }
                            appDataManager.deleteOfflineTask(task.getId());

                        } else {
                            appDataManager.deleteOfflineTask(task.getId());
                        }
                        break;
                    // HWG and OPERATION templates share the OM report storage and the same upload
                    // path.
                    case HWG:
                    case OPERATION:
                        List<OMReport> omReportList = appDataManager.getOMReportByTaskId(task.getId());
                        if (omReportList != null && !omReportList.isEmpty()) {
                            Collections.sort(omReportList, BaseReport.OfflineIdComparatorAsc);
                            ListIterator<OMReport> iterator = omReportList.listIterator();
                            while (iterator.hasNext()) {
                                OMReport omReport = iterator.next();
                                iterator.remove();
                                if (!uploadOmReport(omReport)) {
                                    finishSync(111);
                                    return;
                                }
                            }
                            appDataManager.deleteOfflineTask(task.getId());
                        } else {
                            appDataManager.deleteOfflineTask(task.getId());
                        }
                        break;
                    // A report type with no upload path here causes the task to be discarded
                    // unsent.
                    default:
                        appDataManager.deleteOfflineTask(task.getId());
                        break;
                }
            }
        }

        // UTasks are handled only after every task has finished. Unlike the task loop, no
        // connectivity check runs before each UTask, so a lost connection shows up as a failed
        // upload call.
        List<UTask> offlineUtask = appDataManager.getOfflineUTask();
        if (offlineUtask != null && !offlineUtask.isEmpty()) {

            for (UTask utask : offlineUtask) {
                UTaskTemplate utaskTemplate = appDataManager.getUTaskTemplateById((long) utask.getType());
                if (utaskTemplate == null) {
                    appDataManager.deleteOfflineUTask(utask.getId());
                    continue;
                }

                switch (TypeReportEnum.fromOrdinal(utaskTemplate.getTypeReport())) {
                    case HWC:
                        List<HWCReport> hwcReportList = appDataManager.getHWCReportByTaskId(utask.getId());
                        if (hwcReportList != null && !hwcReportList.isEmpty()) {
                            // Reset for each group. With utaksId at 0, the first HWC report
                            // creates the UTask under this template, and each later report is
                            // attached to the id that call returned.
                            this.taskTemplateId = utaskTemplate.getId();
                            this.utaksId = 0L;
                            Collections.sort(hwcReportList, BaseReport.OfflineIdComparatorAsc);
                            ListIterator<HWCReport> iterator = hwcReportList.listIterator();
                            while (iterator.hasNext()) {
                                HWCReport hwcReport = iterator.next();
                                iterator.remove();
                                // When an upload fails, this UTask stays queued. Reports sent
                                // before the failure remain on the server under the id stored in
                                // utaksId. The next run resets utaksId to 0, so the remaining
                                // reports start a new UTask.
                                if (!uploadHWCReport(hwcReport)) {
                                    finishSync(111);
                                    return;
                                }
                            }
                            appDataManager.deleteOfflineUTask(utask.getId());
                        } else {
                            appDataManager.deleteOfflineUTask(utask.getId());
                        }
                        break;
                    case FR:
                        List<FRReport> frReportList = appDataManager.getFRReportByTaskId(utask.getId());
                        if (frReportList != null && !frReportList.isEmpty()) {
                            this.taskTemplateId = utaskTemplate.getId();
                            this.utaksId = 0L;
                            Collections.sort(frReportList, BaseReport.OfflineIdComparatorAsc);
                            ListIterator<FRReport> iterator = frReportList.listIterator();
                            while (iterator.hasNext()) {
                                FRReport frReport = iterator.next();
                                iterator.remove();
                                if (!uploadFRReport(frReport)) {
                                    finishSync(111);
                                    return;
                                }
                            }
                            appDataManager.deleteOfflineUTask(utask.getId());
                        } else {
                            appDataManager.deleteOfflineUTask(utask.getId());
                        }
                        break;
                    case INCIDENCE:
                        // Task type 3 holds incidence reports, type 4 activity reports
                        switch (utask.getType()) {
                            case 3:
                                List<IncidenceReport> incidenceReportList =
                                        appDataManager.getIncidenceReportByTaskId(utask.getId());
                                if (incidenceReportList != null && !incidenceReportList.isEmpty()) {

                                    this.taskTemplateId = utaskTemplate.getId();
                                    this.utaksId = 0L;
                                    Collections.sort(incidenceReportList,
                                            BaseReport.OfflineIdComparatorAsc);
                                    ListIterator<IncidenceReport> iterator =
                                            incidenceReportList.listIterator();
                                    while (iterator.hasNext()) {
                                        IncidenceReport incidenceReport = iterator.next();
                                        iterator.remove();
                                        if (!uploadIncidenceReport(incidenceReport)) {
                                            finishSync(111);
                                            return;
                                        }
                                    }
                                    appDataManager.deleteOfflineUTask(utask.getId());

                                } else {
                                    appDataManager.deleteOfflineUTask(utask.getId());
                                }

                                break;
                            case 4:
                                List<ActivityReport> activityReportList =
                                        appDataManager.getActivityReportByTaskId(utask.getId());
                                if (activityReportList != null && !activityReportList.isEmpty()) {

                                    this.taskTemplateId = utaskTemplate.getId();
                                    this.utaksId = 0L;
                                    Collections.sort(activityReportList,
                                            BaseReport.OfflineIdComparatorAsc);
                                    ListIterator<ActivityReport> iterator =
                                            activityReportList.listIterator();
                                    while (iterator.hasNext()) {
                                        ActivityReport activityReport = iterator.next();
                                        iterator.remove();
                                        if (!uploadActivityReport(activityReport)) {
                                            finishSync(111);
                                            return;
                                        }
                                    }
                                    appDataManager.deleteOfflineUTask(utask.getId());

                                } else {
                                    appDataManager.deleteOfflineUTask(utask.getId());
                                }
                                break;
                            // Other types under an INCIDENCE template are neither uploaded nor
                            // deleted here. The final deleteOfflineTaskAndUTask call still removes
                            // them after a complete run.
                            default:
                                break;
                        }
                        break;
                    default:
                        appDataManager.deleteOfflineUTask(utask.getId());
                        break;
                }
            }

        }
        // Reached only when no upload failed and the connection held at every check. Offline mode
        // is switched off, and every remaining offline entry is removed before success is
        // broadcast, including entries skipped above.
        appDataManager.setOfflineMode(false);// Change offline mode
        // Remove all offline task and UTask
        appDataManager.deleteOfflineTaskAndUTask();
        // Activity.RESULT_OK is -1, which tells receivers the pass completed.
        finishSync(Activity.RESULT_OK);
    }

    /**
     * Uploads one activity report within the current UTask group. It returns false on a failed
     * file upload, a failed call or a non-200 code, and in each of those cases the stored report
     * is not deleted.
     */
    private boolean uploadActivityReport(ActivityReport activityReport) {
        if (activityReport == null) {
            return false;
        }
        // The local task id is replaced by the server's UTask id, or cleared for the first report,
        // which creates the UTask; its files are then named without a task prefix ("-1234.png").
        activityReport.setTaskId(this.utaksId == 0 ? null : this.utaksId);
        try {
            // The main file and every extra with a local path are sent as PDFs. The first
            // IOException from any of them skips the rest and fails the report before anything is
            // posted.
            FileCS fileCS = uploadFile(activityReport.getFileCS(),
                    activityReport.getTaskId(), false);
            ArrayList<FileCS> activityExtra = new ArrayList<>();
            for (FileCS extraFile : activityReport.getExtraFileCS()) {
                // Extras without a local path are left out of the new list. They are therefore
                // dropped from the report that is saved and sent.
                if (TextUtils.isEmpty(extraFile.getThumbnail())) {
                    continue;
                }
                activityExtra.add(uploadFile(extraFile, activityReport.getTaskId(), false));
            }

            activityReport.setFileCS(fileCS);
            activityReport.setExtraFileCS(activityExtra);
            // The report is saved with the server's file records before the create call, so the
            // stored copy keeps them even if the call below fails.
            appDataManager.saveActivityReport(Arrays.asList(activityReport));
        } catch (IOException ex) {
            return false;
        }

        Call<EntityResponse<ReportComplete<UTask,
                ActivityReport>>> callCreateActivity;
        // With no UTask yet, the report goes with the template id and station id to the call that
        // also creates the UTask. Otherwise it is added to the existing UTask through the task id
        // set above.
        if (this.utaksId == 0) {
            callCreateActivity = appDataManager.createActivityReportAndTask(activityReport,
                    this.taskTemplateId, appDataManager.getStationId());
        } else {
            callCreateActivity = appDataManager.createActivityReport(activityReport);
        }

        try {
            Response<EntityResponse<ReportComplete<UTask,
                    ActivityReport>>> response = callCreateActivity.execute();

            // A null body covers HTTP errors, since Retrofit leaves the body null for them. The
            // code checked here is the one inside the response envelope.
            if (response.body() == null || response.body().getCode() != 200) {
                return false;
            }
            if (this.utaksId == 0) {
                // Only the first report of a group records the new UTask id. For example, if the
                // server answers with task id 42, every later report in the group gets taskId 42,
                // and its files are named 42-<millis>.png.
                this.utaksId = response.body().getItem().getTask().getId();
            }
            // The stored report is deleted only after the server accepted it, so a failed call
            // leaves it for the next run.
            appDataManager.deleteActivityReport(activityReport.getReportOfflineId());

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Follows the same steps as uploadActivityReport, for incidence reports. Files go up as PDFs,
     * the report is saved, and then it either creates the UTask or is added to the existing one.
     */
    private boolean uploadIncidenceReport(IncidenceReport incidenceReport) {
        if (incidenceReport == null) {
            return false;
        }

        incidenceReport.setTaskId(this.utaksId == 0 ? null : this.utaksId);
        try {
            FileCS fileCS = uploadFile(incidenceReport.getFileCS(),
                    incidenceReport.getTaskId(), false);
            ArrayList<FileCS> extras = new ArrayList<>();
            for (FileCS extraFile : incidenceReport.getExtraFileCS()) {
                if (TextUtils.isEmpty(extraFile.getThumbnail())) {
                    continue;
                }
                extras.add(uploadFile(extraFile, incidenceReport.getTaskId(), false));
            }

            incidenceReport.setFileCS(fileCS);
            incidenceReport.setExtraFileCS(extras);
            appDataManager.saveIncidenceReport(Arrays.asList(incidenceReport));
        } catch (IOException ex) {
            return false;
        }

        Call<EntityResponse<ReportComplete<UTask,
                IncidenceReport>>> callRIncidence;
        if (this.utaksId == 0) {
            callRIncidence = appDataManager.createIncidenceReportAndTask(incidenceReport,
                    this.taskTemplateId, appDataManager.getStationId());
        } else {
            callRIncidence = appDataManager.createIncidenceReport(incidenceReport);
        }

        try {
            Response<EntityResponse<ReportComplete<UTask,
                    IncidenceReport>>> response = callRIncidence.execute();
            if (response.body() == null || response.body().getCode() != 200) {
                return false;
            }
            if (this.utaksId == 0) {
                this.utaksId = response.body().getItem().getTask().getId();
            }
            appDataManager.deleteIncidenceReport(incidenceReport.getReportOfflineId());

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * FR reports have no files, so only the report is posted. As in the other UTask uploads, the
     * first report of the group creates the UTask.
     */
    private boolean uploadFRReport(FRReport fRitem) {
        if (fRitem == null) {
            return false;
        }
        fRitem.setTaskId(this.utaksId == 0 ? null : this.utaksId);
        Call<EntityResponse<ReportComplete<UTask,
                FRReport>>> callRFR;
        if (this.utaksId == 0) {
            callRFR = appDataManager.createFRReportAndTask(fRitem, this.taskTemplateId,
                    appDataManager.getStationId());
        } else {
            callRFR = appDataManager.createFRReport(fRitem);
        }
        try {
            Response<EntityResponse<ReportComplete<UTask,
                    FRReport>>> responseTwo = callRFR.execute();

            // Here the success case sits inside the check: store the UTask id if it is new, delete
            // the local report, and return true. Any other body returns false.
            if (responseTwo.body() != null && responseTwo.body().getCode() == 200) {
                if (this.utaksId == 0) {
                    this.utaksId = responseTwo.body().getItem().getTask().getId();
                }
                appDataManager.deleteFRReport(fRitem.getReportOfflineId());
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * HWC reports carry one file and no extras. That file is sent as a PDF before the report is
     * posted.
     */
    private boolean uploadHWCReport(HWCReport hwcReport) {
        if (hwcReport == null) {
            return false;
        }
        hwcReport.setTaskId(this.utaksId == 0 ? null : this.utaksId);
        try {

            FileCS fileCS = uploadFile(hwcReport.getFileCS(), hwcReport.getTaskId(), false);
            hwcReport.setFileCS(fileCS);
            appDataManager.saveHWCReport(Arrays.asList(hwcReport));
        } catch (IOException e) {
            return false;
        }


        Call<EntityResponse<ReportComplete<UTask,
                HWCReport>>> callRHwc;

        if (this.utaksId == 0) {
            callRHwc = appDataManager.createHWCReportAndTask(hwcReport, taskTemplateId,
                    appDataManager.getStationId());
        } else {
            callRHwc = appDataManager.createHWCReport(hwcReport);
        }

        try {
            Response<EntityResponse<ReportComplete<UTask,
                    HWCReport>>> response = callRHwc.execute();

            if (response.body() == null || response.body().getCode() != 200) {
                return false;
            }
            if (this.utaksId == 0) {
                this.utaksId = response.body().getItem().getTask().getId();
            }
            appDataManager.deleteHWCReport(hwcReport.getReportOfflineId());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * FE reports are posted as they are, with no file upload and no change to their task id. The
     * local copy is deleted on code 200.
     */
    private boolean uploadFEReport(FEReport fEReport) {
        if (fEReport == null) {
            return false;
        }
        Call<EntityResponse<ReportComplete<Task,
                FEReport>>> callFe = appDataManager.createFEReport(fEReport);
        try {
            Response<EntityResponse<ReportComplete<Task,
                    FEReport>>> responseThree = callFe.execute();
            if (responseThree.body() == null || responseThree.body().getCode() != 200) {
                return false;
            }

            appDataManager.deleteFEReport(fEReport.getReportOfflineId());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Scanned reports send one file as a PDF, named with the report's own task id, before the
     * report is posted.
     */
    private boolean uploadScannedReport(ScannedReport scannedReport) {
        if (scannedReport == null) {
            return false;
        }

        try {
            FileCS fileCS = uploadFile(scannedReport.getFileCS(), scannedReport.getTaskId(), false);
            scannedReport.setFileCS(fileCS);
            appDataManager.saveScannedReport(Arrays.asList(scannedReport));

        } catch (IOException ex) {
            return false;
        }

        Call<EntityResponse<ReportComplete<Task,
                ScannedReport>>> callCScanned = appDataManager.createScannedReport(scannedReport);
        try {
            Response<EntityResponse<ReportComplete<Task,
                    ScannedReport>>> response = callCScanned.execute();

            if (response.body() == null || response.body().getCode() != 200) {
                return false;
            }
            appDataManager.deleteScannedReport(scannedReport.getReportOfflineId());

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * VRS, compressor and OM uploads share one shape. The main file goes up as a PNG image and the
     * extras as PDFs, all named with the report's own task id. The report is then saved with the
     * returned records, posted, and deleted locally on code 200.
     */
    private boolean uploadVRSReport(VRSReport vrsReport) {
        if (vrsReport == null) {
            return false;
        }
        try {
            FileCS fileCS = uploadFile(vrsReport.getFileCS(), vrsReport.getTaskId(), true);
            ArrayList<FileCS> extras = new ArrayList<>();
            for (FileCS extraFile : vrsReport.getExtraFileCS()) {
                if (TextUtils.isEmpty(extraFile.getThumbnail())) {
                    continue;
                }
                extras.add(uploadFile(extraFile, vrsReport.getTaskId(), false));
            }

            vrsReport.setFileCS(fileCS);
            vrsReport.setExtraFileCS(extras);
            appDataManager.saveVRSReport(Arrays.asList(vrsReport));
        } catch (IOException ex) {
            return false;
        }


        Call<EntityResponse<ReportComplete<Task,
                VRSReport>>> callVRSReport = appDataManager.createVRSReport(vrsReport);
        try {
            Response<EntityResponse<ReportComplete<Task,
                    VRSReport>>> response = callVRSReport.execute();
            if (response.body() == null || response.body().getCode() != 200) {
                return false;
            }

            appDataManager.deleteVRSReport(vrsReport.getReportOfflineId());

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same steps as uploadVRSReport, for compressor reports.
     */
    private boolean uploadCompressorReport(CompressorReport compressorReport) {
        if (compressorReport == null) {
            return false;
        }

        try {
            FileCS fileCS = uploadFile(compressorReport.getFileCS(),
                    compressorReport.getTaskId(), true);
            ArrayList<FileCS> extras = new ArrayList<>();
            for (FileCS extraFile : compressorReport.getExtraFileCS()) {
                if (TextUtils.isEmpty(extraFile.getThumbnail())) {
                    continue;
                }
                extras.add(uploadFile(extraFile, compressorReport.getTaskId(), false));
            }

            compressorReport.setFileCS(fileCS);
            compressorReport.setExtraFileCS(extras);
            appDataManager.saveCompressorReport(Arrays.asList(compressorReport));
        } catch (IOException ex) {
            return false;
        }


        Call<EntityResponse<ReportComplete<Task,
                CompressorReport>>> callCompressor =
                appDataManager.createCompressorReport(compressorReport);
        try {
            Response<EntityResponse<ReportComplete<Task,
                    CompressorReport>>> response = callCompressor.execute();

            if (response.body() == null || response.body().getCode() != 200) {
                return false;
            }

            appDataManager.deleteCompressorReport(compressorReport.getReportOfflineId());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same steps as uploadVRSReport, for OM reports, which serve both HWG and OPERATION templates.
     */
    private boolean uploadOmReport(OMReport omReport) {
        if (omReport == null) {
            return false;
        }

        try {
            FileCS fileCS = uploadFile(omReport.getFileCS(), omReport.getTaskId(), true);
            ArrayList<FileCS> extras = new ArrayList<>();
            for (FileCS extraFile : omReport.getExtraFileCS()) {
                if (TextUtils.isEmpty(extraFile.getThumbnail())) {
                    continue;
                }
                extras.add(uploadFile(extraFile, omReport.getTaskId(), false));
            }

            omReport.setFileCS(fileCS);
            omReport.setExtraFileCS(extras);
            appDataManager.saveOMReport(Arrays.asList(omReport));
        } catch (IOException ex) {
            return false;
        }

        Call<EntityResponse<ReportComplete<Task,
                OMReport>>> callOms = appDataManager.createOMReport(omReport);
        try {
            Response<EntityResponse<ReportComplete<Task,
                    OMReport>>> response = callOms.execute();
            if (response.body() == null || response.body().getCode() != 200) {
                return false;
            }
            appDataManager.deleteOMReport(omReport.getReportOfflineId());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Uploads one local file and returns the server's record for it, or null when fileCS is null
     * or has no local path. The path is read from getThumbnail. isImage picks the media type,
     * image/png or application/pdf, and is also passed on to AppDataManager.uploadFile.
     */
    private FileCS uploadFile(FileCS fileCS, Long taskId, boolean isImage) throws IOException {
        if (fileCS == null || TextUtils.isEmpty(fileCS.getThumbnail())) {
            return null;
        }

        File file = new File(fileCS.getThumbnail());
        RequestBody requestBody = RequestBody.create(MediaType.parse(isImage ? "image/png" :
                "application/pdf"), file);
        // The multipart field is named file and carries the local file name. The name stored on
        // the server is the separate fileName built below.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                requestBody);

        //Create Name
        String fileName = String.format("%s-%d.png", taskId == null ? "" :
                        String.valueOf(taskId),  (new Date()).getTime());
        // The folder is built from the consultancy RFC and the station id. For example, RFC ABC
        // and station 7 give ABC/Stations/7/evidences/, so a file for task 42 sent at 1234 ms goes
        // there as 42-1234.png.
        String folder = appDataManager.getConsultancyRfc() + "/" +
                "Stations" + "/" + appDataManager.getStationId() + "/" + "evidences" + "/";
        Call<EntityResponse<FileCS>> uploadFile =
                appDataManager.uploadFile(part, fileName, folder, isImage);

        // A failed call throws IOException straight to the caller, with no retry.
        Response<EntityResponse<FileCS>> response = uploadFile.execute();


        // A code other than 200 throws an IOException, like a failed call, and the caller treats
        // it as a failed report. Null is returned only when there is no local path, as checked
        // above.
        if (response.body() != null && response.body().getCode() == 200) {
            return response.body().getItem();
        }
        // The rejected response is logged before the exception is thrown.
        Logger.e(UploadOfflineTaskService.class, response);
        throw new IOException("File upload was not accepted");
    }

    /**
     * Reports the end of a run to any receiver of the SyncOfflineTask action, with the outcome in
     * the ResultCode extra. The extra is 111 after a lost connection or a failed upload, and
     * Activity.RESULT_OK after a full pass.
     */
    private void finishSync(int result) {
        // Notify status result
        Intent broadcastIntent = new Intent("SyncOfflineTask");
        broadcastIntent.putExtra("ResultCode", result);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            broadcastIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            broadcastIntent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // sendBroadcast does not wait for receivers. The service stops on its own once
        // onHandleIntent returns and no other intents are queued.
        sendBroadcast(broadcastIntent);
    }

}
