/*
 * Robolectric tests that drive the app from the launcher and sign-in through the dashboard into
 * the SASISOPA screen, its annex screens and the signatures list, against a test server and
 * database that are reset before each test. Helpers seed server-side state (documents, a brigade,
 * a stored local copy), open screens by clicking an entry and launching the intent it started, and
 * read outcomes back from views, toasts, dialogs, the server through the data manager, and PDFs
 * behind FileProvider URIs. A test runs setUp, then signIn, then openSasisopa, then optionally
 * openAnnex, and results from annex screens are handed back to the main screen by hand with
 * receiveResult. Several waits depend on AsyncTask's serial executor running queued tasks in
 * order.
 */
package com.zalvomex.inspector.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.enums.SasisopaTypeEnum;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.sasisopa.Brigade;
import com.zalvomex.inspector.data.model.sasisopa.BrigadeElem;
import com.zalvomex.inspector.data.model.sasisopa.Sasisopa;
import com.zalvomex.inspector.data.model.sasisopa.SasisopaDocument;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.service.JoinSasisopaDocService;
import com.zalvomex.inspector.service.UtilsService;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.procedurelist.ProceduresActivity;
import com.zalvomex.inspector.ui.sasisopa.SasisopaActivity;
import com.zalvomex.inspector.ui.sasisopa.SasisopaMvpPresenter;
import com.zalvomex.inspector.ui.sasisopa.annex1.Annex1Activity;
import com.zalvomex.inspector.ui.sasisopa.annex2.Annex2Activity;
import com.zalvomex.inspector.ui.sasisopa.annex3.Annex3Activity;
import com.zalvomex.inspector.ui.sasisopa.annex4.Annex4Activity;
import com.zalvomex.inspector.ui.sasisopa.annex5.Annex5Activity;
import com.zalvomex.inspector.ui.sasisopa.annex6.Annex6Activity;
import com.zalvomex.inspector.ui.sasisopa.annex7.Annex7Activity;
import com.zalvomex.inspector.ui.sasisopa.annex8.Annex8Activity;
import com.zalvomex.inspector.ui.sasisopa.annex9.Annex9Activity;
import com.zalvomex.inspector.ui.sasisopa.signatures.SignaturesActivity;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.ui.splash.SplashActivity;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SASISOPA: the main screen, its annexes and the signatures, from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SasisopaTest {

    /** The documents station 100 lacks in the seed (it has A2_1; annex 8's are optional). */
    private static final SasisopaTypeEnum[] NOT_IN_SEED = {SasisopaTypeEnum.A2_2, SasisopaTypeEnum.A3_1,
            SasisopaTypeEnum.A3_2, SasisopaTypeEnum.A4, SasisopaTypeEnum.A6, SasisopaTypeEnum.A7_1,
            SasisopaTypeEnum.A7_2, SasisopaTypeEnum.A9};

    /**
     * Replaced in setUp before each test.
     */
    private Application app;
    /**
     * Built fresh per test; helpers use it to read and write the same server and local database
     * the screens use.
     */
    private AppDataManager dataManager;

    @Before
    public void setUp() throws Exception {
        // Server and database are reset first so that documents, brigades and generated files
        // saved by one test never reach the next.
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        // Created only after the reset, so it starts from the freshly seeded data.
        dataManager = new AppDataManager(app);
        TestSupport.forgetFileProviderRoots();
    }

    /**
     * From the launcher (which fetches the catalogues) to the station manager's dashboard. SgmTest
     * shares it and the other static helpers here.
     */
    static DashboardActivity signIn() throws Exception {
        // Rebuilt locally rather than using the fields, because this method is static and is
        // shared with other test classes.
        Application app = RuntimeEnvironment.getApplication();
        AppDataManager dataManager = new AppDataManager(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TestSupport.launch(SplashActivity.class, launcher);
        // Discards the activity the splash screen started; only the UtilsService it queued is
        // needed next.
        TestSupport.nextStartedActivity();
        TestSupport.runService(UtilsService.class, TestSupport.nextStartedService());
        // The lookup runs on a background thread and is retried until document 14 is stored
        // locally, which this flow treats as the catalogues having arrived before the log-in
        // screen is used.
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getSgmDocumentById(14L) != null));
        DashboardActivity dashboard = TestSupport.launch(DashboardActivity.class,
                TestSupport.logIn("gerente@ejemplo.mx", "gerente123"));
        // The dashboard queues this download of the station's data; running it here fills the
        // local data that the SASISOPA screens read.
        TestSupport.runService(DownloadStationInfoService.class, TestSupport.nextStartedService());
        return dashboard;
    }

    /**
     * The dashboard's SASISOPA entry, once the screen has fetched the server's sasisopa and read its
     * stored copy and template. The copy that an earlier visit stored is stored first, so the
     * screen has one before the server's arrives.
     */
    private SasisopaActivity openSasisopa(DashboardActivity dashboard) throws Exception {
        // Station 100's copy is fetched from the server and saved locally with its station id set,
        // so the screen's local read finds a copy even if it runs before the server's answer.
        Sasisopa earlier = serverSasisopa();
        earlier.setStationId(100L);
        dataManager.saveSasisopa(earlier);
        TestSupport.await(() -> TestSupport.background(() -> dataManager.getSasisopaByIdStation(100) != null));
        dashboard.findViewById(R.id.Dashboard_btnSasisopa).performClick();
        SasisopaActivity sasisopa = TestSupport.launch(SasisopaActivity.class, TestSupport.nextStartedActivity());
        // Waits until the loading indicator is gone, then drains the AsyncTasks the screen queued,
        // so callers see the final state of both sources.
        TestSupport.await(() -> !TestSupport.loading());
        TestSupport.awaitAsyncTasks();
        return sasisopa;
    }

    /** Clicks an entry of the SASISOPA screen and opens the annex it starts (for result 119). */
    private <T extends Activity> T openAnnex(SasisopaActivity sasisopa, int entry, Class<T> annexClass) throws Exception {
        sasisopa.findViewById(entry).performClick();
        Intent intent = TestSupport.nextStartedActivity();
        // Fails early if the entry opens the wrong screen, before the intent is launched.
        assertEquals(annexClass.getName(), intent.getComponent().getClassName());
        // The request code matters because the main screen reacts to results with this code when
        // an annex closes.
        assertEquals(AppConstants.RC_ANNEX, shadowOf(sasisopa).getNextStartedActivityForResult().requestCode);
        return TestSupport.launch(annexClass, intent);
    }

    /** The ACTION_VIEW intent of the PDF the app asked Android to show (also inside a chooser). */
    static Intent nextViewedPdf() throws Exception {
        Intent intent = TestSupport.nextStartedActivity();
        // When the app wraps the view intent in a chooser, the real intent is read from the
        // chooser's EXTRA_INTENT.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        return intent;
    }

    /** The file behind one of the app's FileProvider addresses (files-path "files", cache-path "cache"). */
    static File fileOf(Uri uri) {
        Application app = RuntimeEnvironment.getApplication();
        // The first path segment names the FileProvider root; any root other than "files" is
        // mapped to the cache directory.
        String root = uri.getPathSegments().get(0);
        // The substring skips the leading slash, the root name and the next slash: for
        // "/files/docs/a.pdf" the root "files" has length 5, so substring(7) gives "docs/a.pdf".
        return new File("files".equals(root) ? app.getFilesDir() : app.getCacheDir(),
                uri.getPath().substring(root.length() + 2));
    }

    /**
     * Counts pages of the PDF file behind the URI; used to check that the joined document holds
     * one page per file.
     */
    static int pagesOf(Uri uri) throws Exception {
        return new PdfReader(fileOf(uri).getPath()).getNumberOfPages();
    }

    /** The title on the first page of a PDF (the stand-in prints a document's name there). */
    static String titleOf(Uri uri) throws Exception {
        PdfReader reader = new PdfReader(fileOf(uri).getPath());
        // Takes page 1's extracted text, keeps only its first line and trims it.
        return new PdfTextExtractor(reader).getTextFromPage(1).split("\n")[0].trim();
    }

    /** Waits until the AsyncTasks started so far (run one after another) have delivered their results. */
    private static void awaitAsyncTasks() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // execute() uses the serial executor, so this empty task's background step runs only after
        // all earlier ones, and its onPostExecute is posted after theirs.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done.set(true);
            }
        }.execute();
        // Polls until the empty task's result has been delivered on the main thread.
        TestSupport.await(done::get);
    }

    private Sasisopa serverSasisopa() throws Exception {
        // Fetches station 100's sasisopa through the callback API and returns the item in the
        // response body.
        return TestSupport.<EntityResponse<Sasisopa>>response(cb -> dataManager.getSasisopa(100L, cb)).body().getItem();
    }

    /** Registers documents of these types on the server, as the annex screens do. */
    private void saveDocuments(SasisopaTypeEnum... types) throws Exception {
        for (SasisopaTypeEnum type : types) {
            SasisopaDocument document = new SasisopaDocument();
            document.setStationId(100L);
            // The server stores the document type as the enum's ordinal.
            document.setType(type.ordinal());
            // An empty file object is enough for the server to count the document as present.
            document.setFile(new FileCS());
            // One save per type; a type listed twice is saved twice.
            TestSupport.<EntityResponse<SasisopaDocument>>response(cb -> dataManager.saveSasisopaDocument(document, cb));
        }
    }

    private static boolean shown(Activity activity, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder row(Activity activity, int listId, int position) {
        // Returns null when the row at that position has not been bound or laid out yet, so
        // callers wait on it before using it.
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position);
    }

    private static int rows(Activity activity, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        // A list without an adapter counts as empty instead of failing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void awaitToast(int text) throws Exception {
        // Compares against the exact resource text of the latest toast.
        TestSupport.await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
        // Resetting stops a later wait from matching this same toast again.
        ShadowToast.reset();
    }

    @Test
    public void generateAndOpenTheJoinedDocument() throws Exception {
        // Uploads every document the seed lacks, so no annex is incomplete when generating.
        saveDocuments(NOT_IN_SEED);
        DashboardActivity dashboard = signIn();
        // A first visit, nothing stored yet, on a phone whose background work is still busy: the
        // screen reads its stored copy after the server's copy has arrived.
        CompletableFuture<Object> busy = new CompletableFuture<>();
        // A task blocked on the future holds the serial executor, so any AsyncTask the screen
        // starts, including its read of the stored copy, waits until the server's answer has come.
        AsyncTask.SERIAL_EXECUTOR.execute(busy::join);
        SasisopaActivity sasisopa;
        try {
            dashboard.findViewById(R.id.Dashboard_btnSasisopa).performClick();
            SasisopaActivity screen = TestSupport.launch(SasisopaActivity.class, TestSupport.nextStartedActivity());
            Field presenter = SasisopaActivity.class.getDeclaredField("presenter");
            presenter.setAccessible(true);
            // The presenter is read by reflection; a FALSE communication-error value means the
            // server call finished without failing.
            TestSupport.await(() -> Boolean.FALSE.equals(
                    ((SasisopaMvpPresenter<?>) presenter.get(screen)).getErrorCommunication().getValue()));
            sasisopa = screen;
        } finally {
            // Completed in finally so the executor is freed even if the wait fails, otherwise
            // every later AsyncTask would hang.
            busy.complete(null);
        }
        TestSupport.awaitAsyncTasks();
        // Nothing has been generated yet, so the open button stays hidden.
        assertFalse(shown(sasisopa, R.id.Sasisopa_btnOpen));

        sasisopa.findViewById(R.id.Sasisopa_vSeeTemplate).performClick();
        assertEquals("Plantilla del SASISOPA", titleOf(nextViewedPdf().getData()));

        sasisopa.findViewById(R.id.Sasisopa_btnGenerate).performClick();
        // Generation is asynchronous; the open button appearing marks its end.
        TestSupport.await(() -> shown(sasisopa, R.id.Sasisopa_btnOpen));
        assertTrue(sasisopa.findViewById(R.id.Sasisopa_btnOpen).isEnabled());
        assertFalse(shown(sasisopa, R.id.Sasisopa_tvAvailabilityDate));
        // Annex 8 has no error label, so it is not in this list.
        for (int label : new int[]{R.id.Sasisopa_vAnnex1Error, R.id.Sasisopa_vAnnex2Error, R.id.Sasisopa_vAnnex3Error,
                R.id.Sasisopa_vAnnex4Error, R.id.Sasisopa_vAnnex5Error, R.id.Sasisopa_vAnnex6Error,
                R.id.Sasisopa_vAnnex7Error, R.id.Sasisopa_vAnnex9Error}) {
            assertFalse(shown(sasisopa, label));
        }
        // The server's full document now lists three files.
        assertEquals(3, serverSasisopa().getFullSasisopa().getFiles().size());

        sasisopa.findViewById(R.id.Sasisopa_btnOpen).performClick();
        Intent join = TestSupport.nextStartedService();
        assertEquals(JoinSasisopaDocService.class.getName(), join.getComponent().getClassName());
        TestSupport.runService(JoinSasisopaDocService.class, join);
        // The joined PDF has three pages, the same count as the files on the server.
        assertEquals(3, pagesOf(nextViewedPdf().getData()));
        assertEquals(app.getString(R.string.SasisopaText10), ShadowToast.getTextOfLatestToast());

        // Opened again, the screen shows that the document is ready.
        SasisopaActivity again = openSasisopa(dashboard);
        TestSupport.await(() -> shown(again, R.id.Sasisopa_btnOpen) && again.findViewById(R.id.Sasisopa_btnOpen).isEnabled());
    }

    @Test
    public void generateMarksTheAnnexesTheServerFindsIncomplete() throws Exception {
        // All documents, but an empty brigade: the server answers 204 and flags annex 3 alone.
        saveDocuments(NOT_IN_SEED);
        // A brigade with no members for station 100 makes annex 3 incomplete while all documents
        // are present.
        Brigade empty = new Brigade();
        empty.setId(100L);
        empty.setBrigadeElems(new ArrayList<>());
        TestSupport.<EntityResponse<Brigade>>response(cb -> dataManager.saveBrigade(empty, cb));
        SasisopaActivity sasisopa = openSasisopa(signIn());
        sasisopa.findViewById(R.id.Sasisopa_btnGenerate).performClick();
        // The server's verdict arrives asynchronously, so the test waits for the label before
        // checking the others.
        TestSupport.await(() -> shown(sasisopa, R.id.Sasisopa_vAnnex3Error));
        assertEquals(app.getString(R.string.SasisopaText7), text(sasisopa, R.id.Sasisopa_vAnnex3Error));
        assertFalse(shown(sasisopa, R.id.Sasisopa_vAnnex2Error));
        assertFalse(shown(sasisopa, R.id.Sasisopa_btnOpen));
        // A rejected generation leaves no full document on the server.
        assertNull(serverSasisopa().getFullSasisopa());
    }

    @Test
    public void annex1ListsTheCollaboratorsAndOpensTheProcedures() throws Exception {
        SasisopaActivity sasisopa = openSasisopa(signIn());
        Annex1Activity annex1 = openAnnex(sasisopa, R.id.Sasisopa_vAnnex1, Annex1Activity.class);
        // The list fills in asynchronously; three rows are expected.
        TestSupport.await(() -> rows(annex1, R.id.Annex1_rvList) == 3);
        annex1.findViewById(R.id.Annex1_vProcedures).performClick();
        assertEquals(ProceduresActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void annexesAttachViewAndSaveScannedPdfsThatTheirLabelsAskFor() throws Exception {
        SasisopaActivity sasisopa = openSasisopa(signIn());

        // {annex screen, its entry, its error label (none for annex 8), save button, add and view button of each slot}
        Object[][] annexes = {
                {Annex2Activity.class, R.id.Sasisopa_vAnnex2, R.id.Sasisopa_vAnnex2Error, R.id.Annex2_btnSave,
                        R.id.Annex2_vAddDocument1, R.id.Annex2_vViewDocument1, R.id.Annex2_vAddDocument2, R.id.Annex2_vViewDocument2},
                {Annex3Activity.class, R.id.Sasisopa_vAnnex3, R.id.Sasisopa_vAnnex3Error, R.id.Annex3_btnSave,
                        R.id.Annex3_vAddDocument1, R.id.Annex3_vViewDocument1, R.id.Annex3_vAddDocument2, R.id.Annex3_vViewDocument2},
                {Annex4Activity.class, R.id.Sasisopa_vAnnex4, R.id.Sasisopa_vAnnex4Error, R.id.Annex4_btnSave,
                        R.id.Annex4_vAddDocument, R.id.Annex4_vViewDocument},
                {Annex6Activity.class, R.id.Sasisopa_vAnnex6, R.id.Sasisopa_vAnnex6Error, R.id.Annex6_btnSave,
                        R.id.Annex6_vAddDocument, R.id.Annex6_vViewDocument},
                {Annex7Activity.class, R.id.Sasisopa_vAnnex7, R.id.Sasisopa_vAnnex7Error, R.id.Annex9_btnSave,
                        R.id.Annex9_vAddDocument1, R.id.Annex9_vViewDocument1, R.id.Annex9_vAddDocument2, R.id.Annex9_vViewDocument2},
                {Annex8Activity.class, R.id.Sasisopa_vAnnex8, 0, R.id.Annex10_btnSave,
                        R.id.Annex10_vAddDocument1, R.id.Annex10_vViewDocument1, R.id.Annex10_vAddDocument2,
                        R.id.Annex10_vViewDocument2, R.id.Annex10_vAddDocument3, R.id.Annex10_vViewDocument3},
                {Annex9Activity.class, R.id.Sasisopa_vAnnex9, R.id.Sasisopa_vAnnex9Error, R.id.Annex9_btnSave,
                        R.id.Annex9_vAddDocument, R.id.Annex9_vViewDocument},
        };
        // With only annex 2's first document seeded, generating marks every annex that still needs
        // one.
        sasisopa.findViewById(R.id.Sasisopa_btnGenerate).performClick();
        // Only annex 2's first document is in the seed: every annex that needs documents is marked.
        assertEquals(app.getString(R.string.SasisopaText2), text(sasisopa, R.id.Sasisopa_vAnnex2Error));
        for (Object[] a : annexes) {
            // A zero label means the annex has no error label to check.
            if ((Integer) a[2] != 0) {
                assertTrue(shown(sasisopa, (Integer) a[2]));
            }
        }
        assertFalse(shown(sasisopa, R.id.Sasisopa_vAnnex1Error));
        assertFalse(shown(sasisopa, R.id.Sasisopa_vAnnex5Error));
        assertNull(serverSasisopa().getFullSasisopa());

        for (Object[] a : annexes) {
            @SuppressWarnings("unchecked")
            Activity annex = openAnnex(sasisopa, (Integer) a[1], (Class<Activity>) a[0]);
            // Uses this class's empty-task drain so the annex's queued loads have delivered before
            // its views are checked.
            awaitAsyncTasks();
            if (annex instanceof Annex2Activity) {
                assertEquals(3, rows(annex, R.id.Annex2_rvList));
                assertFalse(shown(annex, R.id.Annex2_tvNoTanks));
            }
            if (annex instanceof Annex3Activity) {
                TestSupport.await(() -> rows(annex, R.id.Annex3_rvList) == 2);
            }
            // Steps through the add/view pairs: an annex with two slots has length 8, giving slots
            // 4 and 6.
            for (int slot = 4; slot < a.length; slot += 2) {
                // Each scan is a new file, as the scanner writes one per scan.
                File scan = new File(app.getCacheDir(), "scan" + slot + ".pdf");
                // The bytes only need a PDF header, so the annex treats the file as a scan.
                try (FileOutputStream out = new FileOutputStream(scan)) {
                    out.write("%PDF-1.4 escaneo".getBytes());
                }
                annex.findViewById((Integer) a[slot]).performClick();
                Intent scanner = TestSupport.nextStartedActivity();
                assertEquals(PdfCreatorActivity.class.getName(), scanner.getComponent().getClassName());
                // Delivers the scanner's result with the file path in the "UriFile" extra, as the
                // scan screen would.
                shadowOf(annex).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("UriFile", scan.getPath()));
                annex.findViewById((Integer) a[slot + 1]).performClick();
                // Viewing the slot must open the same file that was just scanned.
                assertEquals(scan, fileOf(nextViewedPdf().getData()));
            }
            annex.onBackPressed();
            // With unsaved scans, going back asks first; the negative button keeps the screen
            // open.
            assertEquals(app.getString(R.string.PerfilText44), TestSupport.latestDialogMessage());
            ((AlertDialog) TestSupport.latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestSupport.await(() -> TestSupport.latestDialog() == null);
            assertFalse(annex.isFinishing());

            annex.findViewById((Integer) a[3]).performClick();
            awaitToast(R.string.change_saved);
            annex.onBackPressed();
            // After saving, going back closes the screen without asking.
            assertTrue(annex.isFinishing());
            // Sent with RESULT_CANCELED and no data; the test still expects the main screen to
            // clear the annex's error label, so the recheck does not depend on the result code.
            shadowOf(sasisopa).receiveResult(new Intent(app, (Class<?>) a[0]), Activity.RESULT_CANCELED, null);
            if ((Integer) a[2] != 0) {
                // The wait is skipped for annex 8, which has no error label.
                TestSupport.await(() -> !shown(sasisopa, (Integer) a[2]));
            }
        }
        List<SasisopaDocument> documents = serverSasisopa().getSasisopaDocuments();
        // The slots number 2+2+1+1+2+3+1 = 12, and the seeded document also counts (the discard
        // test below sees 1), so the scan in annex 2's first slot must have taken the seeded
        // document's place.
        assertEquals(12, documents.size());
        for (SasisopaDocument document : documents) {
            // Each uploaded file's thumbnail address points at the local test server.
            assertTrue(document.getFile().getThumbnail().startsWith("http://127.0.0.1:"));
        }
    }

    @Test
    public void leavingAnAnnexDiscardsAnUnsavedScanAfterConfirming() throws Exception {
        SasisopaActivity sasisopa = openSasisopa(signIn());
        Annex4Activity annex4 = openAnnex(sasisopa, R.id.Sasisopa_vAnnex4, Annex4Activity.class);
        annex4.findViewById(R.id.Annex4_vViewDocument).performClick();
        // Viewing an empty slot only shows a toast and opens nothing.
        assertEquals(app.getString(R.string.no_document_error), ShadowToast.getTextOfLatestToast());
        annex4.findViewById(R.id.Annex4_vAddDocument).performClick();
        shadowOf(annex4).receiveResult(TestSupport.nextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("UriFile", new File(app.getCacheDir(), "scan.pdf").getPath()));
        annex4.onBackPressed();
        ((AlertDialog) TestSupport.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button discards the scan and closes the annex.
        TestSupport.await(annex4::isFinishing);
        // Only the seeded document is left on the server, so nothing was uploaded.
        assertEquals(1, serverSasisopa().getSasisopaDocuments().size());
    }

    @Test
    public void annex3EditsAndSavesTheBrigade() throws Exception {
        SasisopaActivity sasisopa = openSasisopa(signIn());
        Annex3Activity annex3 = openAnnex(sasisopa, R.id.Sasisopa_vAnnex3, Annex3Activity.class);
        TestSupport.await(() -> rows(annex3, R.id.Annex3_rvList) == 2);
        annex3.findViewById(R.id.Annex3_vAddBrigade).performClick();
        // The added row is waited for at position 2 because the list then has three rows.
        TestSupport.await(() -> row(annex3, R.id.Annex3_rvList, 2) != null);

        // A new row must be filled in before saving.
        annex3.findViewById(R.id.Annex3_btnSave).performClick();
        // The new row is shown at position 0, ahead of the two existing members.
        View added = row(annex3, R.id.Annex3_rvList, 0).itemView;
        // Saving with the new row empty stops and shows the required-field error on its name.
        assertEquals(app.getString(R.string.LoginText5),
                ((TextInputLayout) added.findViewById(R.id.ItemBrigade_tilName)).getError().toString());

        typeInRow(added, R.id.ItemBrigade_tilName, "Sofía");
        typeInRow(added, R.id.ItemBrigade_tilLastName, "Núñez Vera");
        typeInRow(added, R.id.ItemBrigade_tilPosition, "Brigadista");
        // Removes the last row, one of the two original members, before saving again.
        row(annex3, R.id.Annex3_rvList, 2).itemView.findViewById(R.id.ItemBrigade_vRemove).performClick();
        annex3.findViewById(R.id.Annex3_btnSave).performClick();
        awaitToast(R.string.change_saved);

        List<BrigadeElem> saved = serverSasisopa().getBrigade().getBrigadeElems();
        // The new member comes first, followed by the remaining original member.
        assertEquals(2, saved.size());
        assertEquals("Sofía", saved.get(0).getName());
        assertEquals("Lucía", saved.get(1).getName());
    }

    @Test
    public void annex3SendsTheEditedBrigadeOnceItsScannedDocumentIsUp() throws Exception {
        // Written before the annex opens so the scan result points at a real PDF file.
        File scan = new File(app.getCacheDir(), "scan.pdf");
        try (FileOutputStream out = new FileOutputStream(scan)) {
            out.write("%PDF-1.4 escaneo".getBytes());
        }
        Annex3Activity annex3 = openAnnex(openSasisopa(signIn()), R.id.Sasisopa_vAnnex3, Annex3Activity.class);
        TestSupport.await(() -> row(annex3, R.id.Annex3_rvList, 1) != null);
        // Removes the second member, leaving one.
        row(annex3, R.id.Annex3_rvList, 1).itemView.findViewById(R.id.ItemBrigade_vRemove).performClick();
        annex3.findViewById(R.id.Annex3_vAddDocument1).performClick();
        shadowOf(annex3).receiveResult(TestSupport.nextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("UriFile", scan.getPath()));
        annex3.findViewById(R.id.Annex3_btnSave).performClick();
        awaitToast(R.string.change_saved);

        Sasisopa saved = serverSasisopa();
        // The uploaded scan is stored at index 1, after the seeded document at index 0, with annex
        // 3's first document type.
        assertEquals(SasisopaTypeEnum.A3_1.ordinal(), saved.getSasisopaDocuments().get(1).getType());
        // The brigade edit is sent together with the upload, leaving one member.
        assertEquals(1, saved.getBrigade().getBrigadeElems().size());
    }

    /**
     * Writes into the EditText wrapped by the layout, the field the row's validation reads.
     */
    private static void typeInRow(View row, int id, String text) {
        ((TextInputLayout) row.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void annex5ListsTheTasksDoneOnTheEvidenceDateAndSavesIt() throws Exception {
        SasisopaActivity sasisopa = openSasisopa(signIn());
        // The screen learns the station task's start from the server: until then annex 5 stays closed.
        TestSupport.await(() -> {
            sasisopa.findViewById(R.id.Sasisopa_vAnnex5).performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Annex5Activity annex5 = TestSupport.launch(Annex5Activity.class, TestSupport.nextStartedActivity());
        Calendar evidence = Calendar.getInstance();
        evidence.add(Calendar.DAY_OF_MONTH, -10);
        // Ten days before today, in the wrapped integer form the screen and server use; the annex
        // opens on this date.
        int seeded = CommonUtils.getWrappedDateFromDate(evidence.getTime());
        // The air compressor was purged on the evidence date.
        TestSupport.await(() -> row(annex5, R.id.Annex5_rvList, 0) != null);
        // Exactly one task is listed for the evidence date.
        assertEquals(1, rows(annex5, R.id.Annex5_rvList));
        assertEquals("Purga del compresor de aire", text(row(annex5, R.id.Annex5_rvList, 0).itemView, R.id.ScheduleTaskItem_tvName));
        assertFalse(shown(annex5, R.id.Annex5_tvNoItems));
        assertEquals(app.getString(R.string.Annex5Text4, CommonUtils.getFormatDateFromWrappedDate(seeded)),
                text(annex5, R.id.Annex5_tvSelectedDate));

        // The picker is built when the station task's start arrives; nothing on screen shows that.
        Field picker = Annex5Activity.class.getDeclaredField("datePickerDialog");
        picker.setAccessible(true);
        TestSupport.await(() -> picker.get(annex5) != null);
        annex5.findViewById(R.id.Annex5_vDoc1).performClick();
        DatePickerDialog dialog = (DatePickerDialog) TestSupport.latestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -7);
        // Picks seven days before today, a date whose single listed task differs from the evidence
        // date's.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the list shows one row, bound, with the other task's name.
        TestSupport.await(() -> rows(annex5, R.id.Annex5_rvList) == 1 && row(annex5, R.id.Annex5_rvList, 0) != null
                && text(row(annex5, R.id.Annex5_rvList, 0).itemView, R.id.ScheduleTaskItem_tvName).equals("Inspección de dispensarios"));

        annex5.findViewById(R.id.Annex5_btnSave).performClick();
        awaitToast(R.string.change_saved);
        // Saving stores the picked day, in wrapped form, as the evidence date on the server.
        assertEquals(CommonUtils.getWrappedDateFromDate(day.getTime()), serverSasisopa().getEvidencesDate().getDate());

        annex5.findViewById(R.id.Annex5_vDoc2).performClick();
        // The second document button opens the evidence-date format PDF.
        assertEquals("Formato de fecha de evidencias", titleOf(nextViewedPdf().getData()));
    }

    @Test
    public void signaturesListTheStationCollaborators() throws Exception {
        SasisopaActivity sasisopa = openSasisopa(signIn());
        SignaturesActivity signatures = openAnnex(sasisopa, R.id.Sasisopa_vAnnexSignatures, SignaturesActivity.class);
        // Both the row count and the first bound row are waited for, since binding can lag behind
        // the adapter.
        TestSupport.await(() -> rows(signatures, R.id.Signatures_rvList) == 3);
        TestSupport.await(() -> row(signatures, R.id.Signatures_rvList, 0) != null);
        View first = row(signatures, R.id.Signatures_rvList, 0).itemView;
        // The first row carries the first-signature header and a collaborator's full name.
        assertEquals(app.getString(R.string.first_signature), text(first, R.id.ItemSignature2_tvHeader));
        assertEquals("Lucía Hernández Soto", text(first, R.id.ItemSignature2_tvName));
    }

    /**
     * The overload for a row's item view, used for list rows as opposed to whole screens.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
