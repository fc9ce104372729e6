/*
 * Builds an A4 PDF from the image paths in the "FileList" extra, one centred image per page, in a
 * private document file. Each image is decoded downsampled with scaleMax as its bound, re-encoded
 * as JPEG at quality 50, and scaled to fit scalePhoto of the page. A success broadcasts
 * "ActionCreatePdf" with the file path, and a missing list broadcasts the same action without a
 * path. Any exception deletes the file and broadcasts AppConstants.ACTION_CREATE_PDF without a
 * path.
 */
package com.zalvomex.inspector.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.zalvomex.inspector.utils.AppConstants;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfCreatorService extends IntentService {
    /**
     * Replaced by each intent's list and read by the page loop.
     */
    List<String> items = new ArrayList<>();
    /**
     * Passed as both the width and the height bound when decoding each image.
     */
    private int scaleMax = 700;
    /**
     * The fraction of the A4 width and height an image may fill; the margin is split evenly by the
     * centring below.
     */
    private float scalePhoto = 0.9f;
    public PdfCreatorService() {
        super(PdfCreatorService.class.getSimpleName());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        File fileName = null;
        try {
            Document doc = null;
            FileOutputStream mFileOutputStream = null;
            Bitmap bm = null;
            // A null intent or missing extras throws here and is caught below, which answers
            // without a path.
            ArrayList<String> path = intent.getExtras().getStringArrayList("FileList");

            // Without a list no file is created, fileName stays null, and the broadcast below
            // carries no path.
            if(path != null){
                items = intent.getExtras().getStringArrayList("FileList");
                doc = new Document();
                fileName = CommonUtils.createPrivateDocumentFile(getApplicationContext());
                mFileOutputStream = new FileOutputStream(fileName.getAbsolutePath());
                try {

                PdfWriter.getInstance(doc, mFileOutputStream);

                doc.open();

                for (String imgPath: items){
                    // Recycles the previous bitmap before the next decode, so only one decoded
                    // image is held at a time.
                    if(bm != null){
                        bm.recycle();
                    }
                    bm = ImageUtils.decodeSampledBitmapFromPath(imgPath, scaleMax, scaleMax);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    Image img = Image.getInstance(stream.toByteArray());
                    Rectangle pageSize = PageSize.A4;
                    // An A4 page is 595 by 842 points, so the box is about 535.5 by 757.8; a 700
                    // by 525 image is limited by width to about 535.5 by 401.6.
                    img.scaleToFit(pageSize.getWidth()*scalePhoto, pageSize.getHeight()*scalePhoto); //give some border
                    // Centres the scaled image; for the 535.5 by 401.6 example, x = (595 − 535.5)
                    // / 2 = 29.75 and y = (842 − 401.6) / 2 ≈ 220.2.
                    img.setAbsolutePosition(
                            (pageSize.getWidth() - img.getPlainWidth()) / 2,
                            (pageSize.getHeight() - img.getPlainHeight()) / 2);
                    // The page size must be set before newPage() for the new page to be A4.
                    doc.setPageSize(pageSize);
                    doc.newPage();
                    doc.add(img);
                }
                doc.close();
                } finally {
                    try {
                        if (doc.isOpen()) {
                            doc.close();
                        }
                    } finally {
                        mFileOutputStream.close();
                    }
                }
            }

            // Reached both after a successful build and when the list was missing.
            Intent resultIntent = new Intent();
            resultIntent.setAction("ActionCreatePdf");
            if (fileName != null) {
                resultIntent.putExtra(AppConstants.URIFile, fileName.getAbsolutePath());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                resultIntent.removeFlags(0x1);
                resultIntent.removeFlags(0x2);
            }
            sendBroadcast(resultIntent);
        }
        catch (Exception ex){
            ex.printStackTrace();
            // An unreadable page ends the PDF: the partial file goes, and the answer has no path.
            if (fileName != null) {
                fileName.delete();
            }
            sendBroadcast(new Intent(AppConstants.ACTION_CREATE_PDF));
        }
    }
}
