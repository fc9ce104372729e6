/*
 * Runs the SGM screen under Robolectric, reached from the station dashboard. Each test signs in
 * with SasisopaTest.signIn and opens the screen through openSgm. It then drives the fuel
 * checkboxes, software radio buttons and Save, Generate and Open buttons. Results are checked in
 * the views and in what dataManager.getSgm returns for station 100. setUp resets server and
 * database first, so every test starts from the stored selection openSgm waits for. Document
 * entries are checked by the title or page count of the next PDF the screen opens.
 */
package com.zalvomex.inspector.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.Task;
import com.zalvomex.inspector.data.model.sgm.Sgm;
import com.zalvomex.inspector.data.model.sgm.SgmSelection;
import com.zalvomex.inspector.service.JoinSgmDocService;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.sgm.SgmActivity;
import com.zalvomex.inspector.ui.sgm.annex1.SgmAnnex1Activity;
import com.zalvomex.inspector.ui.sgm.annex2.SgmAnnex2Activity;
import com.zalvomex.inspector.ui.sgm.annex3.SgmAnnex3Activity;
import com.zalvomex.inspector.ui.tasklogger.OperationReportActivity;
import com.zalvomex.inspector.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SGM: fuels, software option, reference documents, generation and annexes. */
@RunWith(RobolectricTestRunner.class)
public class SgmTest {

    private Application app;
    /**
     * Built in setUp after the resets; serverSgm uses it to read back what the screen saved.
     */
    private AppDataManager dataManager;

    @Before
    public void setUp() throws Exception {
        // Server and database are reset before every test, so the selection loaded by openSgm is
        // the same fixed one each time.
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        TestSupport.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        dataManager = new AppDataManager(app);
    }

    /** The dashboard's SGM entry, once the screen shows the station's stored selection (all fuels, option 1). */
    private SgmActivity openSgm(DashboardActivity dashboard) throws Exception {
        dashboard.findViewById(R.id.Dashboard_btnSgm).performClick();
        SgmActivity sgm = TestSupport.launch(SgmActivity.class, TestSupport.nextStartedActivity());
        // The tests toggle these controls next, so they must first show the loaded selection
        // (Diesel on, option 1 chosen); clicking earlier would act on the controls before the
        // stored selection reaches them.
        TestSupport.await(() -> checked(sgm, R.id.Sgm_cbDiesel) && checked(sgm, R.id.Sgm_rbTank1));
        return sgm;
    }

