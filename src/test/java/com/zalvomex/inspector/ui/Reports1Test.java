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

    /** Taps the task's row and returns the intent of the report screen it opens. */
    private Intent openTask(TasksActivity tasks, long taskId) throws Exception {
        RecyclerView list = tasks.findViewById(R.id.Tasks_rvList);
        TaskAdapter adapter = (TaskAdapter) list.getAdapter();
        int[] position = {-1};
        TestSupport.await(() -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItemViewType(i) == adapter.getItemViewType(i) && Long.valueOf(taskId).equals(safeId(adapter, i))) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.scrollToPosition(position[0]);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(position[0]) != null);
        list.findViewHolderForAdapterPosition(position[0]).itemView.findViewById(R.id.ScheduleTaskItem_llRoot).performClick();
        return TestSupport.nextStartedActivity();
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

    private static Long safeId(TaskAdapter adapter, int i) {
        try {
            return adapter.getTaskIdByPosition(i);
        } catch (RuntimeException e) {
            return null;
        }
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
