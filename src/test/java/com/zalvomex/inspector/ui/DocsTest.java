/*
 * UI tests of a station's documents, driven through real activities under Robolectric against the
 * local server. Most tests start from openStationInfo, which signs in as the manager and runs by
 * hand the download service that the dashboard starts. It then follows the dashboard's button to
 * the station information screen. Scanner and file-picker screens are never run. scanned and
 * picked answer their started intents with a PDF that pdf writes into the cache. Results are then
 * checked on the server through AppDataManager's list and download calls. setUp restarts the
 * server, resets the database and clears the FileProvider roots before each test.
 */
package com.zalvomex.inspector.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.TestSupport;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.data.model.CustomProcedure;
import com.zalvomex.inspector.data.model.Document;
import com.zalvomex.inspector.data.model.EntityCollectionResponse;
import com.zalvomex.inspector.data.model.EntityResponse;
import com.zalvomex.inspector.data.model.OtherDocStation;
import com.zalvomex.inspector.data.model.OtherDocument;
import com.zalvomex.inspector.service.DownloadStationInfoService;
import com.zalvomex.inspector.ui.documentation.AddDocumentationActivity;
import com.zalvomex.inspector.ui.gasdashboard.DashboardActivity;
import com.zalvomex.inspector.ui.otherdocs.OtherDocsActivity;
import com.zalvomex.inspector.ui.procedurelist.ProceduresActivity;
import com.zalvomex.inspector.ui.scanner_pdf.PdfCreatorPreview.PdfCreatorPreviewActivity;
import com.zalvomex.inspector.ui.scandoc.PdfCreatorActivity;
import com.zalvomex.inspector.ui.stationinfo.StationInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.ResponseBody;
import retrofit2.Response;
import vi.pdfscanner.activity.scanner.ScannerActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Documents of a station: regulation checklists, other documents, custom procedure PDFs. */
@RunWith(RobolectricTestRunner.class)
public class DocsTest {

    private Application app;
    private AppDataManager data;

    @Before
    public void setUp() throws Exception {
        TestSupport.restartServer();
        TestSupport.resetDatabase();
        app = RuntimeEnvironment.getApplication();
        data = new AppDataManager(app);
        TestSupport.forgetFileProviderRoots();
    }

    /** Signs in as the station manager and opens station information from the dashboard. */
    private StationInfoActivity openStationInfo() throws Exception {
        DashboardActivity dashboard = TestSupport.launch(DashboardActivity.class,
                TestSupport.logIn("gerente@ejemplo.mx", "gerente123"));
        // Robolectric only records a started service, so the download service is built and its
        // onStartCommand is called directly. The business-name field filling in is then awaited as
        // the sign that this data has arrived.
        Intent service = TestSupport.nextStartedService();
        Robolectric.buildIntentService(DownloadStationInfoService.class, service).create().get()
                .onStartCommand(service, 0, 1);
        TestSupport.await(() -> ((TextView) dashboard.findViewById(R.id.Dashboard_tvBusinessName)).length() > 0);
        dashboard.findViewById(R.id.Dashboard_btnStationInfo).performClick();
        // The click only records an intent, and launching that intent is what creates the
        // information screen.
        return TestSupport.launch(StationInfoActivity.class, TestSupport.nextStartedActivity());
    }

