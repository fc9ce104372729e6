/*
 * Runs end-to-end Robolectric tests of the report screens. Each test starts at the splash screen,
 * signs in, opens a task list and taps a task row to reach a report screen. It then fills that
 * screen's active record through its fields, pickers and popups, uploads it, and reads back what
 * the server holds through AppDataManager list calls. Robolectric only records the screens and
 * services a screen starts, so the helpers play their part by hand: runService runs a service,
 * takePhoto writes the camera's photo, and returnTo hands a result back. Each started intent must
 * be taken with nextStartedActivity, in start order, before its screen is launched or its result
 * is returned.
 */
package com.zalvomex.inspector.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.IntentService;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.lowagie.text.pdf.PdfReader;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.adapter.ScannerAdapter;
import com.zalvomex.inspector.adapter.TaskAdapter;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.report.FEReport;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.newimpl.ui.gallery.GalleryActivity;
import com.zalvomex.inspector.newimpl.ui.gallery.GalleryImagesAdapter;
import com.zalvomex.inspector.newimpl.ui.gallery.image_view.ImageViewerActivity;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.service.DownloadTaskService;
import com.zalvomex.inspector.service.PdfCreatorService;
import com.zalvomex.inspector.service.UtilsService;
import com.zalvomex.inspector.ui.cropimage.CropImageActivity;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.procedurelist.ProceduresActivity;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.ui.scanner_pdf.PdfCreatorPreview.PdfCreatorPreviewActivity;
import com.zalvomex.inspector.ui.splash.SplashActivity;
import com.zalvomex.inspector.ui.tasklogger.FireExtinguishersReportActivity;
import com.zalvomex.inspector.ui.tasklogger.FuelDischangeReportActivity;
import com.zalvomex.inspector.ui.tasklogger.HWCReportActivity;
import com.zalvomex.inspector.ui.tasklogger.OperationReportActivity;
import com.zalvomex.inspector.ui.tasks.OtherTasksActivity;
import com.zalvomex.inspector.ui.tasks.TasksActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vi.pdfscanner.activity.scanner.ScannerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fire extinguisher, fuel discharge, waste collection and operation reports opened
 * from the task lists, with their gallery, image viewer, crop, procedures and scan screens.
 */
@RunWith(RobolectricTestRunner.class)
public class Reports1Test {

    /**
     * The Robolectric application, reassigned before each test and used for strings, the files
     * directory, the package manager and the content resolver.
     */
    private Application app;
    /**
     * Rebuilt in setUp over the fresh application; the tests call it both for the device database
     * and for the server's list and download calls.
     */
    private AppDataManager dataManager;

    /**
     * Runs before every test, so each one starts from a restarted server and a reset database
     * rather than whatever the previous test uploaded.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        dataManager = new AppDataManager(app);
        TestSupport.forgetFileProviderRoots();
    }

    /**
     * Covers a task's full life: the first upload, reopening the done task, the PDF export and a
     * correction that becomes a second stored report.
     */
    @Test
    public void fireExtinguisherReportIsUploadedThenExportedAndCorrected() throws Exception {
        TasksActivity tasks = openTasks();
        // Task 306 must open the fire extinguisher screen; the assertion below fails if the list
        // routes it to another report type.
        Intent opened = openTask(tasks, 306);
        assertEquals(FireExtinguishersReportActivity.class.getName(), opened.getComponent().getClassName());
        FireExtinguishersReportActivity report = TestSupport.launch(FireExtinguishersReportActivity.class, opened);
        fillExtinguisherReport(activeRecord(report, R.id.FireExtinguishersReport_frtrv), R.id.machine_room);
        upload(report, R.id.FireExtinguishersReport_btnUpload);
        // Index 0 is the only report stored so far, the upload just made.
        List<FEReport> stored = serverList(cb -> dataManager.listFEReportByTaskId(306, cb));
        assertEquals("Cuarto de máquinas", stored.get(0).getFireExtinguishers().get(0).getArea());
        // fillExtinguisherReport sets the end time to 9:30, and the stored value is 930, which
        // matches hours times 100 plus minutes: 9 × 100 + 30.
        assertEquals(930, stored.get(0).getEndTime());

        // Done now: the task opens with its record, which can be exported and corrected.
        returnTo(tasks, opened, report);
        // Passing true makes openTask wait until the row shows the task as done, that is, not
        // deletable, before tapping it.
        report = TestSupport.launch(FireExtinguishersReportActivity.class, openTask(tasks, 306, true));
        // The record is read back from the field the first upload filled, so the done screen shows
        // the stored report rather than an empty form.
        View record = activeRecord(report, R.id.FireExtinguishersReport_frtrv);
        assertEquals("Cuarto de máquinas", textOf(record, R.id.FireExtinguisher_tilArea));
        // A done task hides its upload button until a correction is started.
        assertEquals(View.GONE, report.findViewById(R.id.FireExtinguishersReport_btnUpload).getVisibility());
        assertTrue(shadowOf(report).getOptionsMenu().findItem(R.id.action_export).isVisible());
        // The export writes the PDF and starts a chooser, which assertExportedPdfOpens takes as
        // the next started activity.
        shadowOf(report).clickMenuItem(R.id.action_export);
        assertExportedPdfOpens();
        // The correction makes the record editable again; only the expiration is changed before
        // the upload.
        shadowOf(report).clickMenuItem(R.id.action_correction);
        pick(activeRecord(report, R.id.FireExtinguishersReport_frtrv), R.id.FireExtinguisher_tieExpiration, R.id.desiduous);
        upload(report, R.id.FireExtinguishersReport_btnUpload);
        stored = serverList(cb -> dataManager.listFEReportByTaskId(306, cb));
        // Index 1 is the correction; the first report stays stored and unchanged at index 0.
        assertEquals("Vencido", stored.get(1).getFireExtinguishers().get(0).getExpiration());
        assertEquals(2, stored.get(1).getFolio());
    }

