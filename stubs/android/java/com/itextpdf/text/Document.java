/*
 * Stands in for iText 5's com.itextpdf.text.Document (iText is AGPL and is not used).
 * Local replacement written for this project: a thin layer over OpenPDF (com.lowagie.text),
 * holding only the members the app calls.
 */
package com.itextpdf.text;

/**
 * An OpenPDF document; open, add, setPageSize, newPage and close are OpenPDF's own.
 */
public class Document extends com.lowagie.text.Document {

    public Document() {
        super();
    }
}
