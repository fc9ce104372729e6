/*
 * Robolectric tests that drive the inspector app the way a station manager would. Each test starts
 * at the launch intent, signs in, opens a task or free-task report screen, fills its record cards
 * through the real widgets, uploads, and then reads back what was stored through a separate
 * AppDataManager. The helpers form one chain: openDashboard, then openTasks or openOthers, then
 * tapRow, then the started intent, then TestSupport.launch of the report screen. Every click that
 * starts an activity must be followed by TestSupport.nextStartedActivity before the next one,
 * because each helper takes the most recent started intent. Lists and cards load asynchronously,
 * so lookups poll through TestSupport.await. setUp restarts the server and resets the database, so
 * the fixed ids 303 and 309 to 311 and the seeded free tasks 351 and 352 describe the same data in
 * every test.
 */
package com.zalvomex.inspector.ui;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.adapter.TaskAdapter;
import com.zalvomex.inspector.adapter.UTaskAdapter;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.db.AppDatabase;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.report.CompressorReport;
import com.zalvomex.inspector.data.model.report.IncidenceReport;
import com.zalvomex.inspector.data.model.report.ScannedReport;
import com.zalvomex.inspector.data.model.report.UTask;
import com.zalvomex.inspector.data.model.report.VRSReport;
import com.zalvomex.inspector.newimpl.ui.gallery.GalleryActivity;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.service.DownloadTaskService;
import com.zalvomex.inspector.service.UploadOfflineTaskService;
import com.zalvomex.inspector.service.UtilsService;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.procedurelist.ProceduresActivity;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.ui.splash.SplashActivity;
import com.zalvomex.inspector.ui.tasklogger.ActivityReportActivity;
import com.zalvomex.inspector.ui.tasklogger.CompressorReportActivity;
import com.zalvomex.inspector.ui.tasklogger.IncidenceReportActivity;
import com.zalvomex.inspector.ui.tasklogger.ScannedReportActivity;
import com.zalvomex.inspector.ui.tasklogger.VRSReportActivity;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The compressor, VRS and scanned-document reports of the task list and the incidence
 * and activity reports of the free tasks, opened from the app's start as the station manager.
 */
@RunWith(RobolectricTestRunner.class)
public class Reports2Test {

    /**
     * Procedure names exactly as the procedure list shows them. pickProcedures ticks rows by these
     * names, and a report card lists them numbered, for example "1.- " + SPILLS.
     */
    private static final String SPILLS = "Procedimiento de atención a derrames";
    private static final String TRAP = "Procedimiento de limpieza de trampa de combustibles";
    private static final String EMERGENCIES = "Procedimiento de atención a emergencias";
    /**
     * Description typed into every new free task. The tests later find it in the saved report and
     * in the restored earlier card.
     */
    private static final String CLEANING = "Limpieza de la trampa de combustibles.";

    /**
     * The Robolectric application. It supplies the package manager, the files directory and string
     * resources.
     */
    private Application app;
    /**
     * A data manager of the test's own, built after the reset in each setUp. It reads back server
     * lists and local tasks independently of the screens under test.
     */
    private AppDataManager dataManager;

    @Before
    public void setUp() throws Exception {
        // The server restart and the database reset run before each test, so counts such as "2
        // saved reports" and the first-created free task are not disturbed by earlier tests.
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        dataManager = new AppDataManager(app);
        TestSupport.forgetFileProviderRoots();
    }

