package com.zalvomex.inspector.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.adapter.TaskAdapter;
import com.zalvomex.inspector.adapter.UTaskAdapter;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.service.UtilsService;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.splash.SplashActivity;
import com.zalvomex.inspector.ui.tasks.TasksActivity;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.ui.procedurelist.ProceduresActivity;
import com.zalvomex.inspector.ui.tasklogger.ActivityReportActivity;
import com.zalvomex.inspector.ui.tasklogger.CompressorReportActivity;
import com.zalvomex.inspector.ui.tasklogger.IncidenceReportActivity;
import com.zalvomex.inspector.ui.tasks.OtherTasksActivity;
import com.zalvomex.inspector.ui.tasklogger.ScannedReportActivity;
import com.zalvomex.inspector.ui.tasklogger.VRSReportActivity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.report.CompressorReport;
import com.zalvomex.inspector.data.model.report.IncidenceReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.data.model.report.VRSReport;
import com.zalvomex.inspector.newimpl.ui.gallery.GalleryActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import org.junit.Before;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Reports2Test {

    private Application app;
    private AppDataManager dataManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        dataManager = new AppDataManager(app);
        // FileProvider keeps the roots of the first test's app files, which the next test no
        // longer has.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the app, signs the station manager in and opens the dashboard with station 100 loaded. */
    private DashboardActivity openDashboard() throws Exception {
        TestSupport.launch(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TestSupport.nextStartedActivity();
        runService(UtilsService.class);
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getAllTaskTemplate().size() > 0));
        Intent dashboardIntent = TestSupport.logIn("gerente@ejemplo.mx", "gerente123");
        DashboardActivity dashboard = TestSupport.launch(DashboardActivity.class, dashboardIntent);
        runService(DownloadStationInfoService.class);
        TestSupport.await(() -> textOf(dashboard.getWindow().getDecorView(), R.id.Dashboard_tvBusinessName).length() > 0);
        return dashboard;
    }

    private void runService(Class<? extends android.app.IntentService> cls) throws Exception {
        Intent service = TestSupport.nextStartedService();
        assertEquals(cls.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(cls, service).create().get().onStartCommand(service, 0, 1);
    }

    /** Opens the task list from the dashboard and the report screen of the task with this id. */
    private Intent openTask(long taskId) throws Exception {
        DashboardActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.Dashboard_btnTaskList).performClick();
        TasksActivity tasks = TestSupport.launch(TasksActivity.class, TestSupport.nextStartedActivity());
        RecyclerView list = tasks.findViewById(R.id.Tasks_rvList);
        final int[] position = {-1};
        TestSupport.await(() -> {
            TaskAdapter adapter = (TaskAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                try { if (adapter.getTaskIdByPosition(i) == taskId) position[0] = i; } catch (RuntimeException e) { }
            }
            return position[0] >= 0;
        });
        list.scrollToPosition(position[0]);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(position[0]) != null);
        list.findViewHolderForAdapterPosition(position[0]).itemView.findViewById(R.id.ScheduleTaskItem_llRoot).performClick();
        return TestSupport.nextStartedActivity();
    }

    /** Answers the report screen's gallery request as the gallery does: one new local photo. */
    private void returnPhoto(Activity screen) throws Exception {
        Intent gallery = TestSupport.nextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        File photo = new File(app.getFilesDir(), "evidence.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        FileCS file = new FileCS();
        file.setThumbnail(photo.getAbsolutePath());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("FilePathKey", CommonUtils.toJson(new FileCS[]{file})));
    }

    /** Picks a time in the time picker that a click on this field opens. */
    private void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) TestSupport.latestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the item with this title in the popup menu that a click on this field opens. */
    private void pickMenu(View field, String title) {
        field.performClick();
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static void type(View root, int id, String text) {
        ((TextInputLayout) root.findViewById(id)).getEditText().setText(text);
    }

    private static String textOf(View root, int id) {
        View view = root.findViewById(id);
        return (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view).getText().toString();
    }

    private <T> T await(java.util.concurrent.Callable<T> value) throws Exception {
        final Object[] result = new Object[1];
        TestSupport.await(() -> (result[0] = value.call()) != null);
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    @Test
    public void compressorReportIsFilledWithEvidenceAndUploaded() throws Exception {
        CompressorReportActivity screen = TestSupport.launch(CompressorReportActivity.class, openTask(303));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        View card = await(() -> records.findViewHolderForAdapterPosition(0)).itemView;
        pickTime(card.findViewById(R.id.CompressorReport_tieStartDate), 9, 30);
        pickTime(card.findViewById(R.id.CompressorReport_tieEndDate), 10, 5);
        type(card, R.id.CompressorReport_tilBrand, "Truper");
        pickMenu(card.findViewById(R.id.CompressorReport_tieNanometricPressure), "125");
        pickMenu(card.findViewById(R.id.CompressorReport_tiePurge), "Funciona correctamente");
        pickMenu(card.findViewById(R.id.CompressorReport_tieManualShot), "No funciona correctamente");
        card.findViewById(R.id.CompressorReport_rlPhoto).performClick();
        returnPhoto(screen);

        screen.findViewById(R.id.CompressorTask_btnUpload).performClick();
        TestSupport.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CompressorReport saved = TestSupport.<EntityCollectionResponse<CompressorReport>>response(cb -> dataManager.listCompressorReportByTaskId(303, cb)).body().getItems().get(0);
        assertEquals(930, saved.getStartTime());
        assertEquals(1005, saved.getEndTime());
        assertEquals("Truper", saved.getBrand());
        assertEquals(125, saved.getPressure());
        assertEquals("Funciona correctamente", saved.getPurge());
        assertEquals("No funciona correctamente", saved.getSecurityValve());
        assertTrue(saved.getExtraFileCS().get(0).getThumbnail().startsWith("http://127.0.0.1"));
    }

    @Test
    public void vrsReportIsFilledWithTanksAndEvidenceAndUploaded() throws Exception {
        VRSReportActivity screen = TestSupport.launch(VRSReportActivity.class, openTask(310));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        View card = await(() -> records.findViewHolderForAdapterPosition(0)).itemView;
        for (int field : new int[]{R.id.VRSTask_tiePistol, R.id.VRSTask_tieLongHose, R.id.VRSTask_tieBreakAway,
                R.id.VRSTask_tieShortHose, R.id.VRSTask_tieAlarmaSVR, R.id.VRSTask_tieParoEmergencia}) {
            pickMenu(card.findViewById(field), "Satisfactorio");
        }
        pickMenu(card.findViewById(R.id.VRSTask_tieEquipment), "Healy");
        RecyclerView tanks = card.findViewById(R.id.VRSTask_rvTankList);
        View tank = await(() -> tanks.findViewHolderForAdapterPosition(0)).itemView;
        for (int field : new int[]{R.id.VRSTank_tieTapaAdaptadorVapor, R.id.VRSTank_tieTapaAdaptadorLlenado,
                R.id.VRSTank_tieValvulaSobrellenado, R.id.VRSTank_tieValvulaPresion}) {
            pickMenu(tank.findViewById(field), "Indeterminado");
        }
        ((RadioButton) tank.findViewById(R.id.VRSTank_rbPremium)).setChecked(true);
        card.findViewById(R.id.VRSTask_rlPhoto).performClick();
        returnPhoto(screen);

        screen.findViewById(R.id.VRSReport_btnUpload).performClick();
        TestSupport.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        VRSReport saved = TestSupport.<EntityCollectionResponse<VRSReport>>response(
                cb -> dataManager.listVRSReportByTaskId(310, cb)).body().getItems().get(0);
        assertEquals("Healy", saved.getVrsDispensary().getEquipment());
        assertEquals("Satisfactorio", saved.getEmergencyStop());
        assertEquals(1, saved.getVrsTanks().size());
        assertEquals("Indeterminado", saved.getVrsTanks().get(0).getOverfillValve());
        assertEquals(2, saved.getVrsTanks().get(0).getFuelType());
        assertEquals(1, saved.getExtraFileCS().size());
    }

    /** Exports the report from the menu and checks that a PDF is opened. */
    private void exportOpensAPdf(Activity screen) throws Exception {
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.action_export).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_export);
        Intent chooser = TestSupport.nextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("taskReport.pdf"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(new File(app.getFilesDir(), "station/taskReport.pdf"))) {
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head, "US-ASCII"));
    }

    /** Adds a correction from the menu and returns its card, once both cards are laid out. */
    private View addCorrection(Activity screen, RecyclerView records) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.action_correction);
        TestSupport.await(() -> records.findViewHolderForAdapterPosition(1) != null);
        return records.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void compressorRecordIsShownExportedAndCorrected() throws Exception {
        CompressorReportActivity screen = TestSupport.launch(CompressorReportActivity.class, openTask(309));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        View record = await(() -> records.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals("C-0101", textOf(record, R.id.CompressorReport_tilControlNumber));
        assertFalse(record.findViewById(R.id.CompressorReport_tilBrand).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.CompressorTask_btnUpload).getVisibility());
        exportOpensAPdf(screen);

        View correction = addCorrection(screen, records);
        type(correction, R.id.CompressorReport_tilObservations, "Se cambió el filtro.");
        screen.findViewById(R.id.CompressorTask_btnUpload).performClick();
        TestSupport.await(screen::isFinishing);
        List<CompressorReport> saved = TestSupport.<EntityCollectionResponse<CompressorReport>>response(
                cb -> dataManager.listCompressorReportByTaskId(309, cb)).body().getItems();
        assertEquals(2, saved.size());
        assertEquals("Se cambió el filtro.", saved.get(1).getObservations());
        assertEquals("C-0101", saved.get(1).getControlNumber());
        assertEquals(2, saved.get(1).getFolio());
    }

    @Test
    public void scannedDocumentIsOpenedAndACorrectionWithANewScanIsUploaded() throws Exception {
        ScannedReportActivity screen = TestSupport.launch(ScannedReportActivity.class, openTask(311));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        View record = await(() -> records.findViewHolderForAdapterPosition(0)).itemView;
        record.findViewById(R.id.ScannedReport_vViewDocument).performClick();
        Intent viewer = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        View correction = addCorrection(screen, records);
        correction.findViewById(R.id.ScannedReport_vCreateScan).performClick();
        Intent scanner = TestSupport.nextStartedActivity();
        assertEquals(PdfCreatorActivity.class.getName(), scanner.getComponent().getClassName());
        File scan = new File(app.getFilesDir(), "scan.pdf");
        try (FileOutputStream out = new FileOutputStream(scan)) {
            out.write("%PDF-1.4".getBytes("US-ASCII"));
        }
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(AppConstants.URIFile, scan.getAbsolutePath()));
        screen.findViewById(R.id.ScannedTask_btnUpload).performClick();
        TestSupport.await(screen::isFinishing);
        List<ScannedReport> saved = TestSupport.<EntityCollectionResponse<ScannedReport>>response(
                cb -> dataManager.listScannedReportByTaskId(311, cb)).body().getItems();
        assertEquals(2, saved.size());
        assertTrue(saved.get(1).getFileCS().getBlobName().endsWith(".pdf"));
        assertTrue(saved.get(1).getFileCS().getThumbnail().startsWith("http://127.0.0.1"));
    }

    /** Opens "others" from the dashboard on the tab of this UTask type (3 incidence, 4 activity). */
    private OtherTasksActivity openOthers(int type) throws Exception {
        DashboardActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.Dashboard_btnOthers).performClick();
        OtherTasksActivity others = TestSupport.launch(OtherTasksActivity.class, TestSupport.nextStartedActivity());
        ((TabLayout) others.findViewById(R.id.OtherTasks_tlTypes)).getTabAt(type - 1).select();
        return others;
    }

    /** Opens the free task with this id from the "others" list. */
    private Intent openUTask(OtherTasksActivity others, long taskId) throws Exception {
        RecyclerView list = others.findViewById(R.id.OtherTasks_rvList);
        int position = await(() -> {
            List<UTask> items = ((UTaskAdapter) list.getAdapter()).getItems();
            for (int i = 0; i < items.size(); i++) if (items.get(i).getId() == taskId) return i;
            return null;
        });
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position)).itemView.findViewById(R.id.ScheduleTaskItem_llRoot).performClick();
        return TestSupport.nextStartedActivity();
    }

    /** Answers the report screen's procedure request by ticking these names in the procedure list. */
    private void pickProcedures(Activity screen, String... names) throws Exception {
        Intent request = TestSupport.nextStartedActivity();
        ProceduresActivity procedures = TestSupport.launch(ProceduresActivity.class, request);
        for (String name : names) {
            TestSupport.await(() -> {
                for (int list : new int[]{R.id.Procedures_rvList, R.id.Procedures_rvCustomList}) {
                    RecyclerView rows = procedures.findViewById(list);
                    for (int i = 0; i < rows.getChildCount(); i++) {
                        if (name.equals(textOf(rows.getChildAt(i), R.id.Procedure_tvName))) {
                            ((CheckBox) rows.getChildAt(i).findViewById(R.id.Procedure_cbSelect)).setChecked(true);
                            return true;
                        }
                    }
                }
                return false;
            });
        }
        shadowOf(procedures).clickMenuItem(R.id.action_done);
        shadowOf(screen).receiveResult(request, shadowOf(procedures).getResultCode(), shadowOf(procedures).getResultIntent());
    }

    private static List<String> rowsOf(View root, int listId, int textId) {
        RecyclerView rows = root.findViewById(listId);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(textOf(rows.getChildAt(i), textId));
        return texts;
    }

    private static final String SPILLS = "Procedimiento de atención a derrames";
    private static final String TRAP = "Procedimiento de limpieza de trampa de combustibles";

    @Test
    public void incidenceRecordShowsItsProceduresAndACorrectionIsCheckedAndUploaded() throws Exception {
        IncidenceReportActivity screen = TestSupport.launch(IncidenceReportActivity.class, openUTask(openOthers(3), 351));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        View record = await(() -> records.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals("Dispensarios", textOf(record, R.id.IncidenceTask_tilArea));
        assertEquals(java.util.Arrays.asList("1.- " + SPILLS, "2.- " + TRAP),
                rowsOf(record, R.id.IncidenceReport_rvDocumentationList, R.id.String_tvString));
        exportOpensAPdf(screen);

        View correction = addCorrection(screen, records);
        type(correction, R.id.IncidenceTask_tilDescription, "");
        screen.findViewById(R.id.IncidenceLog_btnUpload).performClick();
        assertEquals(app.getString(R.string.LoginText5),
                ((TextInputLayout) correction.findViewById(R.id.IncidenceTask_tilDescription)).getError().toString());
        type(correction, R.id.IncidenceTask_tilDescription, "Se limpió el derrame con material absorbente.");
        screen.findViewById(R.id.IncidenceLog_btnUpload).performClick();
        TestSupport.await(screen::isFinishing);
        List<IncidenceReport> saved = TestSupport.<EntityCollectionResponse<IncidenceReport>>response(
                cb -> dataManager.listIncidenceReportByTaskId(351, cb)).body().getItems();
        assertEquals(2, saved.size());
        assertEquals("Se limpió el derrame con material absorbente.", saved.get(1).getDescription());
        assertEquals(java.util.Arrays.asList(1, 13), saved.get(1).getProcedures());
    }

    /** Fills the new activity's card: time, area, description, both procedures and a photo. */
    private void fillActivity(ActivityReportActivity screen, View card) throws Exception {
        pickTime(card.findViewById(R.id.ActivityTask_tieStartTime), 8, 15);
        pickMenu(card.findViewById(R.id.ActivityTask_tieArea), "Trampa de combustible");
        type(card, R.id.ActivityTask_tilDescription, "Limpieza de la trampa de combustibles.");
        card.findViewById(R.id.ActivityReport_btnAddDocumentation).performClick();
        pickProcedures(screen, SPILLS, TRAP);
        card.findViewById(R.id.ActivityReport_rlPhoto).performClick();
        returnPhoto(screen);
    }

    @Test
    public void newActivityWithProceduresAndEvidenceIsCreatedWithItsTask() throws Exception {
        OtherTasksActivity others = openOthers(4);
        others.findViewById(R.id.OtherTasks_btnNewTask).performClick();
        Intent intent = TestSupport.nextStartedActivity();
        assertFalse(intent.hasExtra("TaskId"));
        ActivityReportActivity screen = TestSupport.launch(ActivityReportActivity.class, intent);
        RecyclerView records = screen.findViewById(R.id.ActivityLog_rvRecords);
        fillActivity(screen, await(() -> records.findViewHolderForAdapterPosition(0)).itemView);
        View card = await(() -> records.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals(java.util.Arrays.asList("1.- " + SPILLS, "2.- " + TRAP),
                rowsOf(card, R.id.ActivityReport_rvDocumentationList, R.id.String_tvString));

        screen.findViewById(R.id.ActivityLog_btnUpload).performClick();
        TestSupport.await(screen::isFinishing);
        shadowOf(others).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        RecyclerView list = others.findViewById(R.id.OtherTasks_rvList);
        UTask created = await(() -> {
            for (UTask task : ((UTaskAdapter) list.getAdapter()).getItems()) if (task.getId() != 352) return task;
            return null;
        });
        assertEquals(4, created.getType());
        IncidenceReport saved = TestSupport.<EntityCollectionResponse<IncidenceReport>>response(
                cb -> dataManager.listIncidenceReportByTaskId(created.getId(), cb)).body().getItems().get(0);
        assertEquals("Trampa de combustible", saved.getArea());
        assertEquals(815, saved.getTime());
        assertEquals(java.util.Arrays.asList(1, 13), saved.getProcedures());
        assertEquals(1, saved.getExtraFileCS().size());
    }

    @Test
    public void activityCorrectionLeavesTheEarlierRecordAsItWas() throws Exception {
        ActivityController<ActivityReportActivity> controller =
                Robolectric.buildActivity(ActivityReportActivity.class, openUTask(openOthers(4), 352)).setup();
        ActivityReportActivity screen = controller.get();
        RecyclerView records = screen.findViewById(R.id.ActivityLog_rvRecords);
        View record = await(() -> records.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals(java.util.Arrays.asList("1.- " + TRAP),
                rowsOf(record, R.id.ActivityReport_rvDocumentationList, R.id.String_tvString));
        exportOpensAPdf(screen);

        type(addCorrection(screen, records), R.id.ActivityTask_tilDescription, "Se repitió la limpieza.");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ActivityLog_btnUpload).getVisibility());

        // After a rotation both records are bound again from the saved list: the earlier one
        // keeps its folio and its own text.
        RecyclerView restored = controller.recreate().get().findViewById(R.id.ActivityLog_rvRecords);
        TestSupport.await(() -> restored.getAdapter().getItemCount() == 2 && restored.findViewHolderForAdapterPosition(1) != null);
        java.util.Set<String> folios = new java.util.HashSet<>(), descriptions = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = restored.findViewHolderForAdapterPosition(i).itemView;
            descriptions.add(textOf(row, R.id.ActivityTask_tilDescription));
            if (row.findViewById(R.id.ActivityTask_tvFolio).getVisibility() == View.VISIBLE)
                folios.add(textOf(row, R.id.ActivityTask_tilDescription));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Limpieza de la trampa de combustibles.",
                "Se repitió la limpieza.")), descriptions);
        assertEquals(java.util.Collections.singleton("Limpieza de la trampa de combustibles."), folios);
    }
}
