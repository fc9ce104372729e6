/*
 * Stands in for iText 5's com.itextpdf.text.pdf.PdfCopy (iText is AGPL and is not used).
 * Local replacement written for this project: a thin layer over OpenPDF (com.lowagie.text),
 * holding only the members the app calls.
 */
package com.itextpdf.text.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BadPdfFormatException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OpenPDF PdfCopy with iText's addDocument; freeReader is OpenPDF's own.
 */
public class PdfCopy extends com.lowagie.text.pdf.PdfCopy {

    public PdfCopy(Document document, OutputStream os) throws DocumentException {
        super(document, os);
    }

    /**
     * Appends every page of reader, in order.
     */
    public void addDocument(com.lowagie.text.pdf.PdfReader reader) throws IOException, BadPdfFormatException {
        int pages = reader.getNumberOfPages();
        for (int i = 1; i <= pages; i++) {
            addPage(getImportedPage(reader, i));
        }
    }
}