    private static boolean checked(Activity activity, int id) {
        // Both the fuel checkboxes and the software radio buttons are CompoundButtons; an id of
        // any other view type throws ClassCastException.
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The title of the PDF the screen opens for this entry. */
    private static String openedDocument(Activity activity, int entry) throws Exception {
        // The click must start a PDF viewer; nextViewedPdf takes that intent and titleOf reads the
        // title from the document at its data URI.
        activity.findViewById(entry).performClick();
        return SasisopaTest.titleOf(SasisopaTest.nextViewedPdf().getData());
    }

    private Sgm serverSgm() throws Exception {
        // Reads station 100's SGM from the server, so assertions see what was stored rather than
        // what the screen shows.
        return TestSupport.<EntityResponse<Sgm>>response(cb -> dataManager.getSgm(100L, cb)).body().getItem();
    }

    @Test
    public void chooseFuelsAndSoftwareSaveGenerateAndOpenTheJoinedDocument() throws Exception {
        SgmActivity sgm = openSgm(SasisopaTest.signIn());
        // The header is the SgmText2 format string filled with the station's name.
        assertEquals(app.getString(R.string.SgmText2, "Estación Centro"),
                ((TextView) sgm.findViewById(R.id.Sgm_tv622)).getText().toString());
        // Each entry opens its own document, so one wrong mapping shows up as a wrong title.
        assertEquals("Plantilla del SGM", openedDocument(sgm, R.id.Sgm_vSeeTemplate));
        assertEquals("Ficha de seguridad: Diésel", openedDocument(sgm, R.id.Sgm_vDiesel));
        assertEquals("Software de control de inventarios, opción 3", openedDocument(sgm, R.id.Sgm_vTank3));

        // The loaded selection has all fuels on, so this click turns Diesel off; choosing option 3
        // must clear option 1, as the assertion below checks.
        sgm.findViewById(R.id.Sgm_cbDiesel).performClick();
        sgm.findViewById(R.id.Sgm_rbTank3).performClick();
        assertFalse(checked(sgm, R.id.Sgm_rbTank1));
        // Save stores the edits and generates nothing; Generate does.
        sgm.findViewById(R.id.Sgm_btnSave).performClick();
        TestSupport.await(() -> app.getString(R.string.change_saved).equals(ShadowToast.getTextOfLatestToast()));
        SgmSelection saved = serverSgm().getSgmSelection();
        // After Save the server holds Magna and Premium on, Diesel off and software 3.
        assertTrue(saved.isMagna() && saved.isPremium() && !saved.isDiesel());
        assertEquals(3, saved.getSoftware());
        // Save alone generates nothing, so the Open button stays hidden until Generate finishes.
        assertFalse(shown(sgm, R.id.Sgm_btnOpen));
        sgm.findViewById(R.id.Sgm_btnGenerate).performClick();
        TestSupport.await(() -> shown(sgm, R.id.Sgm_btnOpen));

        sgm.findViewById(R.id.Sgm_btnOpen).performClick();
        // Open starts JoinSgmDocService instead of a viewer; Robolectric does not run started
        // services itself, so the test runs it with the captured intent.
        Intent join = TestSupport.nextStartedService();
        assertEquals(JoinSgmDocService.class.getName(), join.getComponent().getClassName());
        TestSupport.runService(JoinSgmDocService.class, join);
        // The joined PDF must have one page per file of the full SGM, for example three files give
        // a three-page document.
        assertEquals(serverSgm().getFullSgm().getFiles().size(),
                SasisopaTest.pagesOf(SasisopaTest.nextViewedPdf().getData()));
        assertEquals(app.getString(R.string.SasisopaText10), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generateNeedsAFuel() throws Exception {
        SgmActivity sgm = openSgm(SasisopaTest.signIn());
        // Unchecking all three loaded fuels leaves none selected.
        sgm.findViewById(R.id.Sgm_cbMagna).performClick();
        sgm.findViewById(R.id.Sgm_cbPremium).performClick();
        sgm.findViewById(R.id.Sgm_cbDiesel).performClick();
        sgm.findViewById(R.id.Sgm_btnGenerate).performClick();
        // Only the fuel error shows; the software and annex errors stay hidden because those
        // inputs are still valid.
        assertTrue(shown(sgm, R.id.Sgm_tvFuelSelectionError));
        assertFalse(shown(sgm, R.id.Sgm_tvSoftwareSelectionError));
        assertFalse(shown(sgm, R.id.Sgm_vAnnex1Error));
        assertFalse(shown(sgm, R.id.Sgm_vAnnex2Error));
        // Diesel is still true on the server, so the rejected Generate stored nothing.
        assertTrue(serverSgm().getSgmSelection().isDiesel());
        assertFalse(shown(sgm, R.id.Sgm_btnOpen));
    }

    @Test
    public void annexesListTheirDoneTasksAndOpenThem() throws Exception {
        SgmActivity sgm = openSgm(SasisopaTest.signIn());
        // Each row holds the entry to click, the annex screen, its list id, the task id the report
        // must receive and the task name shown.
        Object[][] annexes = {
                {R.id.Sgm_vAnnex1, SgmAnnex1Activity.class, R.id.SgmAnnex1_rvList, 312L, "Medición de inventarios en tanques"},
                {R.id.Sgm_vAnnex2, SgmAnnex2Activity.class, R.id.SgmAnnex2_rvList, 313L, "Verificación de dispensarios con jarra patrón"},
        };
        for (Object[] a : annexes) {
            sgm.findViewById((Integer) a[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity annex = TestSupport.launch((Class<Activity>) a[1], TestSupport.nextStartedActivity());
            RecyclerView list = annex.findViewById((Integer) a[2]);
            // Wait for the first row to be bound before counting items or reading its views.
            TestSupport.await(() -> list.findViewHolderForAdapterPosition(0) != null);
            assertEquals(1, list.getAdapter().getItemCount());
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(a[4], ((TextView) row.findViewById(R.id.ScheduleTaskItem_tvName)).getText().toString());

            row.performClick();
            Intent report = TestSupport.nextStartedActivity();
            assertEquals(OperationReportActivity.class.getName(), report.getComponent().getClassName());
            // The task travels as a string extra named "Task", which CommonUtils.toObject turns
            // back into a Task; its id must match the table, e.g. 312 for annex 1.
            assertEquals(a[3], CommonUtils.toObject(report.getStringExtra("Task"), Task.class).getId());
            OperationReportActivity operation = TestSupport.launch(OperationReportActivity.class, report);
            TestSupport.await(() -> a[4].equals(
                    ((TextView) operation.findViewById(R.id.OperationTask_tvName)).getText().toString()));
            // The report screen is still open once it shows the task's name, so it accepted the
            // task it was given.
            assertFalse(operation.isFinishing());
        }
        // Annex 3 is only checked for its target screen and that it launches.
        sgm.findViewById(R.id.Sgm_vAnnex3).performClick();
        Intent annex3 = TestSupport.nextStartedActivity();
        assertEquals(SgmAnnex3Activity.class.getName(), annex3.getComponent().getClassName());
        TestSupport.launch(SgmAnnex3Activity.class, annex3);
    }
}