    /** A small PDF in the app's cache, as the scanner leaves it. */
    private String pdf(String name) throws Exception {
        // The content is the PDF header followed by the name, for example "%PDF-1.4 a1.pdf", so a
        // later download can be matched to the file that produced it.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("%PDF-1.4 " + name).getBytes("UTF-8"));
        }
        return file.getAbsolutePath();
    }

    /** Answers the scanner the screen started with the path of a new PDF. */
    private void scanned(Activity activity, String name) throws Exception {
        Intent scan = TestSupport.nextStartedActivity();
        // Before answering, the test checks that the screen started the app's PdfCreatorActivity;
        // the answer carries the file's path in the "UriFile" extra.
        assertEquals(PdfCreatorActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("UriFile", pdf(name)));
    }

    private static boolean scannedIcon(Activity activity, int id) {
        ImageView icon = activity.findViewById(id);
        // A slot counts as scanned when its icon was created from ic_loop_grey_24dp, which is the
        // state the tests wait for after an upload.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_loop_grey_24dp;
    }

    private List<Document> serverDocuments() throws Exception {
        // Lists station 100's documents on the server; the argument 1 matches the regulation type
        // the test uses when it creates a document directly.
        Response<EntityCollectionResponse<Document>> r = TestSupport.response(cb -> data.listDocumentByStation(100L, 1, cb));
        return r.body().getItems();
    }

    @Test
    public void aseaChecklistAddsReplacesOpensAndRefreshesDocuments() throws Exception {
        StationInfoActivity info = openStationInfo();
        // The documentation card is shown only once station data has loaded, so the ASEA button is
        // clicked only after that.
        TestSupport.await(() -> info.findViewById(R.id.AddStation_cvDocumentation).isShown());
        info.findViewById(R.id.AddStation_btnAseaDocs).performClick();
        AddDocumentationActivity docs = TestSupport.launch(AddDocumentationActivity.class, TestSupport.nextStartedActivity());
        assertEquals(app.getString(R.string.asea), docs.getTitle().toString());
        assertEquals(true, docs.findViewById(R.id.AddDocumentation_vsAsea).isShown());
        // The stored document of type A shows as scanned, A1 does not.
        TestSupport.await(() -> scannedIcon(docs, R.id.Asea_ivSetA));
        // A1 can be checked at once: A's icon appearing means the stored list has already been
        // applied to the screen.
        assertEquals(false, scannedIcon(docs, R.id.Asea_ivSetA1));

        // View: the stored PDF is downloaded and opened in the viewer.
        docs.findViewById(R.id.Asea_vSeeA).performClick();
        Intent viewer = TestSupport.nextStartedActivity();
        // Opening a stored document starts a viewer with ACTION_VIEW and the PDF MIME type, after
        // the file has been downloaded.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        // Add: a new scan for A1 is uploaded and created.
        docs.findViewById(R.id.Asea_llSetA1).performClick();
        scanned(docs, "a1.pdf");
        // The server count rising from 1 to 2 shows the new document was created; the A1 icon is
        // awaited separately afterwards.
        TestSupport.await(() -> serverDocuments().size() == 2);
        TestSupport.await(() -> scannedIcon(docs, R.id.Asea_ivSetA1));

        // Replace: A keeps its id and gets the new file; the old file is deleted.
        String oldFile = serverDocuments().get(0).getFile().getThumbnail();
        docs.findViewById(R.id.Asea_llSetA).performClick();
        scanned(docs, "a.pdf");
        // Polling on the thumbnail URL catches the moment the replacement file is attached to
        // document A.
        TestSupport.await(() -> !serverDocuments().get(0).getFile().getThumbnail().equals(oldFile));
        // The id stays 95 and the count stays 2, so a replacement updates the existing record
        // rather than adding one.
        assertEquals(Long.valueOf(95), serverDocuments().get(0).getId());
        assertEquals(2, serverDocuments().size());
        // The old file's URL now answers 404, which shows that the replaced file was removed from
        // storage.
        assertEquals(404, TestSupport.<ResponseBody>response(cb -> data.downloadFileFromUrl(oldFile, cb)).code());

        // Refresh: a document stored meanwhile on the server (type 3 is A2) appears.
        Document other = new Document();
        // The document is created straight through the API and reuses A1's file record, so no
        // upload is needed.
        other.setIdStation(100L);
        other.setType(3);
        other.setRegulationType(1);
        other.setFile(serverDocuments().get(1).getFile());
        TestSupport.response(cb -> data.createDocument(other, cb));
        // onRefresh is called directly, as a pull-to-refresh would call it, and must pick up the
        // document created behind the screen.
        docs.onRefresh();
        TestSupport.await(() -> scannedIcon(docs, R.id.Asea_ivSetA2));
    }

    private List<OtherDocument> serverOtherDocs() throws Exception {
        // Other documents come as one OtherDocStation item holding the list; the tests index that
        // list by the order in which the documents were added.
        return TestSupport.<EntityResponse<OtherDocStation>>response(cb -> data.getOtherDocStation(cb)).body().getItem().getOtherDocuments();
    }

    /** Picks an item of the list dialog shown last. */
    private static void chooseItem(int position) {
        ListView list = ((AlertDialog) TestSupport.latestDialog()).getListView();
        // performItemClick needs a row view, so one is built from the adapter at that same
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Types a name into the file-name dialog and accepts it. */
    private static void nameIt(String name) throws Exception {
        // The name dialog appears asynchronously, so it is polled for by its text field before
        // being filled in.
        TestSupport.await(() -> TestSupport.shownDialogWith(R.id.FileName_tilName) != null);
        android.app.Dialog dialog = TestSupport.shownDialogWith(R.id.FileName_tilName);
        ((TextInputLayout) dialog.findViewById(R.id.FileName_tilName)).getEditText().setText(name);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static View row(OtherDocsActivity docs, int position, int id) throws Exception {
        RecyclerView list = docs.findViewById(R.id.OtherDocs_rvList);
        // RecyclerView creates row holders only after layout, so the holder at that position is
        // awaited before the child view is looked up.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Answers the device's file picker the screen started with a PDF served by a content Uri. */
    private void picked(Activity activity, String name) throws Exception {
        Intent pick = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The authority must match the app's FileProvider declaration, and getUriForFile throws
        // for a file outside its configured roots.
        Uri uri = FileProvider.getUriForFile(app, "com.zalvomex.inspector.provider", new File(pdf(name)));
        // Robolectric's content resolver serves nothing for the Uri unless a stream is registered
        // for it; pdf runs a second time here and rewrites the same content.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(pdf(name)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The station's other documents, opened from its information screen, with none yet. */
    private OtherDocsActivity openOtherDocs() throws Exception {
        StationInfoActivity info = openStationInfo();
        TestSupport.await(() -> info.findViewById(R.id.AddStation_cvDocumentation).isShown());
        info.findViewById(R.id.AddStation_btnOthersDocs).performClick();
        OtherDocsActivity docs = TestSupport.launch(OtherDocsActivity.class, TestSupport.nextStartedActivity());
        // The empty-list label must be showing before returning, which confirms that the station
        // starts with no other documents.
        TestSupport.await(() -> docs.findViewById(R.id.OtherDocs_tvEmptyList).isShown());
        return docs;
    }

    private String serverFile(String url) throws Exception {
        return TestSupport.<ResponseBody>response(cb -> data.downloadFileFromUrl(url, cb)).body().string();
    }

    @Test
    public void otherDocumentsAreAddedRenamedReplacedOpenedDeletedAndSaved() throws Exception {
        OtherDocsActivity docs = openOtherDocs();
        // The toolbar menu is fetched once; the visibility of its items is read from it as saving
        // progresses.
        Menu menu = ((Toolbar) docs.findViewById(R.id.action_bar)).getMenu();

        // Add a PDF from the device and a scanned one, each with a name; rename the second.
        docs.findViewById(R.id.OtherDocs_fabAdd).performClick();
        // Item 1 of the add dialog leads to the file picker answered by picked, and item 0 leads
        // to the scanner answered by scanned.
        chooseItem(1);
        picked(docs, "permiso.pdf");
        nameIt("Permiso de uso de suelo");
        docs.findViewById(R.id.OtherDocs_fabAdd).performClick();
        chooseItem(0);
        scanned(docs, "licencia.pdf");
        nameIt("Licencia");
        // Row 1 is the second document added; its edit button reuses the same name dialog as
        // adding.
        row(docs, 1, R.id.OtherDocItem_ivEdit).performClick();
        nameIt("Licencia de funcionamiento");
        assertEquals("Licencia de funcionamiento", ((TextView) row(docs, 1, R.id.OtherDocItem_tvName)).getText().toString());
        assertEquals(false, docs.findViewById(R.id.OtherDocs_tvEmptyList).isShown());

        // Save uploads both files and the station's list.
        assertEquals(true, menu.findItem(R.id.OtherDocs_miSave).isVisible());
        menu.performIdentifierAction(R.id.OtherDocs_miSave, 0);
        // The disappearance of the save item is awaited as the sign that both uploads and the list
        // have been sent.
        TestSupport.await(() -> !menu.findItem(R.id.OtherDocs_miSave).isVisible());
        List<OtherDocument> saved = serverOtherDocs();
        assertEquals("Licencia de funcionamiento", saved.get(1).getName());
        // The server's copy must hold the scanned file's exact bytes, which shows that the second
        // entry got the second file.
        assertEquals("%PDF-1.4 licencia.pdf", serverFile(saved.get(1).getFileCS().getThumbnail()));

        // Replace the first one's file: no name is asked, the new file is uploaded on save.
        row(docs, 0, R.id.OtherDocItem_ivChange).performClick();
        chooseItem(1);
        picked(docs, "permiso2.pdf");
        // After the first entry's file is replaced, saving is triggered again to upload it.
        menu.performIdentifierAction(R.id.OtherDocs_miSave, 0);
        // endsWith works because pdf writes the file name right after the header.
        TestSupport.await(() -> serverFile(serverOtherDocs().get(0).getFileCS().getThumbnail()).endsWith("permiso2.pdf"));
        // The name is unchanged, so replacing a file keeps the existing name and does not ask for
        // a new one.
        assertEquals("Permiso de uso de suelo", serverOtherDocs().get(0).getName());

        // Open one: it is downloaded and shown in the PDF viewer.
        row(docs, 1, R.id.OtherDocItem_vRoot).performClick();
        Intent viewer = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        // Delete both: they go at once from the list and the server.
        menu.performIdentifierAction(R.id.OtherDocs_miDelete, 0);
        // In delete mode, tapping a row's root and tapping its checkbox both mark the item; the
        // test uses one of each.
        row(docs, 0, R.id.OtherDocItem_vRoot).performClick();
        row(docs, 1, R.id.OtherDocItem_cbDelete).performClick();
        menu.performIdentifierAction(R.id.OtherDocs_miDone, 0);
        ((AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> serverOtherDocs().isEmpty());
        assertEquals(true, docs.findViewById(R.id.OtherDocs_tvEmptyList).isShown());
    }

    @Test
    public void deletingADocumentUploadsTheNewUnsavedOneBeforeTheListIsSent() throws Exception {
        OtherDocsActivity docs = openOtherDocs();
        Menu menu = ((Toolbar) docs.findViewById(R.id.action_bar)).getMenu();
        // Both documents are scanned and named but never saved, so neither has reached the server
        // when the delete starts.
        for (String name : new String[]{"Licencia", "Permiso"}) {
            docs.findViewById(R.id.OtherDocs_fabAdd).performClick();
            chooseItem(0);
            scanned(docs, name + ".pdf");
            nameIt(name);
        }

        menu.performIdentifierAction(R.id.OtherDocs_miDelete, 0);
        // Only the first row is marked, so the second, never-saved document must survive.
        row(docs, 0, R.id.OtherDocItem_cbDelete).performClick();
        menu.performIdentifierAction(R.id.OtherDocs_miDone, 0);
        ((AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server ends with exactly the unmarked document, and its file has been uploaded even
        // though save was never pressed.
        TestSupport.await(() -> serverOtherDocs().size() == 1);
        assertEquals("%PDF-1.4 Permiso.pdf", serverFile(serverOtherDocs().get(0).getFileCS().getThumbnail()));
    }

    @Test
    public void customProcedureIsPhotographedBuiltUploadedAndSaved() throws Exception {
        // Only the session is needed here; the procedures screen is opened directly instead of
        // through the dashboard.
        TestSupport.logIn("gerente@ejemplo.mx", "gerente123");
        // Opened as SASISOPA's annex 1 opens it.
        ProceduresActivity procedures = TestSupport.launch(ProceduresActivity.class, new Intent(app, ProceduresActivity.class));
        // The station's own procedure 13 is listed: a new one follows it.
        RecyclerView custom = procedures.findViewById(R.id.Procedures_rvCustomList);
        // One child is the station's existing custom procedure, listed once loading has finished.
        TestSupport.await(() -> custom.getChildCount() == 1);
        procedures.findViewById(R.id.Procedures_btnAddCustom).performClick();
        Intent add = TestSupport.nextStartedActivity();
        // The add intent carries 13, and the saved procedure is found further down by id 14.
        assertEquals(13, add.getIntExtra("customProcedureId", 0));
        PdfCreatorPreviewActivity preview = TestSupport.launch(PdfCreatorPreviewActivity.class, add);

        // A page: the camera writes a photo, the scanner returns it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission is granted and a handler is registered so that an ACTION_IMAGE_CAPTURE
        // intent resolves on the emulated device.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camara";
        cameraApp.activityInfo.name = "Camara";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // Mounted shared storage, with the public folders under its root as on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The storage root is set to DCIM's parent so the public DCIM folder lies under shared
        // storage.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        preview.findViewById(R.id.fabAddPhoto).performClick();
        Intent camera = TestSupport.nextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen must already have created its output file under DCIM/inSpector before
        // starting the camera. photos[0] is taken to be that file, and a 300x400 JPEG is written
        // into it as a camera would.
        File[] photos = new File(dcim, "inSpector").listFiles();
        BufferedImage page = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(page, "jpg", photos[0]);
        // The camera answers with no data intent, because the photo is already in the output file.
        shadowOf(preview).receiveResult(camera, Activity.RESULT_OK, null);
        Intent scan = TestSupport.nextStartedActivity();
        ScannerActivity scanner = TestSupport.launch(ScannerActivity.class, scan);
        // ScannerActivity is launched for real, and its result intent is passed back to the
        // preview screen.
        shadowOf(preview).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());

        // Done: named, built, uploaded and saved; the list shows it.
        Menu menu = ((Toolbar) preview.findViewById(R.id.action_bar)).getMenu();
        // The create-PDF item is awaited because it becomes visible only once the scanned page is
        // in the preview.
        TestSupport.await(() -> menu.findItem(R.id.action_create_pdf).isVisible());
        menu.performIdentifierAction(R.id.action_create_pdf, 0);
        nameIt("Limpieza de trampa de grasas");
        // Finishing with RESULT_OK marks the end of naming, building, uploading and saving.
        TestSupport.await(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        List<CustomProcedure> saved = TestSupport.<EntityCollectionResponse<CustomProcedure>>response(
                cb -> data.customProcedureList(100L, cb)).body().getItems();
        // The new procedure is picked out by its id, 14, rather than by its position in the list.
        CustomProcedure added = saved.stream().filter(p -> p.getCustomProcedureId() == 14).findFirst().get();
        assertEquals("Limpieza de trampa de grasas", added.getName());
        assertEquals(true, serverFile(added.getFileCS().getThumbnail()).startsWith("%PDF"));
        // The procedures screen is answered by hand with the preview's result, which is what makes
        // it reload to two rows.
        shadowOf(procedures).receiveResult(add, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        TestSupport.await(() -> custom.getChildCount() == 2);
        List<String> names = new java.util.ArrayList<>();
        // Row order is not assumed, so all names are collected and checked for the new one.
        for (int i = 0; i < 2; i++)
            names.add(((TextView) custom.getChildAt(i).findViewById(R.id.Procedure_tvName)).getText().toString());
        assertEquals(true, names.contains("Limpieza de trampa de grasas"));
    }
}
