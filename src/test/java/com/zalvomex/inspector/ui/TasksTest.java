/*
 * Drives the inspector app end to end under Robolectric against a test server that is restarted
 * and reseeded before each test, so every test starts from the same fourteen tasks. Each test
 * walks the real path: splash, log-in, dashboard, then the task list or the free-task screen, and
 * checks what the rows show and what the server and local store hold afterwards. Offline tests
 * switch modes through the progress row's dialogs and run the download or upload service by hand,
 * then poll until the expected state appears. Helpers turn list rows into plain strings, find rows
 * and dialogs by text, and simulate swipes and calendar picks.
 */
package com.zalvomex.inspector.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.DefaultResponse;
import com.zalvomex.inspector.data.model.EditedTask;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.StationTask;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.report.FRReport;
import com.zalvomex.inspector.data.model.report.HWCReport;
import com.zalvomex.inspector.data.model.report.OMReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.service.DownloadTaskService;
import com.zalvomex.inspector.service.UploadOfflineTaskService;
import com.zalvomex.inspector.service.UtilsService;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.gasstationlist.GasStationListActivity;
import com.zalvomex.inspector.ui.splash.SplashActivity;
import com.zalvomex.inspector.ui.tasklogger.CompressorReportActivity;
import com.zalvomex.inspector.ui.tasklogger.FireExtinguishersReportActivity;
import com.zalvomex.inspector.ui.tasklogger.FuelDischangeReportActivity;
import com.zalvomex.inspector.ui.tasklogger.HWCReportActivity;
import com.zalvomex.inspector.ui.tasklogger.OperationReportActivity;
import com.zalvomex.inspector.ui.tasks.OtherTasksActivity;
import com.zalvomex.inspector.ui.tasks.TasksActivity;
import com.zalvomex.inspector.utils.CommonUtils;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tasks: the station's task list (sections, paging, filters, delete, open, offline mode and sync,
 * PDF export) and its free tasks, each opened from the dashboard after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TasksTest {

    /**
     * The application under test, used to read string resources, preferences and the files
     * directory.
     */
    private Application app;
    /**
     * A data manager over the same application, used both to call the server directly and to read
     * or write the local store, so tests can check results outside the UI.
     */
    private AppDataManager data;

    /**
     * Restarting the server and resetting the database before each test keeps tests independent;
     * the expected rows and counts below all assume the fresh seed.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        data = new AppDataManager(app);
    }

    @Test
    public void taskListShowsTheStationProgressAndItsTasksBySection() throws Exception {
        // The rows are the progress row, then each section header followed by its tasks. That
        // makes 19 rows: 1 progress row, 4 headers and 3+2+2+7 = 14 tasks.
        TasksActivity tasks = openTasks(staffDashboard());
        // The progress shows 6 done of 14, and 6/14 = 0.428…, shown as 42%, so the percentage is
        // cut down rather than rounded.
        assertEquals(Arrays.asList("42% 6/14 actividades", "Programada",
                day(30) + " Prueba de hermeticidad de tanques", day(7) + " Inspección de dispensarios",
                day(2) + " Revisión del sistema de recuperación de vapores", "Hoy",
                day(0) + " Inspección de dispensarios", day(0) + " Revisión del sistema de recuperación de vapores",
                "Atrasada", day(-1) + " Revisión de extintores", day(-3) + " Purga del compresor de aire",
                "Terminada", day(-2) + " Prueba de hermeticidad de tanques",
                day(-4) + " Verificación de dispensarios con jarra patrón", day(-5) + " Manejo de residuos peligrosos",
                day(-6) + " Medición de inventarios en tanques", day(-7) + " Inspección de dispensarios",
                day(-10) + " Purga del compresor de aire", day(-20) + " Manejo de residuos peligrosos"), rows(tasks));
        // Row 0 is the progress row; its switch reads checked while the list is loaded online, and
        // goOffline later turns it off.
        assertTrue(((Switch) list(tasks).getChildAt(0).findViewById(R.id.ProgressItem_swOffline)).isChecked());
    }

    /**
     * A shorter screen shows fewer rows at once, so scrolling is needed to reach the end and
     * trigger the next page.
     */
    @Test
    @Config(qualifiers = "h640dp")
    public void theNextPageLoadsAtTheEndOfTheList() throws Exception {
        // Creating and building a schedule for station 101 gives that station enough tasks to need
        // more than one page.
        StationTask stationTask = new StationTask();
        stationTask.setStationId(101L);
        long id = TestSupport.<EntityResponse<StationTask>>response(
                cb -> data.createStationTask(stationTask, cb)).body().getItem().getId();
        TestSupport.<EntityResponse<StationTask>>response(cb -> data.buildTaskByStation(id, cb));
        TasksActivity tasks = openTasks(consultantDashboard("Vallarta"));
        RecyclerView list = list(tasks);
        // The first page yields 22 adapter items.
        assertEquals(22, list.getAdapter().getItemCount());
        // Each scroll can load more rows, so scrolling repeats until the list can no longer move
        // down, then the test waits for the total of 42 items.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 2000);
        }
        TestSupport.await(() -> list.getAdapter().getItemCount() == 42);
    }

    @Test
    public void filtersNarrowTheListAndShowTheNoMatchMessage() throws Exception {
        TasksActivity tasks = openTasks(staffDashboard());
        shadowOf(tasks).clickMenuItem(R.id.action_filter_date);
        // A range from three days ago to today keeps 9 rows: progress, Hoy with 2, Atrasada with
        // 2, and Terminada with the one task two days back.
        pickRange(tasks, -3, 0);
        await(tasks, Arrays.asList("42% 6/14 actividades", "Hoy", day(0) + " Inspección de dispensarios",
                day(0) + " Revisión del sistema de recuperación de vapores", "Atrasada",
                day(-1) + " Revisión de extintores", day(-3) + " Purga del compresor de aire",
                "Terminada", day(-2) + " Prueba de hermeticidad de tanques"));

        shadowOf(tasks).clickMenuItem(R.id.action_filter_type);
        // The type filter opens in its own dialog; the test waits for 8 types (one per template
        // loaded at start) and for laid-out children so the click hits a real row.
        RecyclerView types = TestSupport.shownDialogWith(R.id.TaskTypeFilter_rvList).findViewById(R.id.TaskTypeFilter_rvList);
        TestSupport.await(() -> types.getAdapter().getItemCount() == 8 && types.getChildCount() > 0);
        rowWith(types, "Revisión de extintores").performClick();
        // Type and date filters combine, leaving only the extinguisher check of yesterday.
        await(tasks, Arrays.asList("42% 6/14 actividades", "Atrasada", day(-1) + " Revisión de extintores"));

        // Adding the done-status filter on top of the others leaves no task at all, which shows
        // the no-match message.
        shadowOf(tasks).clickMenuItem(R.id.action_status_done);
        TestSupport.await(() -> tasks.findViewById(R.id.Tasks_tvNoItemsMessage).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_task_coincidence),
                ((TextView) tasks.findViewById(R.id.Tasks_tvNoItemsMessage)).getText().toString());

        // Clearing every filter brings back all 19 rows and hides the message again.
        shadowOf(tasks).clickMenuItem(R.id.action_clear_filters);
        TestSupport.await(() -> rows(tasks).size() == 19);
        assertEquals(View.GONE, tasks.findViewById(R.id.Tasks_tvNoItemsMessage).getVisibility());
    }

    @Test
    public void consultantDeletesATaskAfterConfirming() throws Exception {
        TasksActivity tasks = openTasks(consultantDashboard("Centro"));
        // rowWith takes the first row whose text holds the name, here the overdue purge three days
        // back, which a consultant may delete.
        swipeRight(list(tasks), rowWith(list(tasks), "Purga del compresor de aire"));
        dialogSaying(R.string.tasks_delete_task).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // One undone task fewer gives 6 done of 13, and 6/13 = 0.461… shows as 46%.
        TestSupport.await(() -> rows(tasks).get(0).equals("46% 6/13 actividades"));
        assertFalse(rows(tasks).contains(day(-3) + " Purga del compresor de aire"));
        // The list drops from 19 to 18 rows and the server from 14 to 13 tasks, so the delete
        // reached the server.
        assertEquals(18, rows(tasks).size());
        assertEquals(13, serverTasks().size());
    }

    @Test
    public void deletingTheOnlyTaskOfASectionTakesItsHeaderAway() throws Exception {
        TasksActivity tasks = openTasks(consultantDashboard("Centro"));
        shadowOf(tasks).clickMenuItem(R.id.action_filter_date);
        pickRange(tasks, -3, 0);
        // Nine rows means the date filter has applied before the type filter is opened.
        TestSupport.await(() -> rows(tasks).size() == 9);
        shadowOf(tasks).clickMenuItem(R.id.action_filter_type);
        RecyclerView types = TestSupport.shownDialogWith(R.id.TaskTypeFilter_rvList).findViewById(R.id.TaskTypeFilter_rvList);
        TestSupport.await(() -> types.getAdapter().getItemCount() == 8 && types.getChildCount() > 0);
        rowWith(types, "Revisión de extintores").performClick();
        await(tasks, Arrays.asList("42% 6/14 actividades", "Atrasada", day(-1) + " Revisión de extintores"));
        swipeRight(list(tasks), rowWith(list(tasks), "Revisión de extintores"));
        dialogSaying(R.string.tasks_delete_task).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete only the progress row remains: the Atrasada header goes with its last
        // task.
        TestSupport.await(() -> rows(tasks).equals(Arrays.asList("46% 6/13 actividades")));
    }

    @Test
    public void onlyUndoneTasksCanBeSwipedAwayAndOnlyByAConsultant() throws Exception {
        TasksActivity staff = openTasks(staffDashboard());
        // The staff user swipes a scheduled task; no delete confirmation appears.
        swipeRight(list(staff), rowWith(list(staff), day(2) + " Revisión del sistema de recuperación de vapores"));
        assertNull(dialogSaying(R.string.tasks_delete_task));

        TasksActivity consultant = openTasks(consultantDashboard("Centro"));
        // The consultant swipes a done task (seven days back, under Terminada); no confirmation
        // appears either.
        swipeRight(list(consultant), rowWith(list(consultant), day(-7) + " Inspección de dispensarios"));
        assertNull(dialogSaying(R.string.tasks_delete_task));
        // The server still holds all 14 tasks, so neither swipe deleted anything.
        assertEquals(14, serverTasks().size());
    }

    @Test
    public void openingATaskStartsTheReportScreenOfItsType() throws Exception {
        TasksActivity tasks = openTasks(staffDashboard());
        // Today's dispenser inspection has the id 301 in the seed.
        rowWith(list(tasks), day(0) + " Inspección de dispensarios").performClick();
        Intent report = TestSupport.nextStartedActivity();
        assertEquals(OperationReportActivity.class.getName(), report.getComponent().getClassName());
        // The task travels to the report screen as a serialised string extra, read back here with
        // the same converter.
        assertEquals(301L, (long) CommonUtils.toObject(report.getStringExtra("Task"), Task.class).getId());
        // The report screen is started for a result with request code 117.
        assertEquals(117, shadowOf(tasks).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void eachTaskTypeOpensItsScreenUnlessItIsAheadOrExpired() throws Exception {
        TasksActivity tasks = openTasks(staffDashboard());
        // The first purge row is the overdue one three days back, which opens the compressor
        // report screen.
        rowWith(list(tasks), "Purga del compresor de aire").performClick();
        assertEquals(CompressorReportActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        rowWith(list(tasks), "Revisión de extintores").performClick();
        assertEquals(FireExtinguishersReportActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());

        // The first row with this name is the one due in two days, so no screen opens and
        // TaskText8 is toasted instead.
        rowWith(list(tasks), "Revisión del sistema de recuperación de vapores").performClick();
        assertEquals(app.getString(R.string.TaskText8), ShadowToast.getTextOfLatestToast());
        // The waste-handling task twenty days back gives TaskText9.
        rowWith(list(tasks), day(-20) + " Manejo de residuos peligrosos").performClick();
        assertEquals(app.getString(R.string.TaskText9), ShadowToast.getTextOfLatestToast());
        // Only the two screens above were started; both were already taken off the queue by
        // nextStartedActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineModeKeepsTheOpenTasksAndGoingOnlineUploadsTheOfflineReports() throws Exception {
        TasksActivity tasks = openTasks(staffDashboard());
        // In offline mode the Terminada section and its tasks are gone, and the progress switch
        // turns off.
        goOffline(tasks);
        assertEquals(Arrays.asList("42% 6/14 actividades", "Programada",
                day(30) + " Prueba de hermeticidad de tanques", day(7) + " Inspección de dispensarios",
                day(2) + " Revisión del sistema de recuperación de vapores", "Hoy",
                day(0) + " Inspección de dispensarios", day(0) + " Revisión del sistema de recuperación de vapores",
                "Atrasada", day(-1) + " Revisión de extintores", day(-3) + " Purga del compresor de aire"), rows(tasks));
        assertFalse(((Switch) list(tasks).getChildAt(0).findViewById(R.id.ProgressItem_swOffline)).isChecked());

        // What the report screens keep while offline: a report of task 301, and a free task
        // (fuel discharge) created offline with a report and its correction.
        long uTaskId = TestSupport.background(() -> {
            // These saves stand in for report screens working offline: one report for task 301,
            // one free task (type 1, station 100) and two fuel-discharge reports tied to it.
            data.saveOMReport(Collections.singletonList(omReport(301L)));
            long id = data.saveUTask(UTask.createUTask(1, 100L));
            data.saveFRReport(Arrays.asList(frReport(id, "R-1"), frReport(id, "R-2")));
            return id;
        });

        // Tapping the offline area of the progress row again now offers to go online; confirming
        // and running the upload service performs the sync.
        list(tasks).getChildAt(0).findViewById(R.id.ProgressItem_rlOffline).performClick();
        dialogSaying(R.string.tasks_online_info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runService(UploadOfflineTaskService.class);

        TestSupport.await(() -> rows(tasks).contains("Terminada") && !data.isOfflineMode());
        // Task 301 now sits below the Terminada header, so the uploaded report marked it done.
        assertTrue(rows(tasks).indexOf(day(0) + " Inspección de dispensarios") > rows(tasks).indexOf("Terminada"));
        // The description written by omReport is found on the server, proving the report itself
        // was sent.
        assertEquals("Sin conexión", TestSupport.<EntityCollectionResponse<OMReport>>response(
                cb -> data.listOMReportByTaskId(301L, cb)).body().getItems().get(0).getDescription());
        List<UTask> uTasks = TestSupport.<EntityCollectionResponse<UTask>>response(
                cb -> data.listUTask(200L, 1, null, cb)).body().getItems();
        // The server lists two free tasks for this id: the seeded one with id 350 and the one
        // uploaded here.
        assertEquals(2, uTasks.size());
        // Whichever of the two is not 350 is the uploaded free task, whose two fuel reports must
        // be on the server.
        long serverId = uTasks.get(0).getId() == 350 ? uTasks.get(1).getId() : uTasks.get(0).getId();
        assertEquals(2, TestSupport.<EntityCollectionResponse<FRReport>>response(
                cb -> data.listFRReportByTaskId(serverId, cb)).body().getItems().size());
        // After a full sync the local copies are removed and nothing is left flagged offline.
        assertTrue(TestSupport.background(() -> data.getOMReportByTaskId(301L).isEmpty()
                && data.getFRReportByTaskId(uTaskId).isEmpty() && !data.areThereOfflineTask()));
    }

    @Test
    public void aHazardousWasteLogbookKeptOfflineIsUploadedGoingOnline() throws Exception {
        // The station was reset and scheduled anew with the hazardous-waste logbook (template 3,
        // report type HWG) due today (the seed's are done or expired); a build step makes the
        // tasks of two templates.
        TestSupport.<DefaultResponse>response(cb -> data.resetStation(100L, cb));
        // A new schedule item of type 3 starting today, wrapped in the app's own date form.
        EditedTask logbook = new EditedTask();
        logbook.setType(3);
        logbook.setStartDate(CommonUtils.getWrappedDateFromDate(new Date()));
        StationTask stationTask = new StationTask();
        stationTask.setStationId(100L);
        stationTask.setEditedTasks(new ArrayList<>(Collections.singletonList(logbook)));
        long id = TestSupport.<EntityResponse<StationTask>>response(
                cb -> data.createStationTask(stationTask, cb)).body().getItem().getId();
        // Two build calls, following the note above about one build step per template.
        for (int step = 0; step < 2; step++) {
            TestSupport.<EntityResponse<StationTask>>response(cb -> data.buildTaskByStation(id, cb));
        }
        TasksActivity tasks = openTasks(staffDashboard());
        // Pending background work must finish before the progress row is usable.
        TestSupport.awaitAsyncTasks();
        list(tasks).getChildAt(0).findViewById(R.id.ProgressItem_rlOffline).performClick();
        // Confirming the offline dialog and running the download service stores the tasks locally.
        dialogSaying(R.string.tasks_offline_info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runService(DownloadTaskService.class);
        TestSupport.await(() -> data.isOfflineMode());
        TestSupport.awaitAsyncTasks();

        // What the operation report screen keeps offline for the logbook: an OM report.
        long taskId = TestSupport.background(() -> {
            // The stored task of type 3 is the logbook built above; its id is only known after the
            // download.
            Task kept = data.getOfflineTask().stream().filter(t -> t.getType() == 3).findFirst().get();
            data.saveOMReport(Collections.singletonList(omReport(kept.getId())));
            return kept.getId();
        });
        list(tasks).getChildAt(0).findViewById(R.id.ProgressItem_rlOffline).performClick();
        dialogSaying(R.string.tasks_online_info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runService(UploadOfflineTaskService.class);
        // The upload has finished once offline mode is off; the report is then looked up on the
        // server by that id.
        TestSupport.await(() -> !data.isOfflineMode());
        assertEquals("Sin conexión", TestSupport.<EntityCollectionResponse<OMReport>>response(
                cb -> data.listOMReportByTaskId(taskId, cb)).body().getItems().get(0).getDescription());
    }

    @Test
    public void aFailedSyncKeepsWhatWasNotSentAndOldOfflineWorkAsksForASync() throws Exception {
        DashboardActivity dashboard = staffDashboard();
        TasksActivity tasks = openTasks(dashboard);
        goOffline(tasks);
        // Exporting while offline shows the TaskText5 dialog.
        shadowOf(tasks).clickMenuItem(R.id.action_export);
        assertTrue(dialogSaying(R.string.TaskText5) != null);

        long[] ids = TestSupport.background(() -> {
            data.saveOMReport(Collections.singletonList(omReport(301L)));
            long sent = data.saveUTask(UTask.createUTask(1, 100L));
            // This free task with its report is expected to upload.
            data.saveFRReport(Collections.singletonList(frReport(sent, "R-1")));
            // A waste collection whose scanned manifest is no longer on the phone: it cannot be sent.
            long failing = data.saveUTask(UTask.createUTask(2, 100L));
            HWCReport hwc = new HWCReport();
            hwc.setTaskId(failing);
            FileCS missing = new FileCS();
            // The manifest's path points at a file that is never created, so its upload fails.
            missing.setThumbnail(new File(app.getFilesDir(), "missing.pdf").getPath());
            hwc.setFileCS(missing);
            data.saveHWCReport(Collections.singletonList(hwc));
            return new long[]{sent, failing};
        });
        list(tasks).getChildAt(0).findViewById(R.id.ProgressItem_rlOffline).performClick();
        dialogSaying(R.string.tasks_online_info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runService(UploadOfflineTaskService.class);

        // A failed sync reports through a snackbar; the test waits for its text view to exist.
        TestSupport.await(() -> tasks.findViewById(R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.tasks_sync_failed),
                ((TextView) tasks.findViewById(R.id.snackbar_text)).getText().toString());
        // The app stays offline after a partial failure.
        assertTrue(data.isOfflineMode());
        // Everything that was sent is cleared locally, while the failing free task and its single
        // waste report are kept as the only offline work left.
        assertTrue(TestSupport.background(() -> data.getOMReportByTaskId(301L).isEmpty()
                && data.getFRReportByTaskId(ids[0]).isEmpty() && data.getHWCReportByTaskId(ids[1]).size() == 1
                && data.getOfflineTask().isEmpty() && data.getOfflineUTask().size() == 1
                && data.getOfflineUTask().get(0).getId() == ids[1]));

        // Days later the task list asks for the sync of what is left.
        Calendar twoDaysAgo = Calendar.getInstance();
        // The offline start date is moved two days back, written as the wrapped int the app
        // stores, with commit so it is on disk before the screen reopens.
        twoDaysAgo.add(Calendar.DATE, -2);
        app.getSharedPreferences("inSpectorDB", 0).edit()
                .putInt("PREF_KEY_OFFLINE_MODE_DATE", CommonUtils.getWrappedDateFromDate(twoDaysAgo.getTime())).commit();
        // Closing and reopening the list from the dashboard makes it read the older offline date
        // and ask for a sync.
        tasks.finish();
        dashboard.findViewById(R.id.Dashboard_btnTaskList).performClick();
        TestSupport.launch(TasksActivity.class, TestSupport.nextStartedActivity());
        TestSupport.await(() -> dialogSaying(R.string.tasks_need_sync) != null);
        dialogSaying(R.string.tasks_need_sync).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the sync request starts the upload service.
        assertEquals(UploadOfflineTaskService.class.getName(), TestSupport.nextStartedService().getComponent().getClassName());
    }

    @Test
    public void exportOpensTheTaskListAsPdf() throws Exception {
        TasksActivity tasks = openTasks(staffDashboard());
        shadowOf(tasks).clickMenuItem(R.id.action_export);
        // The export opens a chooser whose inner intent views the PDF.
        Intent chooser = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The file is written under the app's files directory in a station folder.
        File pdf = new File(app.getFilesDir(), "station/taskListReport.pdf");
        assertTrue(view.getData().toString().endsWith("taskListReport.pdf"));
        // ISO-8859-1 maps each byte to one character, so the first four characters are the file's
        // first four bytes, the PDF signature.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
    }

    @Test
    public void othersListsTheFreeTasksAndOpensThemOrANewOne() throws Exception {
        DashboardActivity dashboard = staffDashboard();
        dashboard.findViewById(R.id.Dashboard_btnOthers).performClick();
        Intent intent = TestSupport.nextStartedActivity();
        assertEquals(OtherTasksActivity.class.getName(), intent.getComponent().getClassName());
        OtherTasksActivity others = TestSupport.launch(OtherTasksActivity.class, intent);
        RecyclerView list = others.findViewById(R.id.OtherTasks_rvList);
        // The first tab lists a single free task, two days back.
        TestSupport.await(() -> list.getChildCount() == 1);
        assertEquals(day(-2) + " Descarga de combustible Intermedio", texts(list.getChildAt(0)));
        list.getChildAt(0).findViewById(R.id.ScheduleTaskItem_llRoot).performClick();
        Intent report = TestSupport.nextStartedActivity();
        assertEquals(FuelDischangeReportActivity.class.getName(), report.getComponent().getClassName());
        // Opening it passes its id (the seeded 350) to the fuel-discharge screen as a long extra.
        assertEquals(350L, report.getLongExtra("TaskId", 0));
        // After the click the free task is also found in the local store.
        assertTrue(TestSupport.background(() -> data.getUTaskById(350L) != null));

        ((TabLayout) others.findViewById(R.id.OtherTasks_tlTypes)).getTabAt(1).select();
        // The second tab has no tasks, so the no-items message shows.
        TestSupport.await(() -> others.findViewById(R.id.OtherTasks_tvNoItemsMessage).getVisibility() == View.VISIBLE);
        others.findViewById(R.id.OtherTasks_btnNewTask).performClick();
        Intent newTask = TestSupport.nextStartedActivity();
        assertEquals(HWCReportActivity.class.getName(), newTask.getComponent().getClassName());
        // A new task from this tab opens the waste-collection screen without a task id.
        assertFalse(newTask.hasExtra("TaskId"));
    }

    @Test
    public void aTaskListRecreatedBehindAReportKeepsItsStationAndSections() throws Exception {
        staffDashboard().findViewById(R.id.Dashboard_btnTaskList).performClick();
        // A controller, rather than a plain launch, is kept so the activity can be recreated
        // later.
        ActivityController<TasksActivity> controller =
                Robolectric.buildActivity(TasksActivity.class, TestSupport.nextStartedActivity()).setup();
        TestSupport.await(() -> rows(controller.get()).size() == 19);
        goOffline(controller.get());
        // The extinguisher check (id 306) is opened, then marked done offline as its screen would
        // do.
        rowWith(list(controller.get()), "Revisión de extintores").performClick();
        Intent report = TestSupport.nextStartedActivity();
        markDoneOffline(306L);
        // Delivering RESULT_OK for that report makes the list reload from the store, which now
        // shows a Terminada section.
        shadowOf(controller.get()).receiveResult(report, Activity.RESULT_OK, null);
        TestSupport.await(() -> rows(controller.get()).contains("Terminada"));

        // Rotated while the next report screen is on top: the saved list is shown again and the
        // stored tasks are laid over it.
        rowWith(list(controller.get()), "Purga del compresor de aire").performClick();
        // The purge (id 303) screen is opened and taken off the queue but never returns a result;
        // its task is marked done, and then the list is recreated.
        TestSupport.nextStartedActivity();
        markDoneOffline(303L);
        controller.recreate();
        TasksActivity tasks = controller.get();
        // The recreated list must place the purge below Terminada, so the stored state was applied
        // over the saved list.
        TestSupport.await(() -> rows(tasks).indexOf(day(-3) + " Purga del compresor de aire") > rows(tasks).indexOf("Terminada"));
        // Both tasks marked done now sit under Terminada; the Atrasada header stays in place.
        assertEquals(Arrays.asList("42% 6/14 actividades", "Programada",
                day(30) + " Prueba de hermeticidad de tanques", day(7) + " Inspección de dispensarios",
                day(2) + " Revisión del sistema de recuperación de vapores", "Hoy",
                day(0) + " Inspección de dispensarios", day(0) + " Revisión del sistema de recuperación de vapores",
                "Atrasada", "Terminada", day(-1) + " Revisión de extintores",
                day(-3) + " Purga del compresor de aire"), rows(tasks));
        // The recreated screen stays open.
        assertFalse(tasks.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The app's start: the splash fetches the catalogues and opens the log-in screen. */
    private void startApp() throws Exception {
        // The launcher intent, as the home screen would send it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TestSupport.launch(SplashActivity.class, launcher);
        // The log-in screen the splash starts is taken off the queue and not launched here; logIn
        // supplies the next intent.
        TestSupport.nextStartedActivity();
        TestSupport.runService(UtilsService.class);
        // The catalogue load is done when all 8 task templates are stored; the store is read on a
        // background thread.
        TestSupport.await(() -> TestSupport.background(() -> data.getAllTaskTemplate().size() == 8));
    }

    /**
     * Logs in as the station's staff user, which goes straight to the dashboard.
     */
    private DashboardActivity staffDashboard() throws Exception {
        startApp();
        return launchDashboard(TestSupport.logIn("gerente@ejemplo.mx", "gerente123"));
    }

    /** A consultant opens the station whose name holds this text from the station list. */
    private DashboardActivity consultantDashboard(String station) throws Exception {
        startApp();
        GasStationListActivity stations = TestSupport.launch(GasStationListActivity.class,
                TestSupport.logIn("consultor@ejemplo.mx", "consultor123"));
        RecyclerView list = stations.findViewById(R.id.GasStatioList_rvList);
        // The consultant sees two stations; the test waits for both rows before picking one.
        TestSupport.await(() -> list.getChildCount() == 2);
        rowWith(list, station).findViewById(R.id.GasStationItem_root).performClick();
        return launchDashboard(TestSupport.nextStartedActivity());
    }

    /**
     * Runs the station-info download the dashboard starts and waits until the station name is
     * filled in.
     */
    private DashboardActivity launchDashboard(Intent intent) throws Exception {
        DashboardActivity dashboard = TestSupport.launch(DashboardActivity.class, intent);
        TestSupport.runService(DownloadStationInfoService.class);
        TestSupport.await(() -> ((TextView) dashboard.findViewById(R.id.Dashboard_tvStationName)).length() > 0);
        return dashboard;
    }

    /**
     * Opens the task list from the dashboard and returns once it shows more than a progress row
     * and a header and nothing is still loading.
     */
    private TasksActivity openTasks(DashboardActivity dashboard) throws Exception {
        dashboard.findViewById(R.id.Dashboard_btnTaskList).performClick();
        Intent intent = TestSupport.nextStartedActivity();
        assertEquals(TasksActivity.class.getName(), intent.getComponent().getClassName());
        TasksActivity tasks = TestSupport.launch(TasksActivity.class, intent);
        TestSupport.awaitAsyncTasks();
        TestSupport.await(() -> rows(tasks).size() > 2 && !TestSupport.loading());
        return tasks;
    }

    /**
     * Turns offline mode on through the progress row and its confirmation dialog, then waits for
     * the download to finish and for TestSupport.listsTasks to report true.
     */
    private void goOffline(TasksActivity tasks) throws Exception {
        TestSupport.awaitAsyncTasks();
        // Waits for TestSupport.listsTasks to report false before switching.
        TestSupport.await(() -> TestSupport.listsTasks(tasks, false));
        list(tasks).getChildAt(0).findViewById(R.id.ProgressItem_rlOffline).performClick();
        dialogSaying(R.string.tasks_offline_info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runService(DownloadTaskService.class);
        TestSupport.await(() -> data.isOfflineMode() && TestSupport.listsTasks(tasks, true));
    }

    /** The showing alert with this message, or null. */
    private AlertDialog dialogSaying(int message) {
        // Robolectric records every dialog ever shown, so only those still showing count; null
        // lets callers assert that no such dialog appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && text.getText().toString().equals(app.getString(message))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Runs the next service the app started, as Android would. */
    private List<Task> serverTasks() throws Exception {
        // Reads the task list straight from the server with every filter left null, for counts the
        // UI cannot show.
        return TestSupport.<EntityCollectionResponse<Task>>response(
                cb -> data.listTaskDateStatus(200L, null, null, null, null, null, cb)).body().getItems();
    }

    /** What a report screen does offline after keeping its report: the task is stored as done. */
    private void markDoneOffline(long taskId) throws Exception {
        // The task is read on a background thread, given status 4 and saved with no callback.
        Task task = TestSupport.background(() -> data.getTaskById(taskId));
        task.setStatus(4);
        data.saveTasks(Collections.singletonList(task), null);
        // The save may finish later, so this waits until the stored task reads status 4 before the
        // test goes on.
        TestSupport.await(() -> TestSupport.background(() -> data.getTaskById(taskId).getStatus() == 4));
    }

    /**
     * An operation report for the task with a fixed description that later tests look for on the
     * server, and an empty extra-file list.
     */
    private static OMReport omReport(long taskId) {
        OMReport report = new OMReport();
        report.setTaskId(taskId);
        report.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        report.setDescription("Sin conexión");
        report.setExtraFileCS(new ArrayList<>());
        return report;
    }

    /**
     * A fuel-discharge report for a free task; distinct remission numbers give distinct reports to
     * count after the upload.
     */
    private static FRReport frReport(long uTaskId, String remission) {
        FRReport report = new FRReport();
        report.setTaskId(uTaskId);
        report.setDate(CommonUtils.getWrappedDateFromDate(new Date()));
        report.setRemissionNumber(remission);
        return report;
    }

    private static RecyclerView list(TasksActivity tasks) {
        return tasks.findViewById(R.id.Tasks_rvList);
    }

    /** The compact date the rows show for today plus this many days. */
    private static String day(int days) {
        return CommonUtils.getCompactFormatDateFromWrappedDate(
                CommonUtils.getWrappedDateFromDate(DateUtils.addDays(new Date(), days)));
    }

    /** What each row of the task list shows: progress, section name, or date and task name. */
    private static List<String> rows(TasksActivity tasks) {
        // Only laid-out children are read, so the result covers what is on screen; the tall test
        // screen keeps all rows laid out.
        RecyclerView list = list(tasks);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView percentage = row.findViewById(R.id.ProgressItem_tvPercentage);
            TextView name = row.findViewById(R.id.ScheduleTaskItem_tvName);
            rows.add(percentage != null ? percentage.getText() + " "
                    + ((TextView) row.findViewById(R.id.ProgressItem_tvActivities)).getText()
                    : name != null ? ((TextView) row.findViewById(R.id.ScheduleTaskItem_tvDate)).getText() + " "
                    + name.getText() : texts(row));
        }
        return rows;
    }

    /**
     * Polls until the rows equal exactly the given list.
     */
    private static void await(TasksActivity tasks, List<String> rows) throws Exception {
        TestSupport.await(() -> rows(tasks).equals(rows));
    }

    /** The visible texts of a row, in order. */
    private static String texts(View view) {
        // A hidden view and all its children add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Texts of children are joined by single spaces and empty ones are skipped, so a row
        // showing a date and a name gives "date name".
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    texts.append(texts.length() == 0 ? "" : " ").append(text);
                }
            }
        }
        return texts.toString();
    }

    /**
     * Returns the first laid-out row whose texts contain the given string, so a name shared by
     * several tasks matches the one nearest the top.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Failing here points at the missing row instead of a later null.
        throw new AssertionError("no row with " + text);
    }

    /** Drags a row to the right edge as a finger would, and lets the swipe finish. */
    private static void swipeRight(RecyclerView list, View row) {
        // The gesture runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down at x = 10, then ten moves 10 ms apart, each a tenth of the width further; on a
        // 1000-pixel list they reach 110, 210, … 1010.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    10 + i * list.getWidth() / 10f, y, 0));
        }
        // The finger lifts at the right edge 110 ms after touching down.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // Idling the main looper for a second lets the swipe animation and its callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks a day range (days from today) in the open calendar dialog and applies it. */
    private static void pickRange(TasksActivity tasks, int from, int until) throws Exception {
        // Waits for the calendar dialog the date-filter menu opens.
        TestSupport.await(() -> TestSupport.shownDialogWith(R.id.calendarView) != null);
        Dialog dialog = TestSupport.shownDialogWith(R.id.calendarView);
        for (int days : new int[]{from, until}) {
            // Lets the calendar lay out the month pages it rebuilt after the last click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each pick works on the dialog's whole view tree, since the calendar may rebuild its
            // month pages.
            clickDay(dialog.getWindow().getDecorView(), DateUtils.addDays(new Date(), days));
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches the view tree depth first for the month grid holding the day, clicks that cell and
     * returns true; false means no grid matched in this branch.
     */
    private static boolean clickDay(View view, Date day) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            ListAdapter days = grid.getAdapter();
            // A month page also shows the edges of the months around it; its middle is its month.
            if (!DateUtils.truncatedEquals((Date) days.getItem(15), day, Calendar.MONTH)) {
                return false;
            }
            for (int i = 0; i < days.getCount(); i++) {
                if (DateUtils.isSameDay((Date) days.getItem(i), day)) {
                    // Adapter positions differ from child indexes once the grid scrolls, so the
                    // child is found by subtracting the first visible position.
                    return grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickDay(((ViewGroup) view).getChildAt(i), day)) {
                    // The first successful click ends the search.
                    return true;
                }
            }
        }
        return false;
    }
}
