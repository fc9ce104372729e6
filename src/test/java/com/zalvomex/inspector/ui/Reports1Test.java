package com.zalvomex.inspector.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import android.app.TimePickerDialog;
import android.app.DatePickerDialog;
import android.widget.TextView;
import java.util.Calendar;
import com.zalvomex.inspector.ui.tasks.OtherTasksActivity;
import com.zalvomex.inspector.ui.tasklogger.FuelDischangeReportActivity;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.utils.CommonUtils;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.material.textfield.TextInputLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.view.MenuItem;
import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import java.util.List;
import android.net.Uri;
import androidx.viewpager2.widget.ViewPager2;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.newimpl.ui.gallery.GalleryImagesAdapter;
import com.zalvomex.inspector.newimpl.ui.gallery.image_view.ImageViewerActivity;
import com.zalvomex.inspector.service.DownloadTaskService;
import com.zalvomex.inspector.ui.cropimage.CropImageActivity;
import com.zalvomex.inspector.utils.AppConstants;
import org.robolectric.android.controller.ActivityController;
import androidx.core.content.FileProvider;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import com.zalvomex.inspector.ui.scanner_pdf.PdfCreatorPreview.PdfCreatorPreviewActivity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.newimpl.ui.gallery.GalleryActivity;
import com.zalvomex.inspector.ui.procedurelist.ProceduresActivity;
import com.zalvomex.inspector.ui.tasklogger.OperationReportActivity;
import java.io.InputStream;
import java.io.OutputStream;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import com.google.android.material.tabs.TabLayout;
import com.lowagie.text.pdf.PdfReader;
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.service.PdfCreatorService;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.ui.tasklogger.HWCReportActivity;
import vi.pdfscanner.activity.scanner.ScannerActivity;
import java.io.File;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.adapter.TaskAdapter;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.service.UtilsService;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.splash.SplashActivity;
import com.zalvomex.inspector.ui.tasklogger.FireExtinguishersReportActivity;
import com.zalvomex.inspector.ui.tasks.TasksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports 1: fire extinguishers, fuel discharge, waste collection and operation reports. */
@RunWith(RobolectricTestRunner.class)
public class Reports1Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots of the first test's app folders in a static cache.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Launches the app (which fetches the catalogues), signs in as the manager of station 100. */
    private DashboardActivity startAsManager() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TestSupport.launch(SplashActivity.class, launcher);
        runService(UtilsService.class);
        AppDataManager dataManager = new AppDataManager(app);
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getAllTaskTemplate().size() > 0));
        TestSupport.nextStartedActivity();
        Intent dashboardIntent = TestSupport.logIn("gerente@ejemplo.mx", "gerente123");
        DashboardActivity dashboard = TestSupport.launch(DashboardActivity.class, dashboardIntent);
        runService(DownloadStationInfoService.class);
        return dashboard;
    }

    private void runService(Class<? extends android.app.IntentService> cls) throws Exception {
        Intent service;
        do {
            service = TestSupport.nextStartedService();
        } while (!service.getComponent().getClassName().equals(cls.getName()));
        Robolectric.buildIntentService(cls, service).create().get().onStartCommand(service, 0, 1);
    }

    private TasksActivity openTasks() throws Exception {
        return TestSupport.launch(TasksActivity.class, fromDashboard(R.id.Dashboard_btnTaskList));
    }

    /** The station's free tasks of the first tab, fuel discharges. */
    private OtherTasksActivity openOthers() throws Exception {
        return TestSupport.launch(OtherTasksActivity.class, fromDashboard(R.id.Dashboard_btnOthers));
    }

    private Intent fromDashboard(int button) throws Exception {
        DashboardActivity dashboard = startAsManager();
        TestSupport.await(() -> ((TextView) dashboard.findViewById(R.id.Dashboard_tvStationName)).length() > 0);
        dashboard.findViewById(button).performClick();
        return TestSupport.nextStartedActivity();
    }

    /** Taps the first row of a free-task list once it is shown; returns the started intent. */
    private static Intent openFirstRow(OtherTasksActivity others) throws Exception {
        RecyclerView list = others.findViewById(R.id.OtherTasks_rvList);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ScheduleTaskItem_llRoot).performClick();
        return TestSupport.nextStartedActivity();
    }

    private static void type(View record, int fieldId, String text) {
        ((TextInputLayout) record.findViewById(fieldId)).getEditText().setText(text);
    }

    private static String textOf(View record, int fieldId) {
        return ((TextInputLayout) record.findViewById(fieldId)).getEditText().getText().toString();
    }

    /** Taps the task's row once the list shows it; returns the intent of the screen it opens. */
    private Intent openTask(TasksActivity tasks, long taskId) throws Exception {
        RecyclerView list = tasks.findViewById(R.id.Tasks_rvList);
        TaskAdapter adapter = (TaskAdapter) list.getAdapter();
        View[] row = new View[1];
        TestSupport.await(() -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (isTask(adapter, i, taskId)) {
                    list.scrollToPosition(i);
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    row[0] = holder == null ? null : holder.itemView.findViewById(R.id.ScheduleTaskItem_llRoot);
                    return row[0] != null;
                }
            }
            return false;
        });
        row[0].performClick();
        return TestSupport.nextStartedActivity();
    }

    /** Whether the row at i is the task's (section headers have no task). */
    private static boolean isTask(TaskAdapter adapter, int i, long taskId) {
        try {
            return adapter.getTaskIdByPosition(i) == taskId;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Test
    public void fuelDischargeIsExportedAndCorrectedAndANewOneCreatesItsTask() throws Exception {
        OtherTasksActivity others = openOthers();
        Intent opened = openFirstRow(others);
        assertEquals(FuelDischangeReportActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(350L, opened.getLongExtra("TaskId", 0));
        FuelDischangeReportActivity report = TestSupport.launch(FuelDischangeReportActivity.class, opened);
        View record = activeRecord(report, R.id.FRTaskReport_etrv);
        assertEquals("R-88120", textOf(record, R.id.FRReport_tilNumRemission));
        assertTrue(((RadioButton) record.findViewById(R.id.FRReport_cbMagna)).isChecked());
        shadowOf(report).clickMenuItem(R.id.action_export);
        assertExportedPdfOpens();

        shadowOf(report).clickMenuItem(R.id.action_correction);
        record = activeRecord(report, R.id.FRTaskReport_etrv);
        record.findViewById(R.id.FRReport_cbPremium).performClick();
        type(record, R.id.FRReport_tilFinalVolumeLts, "47500");
        report.findViewById(R.id.FRTaskReport_btnUpload).performClick();
        TestSupport.await(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        List<FRReport> stored = TestSupport.<EntityCollectionResponse<FRReport>>response(
                cb -> new AppDataManager(app).listFRReportByTaskId(350, cb)).body().getItems();
        assertEquals(2, stored.size());
        assertEquals(47500, stored.get(1).getFinalVol());
        assertTrue(stored.get(1).isPremium() && !stored.get(1).isMagna());

        // A new discharge: the report creates its free task.
        shadowOf(others).receiveResult(opened, Activity.RESULT_OK, null);
        others.findViewById(R.id.OtherTasks_btnNewTask).performClick();
        Intent created = TestSupport.nextStartedActivity();
        assertTrue(!created.hasExtra("TaskId"));
        report = TestSupport.launch(FuelDischangeReportActivity.class, created);
        record = activeRecord(report, R.id.FRTaskReport_etrv);
        setToday(record, R.id.FRReport_tieDate);
        setTime(record, R.id.FRReport_tieStartTime, 7, 0);
        setTime(record, R.id.FRReport_tieEndTime, 7, 45);
        type(record, R.id.FRReport_tilNumRemission, "R-90001");
        type(record, R.id.FRReport_tilNumTank, "2");
        type(record, R.id.FRReport_tilInvoiceLts, "15000");
        type(record, R.id.FRReport_tilInitialVolumeLts, "12000");
        type(record, R.id.FRReport_tilFinalVolumeLts, "26900");
        type(record, R.id.FRReport_tilShrinkageLts, "100");
        record.findViewById(R.id.FRReport_cbDiesel).performClick();
        type(record, R.id.FRReport_tilPersonnelReceiver, "Lucía Hernández Soto");
        report.findViewById(R.id.FRTaskReport_btnUpload).performClick();
        TestSupport.await(report::isFinishing);
        List<UTask> uTasks = TestSupport.<EntityCollectionResponse<UTask>>response(
                cb -> new AppDataManager(app).listUTask(200L, 1, null, cb)).body().getItems();
        assertEquals(2, uTasks.size());
        stored = TestSupport.<EntityCollectionResponse<FRReport>>response(
                cb -> new AppDataManager(app).listFRReportByTaskId(uTasks.get(0).getId(), cb)).body().getItems();
        assertEquals("R-90001", stored.get(0).getRemissionNumber());
        assertEquals(CommonUtils.getWrappedDateFromDate(new java.util.Date()), stored.get(0).getDate());
    }

    @Test
    public void wasteCollectionUploadsItsScannedManifestWhichThenOpens() throws Exception {
        OtherTasksActivity others = openOthers();
        ((TabLayout) others.findViewById(R.id.OtherTasks_tlTypes)).getTabAt(1).select();
        others.findViewById(R.id.OtherTasks_btnNewTask).performClick();
        Intent opened = TestSupport.nextStartedActivity();
        assertEquals(HWCReportActivity.class.getName(), opened.getComponent().getClassName());
        HWCReportActivity report = TestSupport.launch(HWCReportActivity.class, opened);
        View record = activeRecord(report, R.id.HWCTask_htrv);
        record.findViewById(R.id.HWCReport_vCreateScan).performClick();
        Intent scan = TestSupport.nextStartedActivity();
        shadowOf(report).receiveResult(scan, Activity.RESULT_OK, scanPages(scan, 2));
        record = activeRecord(report, R.id.HWCTask_htrv);
        pick(record, R.id.HWCReport_tieResidueRecolected, R.id.residues);
        type(record, R.id.HWCReport_tilQuantityRecolected, "12");
        pick(record, R.id.HWCReport_tieUnit, R.id.kg);
        type(record, R.id.HWCReport_tilTransportCompanyName, "Recolectora del Centro");
        type(record, R.id.HWCReport_tilFinalDestination, "Planta de tratamiento");
        report.findViewById(R.id.HWCTask_btnUpload).performClick();
        TestSupport.await(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());

        List<UTask> uTasks = TestSupport.<EntityCollectionResponse<UTask>>response(
                cb -> new AppDataManager(app).listUTask(200L, 2, null, cb)).body().getItems();
        assertEquals(1, uTasks.size());
        HWCReport stored = TestSupport.<EntityCollectionResponse<HWCReport>>response(
                cb -> new AppDataManager(app).listHWCReportByTaskId(uTasks.get(0).getId(), cb)).body().getItems().get(0);
        assertEquals("Sólidos impregnados", stored.getWaste());
        assertEquals(2, new PdfReader(download(stored.getFileCS().getThumbnail())).getNumberOfPages());

        // The collection is listed now; its record opens the uploaded manifest.
        shadowOf(others).receiveResult(opened, Activity.RESULT_OK, null);
        report = TestSupport.launch(HWCReportActivity.class, openFirstRow(others));
        activeRecord(report, R.id.HWCTask_htrv).findViewById(R.id.HWCReport_vViewDocument).performClick();
        Intent viewer = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals(2, new PdfReader(in).getNumberOfPages());
        }
    }

    @Test
    public void operationReportUploadsItsEvidenceThenTheReport() throws Exception {
        TasksActivity tasks = openTasks();
        Intent opened = openTask(tasks, 301);
        assertEquals(OperationReportActivity.class.getName(), opened.getComponent().getClassName());
        OperationReportActivity report = TestSupport.launch(OperationReportActivity.class, opened);
        View record = activeRecord(report, R.id.OperationTask_otrv);
        setTime(record, R.id.OperationReport_tieStartDate, 8, 0);
        setTime(record, R.id.OperationReport_tieEndDate, 9, 15);
        pick(record, R.id.OperationReport_tieMantenanceType, R.id.preventive);
        pick(record, R.id.OperationReport_tieActivityType, R.id.station_maintenance);
        pick(record, R.id.OperationReport_tieWorkerType, R.id.internal);
        type(record, R.id.OperationReport_tilPersonnelNames, "Andrés Ramírez López");
        record.findViewById(R.id.OperationReport_btnAddPersonnel).performClick();
        type(record, R.id.OperationReport_tilPersonnelNames, "Juan Pérez");
        record.findViewById(R.id.OperationReport_btnAddPersonnel).performClick();
        record.findViewById(R.id.OperationReport_cbGloves).performClick();
        type(record, R.id.OperationReport_tilDescription, "Cambio de mangueras del dispensario 2.");

        record.findViewById(R.id.OperationReport_btnAddDocumentation).performClick();
        Intent picker = TestSupport.nextStartedActivity();
        ProceduresActivity procedures = TestSupport.launch(ProceduresActivity.class, picker);
        rowOf(procedures.findViewById(R.id.Procedures_rvList), 0).findViewById(R.id.Procedure_cbSelect).performClick();
        rowOf(procedures.findViewById(R.id.Procedures_rvCustomList), 0).findViewById(R.id.Procedure_cbSelect).performClick();
        shadowOf(procedures).clickMenuItem(R.id.action_done);
        shadowOf(report).receiveResult(picker, shadowOf(procedures).getResultCode(), shadowOf(procedures).getResultIntent());
        record = activeRecord(report, R.id.OperationTask_otrv);
        RecyclerView used = record.findViewById(R.id.OperationReport_rvDocumentationList);
        assertEquals("2.- Procedimiento interno de limpieza de trampas", textOfRow(used, 1));

        record.findViewById(R.id.OperationReport_rlPhoto).performClick();
        Intent galleryIntent = TestSupport.nextStartedActivity();
        GalleryActivity gallery = TestSupport.launch(GalleryActivity.class, galleryIntent);
        takePhotoFromGallery(gallery);
        shadowOf(gallery).clickMenuItem(R.id.GalleryImage_miSave);
        shadowOf(report).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        report.findViewById(R.id.OperationTask_btnUpload).performClick();
        TestSupport.await(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        OMReport stored = TestSupport.<EntityCollectionResponse<OMReport>>response(
                cb -> new AppDataManager(app).listOMReportByTaskId(301, cb)).body().getItems().get(0);
        assertEquals(java.util.Arrays.asList("Andrés Ramírez López", "Juan Pérez"), stored.getPersonnelNames());
        assertEquals(java.util.Arrays.asList(1, 13), stored.getProcedures());
        assertTrue(stored.isGloves());
        byte[] evidence = download(stored.getExtraFileCS().get(0).getThumbnail());
        assertEquals(600, BitmapFactory.decodeByteArray(evidence, 0, evidence.length).getWidth());
    }

    @Test
    public void proceduresOpenTheirDocumentsAndAScannedCustomOneIsListedAndChosen() throws Exception {
        OperationReportActivity report = TestSupport.launch(OperationReportActivity.class, openTask(openTasks(), 301));
        activeRecord(report, R.id.OperationTask_otrv).findViewById(R.id.OperationReport_btnAddDocumentation).performClick();
        Intent picker = TestSupport.nextStartedActivity();
        ProceduresActivity procedures = TestSupport.launch(ProceduresActivity.class, picker);
        rowOf(procedures.findViewById(R.id.Procedures_rvList), 0).findViewById(R.id.Procedure_cvRoot).performClick();
        assertOpensPdf(TestSupport.nextStartedActivity());
        rowOf(procedures.findViewById(R.id.Procedures_rvCustomList), 0).findViewById(R.id.Procedure_cvRoot).performClick();
        assertOpensPdf(TestSupport.nextStartedActivity());

        procedures.findViewById(R.id.Procedures_btnAddCustom).performClick();
        Intent add = TestSupport.nextStartedActivity();
        PdfCreatorPreviewActivity preview = TestSupport.launch(PdfCreatorPreviewActivity.class, add);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        installCamera();
        preview.findViewById(R.id.fabAddPhoto).performClick();
        Intent camera = TestSupport.nextStartedActivity();
        takePhoto(camera);
        shadowOf(preview).receiveResult(camera, Activity.RESULT_OK, null);
        Intent scanner = TestSupport.nextStartedActivity();
        Activity scanned = Robolectric.buildActivity(ScannerActivity.class, scanner).setup().get();
        shadowOf(preview).receiveResult(scanner, shadowOf(scanned).getResultCode(), shadowOf(scanned).getResultIntent());
        shadowOf(preview).clickMenuItem(R.id.action_create_pdf);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog name = (AlertDialog) TestSupport.shownDialogWith(R.id.FileName_tilName);
        ((TextInputLayout) name.findViewById(R.id.FileName_tilName)).getEditText().setText("Procedimiento de recepción de pipas");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(preview::isFinishing);
        shadowOf(procedures).receiveResult(add, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        RecyclerView custom = procedures.findViewById(R.id.Procedures_rvCustomList);
        TestSupport.await(() -> custom.getAdapter().getItemCount() == 2);
        View added = rowOf(custom, 1);
        assertEquals("Procedimiento de recepción de pipas", ((TextView) added.findViewById(R.id.Procedure_tvName)).getText().toString());
        added.findViewById(R.id.Procedure_cbSelect).performClick();
        shadowOf(procedures).clickMenuItem(R.id.action_done);
        assertEquals("[14]", shadowOf(procedures).getResultIntent().getStringExtra("FileList"));

        // Chosen again from the report, the picker shows the choice.
        shadowOf(report).receiveResult(picker, shadowOf(procedures).getResultCode(), shadowOf(procedures).getResultIntent());
        activeRecord(report, R.id.OperationTask_otrv).findViewById(R.id.OperationReport_btnAddDocumentation).performClick();
        procedures = TestSupport.launch(ProceduresActivity.class, TestSupport.nextStartedActivity());
        RecyclerView customAgain = procedures.findViewById(R.id.Procedures_rvCustomList);
        TestSupport.await(() -> customAgain.getAdapter().getItemCount() == 2);
        assertTrue(((CheckBox) rowOf(customAgain, 1).findViewById(R.id.Procedure_cbSelect)).isChecked());
        assertTrue(!((CheckBox) rowOf(customAgain, 0).findViewById(R.id.Procedure_cbSelect)).isChecked());
    }

    @Test
    public void galleryTakesReordersAndDeletesPhotosWhichTheViewerShows() throws Exception {
        OperationReportActivity report = TestSupport.launch(OperationReportActivity.class, openTask(openTasks(), 301));
        activeRecord(report, R.id.OperationTask_otrv).findViewById(R.id.OperationReport_rlPhoto).performClick();
        Intent opened = TestSupport.nextStartedActivity();
        GalleryActivity gallery = TestSupport.launch(GalleryActivity.class, opened);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.GalleryImages_tvEmptyList).getVisibility());
        takePhotoFromGallery(gallery);
        takePhotoFromGallery(gallery);
        RecyclerView photos = gallery.findViewById(R.id.GalleryImages_rvMultimediaList);
        String second = ((GalleryImagesAdapter) photos.getAdapter()).getItem(1).getThumbnail();
        rowOf(photos, 1).findViewById(R.id.MultimediaItem_ivUp).performClick();

        rowOf(photos, 0).findViewById(R.id.MultimediaItem_ivImage).performClick();
        ImageViewerActivity viewer = TestSupport.launch(ImageViewerActivity.class, TestSupport.nextStartedActivity());
        assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.ImageViewer_llCountDots)).getChildCount());
        RecyclerView pages = (RecyclerView) ((ViewGroup) viewer.findViewById(R.id.ImageViewer_vpContent)).getChildAt(0);
        View page = rowOf(pages, 0);
        TestSupport.await(() -> page.findViewById(R.id.ImageViewerItem_pbLoader).getVisibility() == View.GONE);

        rowOf(photos, 1).findViewById(R.id.MultimediaItem_ivDelete).performClick();
        shadowOf(gallery).clickMenuItem(R.id.GalleryImage_miSave);
        FileCS[] saved = CommonUtils.toObject(shadowOf(gallery).getResultIntent().getStringExtra("FilePathKey"), FileCS[].class);
        assertEquals(1, saved.length);
        assertEquals(second, saved[0].getThumbnail());
        shadowOf(report).receiveResult(opened, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        ViewPager2 evidence = activeRecord(report, R.id.OperationTask_otrv).findViewById(R.id.OperationReport_vpImgConstrain);
        assertEquals(1, evidence.getAdapter().getItemCount());
    }

    @Test
    public void cropReturnsTheChosenPartOfACameraPhoto() throws Exception {
        // Started as the profile screens start it: a square crop of a photo from the camera.
        Intent intent = new Intent(app, CropImageActivity.class).putExtra(AppConstants.OriginImage, 2)
                .putExtra(AppConstants.RatioX, 1).putExtra(AppConstants.RatioY, 1);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        installCamera();
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, intent).setup();
        CropImageActivity crop = controller.get();
        Intent camera = TestSupport.nextStartedActivity();
        takePhoto(camera);
        controller.pause();
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(crop).clickMenuItem(R.id.action_crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri cropped = shadowOf(crop).getResultIntent().getParcelableExtra(AppConstants.URIFile);
        Bitmap image = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(480, image.getWidth());
        assertEquals(480, image.getHeight());
    }

    @Test
    public void offlineAReportIsKeptOnTheDevice() throws Exception {
        TasksActivity tasks = openTasks();
        rowOf(tasks.findViewById(R.id.Tasks_rvList), 0).findViewById(R.id.ProgressItem_rlOffline).performClick();
        ((AlertDialog) TestSupport.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService(DownloadTaskService.class);
        AppDataManager dataManager = new AppDataManager(app);
        TestSupport.await(dataManager::isOfflineMode);

        Intent opened = openTask(tasks, 306);
        FireExtinguishersReportActivity report = TestSupport.launch(FireExtinguishersReportActivity.class, opened);
        View record = activeRecord(report, R.id.FireExtinguishersReport_frtrv);
        setTime(record, R.id.FireExtinguisherReport_tieStartDate, 10, 0);
        setTime(record, R.id.FireExtinguisherReport_tieEndDate, 10, 20);
        pick(record, R.id.FireExtinguisher_tieArea, R.id.office);
        ((TextInputLayout) record.findViewById(R.id.FireExtinguisher_tilCapacity)).getEditText().setText("4");
        pick(record, R.id.FireExtinguisher_tieExpiration, R.id.in_force);
        pick(record, R.id.FireExtinguisher_tieManometer, R.id.optimus);
        for (int field : new int[]{R.id.FireExtinguisher_tieHose, R.id.FireExtinguisher_tieBelt,
                R.id.FireExtinguisher_tieCollar, R.id.FireExtinguisher_tieLock}) {
            pick(record, field, R.id.satisfactory);
        }
        report.findViewById(R.id.FireExtinguishersReport_btnUpload).performClick();
        TestSupport.await(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        assertEquals("Oficina", TestSupport.background(() -> dataManager.getFEReportByTaskId(306L)).get(0)
                .getFireExtinguishers().get(0).getArea());
        assertEquals(4, (int) TestSupport.background(() -> dataManager.getTaskById(306).getStatus()));
        assertEquals(0, TestSupport.<EntityCollectionResponse<FEReport>>response(
                cb -> dataManager.listFEReportByTaskId(306, cb)).body().getItems().size());

        // Opened again offline: the kept record shows, and the export asks for a connection.
        shadowOf(tasks).receiveResult(opened, Activity.RESULT_OK, null);
        report = TestSupport.launch(FireExtinguishersReportActivity.class, openTask(tasks, 306));
        record = activeRecord(report, R.id.FireExtinguishersReport_frtrv);
        assertEquals("Oficina", textOf(record, R.id.FireExtinguisher_tilArea));
        shadowOf(report).clickMenuItem(R.id.action_export);
        assertEquals(app.getString(R.string.TaskText5), TestSupport.latestDialogMessage());
    }

    private void assertOpensPdf(Intent viewer) throws Exception {
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            assertTrue(new PdfReader(in).getNumberOfPages() > 0);
        }
    }

    /** In the gallery: the camera button, a camera app that takes the photo, back in the gallery. */
    private void takePhotoFromGallery(GalleryActivity gallery) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        installCamera();
        ViewGroup fab = gallery.findViewById(R.id.GalleryImages_fabAddImage);
        View menuButton = null;
        for (int i = 0; i < fab.getChildCount(); i++) {
            if (fab.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton) {
                menuButton = fab.getChildAt(i);
            }
        }
        menuButton.performClick();
        Intent camera = TestSupport.nextStartedActivity();
        takePhoto(camera);
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** A camera app on the device, as the screens that take photos check for one, and storage. */
    private void installCamera() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One shared storage, as on a device (Robolectric keeps the public folders elsewhere).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** What the camera app does: writes a photo where the intent asks for it. */
    private void takePhoto(Intent camera) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String textOfRow(RecyclerView list, int position) throws Exception {
        return ((TextView) rowOf(list, position).findViewById(R.id.String_tvString)).getText().toString();
    }

    private static View rowOf(RecyclerView list, int position) throws Exception {
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * On the scan screen the caller opened: photographs each page with the camera, has the
     * scanner return it, creates the PDF and returns the screen's result.
     */
    private Intent scanPages(Intent scanIntent, int pages) throws Exception {
        assertEquals(PdfCreatorActivity.class.getName(), scanIntent.getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PdfCreatorActivity scan = TestSupport.launch(PdfCreatorActivity.class, scanIntent);
        for (int page = 0; page < pages; page++) {
            scan.findViewById(R.id.ScanDoc_fabAddPage).performClick();
            Intent camera = TestSupport.nextStartedActivity();
            takePhoto(camera);
            shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
            Intent scanner = TestSupport.nextStartedActivity();
            Activity scanned = Robolectric.buildActivity(ScannerActivity.class, scanner).setup().get();
            shadowOf(scan).receiveResult(scanner, shadowOf(scanned).getResultCode(), shadowOf(scanned).getResultIntent());
        }
        assertEquals(pages, ((RecyclerView) scan.findViewById(R.id.ScanDoc_rvPages)).getAdapter().getItemCount());
        shadowOf(scan).clickMenuItem(R.id.action_create_pdf);
        Intent service = TestSupport.nextStartedService();
        Robolectric.buildIntentService(PdfCreatorService.class, service).create().get().onStartCommand(service, 0, 1);
        TestSupport.await(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        return shadowOf(scan).getResultIntent();
    }

    private byte[] download(String url) throws Exception {
        return TestSupport.<okhttp3.ResponseBody>response(cb -> new AppDataManager(app).downloadFileFromUrl(url, cb)).body().bytes();
    }

    /** The export wrote the task's PDF report and handed it to a viewer. */
    private void assertExportedPdfOpens() throws Exception {
        Intent chooser = TestSupport.nextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File pdf = new File(app.getFilesDir(), "station/taskReport.pdf");
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    /** The record at the top of a report screen's record view: the one being written. */
    private static View activeRecord(Activity screen, int recordViewId) throws Exception {
        RecyclerView records = screen.findViewById(recordViewId).findViewById(R.id.BaseRecord_rvList);
        TestSupport.await(() -> records.findViewHolderForAdapterPosition(0) != null);
        return records.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Taps a date field and picks today in the picker it opens. */
    private static void setToday(View record, int fieldId) {
        record.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) TestSupport.latestDialog();
        Calendar today = Calendar.getInstance();
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a time field and sets the time in the picker it opens. */
    private static void setTime(View record, int fieldId, int hour, int minute) {
        record.findViewById(fieldId).performClick();
        TimePickerDialog picker = (TimePickerDialog) TestSupport.latestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a field that opens a popup menu and chooses the menu item in the popup's list. */
    private static void pick(View record, int fieldId, int itemId) throws Exception {
        record.findViewById(fieldId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<View> roots = (List<View>) views.get(windows);
        ListView list = findList(roots.get(roots.size() - 1));
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, items.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void fireExtinguisherReportIsUploadedThenExportedAndCorrected() throws Exception {
        TasksActivity tasks = openTasks();
        Intent opened = openTask(tasks, 306);
        assertEquals(FireExtinguishersReportActivity.class.getName(), opened.getComponent().getClassName());
        FireExtinguishersReportActivity report = TestSupport.launch(FireExtinguishersReportActivity.class, opened);
        View record = activeRecord(report, R.id.FireExtinguishersReport_frtrv);
        setTime(record, R.id.FireExtinguisherReport_tieStartDate, 9, 0);
        setTime(record, R.id.FireExtinguisherReport_tieEndDate, 9, 30);
        pick(record, R.id.FireExtinguisher_tieArea, R.id.machine_room);
        ((TextInputLayout) record.findViewById(R.id.FireExtinguisher_tilCapacity)).getEditText().setText("6");
        pick(record, R.id.FireExtinguisher_tieExpiration, R.id.in_force);
        pick(record, R.id.FireExtinguisher_tieManometer, R.id.optimus);
        for (int field : new int[]{R.id.FireExtinguisher_tieHose, R.id.FireExtinguisher_tieBelt,
                R.id.FireExtinguisher_tieCollar, R.id.FireExtinguisher_tieLock}) {
            pick(record, field, R.id.satisfactory);
        }
        report.findViewById(R.id.FireExtinguishersReport_btnUpload).performClick();
        TestSupport.await(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        List<FEReport> stored = TestSupport.<EntityCollectionResponse<FEReport>>response(cb -> new AppDataManager(app).listFEReportByTaskId(306, cb)).body().getItems();
        assertEquals(1, stored.size());
        assertEquals("Cuarto de máquinas", stored.get(0).getFireExtinguishers().get(0).getArea());
        assertEquals(930, stored.get(0).getEndTime());

        // Done now: the task opens with its record, which can be exported and corrected.
        shadowOf(tasks).receiveResult(opened, Activity.RESULT_OK, null);
        report = TestSupport.launch(FireExtinguishersReportActivity.class, openTask(tasks, 306));
        record = activeRecord(report, R.id.FireExtinguishersReport_frtrv);
        assertEquals("Cuarto de máquinas", ((TextInputLayout) record.findViewById(R.id.FireExtinguisher_tilArea)).getEditText().getText().toString());
        assertEquals(View.GONE, report.findViewById(R.id.FireExtinguishersReport_btnUpload).getVisibility());
        assertTrue(shadowOf(report).getOptionsMenu().findItem(R.id.action_export).isVisible());
        shadowOf(report).clickMenuItem(R.id.action_export);
        assertExportedPdfOpens();

        shadowOf(report).clickMenuItem(R.id.action_correction);
        record = activeRecord(report, R.id.FireExtinguishersReport_frtrv);
        pick(record, R.id.FireExtinguisher_tieExpiration, R.id.desiduous);
        report.findViewById(R.id.FireExtinguishersReport_btnUpload).performClick();
        TestSupport.await(report::isFinishing);
        stored = TestSupport.<EntityCollectionResponse<FEReport>>response(cb -> new AppDataManager(app).listFEReportByTaskId(306, cb)).body().getItems();
        assertEquals(2, stored.size());
        assertEquals("Vencido", stored.get(1).getFireExtinguishers().get(0).getExpiration());
        assertEquals(2, stored.get(1).getFolio());
    }
}