    /**
     * Covers two rules of the extinguisher list: an input that overflows is rolled back, and the
     * rows are renumbered after one is removed.
     */
    @Test
    public void extinguisherRowsAreRenumberedAfterARemovalAndAnOverlongCapacityIsRolledBack() throws Exception {
        FireExtinguishersReportActivity report = TestSupport.launch(FireExtinguishersReportActivity.class, openTask(openTasks(), 306));
        View record = activeRecord(report, R.id.FireExtinguishersReport_frtrv);
        // A capacity past what a whole number holds is rolled back to the text before it.
        type(record, R.id.FireExtinguisher_tilCapacity, "12");
        type(record, R.id.FireExtinguisher_tilCapacity, "12345678901234567890123");
        assertEquals("12", textOf(record, R.id.FireExtinguisher_tilCapacity));

        // Two taps on add give three rows in all, counting the one the record starts with.
        record.findViewById(R.id.FireExtinguisherReport_btnAdd).performClick();
        record.findViewById(R.id.FireExtinguisherReport_btnAdd).performClick();
        RecyclerView rows = record.findViewById(R.id.FireExtinguisherReport_rvList);
        // Waits until the third row is bound, so the removal happens on a list that really holds
        // three rows.
        rowOf(rows, 2);
        // The second of three goes: the last is now the second.
        rowOf(rows, 1).findViewById(R.id.FireExtinguisher_btnRemove).performClick();
        // Runs the main looper so that the adapter's posted removal and rebinding are done before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        // The title is the localized word plus the row's position, so the former third row now
        // reads with the number 2.
        assertEquals(app.getString(R.string.fire_extinguisher) + " 2",
                ((TextView) rowOf(rows, 1).findViewById(R.id.FireExtinguisher_tvTitle)).getText().toString());
    }

    /**
     * Checks that, in offline mode, an upload is kept in the device database and the server
     * receives nothing.
     */
    @Test
    public void offlineAReportIsKeptOnTheDevice() throws Exception {
        TasksActivity tasks = openTasks();
        TestSupport.awaitAsyncTasks();
        // Waits until the list shows in online mode; the false argument is the mode being checked.
        TestSupport.await(() -> TestSupport.listsTasks(tasks, false));
        // Tapping the offline control on the first row and confirming the dialog starts
        // DownloadTaskService, which runService then runs.
        rowOf(tasks.findViewById(R.id.Tasks_rvList), 0).findViewById(R.id.ProgressItem_rlOffline).performClick();
        ((AlertDialog) TestSupport.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService(DownloadTaskService.class);
        // Both conditions must hold: the stored offline flag, and the list redrawn in offline
        // mode.
        TestSupport.await(() -> dataManager.isOfflineMode() && TestSupport.listsTasks(tasks, true));

        Intent opened = openTask(tasks, 306);
        FireExtinguishersReportActivity report = TestSupport.launch(FireExtinguishersReportActivity.class, opened);
        fillExtinguisherReport(activeRecord(report, R.id.FireExtinguishersReport_frtrv), R.id.office);
        upload(report, R.id.FireExtinguishersReport_btnUpload);
        // The kept report is read from the device database through the background helper, not from
        // the server.
        assertEquals("Oficina", TestSupport.background(() -> dataManager.getFEReportByTaskId(306L)).get(0)
                .getFireExtinguishers().get(0).getArea());
        // Waits until the task's status stored on the device reaches 4, after the offline upload.
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getTaskById(306).getStatus()) == 4);
        // The server's list for the same task is still empty, which shows the report never left
        // the device.
        assertTrue(this.<FEReport>serverList(cb -> dataManager.listFEReportByTaskId(306, cb)).isEmpty());