    /** Starts the app, signs the station manager in and opens the dashboard with station 100 loaded. */
    private DashboardActivity openDashboard() throws Exception {
        // Launching through the package's launch intent starts the splash screen as a user tap
        // would. The intent the splash starts next is taken and dropped, because sign-in is done
        // directly with logIn below.
        TestSupport.launch(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TestSupport.nextStartedActivity();
        // Task templates are queried on a background thread and polled until the utility service
        // has stored at least one. Opening the dashboard before that would show tasks without
        // templates.
        TestSupport.runService(UtilsService.class);
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getAllTaskTemplate().size() > 0));
        // The dashboard is launched with the intent that logIn returns for the manager's
        // credentials.
        DashboardActivity dashboard = TestSupport.launch(DashboardActivity.class,
                TestSupport.logIn("gerente@ejemplo.mx", "gerente123"));
        // A non-empty business name on the dashboard is the sign that the station info service has
        // finished loading station 100.
        TestSupport.runService(DownloadStationInfoService.class);
        TestSupport.await(() -> textOf(dashboard.getWindow().getDecorView(), R.id.Dashboard_tvBusinessName).length() > 0);
        return dashboard;
    }

    private TasksActivity openTasks(DashboardActivity dashboard) throws Exception {
        // The dashboard button starts the task list. Its intent is taken at once and launched as a
        // real activity so it can be tapped.
        dashboard.findViewById(R.id.Dashboard_btnTaskList).performClick();
        return TestSupport.launch(TasksActivity.class, TestSupport.nextStartedActivity());
    }

    /** Opens "others" from the dashboard on the tab of this UTask type (3 incidence, 4 activity). */
    private OtherTasksActivity openOthers(DashboardActivity dashboard, int type) throws Exception {
        dashboard.findViewById(R.id.Dashboard_btnOthers).performClick();
        OtherTasksActivity others = TestSupport.launch(OtherTasksActivity.class, TestSupport.nextStartedActivity());
        ((TabLayout) others.findViewById(R.id.OtherTasks_tlTypes)).getTabAt(type - 1).select();
        return others;
    }

    /** Something that tells whether the row at this position is the one to tap. */
    private interface Row {
        /**
         * A test on an adapter position. It is re-evaluated on each poll, so it always reads the
         * adapter as it is at that moment.
         */
        boolean is(int position);
    }

    /** Taps a row of a list that may be rebuilt while it loads, so it is found and tapped in one step. */
    private void tapRow(RecyclerView list, Row row) throws Exception {
        // The count, the match and the view holder are all read in the same polling pass, so a
        // list rebuilt between passes cannot leave a stale holder. A matching row that is not laid
        // out yet is scrolled to, and the pass returns false so a later pass can tap it. No match
        // at all also keeps waiting.
        TestSupport.await(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (!row.is(i)) continue;
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    list.scrollToPosition(i);
                    return false;
                }
                // The click goes to the row's root layout, which carries the listener, not to the
                // holder's item view.
                holder.itemView.findViewById(R.id.ScheduleTaskItem_llRoot).performClick();
                return true;
            }
            return false;
        });
    }

    /** Taps the task with this id in the task list and returns the report screen's intent. */
    private Intent openTask(TasksActivity tasks, long taskId) throws Exception {
        RecyclerView list = tasks.findViewById(R.id.Tasks_rvList);
        // getTaskIdByPosition throws for rows that hold no task, such as the header with the
        // offline switch at position 0. Those rows count as no match.
        tapRow(list, i -> {
            try {
                return ((TaskAdapter) list.getAdapter()).getTaskIdByPosition(i) == taskId;
            } catch (RuntimeException header) {
                return false;
            }
        });
        Intent report = TestSupport.nextStartedActivity();
        // The report screen receives the task as JSON under "Task". Decoding it confirms that the
        // tap hit the row with the requested id and not a neighbour.
        assertEquals(taskId, (long) CommonUtils.toObject(report.getStringExtra("Task"), Task.class).getId());
        return report;
    }

    /**
     * Opens the task from a fresh start: splash, sign-in, dashboard, then the task list.
     */
    private Intent openTask(long taskId) throws Exception {
        return openTask(openTasks(openDashboard()), taskId);
    }

    /** Taps the free task with this id in "others" and returns the report screen's intent. */
    private Intent openUTask(int type, long taskId) throws Exception {
        RecyclerView list = openOthers(openDashboard(), type).findViewById(R.id.OtherTasks_rvList);
        // Free-task rows are matched on the ids in UTaskAdapter's own item list. The screen
        // receives the id as the long extra "TaskId", and its default of 0 would fail the check.
        tapRow(list, i -> ((UTaskAdapter) list.getAdapter()).getItems().get(i).getId() == taskId);
        Intent report = TestSupport.nextStartedActivity();
        assertEquals(taskId, report.getLongExtra("TaskId", 0));
        return report;
    }

    /** Taps the new-task button of "others" and returns the report screen's intent. */
    private Intent newUTask(OtherTasksActivity others) throws Exception {
        others.findViewById(R.id.OtherTasks_btnNewTask).performClick();
        Intent report = TestSupport.nextStartedActivity();
        // A new free task is started without "TaskId", unlike openUTask, where the extra holds the
        // tapped id.
        assertFalse(report.hasExtra("TaskId"));
        return report;
    }

    /** The card at this position of a record list, once it is laid out. */
    private View card(RecyclerView records, int position) throws Exception {
        // The one-element array lets the polling lambda hand the found view back. Polling
        // continues while the position has no holder, for example before the list's first layout.
        final View[] card = new View[1];
        TestSupport.await(() -> {
            RecyclerView.ViewHolder holder = records.findViewHolderForAdapterPosition(position);
            return (card[0] = holder == null ? null : holder.itemView) != null;
        });
        return card[0];
    }

    /** Answers the report screen's gallery request as the gallery does: one new local photo. */
    private void returnPhoto(Activity screen) throws Exception {
        // The caller must have tapped the photo area just before this, because the gallery request
        // has to be the most recently started intent.
        Intent gallery = TestSupport.nextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // A small local file whose first bytes are the start of the PNG signature. It is enough
        // for the screen to take it as a picked image.
        File photo = new File(app.getFilesDir(), "evidence.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        FileCS file = new FileCS();
        file.setThumbnail(photo.getAbsolutePath());
        // The result is delivered against the same request intent, so the screen matches it with
        // its own request code.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("FilePathKey", CommonUtils.toJson(new FileCS[]{file})));
    }

    /** Answers the report screen's procedure request by ticking these names in the procedure list. */
    private void pickProcedures(Activity screen, String... names) throws Exception {
        // The procedure list is launched from the screen's own request, so it receives whatever
        // extras the screen sent.
        Intent request = TestSupport.nextStartedActivity();
        ProceduresActivity procedures = TestSupport.launch(ProceduresActivity.class, request);
        for (String name : names) {
            // Each name is awaited on its own because the list rows load asynchronously. Both the
            // standard and the custom list are searched, and only rows that are already laid out
            // are seen.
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
        // The done action sets the procedure list's result, which is then handed to the report
        // screen as its activity result.
        shadowOf(procedures).clickMenuItem(R.id.action_done);
        shadowOf(screen).receiveResult(request, shadowOf(procedures).getResultCode(), shadowOf(procedures).getResultIntent());
    }

    /** Picks a time in the time picker that a click on this field opens. */
    private static void pickTime(View field, int hour, int minute) {
        // Times are stored as hour*100+minute. For example, 9:30 gives 930 and 10:05 gives 1005,
        // as the compressor asserts check.
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) TestSupport.latestDialog();
        picker.updateTime(hour, minute);
        // Only the positive button commits the new time to the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the item with this title in the popup menu that a click on this field opens. */
    private void pickMenu(View field, String title) {
        field.performClick();
        // The popup's content is a list of MenuItems, and the item is chosen by comparing its
        // title.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                // Clicking the item through the list view fires the popup's item listener without
                // needing a visible row view.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // An unknown title fails the test here instead of leaving the field silently unset.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Text is set on the EditText inside the TextInputLayout, which is where the screens read it
     * from.
     */
    private static void type(View root, int id, String text) {
        ((TextInputLayout) root.findViewById(id)).getEditText().setText(text);
    }

    private static String textOf(View root, int id) {
        View view = root.findViewById(id);
        // Reads either a TextInputLayout's inner EditText or a plain TextView. Any other view type
        // fails with a ClassCastException.
        return (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view).getText().toString();
    }

    /** The texts of the rows of a nested list, e.g. the procedures of a card. */
    private static List<String> rowsOf(View root, int listId, int textId) {
        // Only rows that are laid out are read, not the adapter's full count. Short lists such as
        // a card's procedures fit entirely on screen.
        RecyclerView rows = root.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(textOf(rows.getChildAt(i), textId));
        return texts;
    }

    /** Exports the report from the menu and checks that the downloaded PDF is opened. */
    private void exportOpensAPdf(Activity screen) throws Exception {
        // Export must be offered in the options menu before it is clicked.
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.action_export).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_export);
        // The started intent carries the viewer intent under EXTRA_INTENT. That inner intent is
        // the one checked for the PDF type and file name.
        Intent view = TestSupport.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("taskReport.pdf"));
        // The file the viewer points to must really be a PDF. Its first four bytes, read from
        // station/taskReport.pdf in the files directory, must be "%PDF".
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(new File(app.getFilesDir(), "station/taskReport.pdf"))) {
            assertEquals(4, in.read(head));
        }
        assertEquals("%PDF", new String(head, "US-ASCII"));
    }

    /** Adds a correction from the menu and returns its card, once both cards are laid out. */
    private View addCorrection(Activity screen, RecyclerView records) throws Exception {
        // The correction card is inserted at position 0, with the earlier record below it. Waiting
        // for position 1 ensures both cards are laid out before the top one is returned.
        shadowOf(screen).clickMenuItem(R.id.action_correction);
        card(records, 1);
        return records.findViewHolderForAdapterPosition(0).itemView;
    }

    private void upload(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // A successful upload finishes the screen with RESULT_OK. Polling on isFinishing waits for
        // the upload callback.
        TestSupport.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * The callback-based listing is turned into a blocking response. Items come back in server
     * order, with the earlier record first.
     */
    private List<CompressorReport> compressorReports(long taskId) throws Exception {
        return TestSupport.<EntityCollectionResponse<CompressorReport>>response(
                cb -> dataManager.listCompressorReportByTaskId(taskId, cb)).body().getItems();
    }

    /** Incidence reports, and activity reports, which the app keeps with them on the server. */
    private List<IncidenceReport> incidenceReports(long taskId) throws Exception {
        return TestSupport.<EntityCollectionResponse<IncidenceReport>>response(
                cb -> dataManager.listIncidenceReportByTaskId(taskId, cb)).body().getItems();
    }

    /** The free task of this type that the app created on the server (the seed has one of each). */
    private UTask createdUTask(int type, long seeded) throws Exception {
        // The first listed free task whose id differs from the seeded one is returned. This relies
        // on the test having created exactly one task of that type.
        for (UTask task : TestSupport.<EntityCollectionResponse<UTask>>response(
                cb -> dataManager.listUTask(200L, type, null, cb)).body().getItems()) {
            if (task.getId() != seeded) return task;
        }
        throw new AssertionError("no new free task of type " + type);
    }

    /**
     * Gives the compressor card its times (9:30 to 10:05), its brand and three menu choices. The
     * pressure "125" is saved as the integer 125.
     */
    private void fillCompressorFields(View card) {
        pickTime(card.findViewById(R.id.CompressorReport_tieStartDate), 9, 30);
        pickTime(card.findViewById(R.id.CompressorReport_tieEndDate), 10, 5);
        type(card, R.id.CompressorReport_tilBrand, "Truper");
        pickMenu(card.findViewById(R.id.CompressorReport_tieNanometricPressure), "125");
        pickMenu(card.findViewById(R.id.CompressorReport_tiePurge), "Funciona correctamente");
        pickMenu(card.findViewById(R.id.CompressorReport_tieManualShot), "No funciona correctamente");
    }

    /**
     * The photo area is tapped before returnPhoto, because returnPhoto consumes the gallery
     * request that the tap starts.
     */
    private void fillCompressor(Activity screen, View card) throws Exception {
        fillCompressorFields(card);
        card.findViewById(R.id.CompressorReport_rlPhoto).performClick();
        returnPhoto(screen);
    }

    /** Fills a new free task's card; ids: time, area, description, procedures button, photo. */
    private void fillFreeTask(Activity screen, View card, int... ids) throws Exception {
        // Start time 8:15 is saved as 815. The two procedures ticked here come back from the
        // server as [1, 13], as the asserts show.
        pickTime(card.findViewById(ids[0]), 8, 15);
        pickMenu(card.findViewById(ids[1]), "Trampa de combustible");
        type(card, ids[2], CLEANING);
        card.findViewById(ids[3]).performClick();
        pickProcedures(screen, SPILLS, TRAP);
        card.findViewById(ids[4]).performClick();
        returnPhoto(screen);
    }

    private void fillActivity(ActivityReportActivity screen) throws Exception {
        // The activity screen uses its own record list and field ids, but it is filled the same
        // way as an incidence.
        fillFreeTask(screen, card(screen.findViewById(R.id.ActivityLog_rvRecords), 0), R.id.ActivityTask_tieStartTime,
                R.id.ActivityTask_tieArea, R.id.ActivityTask_tilDescription,
                R.id.ActivityReport_btnAddDocumentation, R.id.ActivityReport_rlPhoto);
    }

    @Test
    public void compressorReportIsFilledWithEvidenceAndUploaded() throws Exception {
        // Task 303 starts with no records, so the one uploaded record is the first in the server
        // list.
        CompressorReportActivity screen = TestSupport.launch(CompressorReportActivity.class, openTask(303));
        fillCompressor(screen, card(screen.findViewById(R.id.BaseRecord_rvList), 0));
        upload(screen, R.id.CompressorTask_btnUpload);
        CompressorReport saved = compressorReports(303).get(0);
        // Times become hhmm integers and the pressure menu text becomes an integer.
        assertEquals(Arrays.asList(930, 1005, 125), Arrays.asList(saved.getStartTime(), saved.getEndTime(), saved.getPressure()));
        assertEquals(Arrays.asList("Truper", "Funciona correctamente", "No funciona correctamente"),
                Arrays.asList(saved.getBrand(), saved.getPurge(), saved.getSecurityValve()));
        // After upload the thumbnail is no longer the local path from returnPhoto but a URL on the
        // local server.
        assertTrue(saved.getExtraFileCS().get(0).getThumbnail().startsWith("http://127.0.0.1"));
    }

    @Test
    public void compressorRecordIsUploadedWithoutAPhotoWhenItsTemplateAsksForNone() throws Exception {
        // Same fields as the first test but without a photo.
        CompressorReportActivity screen = TestSupport.launch(CompressorReportActivity.class, openTask(303));
        View card = card(screen.findViewById(R.id.BaseRecord_rvList), 0);
        fillCompressorFields(card);
        upload(screen, R.id.CompressorTask_btnUpload);
        // The evidence error must stay hidden even though no photo was ever added.
        assertFalse(card.findViewById(R.id.CompressorReport_tvTakeEvidenceError).isShown());
        assertEquals("Truper", compressorReports(303).get(0).getBrand());
    }

    @Test
    public void compressorRecordKeepsWhatWasTypedWhenAPhotoIsAdded() throws Exception {
        CompressorReportActivity screen = TestSupport.launch(CompressorReportActivity.class, openTask(303));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        View card = card(records, 0);
        // These fields are typed before the photo is returned, so the check below shows they
        // survive the rebinding that the photo result causes.
        type(card, R.id.CompressorReport_tilModel, "COMP-50");
        type(card, R.id.CompressorReport_tilControlNumber, "C-0102");
        type(card, R.id.CompressorReport_tilCorrectiveActions, "Se cambió el filtro.");
        type(card, R.id.CompressorReport_tilObservations, "Sin fugas.");
        fillCompressor(screen, card);
        // The photo shows once the record is bound again from the report.
        TestSupport.await(() -> card(records, 0).findViewById(R.id.CompressorReport_vpImgConstrain).isShown());
        // The upload is made after the rebinding, so every saved field, including those typed
        // first, comes from the rebound record.
        upload(screen, R.id.CompressorTask_btnUpload);
        CompressorReport saved = compressorReports(303).get(0);
        assertEquals(Arrays.asList("Truper", "COMP-50", "C-0102", "Se cambió el filtro.", "Sin fugas."), Arrays.asList(
                saved.getBrand(), saved.getModel(), saved.getControlNumber(), saved.getModifications(), saved.getObservations()));
    }

    @Test
    public void compressorRecordIsShownExportedAndCorrected() throws Exception {
        // Task 309 already has one uploaded record. It is shown read-only, so its fields are
        // disabled and there is no upload button.
        CompressorReportActivity screen = TestSupport.launch(CompressorReportActivity.class, openTask(309));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        View record = card(records, 0);
        assertEquals("C-0101", textOf(record, R.id.CompressorReport_tilControlNumber));
        assertFalse(record.findViewById(R.id.CompressorReport_tilBrand).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.CompressorTask_btnUpload).getVisibility());
        exportOpensAPdf(screen);

        // Only the observations are typed in the correction. Its control number C-0101 is carried
        // over from the earlier record, and it is given folio 2.
        type(addCorrection(screen, records), R.id.CompressorReport_tilObservations, "Se cambió el filtro.");
        upload(screen, R.id.CompressorTask_btnUpload);
        List<CompressorReport> saved = compressorReports(309);
        // The server keeps both records, with the earlier one first and the correction second.
        assertEquals(2, saved.size());
        assertEquals(Arrays.asList("Se cambió el filtro.", "C-0101", 2),
                Arrays.asList(saved.get(1).getObservations(), saved.get(1).getControlNumber(), saved.get(1).getFolio()));
    }

    /** Fills a new VRS record: the dispensary, its one tank (premium) and the alarm and stop. */
    private void fillVrs(View card) throws Exception {
        // All six dispensary, alarm and stop fields get the same menu choice.
        for (int field : new int[]{R.id.VRSTask_tiePistol, R.id.VRSTask_tieLongHose, R.id.VRSTask_tieBreakAway,
                R.id.VRSTask_tieShortHose, R.id.VRSTask_tieAlarmaSVR, R.id.VRSTask_tieParoEmergencia}) {
            pickMenu(card.findViewById(field), "Satisfactorio");
        }
        pickMenu(card.findViewById(R.id.VRSTask_tieEquipment), "Healy");
        // The tank list is nested inside the record card, and a new record starts with one tank at
        // position 0.
        View tank = card(card.findViewById(R.id.VRSTask_rvTankList), 0);
        for (int field : new int[]{R.id.VRSTank_tieTapaAdaptadorVapor, R.id.VRSTank_tieTapaAdaptadorLlenado,
                R.id.VRSTank_tieValvulaSobrellenado, R.id.VRSTank_tieValvulaPresion}) {
            pickMenu(tank.findViewById(field), "Indeterminado");
        }
        ((RadioButton) tank.findViewById(R.id.VRSTank_rbPremium)).setChecked(true);
    }

    @Test
    public void vrsReportIsFilledWithTanksAndEvidenceAndUploaded() throws Exception {
        // Task 310 starts with no VRS records.
        VRSReportActivity screen = TestSupport.launch(VRSReportActivity.class, openTask(310));
        View card = card(screen.findViewById(R.id.BaseRecord_rvList), 0);
        fillVrs(card);
        card.findViewById(R.id.VRSTask_rlPhoto).performClick();
        returnPhoto(screen);

        upload(screen, R.id.VRSReport_btnUpload);
        VRSReport saved = TestSupport.<EntityCollectionResponse<VRSReport>>response(
                cb -> dataManager.listVRSReportByTaskId(310, cb)).body().getItems().get(0);
        assertEquals(Arrays.asList("Healy", "Satisfactorio"),
                Arrays.asList(saved.getVrsDispensary().getEquipment(), saved.getEmergencyStop()));
        assertEquals(1, saved.getVrsTanks().size());
        assertEquals("Indeterminado", saved.getVrsTanks().get(0).getOverfillValve());
        assertEquals(2, saved.getVrsTanks().get(0).getFuelType());
        assertEquals(1, saved.getExtraFileCS().size());
    }

    @Test
    public void removingATankRenumbersTheTanksBelowIt() throws Exception {
        VRSReportActivity screen = TestSupport.launch(VRSReportActivity.class, openTask(310));
        View card = card(screen.findViewById(R.id.BaseRecord_rvList), 0);
        // Two taps add two tanks to the initial one, giving positions 0 to 2.
        card.findViewById(R.id.VRSTask_btnAdd).performClick();
        card.findViewById(R.id.VRSTask_btnAdd).performClick();
        RecyclerView tanks = card.findViewById(R.id.VRSTask_rvTankList);
        // Waiting for the third tank ensures all three are laid out before the middle one is
        // removed.
        card(tanks, 2);
        card(tanks, 1).findViewById(R.id.VRSTank_btnRemove).performClick();
        TestSupport.await(() -> tanks.getChildCount() == 2);
        // Titles are the "tank" string plus a 1-based number. After the middle tank is removed,
        // the last one becomes "tank 2".
        String tank = app.getString(R.string.tank);
        assertEquals(Arrays.asList(tank + " 1", tank + " 2"), rowsOf(card, R.id.VRSTask_rvTankList, R.id.VRSTank_tvTitle));
    }

    @Test
    public void vrsCorrectionLeavesTheTanksOfTheEarlierRecordAsTheyWere() throws Exception {
        // One dashboard is reused, so the second visit opens a new task list from the same
        // signed-in session.
        DashboardActivity dashboard = openDashboard();
        VRSReportActivity first = TestSupport.launch(VRSReportActivity.class, openTask(openTasks(dashboard), 310));
        fillVrs(card(first.findViewById(R.id.BaseRecord_rvList), 0));
        upload(first, R.id.VRSReport_btnUpload);

        // A controller is built here instead of TestSupport.launch because recreate() is needed
        // below to replay a configuration change.
        ActivityController<VRSReportActivity> controller =
                Robolectric.buildActivity(VRSReportActivity.class, openTask(openTasks(dashboard), 310)).setup();
        RecyclerView records = controller.get().findViewById(R.id.BaseRecord_rvList);
        // The earlier record must be bound before the correction is added on top of it.
        card(records, 0);
        View correction = addCorrection(controller.get(), records);
        // Only the correction's first tank is changed. The earlier record's tank keeps
        // "Indeterminado" from fillVrs.
        pickMenu(card(correction.findViewById(R.id.VRSTask_rvTankList), 0)
                .findViewById(R.id.VRSTank_tieValvulaSobrellenado), "Satisfactorio");

        // After a rotation both records are bound again from the saved list: the earlier one,
        // the one with a folio, keeps its own tank.
        RecyclerView restored = controller.recreate().get().findViewById(R.id.BaseRecord_rvList);
        for (int i = 0; i < 2; i++) {
            View row = card(restored, i);
            // The order after recreation is not assumed. A visible folio marks the earlier,
            // uploaded record.
            boolean earlier = row.findViewById(R.id.VRSTask_tvFolio).getVisibility() == View.VISIBLE;
            assertEquals(earlier ? "Indeterminado" : "Satisfactorio",
                    textOf(card(row.findViewById(R.id.VRSTask_rvTankList), 0), R.id.VRSTank_tilValvulaSobrellenado));
        }
    }

    @Test
    public void scannedDocumentIsOpenedAndACorrectionWithANewScanIsUploaded() throws Exception {
        // Task 311 already has one scanned document on record.
        ScannedReportActivity screen = TestSupport.launch(ScannedReportActivity.class, openTask(311));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        // Viewing the existing scan starts an ACTION_VIEW intent for a PDF.
        card(records, 0).findViewById(R.id.ScannedReport_vViewDocument).performClick();
        Intent viewer = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        addCorrection(screen, records).findViewById(R.id.ScannedReport_vCreateScan).performClick();
        Intent scanner = TestSupport.nextStartedActivity();
        assertEquals(PdfCreatorActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's result is a local file starting with "%PDF-1.4", passed by absolute path
        // under AppConstants.URIFile.
        File scan = new File(app.getFilesDir(), "scan.pdf");
        try (FileOutputStream out = new FileOutputStream(scan)) {
            out.write("%PDF-1.4".getBytes("US-ASCII"));
        }
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(AppConstants.URIFile, scan.getAbsolutePath()));
        upload(screen, R.id.ScannedTask_btnUpload);
        List<ScannedReport> saved = TestSupport.<EntityCollectionResponse<ScannedReport>>response(
                cb -> dataManager.listScannedReportByTaskId(311, cb)).body().getItems();
        assertEquals(2, saved.size());
        // The correction, second in the list, carries the new scan under a .pdf blob name with a
        // thumbnail on the server.
        assertTrue(saved.get(1).getFileCS().getBlobName().endsWith(".pdf"));
        assertTrue(saved.get(1).getFileCS().getThumbnail().startsWith("http://127.0.0.1"));
    }

    @Test
    public void incidenceRecordShowsItsProceduresAndACorrectionIsCheckedAndUploaded() throws Exception {
        // Seeded incidence 351 has area "Dispensarios" and the two procedures, which are shown
        // numbered from 1.
        IncidenceReportActivity screen = TestSupport.launch(IncidenceReportActivity.class, openUTask(3, 351));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        View record = card(records, 0);
        assertEquals("Dispensarios", textOf(record, R.id.IncidenceTask_tilArea));
        assertEquals(Arrays.asList("1.- " + SPILLS, "2.- " + TRAP),
                rowsOf(record, R.id.IncidenceReport_rvDocumentationList, R.id.String_tvString));
        exportOpensAPdf(screen);

        View correction = addCorrection(screen, records);
        // An empty description must block the upload. The click is made directly, without waiting
        // for the screen to finish, and the field shows the LoginText5 error instead.
        type(correction, R.id.IncidenceTask_tilDescription, "");
        screen.findViewById(R.id.IncidenceLog_btnUpload).performClick();
        assertEquals(app.getString(R.string.LoginText5),
                ((TextInputLayout) correction.findViewById(R.id.IncidenceTask_tilDescription)).getError().toString());
        type(correction, R.id.IncidenceTask_tilDescription, "Se limpió el derrame con material absorbente.");
        upload(screen, R.id.IncidenceLog_btnUpload);
        List<IncidenceReport> saved = incidenceReports(351);
        assertEquals(2, saved.size());
        assertEquals("Se limpió el derrame con material absorbente.", saved.get(1).getDescription());
        // The correction keeps the earlier record's procedures as [1, 13].
        assertEquals(Arrays.asList(1, 13), saved.get(1).getProcedures());
    }

    @Test
    public void newIncidenceWithProceduresAndEvidenceIsCreatedWithItsTask() throws Exception {
        IncidenceReportActivity screen = TestSupport.launch(IncidenceReportActivity.class,
                newUTask(openOthers(openDashboard(), 3)));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        fillFreeTask(screen, card(records, 0), R.id.IncidenceTask_tieStartTime, R.id.IncidenceTask_tieArea,
                R.id.IncidenceTask_tilDescription, R.id.IncidenceReport_btnAddDocumentation, R.id.IncidenceReport_rlPhoto);
        // Procedure rows appear only after the procedure result rebinds the card, so the check is
        // polled.
        TestSupport.await(() -> Arrays.asList("1.- " + SPILLS, "2.- " + TRAP).equals(
                rowsOf(card(records, 0), R.id.IncidenceReport_rvDocumentationList, R.id.String_tvString)));

        upload(screen, R.id.IncidenceLog_btnUpload);
        // The new incidence belongs to the free task created on upload, found as the type-3 task
        // other than 351.
        IncidenceReport saved = incidenceReports(createdUTask(3, 351).getId()).get(0);
        assertEquals(Arrays.asList("Trampa de combustible", CLEANING), Arrays.asList(saved.getArea(), saved.getDescription()));
        assertEquals(Arrays.asList(1, 13), saved.getProcedures());
        assertEquals(1, saved.getExtraFileCS().size());
    }

    @Test
    public void removingTheFirstOfThreeProceduresRenumbersTheOthers() throws Exception {
        IncidenceReportActivity screen = TestSupport.launch(IncidenceReportActivity.class,
                newUTask(openOthers(openDashboard(), 3)));
        RecyclerView records = screen.findViewById(R.id.BaseRecord_rvList);
        card(records, 0).findViewById(R.id.IncidenceReport_btnAddDocumentation).performClick();
        // Three procedures are ticked, so the card lists three numbered rows.
        pickProcedures(screen, SPILLS, EMERGENCIES, TRAP);
        View card = card(records, 0);
        RecyclerView procedures = card.findViewById(R.id.IncidenceReport_rvDocumentationList);
        // Waiting for the third row ensures the list is complete before the first row is removed.
        card(procedures, 2);
        card(procedures, 0).findViewById(R.id.String_btnRemoveString).performClick();
        TestSupport.await(() -> procedures.getChildCount() == 2);
        // The remaining rows are numbered again from 1, so no "2.- " or "3.- " prefixes are left
        // over from before the removal.
        assertEquals(Arrays.asList("1.- " + EMERGENCIES, "2.- " + TRAP),
                rowsOf(card, R.id.IncidenceReport_rvDocumentationList, R.id.String_tvString));
    }

    @Test
    public void newActivityWithProceduresAndEvidenceIsCreatedWithItsTask() throws Exception {
        ActivityReportActivity screen = TestSupport.launch(ActivityReportActivity.class,
                newUTask(openOthers(openDashboard(), 4)));
        fillActivity(screen);
        assertEquals(Arrays.asList("1.- " + SPILLS, "2.- " + TRAP), rowsOf(card(screen.findViewById(R.id.ActivityLog_rvRecords), 0),
                R.id.ActivityReport_rvDocumentationList, R.id.String_tvString));

        upload(screen, R.id.ActivityLog_btnUpload);
        // The new activity is found under the type-4 task other than 352. Its time of 8:15 is
        // saved as 815.
        IncidenceReport saved = incidenceReports(createdUTask(4, 352).getId()).get(0);
        assertEquals(Arrays.asList("Trampa de combustible", CLEANING), Arrays.asList(saved.getArea(), saved.getDescription()));
        assertEquals(815, saved.getTime());
        assertEquals(Arrays.asList(1, 13), saved.getProcedures());
        assertEquals(1, saved.getExtraFileCS().size());
    }

    @Test
    public void aReopenedActivityListsEachOfItsProceduresOnce() throws Exception {
        DashboardActivity dashboard = openDashboard();
        ActivityReportActivity screen = TestSupport.launch(ActivityReportActivity.class, newUTask(openOthers(dashboard, 4)));
        fillActivity(screen);
        upload(screen, R.id.ActivityLog_btnUpload);

        long created = createdUTask(4, 352).getId();
        // The list is reopened from the same dashboard, so the created task appears among the rows
        // to tap.
        RecyclerView list = openOthers(dashboard, 4).findViewById(R.id.OtherTasks_rvList);
        tapRow(list, i -> ((UTaskAdapter) list.getAdapter()).getItems().get(i).getId() == created);
        RecyclerView records = TestSupport.launch(ActivityReportActivity.class, TestSupport.nextStartedActivity())
                .findViewById(R.id.ActivityLog_rvRecords);
        Callable<List<String>> procedures = () -> rowsOf(card(records, 0), R.id.ActivityReport_rvDocumentationList, R.id.String_tvString);
        // Waiting only for a non-empty list, and then comparing the whole list, catches procedures
        // that are repeated, for example four rows instead of two.
        TestSupport.await(() -> !procedures.call().isEmpty());
        assertEquals(Arrays.asList("1.- " + SPILLS, "2.- " + TRAP), procedures.call());
    }

    @Test
    public void activityCorrectionLeavesTheEarlierRecordAsItWas() throws Exception {
        // Seeded activity 352 has one procedure, TRAP, and the CLEANING description.
        ActivityController<ActivityReportActivity> controller =
                Robolectric.buildActivity(ActivityReportActivity.class, openUTask(4, 352)).setup();
        ActivityReportActivity screen = controller.get();
        RecyclerView records = screen.findViewById(R.id.ActivityLog_rvRecords);
        assertEquals(Collections.singletonList("1.- " + TRAP),
                rowsOf(card(records, 0), R.id.ActivityReport_rvDocumentationList, R.id.String_tvString));
        exportOpensAPdf(screen);

        type(addCorrection(screen, records), R.id.ActivityTask_tilDescription, "Se repitió la limpieza.");
        // Adding a correction makes the upload button visible on a screen that showed only the
        // uploaded record.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ActivityLog_btnUpload).getVisibility());

        // After a rotation both records are bound again from the saved list: the earlier one
        // keeps its folio and its own text.
        RecyclerView restored = controller.recreate().get().findViewById(R.id.ActivityLog_rvRecords);
        // Sets are used because the order of the records after recreation is not assumed. One set
        // collects every description, and the other collects only the one on the card showing a
        // folio.
        Set<String> descriptions = new HashSet<>();
        Set<String> withFolio = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = card(restored, i);
            descriptions.add(textOf(row, R.id.ActivityTask_tilDescription));
            if (row.findViewById(R.id.ActivityTask_tvFolio).getVisibility() == View.VISIBLE)
                withFolio.add(textOf(row, R.id.ActivityTask_tilDescription));
        }
        assertEquals(new HashSet<>(Arrays.asList(CLEANING, "Se repitió la limpieza.")), descriptions);
        // Only the earlier record has a folio, and it keeps CLEANING rather than the correction's
        // text.
        assertEquals(Collections.singleton(CLEANING), withFolio);
    }

    /** Taps the offline switch of the task list's header row and accepts the alert. */
    private void tapOfflineSwitch(TasksActivity tasks) throws Exception {
        // The switch sits in the header at position 0. Scrolling there first makes the header laid
        // out even after earlier taps scrolled the list.
        RecyclerView list = tasks.findViewById(R.id.Tasks_rvList);
        list.scrollToPosition(0);
        card(list, 0).findViewById(R.id.ProgressItem_rlOffline).performClick();
        ((AlertDialog) TestSupport.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private int storedActivityReports() throws Exception {
        return TestSupport.background(() -> {
            // Counts the rows of the local activityReport table on a background thread. Each
            // activity uploaded while offline adds one row there.
            try (Cursor count = AppDatabase.getInstance(app).query("SELECT COUNT(*) FROM activityReport", null)) {
                count.moveToFirst();
                return count.getInt(0);
            }
        });
    }

    @Test
    public void reportsKeptOfflineAreUploadedWhenBackOnline() throws Exception {
        DashboardActivity dashboard = openDashboard();
        TasksActivity tasks = openTasks(dashboard);
        // Pending async work is drained before the list is checked in online form, so the offline
        // switch is tapped on a settled list.
        TestSupport.awaitAsyncTasks();
        TestSupport.await(() -> TestSupport.listsTasks(tasks, false));
        tapOfflineSwitch(tasks);
        TestSupport.runService(DownloadTaskService.class);
        // The download service fills the local store. The test proceeds only once the flag is set
        // and the list shows the offline tasks.
        TestSupport.await(() -> dataManager.isOfflineMode() && TestSupport.listsTasks(tasks, true));

        CompressorReportActivity compressor = TestSupport.launch(CompressorReportActivity.class, openTask(tasks, 303));
        fillCompressor(compressor, card(compressor.findViewById(R.id.BaseRecord_rvList), 0));
        // Offline, the upload finishes the screen just as online, but nothing reaches the server
        // yet.
        upload(compressor, R.id.CompressorTask_btnUpload);
        ActivityReportActivity activity = TestSupport.launch(ActivityReportActivity.class, newUTask(openOthers(dashboard, 4)));
        fillActivity(activity);
        upload(activity, R.id.ActivityLog_btnUpload);

        // The local copy of task 303 has status 4, one activity report is stored locally, and the
        // server still has no compressor report.
        assertEquals(4, (int) TestSupport.background(() -> dataManager.getTaskById(303).getStatus()));
        assertEquals(1, storedActivityReports());
        assertTrue(compressorReports(303).isEmpty());

        // Switching back online and running the upload service sends the reports that were kept
        // locally.
        tapOfflineSwitch(tasks);
        TestSupport.runService(UploadOfflineTaskService.class);
        TestSupport.await(() -> !dataManager.isOfflineMode());
        assertEquals("Truper", compressorReports(303).get(0).getBrand());
        assertEquals(CLEANING, incidenceReports(createdUTask(4, 352).getId()).get(0).getDescription());
        // Once uploaded, the local activity reports are removed.
        assertEquals(0, storedActivityReports());
    }

    @Test
    public void leavingAReportScreenBeforeItsRecordsArriveDoesNoHarm() throws Exception {
        DashboardActivity dashboard = openDashboard();
        TasksActivity tasks = openTasks(dashboard);
        List<Intent> reports = new ArrayList<>();
        // All five report intents are collected before any screen is built. That covers three
        // existing tasks and a new incidence and activity.
        for (long taskId : new long[]{309, 310, 311}) reports.add(openTask(tasks, taskId));
        for (int type : new int[]{3, 4}) reports.add(newUTask(openOthers(dashboard, type)));
        // Each screen asks for its records at once and is left before the answer arrives.
        for (Intent report : reports) {
            // The screen class is taken from each intent's component, so each report is opened in
            // the activity it names.
            @SuppressWarnings("unchecked") Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(report.getComponent().getClassName());
            // The screen is created and started, then stopped and destroyed without ever resuming,
            // so each answer to its record request arrives after destruction.
            Robolectric.buildActivity(screen, report).create().start().stop().destroy();
        }
        // A later answer of the stand-in comes after theirs, which reach no screen any more.
        assertEquals(430L, (long) incidenceReports(351).get(0).getId());
    }
}
