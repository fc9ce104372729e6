/*
 * Stands in for iText 5's com.itextpdf.text.pdf.PdfWriter (iText is AGPL and is not used).
 * Local replacement written for this project: a thin layer over OpenPDF (com.lowagie.text),
 * holding only the members the app calls.
 */
package com.itextpdf.text.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;

import java.io.OutputStream;

/**
 * Hands getInstance on to OpenPDF's PdfWriter, which then writes the document to os.
 */
public final class PdfWriter {

    private PdfWriter() {
    }

    public static com.lowagie.text.pdf.PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
    }
}