        // Opened again offline: the kept record shows, and the export asks for a connection.
        returnTo(tasks, opened, report);
        report = TestSupport.launch(FireExtinguishersReportActivity.class, openTask(tasks, 306, true));
        assertEquals("Oficina", textOf(activeRecord(report, R.id.FireExtinguishersReport_frtrv), R.id.FireExtinguisher_tilArea));
        shadowOf(report).clickMenuItem(R.id.action_export);
        // An export needs the server, so offline it only shows the TaskText5 message in a dialog.
        assertEquals(app.getString(R.string.TaskText5), TestSupport.latestDialogMessage());
    }

    /**
     * Covers an existing fuel discharge (export, then a correction blocked by a cleared field) and
     * a new one whose first upload creates its free task.
     */
    @Test
    public void fuelDischargeIsExportedAndCorrectedAndANewOneCreatesItsTask() throws Exception {
        OtherTasksActivity others = openOthers();
        Intent opened = openFirstRow(others);
        assertEquals(FuelDischangeReportActivity.class.getName(), opened.getComponent().getClassName());
        // The first row of the free tasks carries task 350 in the TaskId extra.
        assertEquals(350L, opened.getLongExtra("TaskId", 0));
        FuelDischangeReportActivity report = TestSupport.launch(FuelDischangeReportActivity.class, opened);
        View record = activeRecord(report, R.id.FRTaskReport_etrv);
        // The record opens filled from the last stored report, including its remission number and
        // its fuel type.
        assertEquals("R-88120", textOf(record, R.id.FRReport_tilNumRemission));
        assertTrue(((RadioButton) record.findViewById(R.id.FRReport_cbMagna)).isChecked());
        shadowOf(report).clickMenuItem(R.id.action_export);
        assertExportedPdfOpens();

        shadowOf(report).clickMenuItem(R.id.action_correction);
        record = activeRecord(report, R.id.FRTaskReport_etrv);
        // Choosing premium clears magna: the assertion after the upload shows the fuel choices
        // exclude each other.
        record.findViewById(R.id.FRReport_cbPremium).performClick();
        // A cleared litre field counts as not entered, so the upload stops on it.
        type(record, R.id.FRReport_tilFinalVolumeLts, "");
        report.findViewById(R.id.FRTaskReport_btnUpload).performClick();
        record = activeRecord(report, R.id.FRTaskReport_etrv);
        assertEquals(app.getString(R.string.LoginText5),
                ((TextInputLayout) record.findViewById(R.id.FRReport_tilFinalVolumeLts)).getError().toString());
        // The blocked upload leaves the cleared field empty instead of filling it with a default.
        assertEquals("", textOf(record, R.id.FRReport_tilFinalVolumeLts));
        assertFalse(report.isFinishing());
        type(record, R.id.FRReport_tilFinalVolumeLts, "47500");
        upload(report, R.id.FRTaskReport_btnUpload);
        List<FRReport> stored = serverList(cb -> dataManager.listFRReportByTaskId(350, cb));
        // Index 1 is the correction, stored with the new final volume of 47500.
        assertEquals(47500, stored.get(1).getFinalVol());
        assertTrue(stored.get(1).isPremium() && !stored.get(1).isMagna());

        // A new discharge: its first report creates the free task.
        returnTo(others, opened, report);
        // A new discharge starts without a task, so its intent has no TaskId extra.
        others.findViewById(R.id.OtherTasks_btnNewTask).performClick();
        Intent created = TestSupport.nextStartedActivity();
        assertFalse(created.hasExtra("TaskId"));
        report = TestSupport.launch(FuelDischangeReportActivity.class, created);
        record = activeRecord(report, R.id.FRTaskReport_etrv);
        // setToday picks the current date, which the stored date is compared with at the end.
        setToday(record, R.id.FRReport_tieDate);
        setTime(record, R.id.FRReport_tieStartTime, 7, 0);
        setTime(record, R.id.FRReport_tieEndTime, 7, 45);
        type(record, R.id.FRReport_tilNumRemission, "R-90001");
        type(record, R.id.FRReport_tilNumTank, "2");
        type(record, R.id.FRReport_tilInvoiceLts, "15000");
        type(record, R.id.FRReport_tilInitialVolumeLts, "12000");
        type(record, R.id.FRReport_tilFinalVolumeLts, "26900");
        record.findViewById(R.id.FRReport_cbDiesel).performClick();
        type(record, R.id.FRReport_tilPersonnelReceiver, "Lucía Hernández Soto");
        // The shrinkage, never touched, is not entered either, so the upload stops on it.
        report.findViewById(R.id.FRTaskReport_btnUpload).performClick();
        assertEquals(app.getString(R.string.LoginText5), TestSupport.errorOf(report, R.id.FRReport_tilShrinkageLts));
        assertFalse(report.isFinishing());
        // While the upload is blocked, the server still holds only one free task of type 1, the
        // one in the first row.
        assertEquals(1, this.<UTask>serverList(cb -> dataManager.listUTask(200L, 1, null, cb)).size());
        type(record, R.id.FRReport_tilShrinkageLts, "100");
        upload(report, R.id.FRTaskReport_btnUpload);
        List<UTask> uTasks = serverList(cb -> dataManager.listUTask(200L, 1, null, cb));
        // The upload created a second free task of type 1.
        assertEquals(2, uTasks.size());
        // The test takes index 0 as the new task, so it relies on the list putting the newest task
        // first.
        stored = serverList(cb -> dataManager.listFRReportByTaskId(uTasks.get(0).getId(), cb));
        assertEquals("R-90001", stored.get(0).getRemissionNumber());
        // The stored date is compared with today put through the same CommonUtils wrapping that
        // the app uses.
        assertEquals(CommonUtils.getWrappedDateFromDate(new Date()), stored.get(0).getDate());
    }

    /**
     * Covers a waste collection whose scanned manifest is made into a PDF, uploaded with the
     * report, and opened again from the listed task.
     */
    @Test
    public void wasteCollectionUploadsItsScannedManifestWhichThenOpens() throws Exception {
        OtherTasksActivity others = openOthers();
        ((TabLayout) others.findViewById(R.id.OtherTasks_tlTypes)).getTabAt(1).select();
        others.findViewById(R.id.OtherTasks_btnNewTask).performClick();
        Intent opened = TestSupport.nextStartedActivity();
        assertEquals(HWCReportActivity.class.getName(), opened.getComponent().getClassName());
        HWCReportActivity report = TestSupport.launch(HWCReportActivity.class, opened);
        // The create-scan control starts PdfCreatorActivity, which scanPages drives to a two-page
        // PDF.
        activeRecord(report, R.id.HWCTask_htrv).findViewById(R.id.HWCReport_vCreateScan).performClick();
        Intent scan = TestSupport.nextStartedActivity();
        // The scan screen's result is handed back to the report so that the record holds the new
        // PDF.
        returnTo(report, scan, scanPages(scan, 2));
        View record = activeRecord(report, R.id.HWCTask_htrv);
        pick(record, R.id.HWCReport_tieResidueRecolected, R.id.residues);
        type(record, R.id.HWCReport_tilQuantityRecolected, "12");
        pick(record, R.id.HWCReport_tieUnit, R.id.kg);
        type(record, R.id.HWCReport_tilTransportCompanyName, "Recolectora del Centro");
        type(record, R.id.HWCReport_tilFinalDestination, "Planta de tratamiento");
        upload(report, R.id.HWCTask_btnUpload);
        List<UTask> uTasks = serverList(cb -> dataManager.listUTask(200L, 2, null, cb));
        // Index 0 of the type 2 tasks is taken as the one just created, and its first stored
        // report is read.
        HWCReport stored = this.<HWCReport>serverList(cb -> dataManager.listHWCReportByTaskId(uTasks.get(0).getId(), cb)).get(0);
        assertEquals("Sólidos impregnados", stored.getWaste());
        // The stored file is downloaded and parsed; it must have the two pages that were scanned.
        assertEquals(2, new PdfReader(download(stored.getFileCS().getThumbnail())).getNumberOfPages());

        // The collection is listed now; its record opens the uploaded manifest.
        returnTo(others, opened, report);
        report = TestSupport.launch(HWCReportActivity.class, openFirstRow(others));
        activeRecord(report, R.id.HWCTask_htrv).findViewById(R.id.HWCReport_vViewDocument).performClick();
        // Opening the document from the listed record shows the uploaded manifest with its two
        // pages.
        assertEquals(2, pagesOfOpenedPdf(TestSupport.nextStartedActivity()));
    }

    /**
     * Checks that the PDF service fails cleanly when a page cannot be decoded.
     */
    @Test
    public void aScanWhosePageCannotBeReadShowsAnErrorAndStaysOpen() throws Exception {
        OtherTasksActivity others = openOthers();
        ((TabLayout) others.findViewById(R.id.OtherTasks_tlTypes)).getTabAt(1).select();
        others.findViewById(R.id.OtherTasks_btnNewTask).performClick();
        HWCReportActivity report = TestSupport.launch(HWCReportActivity.class, TestSupport.nextStartedActivity());
        activeRecord(report, R.id.HWCTask_htrv).findViewById(R.id.HWCReport_vCreateScan).performClick();
        PdfCreatorActivity scan = takePages(TestSupport.nextStartedActivity(), 1);
        RecyclerView pages = scan.findViewById(R.id.ScanDoc_rvPages);
        // The page's file is gone, and a missing file reads as no image, as on a device.
        assertTrue(new File(((ScannerAdapter) pages.getAdapter()).getItems().get(0)).delete());
        // With invalid data not allowed, Robolectric's BitmapFactory returns null for unreadable
        // input instead of a placeholder bitmap, which makes the missing page fail as it would on
        // a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(scan).clickMenuItem(R.id.action_create_pdf);
        // The create action starts PdfCreatorService, which is run here so that it reaches the
        // unreadable page.
        runService(PdfCreatorService.class);
        // Waits until the failure is reported in a snackbar on the scan screen.
        TestSupport.await(() -> scan.findViewById(R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.reports1_pdf_error),
                ((TextView) scan.findViewById(R.id.snackbar_text)).getText().toString());
        // The failure hides the loading indicator, leaves the scan screen open and writes no PDF
        // file into the files directory.
        assertFalse(TestSupport.loading());
        assertFalse(scan.isFinishing());
        assertEquals(0, app.getFilesDir().list((dir, name) -> name.endsWith(".pdf")).length);
    }

    /**
     * Covers an operation report: evidence and procedures are added, the report is uploaded,
     * exported from the done task, and corrected while keeping the evidence.
     */
    @Test
    public void operationReportUploadsItsEvidenceThenTheReportWhichIsExportedAndCorrected() throws Exception {
        TasksActivity tasks = openTasks();
        Intent opened = openTask(tasks, 301);
        assertEquals(OperationReportActivity.class.getName(), opened.getComponent().getClassName());
        OperationReportActivity report = TestSupport.launch(OperationReportActivity.class, opened);
        // The screen names custom procedures from a list it loads while its loading dialog shows.
        TestSupport.await(() -> !TestSupport.loading());
        View record = activeRecord(report, R.id.OperationTask_otrv);
        setTime(record, R.id.OperationReport_tieStartDate, 8, 0);
        setTime(record, R.id.OperationReport_tieEndDate, 9, 15);
        pick(record, R.id.OperationReport_tieMantenanceType, R.id.preventive);
        pick(record, R.id.OperationReport_tieActivityType, R.id.station_maintenance);
        pick(record, R.id.OperationReport_tieWorkerType, R.id.internal);
        // Each name is typed and then added, so the list holds both names in this order, as the
        // stored personnel names confirm.
        for (String name : new String[]{"Andrés Ramírez López", "Juan Pérez"}) {
            type(record, R.id.OperationReport_tilPersonnelNames, name);
            record.findViewById(R.id.OperationReport_btnAddPersonnel).performClick();
        }
        // The gloves check is stored as a flag, asserted true after the upload.
        record.findViewById(R.id.OperationReport_cbGloves).performClick();

        record.findViewById(R.id.OperationReport_btnAddDocumentation).performClick();
        Intent picker = TestSupport.nextStartedActivity();
        ProceduresActivity procedures = TestSupport.launch(ProceduresActivity.class, picker);
        // One procedure from the standard list and one from the custom list are selected.
        rowOf(procedures.findViewById(R.id.Procedures_rvList), 0).findViewById(R.id.Procedure_cbSelect).performClick();
        rowOf(procedures.findViewById(R.id.Procedures_rvCustomList), 0).findViewById(R.id.Procedure_cbSelect).performClick();
        shadowOf(procedures).clickMenuItem(R.id.action_done);
        // The picker's result is handed back to the report; without this the record would never
        // see the chosen procedures.
        returnTo(report, picker, procedures);
        // The picked procedures are looked up in the background and then rebind the record.
        TestSupport.await(() -> !TestSupport.loading());
        record = activeRecord(report, R.id.OperationTask_otrv);
        // The second row carries the prefix "2.-", so the list numbers its rows from 1 in order.
        assertEquals("2.- Procedimiento de limpieza de trampa de combustibles",
                textOfRow(record.findViewById(R.id.OperationReport_rvDocumentationList), 1));

        addPhotoThroughGallery(report, record);
        upload(report, R.id.OperationTask_btnUpload);
        OMReport stored = this.<OMReport>serverList(cb -> dataManager.listOMReportByTaskId(301, cb)).get(0);
        assertEquals(Arrays.asList("Andrés Ramírez López", "Juan Pérez"), stored.getPersonnelNames());
        // The report stores the two chosen procedures as their numeric ids, 1 and 13.
        assertEquals(Arrays.asList(1, 13), stored.getProcedures());
        assertTrue(stored.isGloves());
        byte[] evidence = download(stored.getExtraFileCS().get(0).getThumbnail());
        // takePhoto writes a photo 600 pixels wide; the uploaded evidence decodes to that same
        // width, so it was not scaled down.
        assertEquals(600, BitmapFactory.decodeByteArray(evidence, 0, evidence.length).getWidth());

        // Done now: the record opens with its procedures, is exported, and a correction keeps
        // the uploaded evidence.
        returnTo(tasks, opened, report);
        report = TestSupport.launch(OperationReportActivity.class, openTask(tasks, 301, true));
        // The done task's record lists the stored procedures, the first one numbered "1.-".
        assertEquals("1.- Procedimiento de atención a derrames", textOfRow(activeRecord(report,
                R.id.OperationTask_otrv).findViewById(R.id.OperationReport_rvDocumentationList), 0));
        shadowOf(report).clickMenuItem(R.id.action_export);
        assertExportedPdfOpens();
        shadowOf(report).clickMenuItem(R.id.action_correction);
        // Every name of the correction can be removed, and the names below are renumbered.
        RecyclerView personnel = activeRecord(report, R.id.OperationTask_otrv).findViewById(R.id.OperationReport_rvPersonnelList);
        // In a correction the remove button is shown on the first name too.
        View removeFirst = rowOf(personnel, 0).findViewById(R.id.String_btnRemoveString);
        assertEquals(View.VISIBLE, removeFirst.getVisibility());
        removeFirst.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The remaining name moves up and is renumbered as the first.
        assertEquals("1.- Juan Pérez", textOfRow(personnel, 0));
        type(activeRecord(report, R.id.OperationTask_otrv), R.id.OperationReport_tilObservations, "Sin fugas.");
        upload(report, R.id.OperationTask_btnUpload);
        List<OMReport> reports = serverList(cb -> dataManager.listOMReportByTaskId(301, cb));
        assertEquals("Sin fugas.", reports.get(1).getObservations());
        assertEquals(Arrays.asList("Juan Pérez"), reports.get(1).getPersonnelNames());
        // The correction is stored with the same evidence URL as the first report, so the photo is
        // carried over rather than uploaded again.
        assertEquals(stored.getExtraFileCS().get(0).getThumbnail(), reports.get(1).getExtraFileCS().get(0).getThumbnail());
    }

    /**
     * Checks that a quantity typed before the gallery round trip survives it and is uploaded.
     */
    @Test
    public void hazardousWasteQuantityTypedBeforeAPhotoIsKeptAndUploaded() throws Exception {
        // A correction of the done waste task (template 3) shows the waste section, filled from
        // the last report.
        OperationReportActivity report = TestSupport.launch(OperationReportActivity.class, openTask(openTasks(), 308, true));
        // Waits for the record to be bound before the correction menu item is used.
        activeRecord(report, R.id.OperationTask_otrv);
        shadowOf(report).clickMenuItem(R.id.action_correction);
        View record = activeRecord(report, R.id.OperationTask_otrv);
        type(record, R.id.GDangerousResiduesReport_tilGeneratedQuantity, "35");

        addPhotoThroughGallery(report, record);
        // The record is fetched again after returnTo, so the check reads the view bound after the
        // gallery's result.
        assertEquals("35", textOf(activeRecord(report, R.id.OperationTask_otrv), R.id.GDangerousResiduesReport_tilGeneratedQuantity));
        upload(report, R.id.OperationTask_btnUpload);
        OMReport stored = this.<OMReport>serverList(cb -> dataManager.listOMReportByTaskId(308, cb)).get(1);
        // Index 1 is the correction; its waste part holds the quantity 35.
        assertEquals(35, stored.getHwgReport().getQuantity());
    }

    /**
     * Covers the gallery: taking photos, moving one up, viewing them, deleting one and saving the
     * rest back to the report.
     */
    @Test
    public void galleryTakesReordersAndDeletesPhotosWhichTheViewerShows() throws Exception {
        OperationReportActivity report = TestSupport.launch(OperationReportActivity.class, openTask(openTasks(), 301));
        activeRecord(report, R.id.OperationTask_otrv).findViewById(R.id.OperationReport_rlPhoto).performClick();
        Intent opened = TestSupport.nextStartedActivity();
        GalleryActivity gallery = TestSupport.launch(GalleryActivity.class, opened);
        // A new record's gallery starts with no photos, so the empty-list text is shown.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.GalleryImages_tvEmptyList).getVisibility());
        takePhotoFromGallery(gallery);
        takePhotoFromGallery(gallery);
        RecyclerView photos = gallery.findViewById(R.id.GalleryImages_rvMultimediaList);
        // The second photo's thumbnail is noted before it is moved, to recognize it after the
        // reordering.
        String second = ((GalleryImagesAdapter) photos.getAdapter()).getItem(1).getThumbnail();
        // The up control on row 1 moves that photo to position 0.
        rowOf(photos, 1).findViewById(R.id.MultimediaItem_ivUp).performClick();

        rowOf(photos, 0).findViewById(R.id.MultimediaItem_ivImage).performClick();
        ImageViewerActivity viewer = TestSupport.launch(ImageViewerActivity.class, TestSupport.nextStartedActivity());
        // The viewer shows one dot for each of the two photos.
        assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.ImageViewer_llCountDots)).getChildCount());
        // ViewPager2's first child is its internal RecyclerView, whose position 0 holds the first
        // page.
        View page = rowOf((RecyclerView) ((ViewGroup) viewer.findViewById(R.id.ImageViewer_vpContent)).getChildAt(0), 0);
        // The page's loader is hidden once its image has loaded.
        TestSupport.await(() -> page.findViewById(R.id.ImageViewerItem_pbLoader).getVisibility() == View.GONE);

        // Row 1 now holds the photo that was taken first, so the moved photo is the one that
        // remains.
        rowOf(photos, 1).findViewById(R.id.MultimediaItem_ivDelete).performClick();
        shadowOf(gallery).clickMenuItem(R.id.GalleryImage_miSave);
        // The saved photos come back as JSON in the FilePathKey extra and are parsed into a FileCS
        // array.
        FileCS[] saved = CommonUtils.toObject(shadowOf(gallery).getResultIntent().getStringExtra("FilePathKey"), FileCS[].class);
        assertEquals(1, saved.length);
        assertEquals(second, saved[0].getThumbnail());
        returnTo(report, opened, gallery);
        ViewPager2 evidence = activeRecord(report, R.id.OperationTask_otrv).findViewById(R.id.OperationReport_vpImgConstrain);
        // The report's evidence pager now shows the single saved photo.
        assertEquals(1, evidence.getAdapter().getItemCount());
    }

    /**
     * Checks that the crop screen, given a camera photo and a 1:1 ratio, returns a square image
     * file.
     */
    @Test
    public void cropReturnsTheChosenPartOfACameraPhoto() throws Exception {
        // Started as the profile screens start it: a square crop of a photo from the camera.
        Intent intent = new Intent(app, CropImageActivity.class).putExtra(AppConstants.OriginImage, 2)
                .putExtra(AppConstants.RatioX, 1).putExtra(AppConstants.RatioY, 1);
        // The camera is installed before setup, so the screen can find a camera app when it
        // starts.
        installCamera();
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, intent).setup();
        CropImageActivity crop = controller.get();
        // The screen is paused while the photo is taken and resumed afterwards, as when a device
        // leaves for the camera app and comes back.
        controller.pause();
        takePhoto(crop, TestSupport.nextStartedActivity());
        controller.resume();
        // Runs the main looper so that the photo is loaded before the crop action is used.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(crop).clickMenuItem(R.id.action_crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result's URI points to a file path that BitmapFactory reads directly.
        Uri cropped = shadowOf(crop).getResultIntent().getParcelableExtra(AppConstants.URIFile);
        Bitmap image = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(480, image.getWidth());
        assertEquals(480, image.getHeight());
    }

    /**
     * Covers the procedure picker: opening the standard and custom documents, adding a custom
     * procedure by scanning it, choosing it, and finding it still chosen later.
     */
    @Test
    public void proceduresOpenTheirDocumentsAndAScannedCustomOneIsListedAndChosen() throws Exception {
        OperationReportActivity report = TestSupport.launch(OperationReportActivity.class, openTask(openTasks(), 301));
        activeRecord(report, R.id.OperationTask_otrv).findViewById(R.id.OperationReport_btnAddDocumentation).performClick();
        Intent picker = TestSupport.nextStartedActivity();
        ProceduresActivity procedures = TestSupport.launch(ProceduresActivity.class, picker);
        // Tapping the card of a procedure opens its document in a viewer, which must be a one-page
        // PDF.
        rowOf(procedures.findViewById(R.id.Procedures_rvList), 0).findViewById(R.id.Procedure_cvRoot).performClick();
        assertEquals(1, pagesOfOpenedPdf(TestSupport.nextStartedActivity()));
        rowOf(procedures.findViewById(R.id.Procedures_rvCustomList), 0).findViewById(R.id.Procedure_cvRoot).performClick();
        assertEquals(1, pagesOfOpenedPdf(TestSupport.nextStartedActivity()));

        procedures.findViewById(R.id.Procedures_btnAddCustom).performClick();
        Intent add = TestSupport.nextStartedActivity();
        PdfCreatorPreviewActivity preview = TestSupport.launch(PdfCreatorPreviewActivity.class, add);
        installCamera();
        // The add-photo button needs the camera installed on the line before.
        preview.findViewById(R.id.fabAddPhoto).performClick();
        takePhoto(preview, TestSupport.nextStartedActivity());
        // The scanner started after the photo returns its pages to the preview screen.
        runScanner(preview);
        shadowOf(preview).clickMenuItem(R.id.action_create_pdf);
        shadowOf(Looper.getMainLooper()).idle();
        // Creating the PDF first asks for a file name in a dialog.
        AlertDialog name = (AlertDialog) TestSupport.shownDialogWith(R.id.FileName_tilName);
        ((TextInputLayout) name.findViewById(R.id.FileName_tilName)).getEditText().setText("Recepción de pipas");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The preview screen finishes once the named PDF is saved.
        TestSupport.await(preview::isFinishing);
        returnTo(procedures, add, preview);

        RecyclerView custom = procedures.findViewById(R.id.Procedures_rvCustomList);
        // The custom list grows from one entry to two once the new procedure is saved.
        TestSupport.await(() -> custom.getAdapter().getItemCount() == 2);
        View added = rowOf(custom, 1);
        assertEquals("Recepción de pipas", ((TextView) added.findViewById(R.id.Procedure_tvName)).getText().toString());
        added.findViewById(R.id.Procedure_cbSelect).performClick();
        shadowOf(procedures).clickMenuItem(R.id.action_done);
        // Only the new procedure is selected, so the result lists just its id, 14, as a JSON
        // array.
        assertEquals("[14]", shadowOf(procedures).getResultIntent().getStringExtra("FileList"));

        // Asked for again from the report, the picker shows that choice.
        returnTo(report, picker, procedures);
        // The report loads the chosen procedure while its loading indicator shows; the picker is
        // reopened only after that.
        TestSupport.await(() -> !TestSupport.loading());
        activeRecord(report, R.id.OperationTask_otrv).findViewById(R.id.OperationReport_btnAddDocumentation).performClick();
        procedures = TestSupport.launch(ProceduresActivity.class, TestSupport.nextStartedActivity());
        RecyclerView customAgain = procedures.findViewById(R.id.Procedures_rvCustomList);
        TestSupport.await(() -> customAgain.getAdapter().getItemCount() == 2);
        // The reopened picker marks the earlier choice and leaves the other custom procedure
        // unmarked.
        assertTrue(((CheckBox) rowOf(customAgain, 1).findViewById(R.id.Procedure_cbSelect)).isChecked());
        assertFalse(((CheckBox) rowOf(customAgain, 0).findViewById(R.id.Procedure_cbSelect)).isChecked());
    }

    // ---------------------------------------------------------------- from the app's start

    /** Launches the app (which fetches the catalogues), signs in as the manager of station 100. */
    private Intent fromDashboard(int button) throws Exception {
        // The splash screen is launched with the package's launcher intent, as a tap on the app
        // icon would do.
        TestSupport.launch(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        runService(UtilsService.class);
        // Waits until the catalogue service has stored at least one task template in the device
        // database.
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getAllTaskTemplate().size() > 0));
        // Takes the screen the splash started off the queue, so that later takes see only the
        // dashboard's intents.
        TestSupport.nextStartedActivity();
        DashboardActivity dashboard = TestSupport.launch(DashboardActivity.class,
                TestSupport.logIn("gerente@ejemplo.mx", "gerente123"));
        // The dashboard's station info service is run so that the station name fills in; the wait
        // below checks it.
        runService(DownloadStationInfoService.class);
        TestSupport.await(() -> ((TextView) dashboard.findViewById(R.id.Dashboard_tvStationName)).length() > 0);
        // The given dashboard button starts the list screen; its intent is returned for the caller
        // to launch.
        dashboard.findViewById(button).performClick();
        return TestSupport.nextStartedActivity();
    }

    private TasksActivity openTasks() throws Exception {
        return TestSupport.launch(TasksActivity.class, fromDashboard(R.id.Dashboard_btnTaskList));
    }

    /** The station's free tasks, on the fuel discharge tab. */
    private OtherTasksActivity openOthers() throws Exception {
        return TestSupport.launch(OtherTasksActivity.class, fromDashboard(R.id.Dashboard_btnOthers));
    }

    /** Runs the next started service of this class as Android would. */
    private void runService(Class<? extends IntentService> cls) throws Exception {
        // Services started earlier that are of other classes are taken off the queue and are not
        // run.
        Intent service;
        do {
            service = TestSupport.nextStartedService();
        } while (!service.getComponent().getClassName().equals(cls.getName()));
        // create() runs the service's onCreate; onStartCommand then delivers the intent with flags
        // 0 and start id 1.
        Robolectric.buildIntentService(cls, service).create().get().onStartCommand(service, 0, 1);
    }

    /**
     * Opens the task without waiting for it to show as done.
     */
    private static Intent openTask(TasksActivity tasks, long taskId) throws Exception {
        return openTask(tasks, taskId, false);
    }

    /**
     * Taps the task's row once the list shows it (done: once it shows the task done, which
     * cannot be deleted); returns the intent of the screen it opens.
     */
    private static Intent openTask(TasksActivity tasks, long taskId, boolean done) throws Exception {
        RecyclerView list = tasks.findViewById(R.id.Tasks_rvList);
        TaskAdapter adapter = (TaskAdapter) list.getAdapter();
        // The array lets the polling lambda hand the found row out to the code after the wait.
        View[] row = new View[1];
        TestSupport.await(() -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (isTask(adapter, i, taskId)) {
                    // Scrolling lets the list bind the row; until it is laid out, the holder can
                    // be null and the poll tries again.
                    list.scrollToPosition(i);
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    row[0] = holder == null ? null : holder.itemView.findViewById(R.id.ScheduleTaskItem_llRoot);
                    // With done set, the row is accepted only once the adapter no longer allows
                    // deleting the task.
                    return row[0] != null && (!done || !adapter.canDeleteTask(i));
                }
            }
            // A task that is not listed yet keeps the wait going.
            return false;
        });
        // The row from the last successful poll is tapped; the screen it starts is returned.
        row[0].performClick();
        return TestSupport.nextStartedActivity();
    }

    /** Whether the row at i is the task's (section headers hold no task). */
    private static boolean isTask(TaskAdapter adapter, int i, long taskId) {
        try {
            // getTaskIdByPosition throws for rows without a task, and any RuntimeException counts
            // as a different task.
            return adapter.getTaskIdByPosition(i) == taskId;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Intent openFirstRow(OtherTasksActivity others) throws Exception {
        // Taps the first free task of the selected tab and returns the screen it starts.
        rowOf(others.findViewById(R.id.OtherTasks_rvList), 0).findViewById(R.id.ScheduleTaskItem_llRoot).performClick();
        return TestSupport.nextStartedActivity();
    }

    // ---------------------------------------------------------------- on a report screen

    /** The record at the top of a report screen's record view: the one being written. */
    private static View activeRecord(Activity screen, int recordViewId) throws Exception {
        // The record view holds a list whose position 0 is the record being edited; the other
        // positions are not used here.
        return rowOf(screen.findViewById(recordViewId).findViewById(R.id.BaseRecord_rvList), 0);
    }

    private static View rowOf(RecyclerView list, int position) throws Exception {
        // Waits until the row at this position is bound, then reads the holder again, since the
        // lambda cannot return it.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String textOfRow(RecyclerView list, int position) throws Exception {
        // Reads the text of a row in the app's string lists, such as procedures and personnel
        // names.
        return ((TextView) rowOf(list, position).findViewById(R.id.String_tvString)).getText().toString();
    }

    /**
     * Sets the text of the TextInputLayout's inner edit field; an empty string clears the field.
     */
    private static void type(View record, int fieldId, String text) {
        ((TextInputLayout) record.findViewById(fieldId)).getEditText().setText(text);
    }

    private static String textOf(View record, int fieldId) {
        return ((TextInputLayout) record.findViewById(fieldId)).getEditText().getText().toString();
    }

    /** Times, one extinguisher in the given area, and its checks. */
    private static void fillExtinguisherReport(View record, int area) throws Exception {
        // The times 9:00 and 9:30 produce the stored end time of 930 asserted by the first test.
        setTime(record, R.id.FireExtinguisherReport_tieStartDate, 9, 0);
        setTime(record, R.id.FireExtinguisherReport_tieEndDate, 9, 30);
        pick(record, R.id.FireExtinguisher_tieArea, area);
        type(record, R.id.FireExtinguisher_tilCapacity, "6");
        pick(record, R.id.FireExtinguisher_tieExpiration, R.id.in_force);
        pick(record, R.id.FireExtinguisher_tieManometer, R.id.optimus);
        // The hose, belt, collar and lock checks are all set to satisfactory.
        for (int field : new int[]{R.id.FireExtinguisher_tieHose, R.id.FireExtinguisher_tieBelt,
                R.id.FireExtinguisher_tieCollar, R.id.FireExtinguisher_tieLock}) {
            pick(record, field, R.id.satisfactory);
        }
    }

    /** Taps upload and waits for the screen to close with RESULT_OK. */
    private static void upload(Activity report, int buttonId) throws Exception {
        report.findViewById(buttonId).performClick();
        // The screen finishes only after a successful upload; a blocked upload would make this
        // wait fail.
        TestSupport.await(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
    }

    /** Taps a date field and picks today in the picker it opens. */
    private static void setToday(View record, int fieldId) {
        record.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) TestSupport.latestDialog();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is the same form DatePickerDialog.updateDate
        // expects.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that the picker's listener fills the field before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a time field and sets the time in the picker it opens. */
    private static void setTime(View record, int fieldId, int hour, int minute) {
        record.findViewById(fieldId).performClick();
        TimePickerDialog picker = (TimePickerDialog) TestSupport.latestDialog();
        // Hour and minute are in 24-hour form.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a field that opens a popup menu and chooses the item in the popup's list. */
    private static void pick(View record, int fieldId, int itemId) throws Exception {
        record.findViewById(fieldId).performClick();
        // Runs the main looper so that the popup window is added before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the root views of all windows through reflection on WindowManagerGlobal, since the
        // popup is not in the screen's own view tree.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(windows);
        // The last root added is taken as the popup that the tap just opened.
        ListView list = findList((View) roots.get(roots.size() - 1));
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // The popup's list adapter holds MenuItems, matched here by item id.
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                // Clicks by position without a view; the id comes from the adapter.
                list.performItemClick(null, i, items.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when the popup has no item with that id.
        throw new AssertionError("no such menu item");
    }

    /**
     * Searches depth-first, in child order, for the first ListView; returns null when there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- camera, scans and files

    /** A device with a camera app, its permission given, and shared storage. */
    private void installCamera() {
        // Grants the camera permission, so screens that ask for it do not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        // The DEFAULT category is needed for an implicit ACTION_IMAGE_CAPTURE intent to resolve to
        // the added activity.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // The external storage is marked as mounted, so screens that check its state can write
        // photos.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One shared storage, as on a device (Robolectric keeps the public folders elsewhere).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** What the camera app does: writes a 600x800 photo where the intent asks for it, and returns. */
    private void takePhoto(Activity host, Intent camera) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        // The photo is written to the EXTRA_OUTPUT URI the host screen put in its intent, through
        // the content resolver.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // The photo is saved as a JPEG at quality 90.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, since the photo is already at the place the intent asked
        // for.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** In the gallery: the camera button, the photo, back in the gallery. */
    private void takePhotoFromGallery(GalleryActivity gallery) throws Exception {
        // Runs installCamera again before every photo.
        installCamera();
        ViewGroup fab = gallery.findViewById(R.id.GalleryImages_fabAddImage);
        // The add control is a menu of child buttons; each FloatingActionButton among them is
        // clicked.
        for (int i = 0; i < fab.getChildCount(); i++) {
            if (fab.getChildAt(i) instanceof FloatingActionButton) {
                fab.getChildAt(i).performClick();
            }
        }
        takePhoto(gallery, TestSupport.nextStartedActivity());
    }

    /** On an operation record: the photo button, a photo in the gallery, saved, back on the report. */
    private void addPhotoThroughGallery(Activity report, View record) throws Exception {
        // The photo control opens the gallery; its intent is kept so the gallery's result can be
        // returned to the report.
        record.findViewById(R.id.OperationReport_rlPhoto).performClick();
        Intent galleryIntent = TestSupport.nextStartedActivity();
        GalleryActivity gallery = TestSupport.launch(GalleryActivity.class, galleryIntent);
        takePhotoFromGallery(gallery);
        // Saving sets the gallery's result, which returnTo then hands to the report.
        shadowOf(gallery).clickMenuItem(R.id.GalleryImage_miSave);
        returnTo(report, galleryIntent, gallery);
    }

    /** Runs the page scanner the screen started and hands its answer back. */
    private static void runScanner(Activity host) throws Exception {
        // The scanner's intent is taken from the queue, and the scanner is built and set up with
        // it.
        Intent scanner = TestSupport.nextStartedActivity();
        // The scanner is set up and not driven further; whatever result it set is handed back as
        // it stands.
        Activity scanned = Robolectric.buildActivity(ScannerActivity.class, scanner).setup().get();
        returnTo(host, scanner, scanned);
    }

    /** On the scan screen the caller opened: photographs the pages and creates the PDF. */
    private PdfCreatorActivity scanPages(Intent scanIntent, int pages) throws Exception {
        PdfCreatorActivity scan = takePages(scanIntent, pages);
        shadowOf(scan).clickMenuItem(R.id.action_create_pdf);
        // The create action starts PdfCreatorService, which is run here; the scan screen then
        // finishes.
        runService(PdfCreatorService.class);
        TestSupport.await(scan::isFinishing);
        // A successful scan ends with RESULT_OK; the report reads the PDF from this result.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        return scan;
    }

    /** On the scan screen the caller opened: photographs the pages. */
    private PdfCreatorActivity takePages(Intent scanIntent, int pages) throws Exception {
        // Fails early when the caller's intent is not for the scan screen.
        assertEquals(PdfCreatorActivity.class.getName(), scanIntent.getComponent().getClassName());
        installCamera();
        PdfCreatorActivity scan = TestSupport.launch(PdfCreatorActivity.class, scanIntent);
        for (int page = 0; page < pages; page++) {
            // Each page is added in three steps: the add button, a camera photo, and the scanner's
            // result.
            scan.findViewById(R.id.ScanDoc_fabAddPage).performClick();
            takePhoto(scan, TestSupport.nextStartedActivity());
            runScanner(scan);
        }
        // The scan screen must list exactly the pages taken.
        assertEquals(pages, ((RecyclerView) scan.findViewById(R.id.ScanDoc_rvPages)).getAdapter().getItemCount());
        return scan;
    }

    /** The report's export wrote the task's PDF and handed it to a viewer. */
    private void assertExportedPdfOpens() throws Exception {
        Intent chooser = TestSupport.nextStartedActivity();
        // The chooser wraps the view intent in EXTRA_INTENT, and that inner intent must be a view
        // action.
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The export is always written to this fixed path under the files directory.
        File pdf = new File(app.getFilesDir(), "station/taskReport.pdf");
        // The file must parse as a PDF with at least one page.
        assertTrue(new PdfReader(Files.readAllBytes(pdf.toPath())).getNumberOfPages() > 0);
    }

    /** The pages of the PDF a viewer was asked to show. */
    private int pagesOfOpenedPdf(Intent viewer) throws Exception {
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer is asked for the PDF MIME type.
        assertEquals("application/pdf", viewer.getType());
        // The viewer's URI is read through the content resolver, the same way a viewer app would
        // read it.
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            return new PdfReader(in).getNumberOfPages();
        }
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void returnTo(Activity caller, Intent request, Activity finished) {
        // Passes the finished screen's result code and intent to the caller, as a result for the
        // given request intent.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private byte[] download(String url) throws Exception {
        // Downloads through the app's own call and returns the whole body as bytes.
        return TestSupport.<okhttp3.ResponseBody>response(cb -> dataManager.downloadFileFromUrl(url, cb)).body().bytes();
    }

    /** The items of a list the backend stand-in now holds. */
    private <T> List<T> serverList(TestSupport.Enqueue<EntityCollectionResponse<T>> call) throws Exception {
        // Runs the callback call and returns the items of its response body.
        return TestSupport.response(call).body().getItems();
    }
}
