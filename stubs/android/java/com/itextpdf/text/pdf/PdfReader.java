/*
 * Stands in for iText 5's com.itextpdf.text.pdf.PdfReader (iText is AGPL and is not used).
 * Local replacement written for this project: a thin layer over OpenPDF (com.lowagie.text),
 * holding only the members the app calls.
 */
package com.itextpdf.text.pdf;

import java.io.IOException;
import java.net.URL;

/**
 * An OpenPDF reader; close is OpenPDF's own.
 */
public class PdfReader extends com.lowagie.text.pdf.PdfReader {

    /**
     * Reads the whole PDF at url.
     */
    public PdfReader(URL url) throws IOException {
        super(url);
    }
}
