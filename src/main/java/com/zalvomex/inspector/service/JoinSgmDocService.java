/*
 * Merges the PDFs referenced by an Sgm's files into one file in the app's private "Sgm" folder,
 * named from the Sgm id and date, and broadcasts the outcome on the "JoinDocs" action.
 * startJoinDocuments sends the Sgm as JSON, and onHandleIntent rebuilds it on the IntentService
 * worker thread, one intent at a time. Before joining, older joined files of the same id are
 * deleted. If a file with the current name already exists, its path is returned without reading
 * any source PDF.
 */
package com.zalvomex.inspector.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.sgm.FullSgm;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * {@link IntentService} that joins the PDF files of an Sgm into a single cached
 * document and broadcasts its path.
 */
public class JoinSgmDocService extends IntentService {
    /**
     * Holds the Sgm folder first and is then reassigned to the joined file, so it is only
     * meaningful within a single onHandleIntent call.
     */
    private File masterFile;

    public JoinSgmDocService() {
        super("JoinSgmDocService");
    }

    /**
     * Starts this service to join the documents of the given Sgm. If the
     * service is already performing a task this action will be queued.
     *
     * @see IntentService
     *
     * @param context
     * @param fullSgm
     */
    public static void startJoinDocuments(Context context, FullSgm fullSgm) {
        Intent intent = new Intent(context, JoinSgmDocService.class);
        // The Sgm travels as a JSON string under the "FullSgm" key, which onHandleIntent must read
        // back with the same key.
        intent.putExtra("FullSgm", CommonUtils.toJson(fullSgm));
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final FullSgm fullSgm = CommonUtils.toObject(intent.getStringExtra("FullSgm"),
                    FullSgm.class);
            if (fullSgm != null) {
                masterFile = new File(getFilesDir().getAbsoluteFile()+"/Sgm");

                if(!masterFile.exists()){
                    masterFile.mkdirs();
                }

                // This must run while masterFile still points at the folder, before the next line
                // turns it into the target file.
                deleteLastFiles(masterFile, fullSgm);
                // The name has no extension, and %d needs integer id and date values; for example,
                // id 12 and date 1700 give "12-1700".
                masterFile = new File(masterFile.getAbsoluteFile()+"/"+String.format("%d-%d",fullSgm.getId(), fullSgm.getDate()));

                // An existing file is treated as a finished join for this id and date.
                if(!masterFile.exists()){
                    Document document = new Document();
                    // Crear PDF
                    try {
                        masterFile.createNewFile();

                        // The PdfCopy must be bound to the document before document.open().
                        PdfCopy copy = new PdfCopy(document, new FileOutputStream(masterFile.getAbsoluteFile()));

                        document.open();
                        PdfReader reader;
                        for (FileCS file : fullSgm.getFiles()) {
                            // Pages come from the URL in each file's thumbnail, fetched over the
                            // network in list order, so the order of getFiles() sets the page
                            // order.
                            reader = new PdfReader(new URL(file.getThumbnail()));
                            try {
                                copy.addDocument(reader);
                                // Releases the copy's hold on this reader before the finally block
                                // closes it.
                                copy.freeReader(reader);
                            } finally {
                                reader.close();
                            }
                        }
                        document.close();
                        sendResult(Activity.RESULT_OK, masterFile.getAbsolutePath());
                    } catch (Exception e) {
                        // Deletes the partial file so a later request does not take the exists
                        // branch and report a broken file as OK.
                        masterFile.delete();
                        document.close();
                        sendResult(Activity.RESULT_CANCELED, null);
                    }
                } else {
                    sendResult(Activity.RESULT_OK, masterFile.getAbsolutePath());
                }
            } else {
                sendResult(Activity.RESULT_CANCELED, null);
            }
        } else {
            sendResult(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * The path is null for every RESULT_CANCELED answer, so receivers must check the code before
     * using it.
     */
    private void sendResult(int resultCode, String path) {
        Intent resultIntent = new Intent("JoinDocs");
        resultIntent.putExtra("ResultCode", resultCode);
        resultIntent.putExtra(AppConstants.URIFile, path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resultIntent.removeFlags(0x1);
            resultIntent.removeFlags(0x2);
        }
        sendBroadcast(resultIntent);
    }

    // Removes older joined documents of the same Sgm
    private void deleteLastFiles(File folder, FullSgm fullSgm){
        // An empty folder returns early, with nothing to delete.
        if(folder.listFiles().length == 0){
            return;
        }
        List<File> files = Arrays.asList(folder.listFiles());
        for (File file: files) {
            // Deletes names starting with "<id>-" except the current "<id>-<date>"; with id 12 and
            // date 1700, "12-1600" goes and "12-1700" stays, while "123-5" is kept because it does
            // not start with "12-".
            if(file.getName().startsWith(String.format("%d-",fullSgm.getId()))&& !file.getName().equals(String.format("%d-%d",fullSgm.getId(), fullSgm.getDate())) ){
                file.delete();
            }
        }
    }
}
