/*
 * Merges the PDFs listed in a FullSasisopa into one file under the app's files directory and
 * broadcasts the result. startJoinDocuments passes the object as JSON, and onHandleIntent converts
 * it back. It then removes older merged files for the same id and returns at once if the file for
 * this id and date already exists. Otherwise it reads each file's thumbnail URL as a PDF and
 * appends its pages through PdfCopy. The JoinDocs broadcast carries -1 and the path on success, or
 * 0 and a null path on any failure.
 */
package com.zalvomex.inspector.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.zalvomex.inspector.data.model.FileCS;
import com.zalvomex.inspector.data.model.sasisopa.FullSasisopa;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class JoinSasisopaDocService extends IntentService {

    private File masterFile;

    public JoinSasisopaDocService() {
        super("JoinSasisopaDocService");
    }

    public static void startJoinDocuments(Context context, FullSasisopa sasisopa){
        Intent intent = new Intent(context, JoinSasisopaDocService.class);
        intent.putExtra("FullSasisopa", CommonUtils.toJson(sasisopa));
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            sendResult(0, null);
            return;
        }
        FullSasisopa sasisopa = CommonUtils.toObject(intent.getStringExtra("FullSasisopa"), FullSasisopa.class);

        if (sasisopa == null) {
            sendResult(0, null);
            return;
        }

        masterFile = new File(getFilesDir().getAbsoluteFile() + "/Sasisopa");
        if (!masterFile.exists()) {
            masterFile.mkdirs();
        }
        // Older files are removed before the name check, so the only one kept for this id is the
        // file named with the current id and date.
        deleteLastFiles(masterFile, sasisopa);
        // The name is the id and date with a dash and no extension; id 12 and date 345 give
        // 12-345.
        masterFile = new File(masterFile.getAbsoluteFile() + "/" + String.format("%d-%d", sasisopa.getId(), sasisopa.getDate()));
        // An existing file counts as already merged and its path is returned without rebuilding
        // it.
        if (masterFile.exists()) {
            sendResult(-1, masterFile.getAbsolutePath());
            return;
        }

        Document document = new Document();
        try {
            masterFile.createNewFile();
            PdfCopy copy = new PdfCopy(document, new FileOutputStream(masterFile.getAbsoluteFile()));// documento final
            document.open();
            for (FileCS file : sasisopa.getFiles()) {
                // Each thumbnail is opened as a PDF URL. Its reader is freed once its pages are
                // copied, and closed in every case.
                PdfReader pdfReader = new PdfReader(new URL(file.getThumbnail()));
                try {
                    copy.addDocument(pdfReader);
                    copy.freeReader(pdfReader);
                } finally {
                    pdfReader.close();
                }
            }
            document.close();
            sendResult(-1, masterFile.getAbsolutePath());
        } catch (Exception e) {
            // On any error the partial file is deleted, so a later run does not find it and return
            // it as finished.
            masterFile.delete();
            document.close();
            sendResult(0, null);
        }
    }

    private void sendResult(int resultCode, String filePath){
        final Intent intent = new Intent("JoinDocs");
        // -1 is the value of Activity.RESULT_OK and marks success; 0 marks failure.
        intent.putExtra("ResultCode", resultCode);
        intent.putExtra(AppConstants.URIFile, filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        sendBroadcast(intent);
    }

    private void deleteLastFiles(File root, FullSasisopa sasisopa) {
        // Returns early when the directory is empty.
        if (root.listFiles().length == 0) return;
        List<File> files = Arrays.asList(root.listFiles());
        for (File file : files) {
            // Deletes files named with this id and a dash but a different date; for id 12, 12-100
            // is deleted, while 12-345 and 123-1 are kept.
            if (file.getName().startsWith(String.format("%d-", sasisopa.getId())) && !file.getName().equals(String.format("%d-%d", sasisopa.getId(), sasisopa.getDate()))) {
                file.delete();
            }
        }
    }
}
